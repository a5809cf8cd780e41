package com.quavovo.hsing.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Uri of a local file for another app or the web view: the app's file provider Uri, or null when
 * the file is not there.
 */
public class UriUitl {

    public static Uri getUri(Context context, String path) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        return HSingFileProvider.toUri(new File(path));
    }
}
