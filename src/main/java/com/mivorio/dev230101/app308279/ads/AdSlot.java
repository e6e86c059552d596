/*
 * Each constant's name() is the slot key AdHelper sends with banner requests.
 */
package com.mivorio.dev230101.app308279.ads;

/**
 * The places in the screens where a banner is shown.
 */
public enum AdSlot {
    CONTENT
}
