// Part of the stand-in for the app's HTTP API server (see ApiServer): the files the app downloads
// (gift and face zips, accompaniments, avatars, covers, the update APK), on any of the app's hosts
// under /files/. An uploaded file comes back as it was sent; any other is made here, small, from
// its name: a one-colour PNG for images, a zip holding one for zips, silent MP3 frames for sounds.
// A "Range: bytes=N-" request gets the rest from N, as DownloadExecutor resumes.
package standin.api;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class ApiFiles {

    static final String PREFIX = "/files/";

    static void serve(HttpExchange ex, ApiRequest r) throws IOException {
        String path = ex.getRequestURI().getPath().substring(PREFIX.length());
        byte[] bytes = r.store.files.get(path);
        if (bytes == null) bytes = make(path);
        String range = ex.getRequestHeaders().getFirst("Range");
        int from = 0;
        if (range != null && range.matches("bytes=\\d+-")) {
            from = Math.min(bytes.length, Integer.parseInt(range.substring(6, range.length() - 1)));
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
        }
        byte[] part = Arrays.copyOfRange(bytes, from, bytes.length);
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(range != null && from > 0 ? 206 : 200, part.length == 0 ? -1 : part.length);
        try (java.io.OutputStream out = ex.getResponseBody()) {
            out.write(part);
        }
    }

    static byte[] make(String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "";
        switch (ext) {
            case "png":
            case "jpg":
            case "jpeg":
            case "webp":
                return png(path.hashCode());
            case "zip":
            case "apk": {
                String base = name.substring(0, name.lastIndexOf('.'));
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(out)) {
                    zip.putNextEntry(new ZipEntry(base + "/" + base + ".png"));
                    zip.write(png(path.hashCode()));
                    zip.closeEntry();
                }
                return out.toByteArray();
            }
            case "mp3":
            case "sound":
            case "m4a":
                return silentMp3(20);
            default:
                return ("file " + path + "\n").getBytes("UTF-8");
        }
    }

    /** MPEG-1 layer III frames, 128 kbit/s, 44.1 kHz, all zero samples. */
    private static byte[] silentMp3(int frames) {
        byte[] frame = new byte[417];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x90;
        frame[3] = (byte) 0x64;
        ByteBuffer out = ByteBuffer.allocate(frame.length * frames);
        for (int i = 0; i < frames; i++) out.put(frame);
        return out.array();
    }

    /** A 16x16 PNG of one colour. */
    static byte[] png(int colour) throws IOException {
        int size = 16;
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int at = y * (1 + size * 3) + 1 + x * 3;
                raw[at] = (byte) (colour >> 16);
                raw[at + 1] = (byte) (colour >> 8);
                raw[at + 2] = (byte) colour;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] buf = new byte[raw.length + 64];
        byte[] idat = Arrays.copyOf(buf, deflater.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", idat);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes("US-ASCII"));
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(type.getBytes("US-ASCII"));
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
