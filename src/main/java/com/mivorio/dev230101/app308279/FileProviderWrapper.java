/*
 * An empty subclass of the support FileProvider that adds no behaviour.
 */
package com.mivorio.dev230101.app308279;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
