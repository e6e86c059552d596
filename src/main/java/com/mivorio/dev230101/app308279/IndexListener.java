/*
 * Callback for a chosen index position, passed as one int.
 */
package com.mivorio.dev230101.app308279;

/**
 * Told which photo of the index was chosen.
 */
public interface IndexListener {
    void onIndexChanged(int position);
}
