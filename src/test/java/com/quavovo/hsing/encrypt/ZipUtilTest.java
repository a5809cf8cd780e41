/*
 * Builds a zip holding one normal entry and one named ../escaped.txt, then unpacks it with
 * ZipUtil.unzip into a dest folder under the temporary root. The test checks that the normal
 * entry's bytes land at dest/face/1.png and that nothing is written beside dest.
 */
package com.quavovo.hsing.encrypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Resource packs (faces, draw gifts) arrive as zips: entries unpack, and none escapes the folder. */
@RunWith(RobolectricTestRunner.class)
public class ZipUtilTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void unzipKeepsEntriesInsideTheFolder() throws Exception {
        File zip = tmp.newFile("pack.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("face/1.png"));
            out.write("one".getBytes(StandardCharsets.UTF_8));
            // Resolved against dest, this name points at the temporary root, where the last
            // assertion expects no escaped.txt.
            out.putNextEntry(new ZipEntry("../escaped.txt"));
            out.write("bad".getBytes(StandardCharsets.UTF_8));
        }
        // dest is only a path here; nothing creates the folder before unzip is called.
        File dest = new File(tmp.getRoot(), "dest");
        ZipUtil.unzip(zip.getPath(), dest.getPath());
        assertEquals("one", new String(Files.readAllBytes(new File(dest, "face/1.png").toPath()), StandardCharsets.UTF_8));
        assertFalse(new File(tmp.getRoot(), "escaped.txt").exists());
    }
}
