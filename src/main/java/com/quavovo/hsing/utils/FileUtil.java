/*
 * Builds the app's working directories and does small file tasks in them. Every directory getter
 * goes through dir, which joins the storage root, the root_dir string resource and a name. It
 * creates the directory if needed and returns its path with a trailing slash, so callers can
 * append file names directly. The read, write, copy and move helpers log a caught exception and
 * report failure as false, "" or null rather than throwing.
 */
package com.quavovo.hsing.utils;

import android.graphics.Bitmap;

import com.quavovo.hsing.HSingApplication;
import com.yinlang.app.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The app's directories under <storage root>/<root_dir>/ (each path ends with "/" and is made on
 * first use) and the small file operations the app does in them.
 */
public class FileUtil {

    /** The app's external files directory, or its internal one when there is no external storage. */
    public static String getStorageRoot() {
        // getExternalFilesDir returns null when shared storage is unavailable; the internal files
        // dir is then used instead.
        File dir = HSingApplication.getInstance().getExternalFilesDir(null);
        if (dir == null) {
            dir = HSingApplication.getInstance().getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    /**
     * dir("") yields <root>/<root_dir>/: File drops the trailing separator and dir adds exactly
     * one back.
     */
    public static String getRootPath() {
        return dir("");
    }

    /**
     * Only the temp, data and database directories are made up front; the others are made when
     * first asked for.
     */
    public static void initDirs() {
        getTempDir();
        getDataDir();
        getDatabaseDir();
    }

    public static String getTempDir() { return dir("temp"); }
    public static String getDataDir() { return dir("data"); }
    public static String getDatabaseDir() { return dir("database"); }
    public static String getSoundDir() { return dir("sound"); }
    public static String getBottleSoundDir() { return dir("bottle"); }
    public static String getRecordDir() { return dir("record"); }
    public static String getPhotoDir() { return dir("photo"); }
    public static String getImageDir() { return dir("image"); }
    public static String getCropDir() { return dir("crop"); }
    public static String getFaceDir() { return dir("face"); }
    public static String getFaceZipDir() { return dir("face_zip"); }
    /** The draw board's gifts (DrawGiftView): the pack DrawGiftDownLoadUtil unpacks into the draw-gift dir. */
    public static String getGiftDir() { return getDrawGiftDir(); }
    public static String getGiftResDir() { return dir("gift_res"); }
    public static String getDrawGiftDir() { return dir("draw_gift"); }
    public static String getDrawGiftDownloadDir() { return dir("draw_gift_zip"); }
    public static String getSvgaDir() { return dir("svga"); }
    public static String getLottieDir() { return dir("lottie"); }
    public static String getDownloadPath() { return dir("download"); }

    private static String dir(String name) {
        File dir = new File(getStorageRoot() + "/" + HSingApplication.getResString(R.string.root_dir) + "/" + name);
        // mkdirs also returns false when the directory already exists, so its result is not
        // checked and the path is returned either way.
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }

    /** The file's text, "" when it is missing or unreadable. */
    public static String readFile(File file) {
        if (!file.exists()) return "";
        try (InputStream in = new FileInputStream(file)) {
            // Sized once from file.length(). The loop reads until the array is full or the stream
            // ends early, and only the off bytes read are decoded.
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) break;
                off += n;
            }
            return new String(data, 0, off, StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogUtil.warning("FileUtil", e.toString());
            return "";
        }
    }

    public static boolean writeFile(File file, String content, boolean append) {
        File parent = file.getParentFile();
        // Missing parent directories are created first, so a write into a new subdirectory does
        // not fail for that reason.
        if (parent != null) parent.mkdirs();
        try (OutputStream out = new FileOutputStream(file, append)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            LogUtil.warning("FileUtil", e.toString());
            return false;
        }
    }

    /** The object serialized in the file, null when there is none. */
    public static Object readObject(File file) {
        if (!file.exists()) return null;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            LogUtil.warning("FileUtil", e.toString());
            return null;
        }
    }

    public static boolean saveBitmap(File file, Bitmap bitmap) {
        // JPEG at quality 100; the other overload takes 0 to 100, as Bitmap.compress does.
        return saveBitmap(file, bitmap, 100);
    }

    public static boolean saveBitmap(File file, Bitmap bitmap, int quality) {
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            LogUtil.warning("FileUtil", e.toString());
            return false;
        }
    }

    public static boolean copyFile(String from, String to) {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, which stops the copy.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            LogUtil.warning("FileUtil", e.toString());
            return false;
        }
    }

    public static boolean moveFile(String from, String to) {
        File dest = new File(to);
        // The target is removed first, because renameTo can fail when it exists. If the rename
        // still fails, as it can across filesystems, the file is copied and the source is deleted
        // only after a full copy.
        dest.delete();
        if (new File(from).renameTo(dest)) return true;
        return copyFile(from, to) && new File(from).delete();
    }

    public static void deleteDir(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children go first, because File.delete does not remove a non-empty directory;
                // listFiles is null for a plain file, so a file argument is simply deleted.
                deleteDir(child);
            }
        }
        dir.delete();
    }
}
