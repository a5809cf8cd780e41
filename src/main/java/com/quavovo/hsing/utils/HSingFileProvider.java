/*
 * Turns app files into content URIs through a FileProvider whose authority is the package name
 * plus ".file.provider".
 */
package com.quavovo.hsing.utils;

import android.net.Uri;

import androidx.core.content.FileProvider;

import com.quavovo.hsing.HSingApplication;

import java.io.File;

public class HSingFileProvider extends FileProvider {
    public static Uri toUri(File file) {
        return FileProvider.getUriForFile(HSingApplication.getInstance(), HSingApplication.getInstance().getPackageName() + ".file.provider", file);
    }
}
