// Part of the stand-in for the app's HTTP API server (see ApiServer): the files the app downloads
// (gift and face zips, accompaniments, avatars, covers, the update APK), on any of the app's hosts
// under /files/. An uploaded file comes back as it was sent; any other is made here, small, from
// its name: a one-colour PNG for images, a zip holding one for zips (the face pack: its config and
// a one-colour icon and animation a face; the draw-gift pack: its config and a one-colour animation
// a gift of the store's), silent MP3 frames for sounds.
// A "Range: bytes=N-" request gets the rest from N, as DownloadExecutor resumes.
package standin.api;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class ApiFiles {

    static final String PREFIX = "/files/";
    /** The mic-emoji face pack FaceDownLoadUtil fetches after a login (Constants.faceUrl). */
    static final String FACE_PACK = "face/face.zip";
    /** Its faces: id, name, the colour of the icon and of the animation. */
    private static final Object[][] FACES = {{1, "smile", 0xFFC107}, {2, "laugh", 0xFF7043}, {3, "cry", 0x42A5F5}, {4, "clap", 0x66BB6A}};
    /** The draw game's gift pack DrawGiftDownLoadUtil fetches after a login (Constants.drawGiftUrl). */
    static final String DRAW_GIFT_PACK = "draw_gift/draw_gift.zip";

    static void serve(HttpExchange ex, ApiRequest r) throws IOException {
        String path = ex.getRequestURI().getPath().substring(PREFIX.length());
        byte[] bytes = r.store.files.get(path);
        if (bytes == null) bytes = path.equals(DRAW_GIFT_PACK) ? drawGiftPack(r.store) : make(path);
        String range = ex.getRequestHeaders().getFirst("Range");
        int from = 0;
        if (range != null && range.matches("bytes=\\d+-")) {
            from = Math.min(bytes.length, Integer.parseInt(range.substring(6, range.length() - 1)));
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
        }
        byte[] part = Arrays.copyOfRange(bytes, from, bytes.length);
        ApiServer.send(ex, range != null && from > 0 ? 206 : 200, "application/octet-stream", part);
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
                if (path.equals(FACE_PACK)) return facePack();
                String base = name.substring(0, name.lastIndexOf('.'));
                return zip(java.util.Collections.singletonMap(base + "/" + base + ".png", png(path.hashCode())));
            }
            case "mp3":
            case "sound":
            case "m4a":
                return silentMp3(20);
            default:
                return ("file " + path + "\n").getBytes("UTF-8");
        }
    }

    /**
     * The zip FaceDownLoadUtil unpacks into the face dir: faceConfig.txt (FaceManager's FaceConfig,
     * one group of FACES for both sections) and a dir a face with icon.png and its Lottie animation.
     */
    private static byte[] facePack() throws IOException {
        StringBuilder items = new StringBuilder();
        Map<String, byte[]> files = new LinkedHashMap<>();
        for (Object[] face : FACES) {
            String name = (String) face[1];
            items.append(items.length() > 0 ? "," : "").append(String.format("{\"faceId\":%d,\"iconUrl\":\"icon\","
                    + "\"name\":\"%s\",\"images\":\"images\",\"filter\":\"\",\"actionUrls\":[\"%s.json\"]}", face[0], name, name));
            files.put(name + "/icon.png", png((Integer) face[2]));
            files.put(name + "/" + name + ".json", lottie(name, (Integer) face[2]));
        }
        String group = "[{\"faceGroup\":{\"groupId\":1,\"pageRowCount\":2,\"pageColumnCount\":4},\"faceItem\":[" + items + "]}]";
        files.put("faceConfig.txt", ("{\"config\":{\"matchSing\":" + group + ",\"matchVoice\":" + group + "}}").getBytes("UTF-8"));
        return zip(files);
    }

    /**
     * The zip DrawGiftDownLoadUtil unpacks into the draw-gift dir: drawGift.txt (DrawGiftView's
     * GiftConfig: gid, url, tip) and a dir a gift of the store's (drawGuess.giftList) with its
     * Lottie animation, url/url.json.
     */
    private static byte[] drawGiftPack(ApiStore store) throws IOException {
        StringBuilder items = new StringBuilder();
        Map<String, byte[]> files = new LinkedHashMap<>();
        for (Map<String, Object> gift : store.gifts) {
            String url = "gift" + gift.get("id");
            items.append(items.length() > 0 ? "," : "").append(String.format("{\"gid\":%s,\"url\":\"%s\",\"tip\":\" gave a %s\"}",
                    gift.get("id"), url, gift.get("name")));
            files.put(url + "/" + url + ".json", lottie(url, String.valueOf(gift.get("name")).hashCode() & 0xFFFFFF));
        }
        files.put("drawGift.txt", ("{\"response_data\":[" + items + "]}").getBytes("UTF-8"));
        return zip(files);
    }

    /** A zip of these files, by their path in it. */
    private static byte[] zip(Map<String, byte[]> files) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Map.Entry<String, byte[]> file : files.entrySet()) {
                zip.putNextEntry(new ZipEntry(file.getKey()));
                zip.write(file.getValue());
            }
        }
        return out.toByteArray();
    }

    /** A Lottie animation of one second: one 48x48 square of one colour. */
    private static byte[] lottie(String name, int colour) throws IOException {
        return ("{\"v\":\"5.5.2\",\"fr\":30,\"ip\":0,\"op\":30,\"w\":48,\"h\":48,\"nm\":\"" + name + "\",\"ddd\":0,"
                + "\"assets\":[],\"layers\":[{\"ddd\":0,\"ind\":1,\"ty\":1,\"nm\":\"face\",\"sr\":1,\"ks\":{\"o\":{\"a\":0,\"k\":100},"
                + "\"r\":{\"a\":0,\"k\":0},\"p\":{\"a\":0,\"k\":[24,24,0]},\"a\":{\"a\":0,\"k\":[24,24,0]},\"s\":{\"a\":0,\"k\":[100,100,100]}},"
                + "\"ao\":0,\"sw\":48,\"sh\":48,\"sc\":\"" + String.format("#%06x", colour) + "\",\"ip\":0,\"op\":30,\"st\":0,\"bm\":0}]}").getBytes("UTF-8");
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
