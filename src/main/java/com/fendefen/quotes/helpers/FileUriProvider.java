package com.fendefen.quotes.helpers;

import androidx.core.content.FileProvider;

/**
 * Serves saved wallpapers to other apps, under com.fendefen.quotes.helpers.ExternalFileProvider.
 */
public class FileUriProvider extends FileProvider {
}
