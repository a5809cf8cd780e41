/*
 * Builds groups of faces for three types from a JSON config file in FileUtil.getFaceDir(), keeps
 * them in the static groupsByType map, and plays a face's Lottie animation from files in that
 * directory. Lookups go through getFaceGroups, getDefaultGroups, getFace or getFilteredFace, which
 * fill a type's list on first use by calling the matching load method. Each load method parses
 * faceConfig.txt with readFileText and JsonParser, appends one FaceGroup per config entry, and
 * checks that each face's icon and action files exist on disk. When the config is missing or a
 * file check fails, the load ends by asking FaceDownLoadUtil to check for face updates. All paths
 * are plain string joins onto the face directory string.
 */
package com.quavovo.hsing.ui.face;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.LottieListener;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.orhanobut.logger.Logger;
import com.quavovo.hsing.utils.FaceDownLoadUtil;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.gson.JsonParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class FaceManager {

    /**
     * Keys into groupsByType; getFaceGroups compares its type argument against these three values
     * and throws for any other, and getFace reaches that same check for non-default types.
     */
    public static int TYPE_DEFAULT = 0;
    public static int TYPE_SING = 1;
    public static int TYPE_VOICE = 2;
    /**
     * Shared cache of loaded groups per type. In this class each list is only appended to, callers
     * of getFaceGroups receive the live list itself, and an empty list is what marks a type as not
     * yet loaded.
     */
    public static final SparseArray<ArrayList<FaceGroup>> groupsByType = new SparseArray<>();
    static {
        // All three lists exist before any lookup, so groupsByType.get returns a list for these
        // keys and the isEmpty checks can run on it directly.
        groupsByType.put(TYPE_DEFAULT, new ArrayList<FaceGroup>());
        groupsByType.put(TYPE_SING, new ArrayList<FaceGroup>());
        groupsByType.put(TYPE_VOICE, new ArrayList<FaceGroup>());
    }

    /**
     * Makes the view visible, then parses the Lottie JSON at getFacePath(face.name, PngName)
     * asynchronously under the key face.name; on success the listener sets the composition and
     * starts playback. If the JSON file is missing, the exception is only logged and the view
     * stays visible with whatever it showed before.
     */
    static public void showLottieAnimation(final LottieAnimationView view, final Face face, String PngName) {
        try {
            view.setVisibility(View.VISIBLE);
            // The view asks this delegate for each image asset the animation names; for a face
            // named cat with images "images", asset img_0.png resolves to getImageDir("cat",
            // "images") + File.separator + "img_0.png".
            view.setImageAssetDelegate(new ImageAssetDelegate() {
                @Override
                public Bitmap fetchBitmap(LottieImageAsset asset) {

                    Bitmap bitmap = null;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inScaled = true;
                    try {
                        String imgPath = getImageDir(face.name, face.images) + File.separator + asset.getFileName();

                        // decodeFile returns null for a missing or undecodable file and any
                        // exception is caught, so in those cases the view receives a null bitmap
                        // instead of an error.
                        bitmap = BitmapFactory.decodeFile(imgPath, options);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return bitmap;
                }
            });


            // new FileInputStream throws FileNotFoundException right here, before any parsing
            // starts, which is why that is the only exception caught below.
            LottieCompositionFactory.fromJsonInputStream(new FileInputStream(new File(getFacePath(face.name, PngName))), face.name)
                    .addListener(new LottieListener<LottieComposition>() {
                        @Override
                        public void onResult(LottieComposition result) {
                            // Runs only when parsing succeeds; the composition is set first so
                            // playAnimation has frames to play.
                            view.setComposition(result);
                            view.playAnimation();
                        }
                    });


        } catch (FileNotFoundException e) {
            LogUtil.debug("FileNotFoundException", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Example: name cat and images "images" give D + "cat/images", where D is the face directory
     * string; no separator is inserted after D, so any separator must already be part of D.
     */
    public static String getImageDir(String name, String images) {
        return FileUtil.getFaceDir() + name + "/" + images;
    }

    /**
     * Fills the TYPE_DEFAULT list from the matchSing entries of the config, the same entries
     * loadSingFaces reads.
     */
    protected static void loadDefaultFaces() {
        File config = new File(FileUtil.getFaceDir() + "faceConfig.txt");
        // Becomes true at the first problem found; later checks are guarded by !bRetry, so only
        // that first problem is logged (apart from several missing action files of one face),
        // while building the remaining groups still continues.
        boolean bRetry = false;
        if (config.exists()) {
            String json = readFileText(config.getAbsolutePath());
            FaceConfig faceConfig = JsonParser.fromJson(json, FaceConfig.class);
            List<FaceConfig.ConfigBean.FaceBean> matchSings = faceConfig.getConfig().getMatchSing();
            // One FaceGroup per config entry; an empty entry list leaves the type's list empty, so
            // it is loaded again on the next lookup.
            for (int i = 0; i < matchSings.size(); i++) {
                FaceConfig.ConfigBean.FaceBean.FaceGroupBean faceGroupBean = matchSings.get(i).getFaceGroup();
                List<FaceConfig.ConfigBean.FaceBean.FaceItemBean> faceItemBeanList = matchSings.get(i).getFaceItem();
                FaceGroup group = new FaceGroup();
                // The group is appended to the shared list before its fields are set, so it is
                // already in the list if a later getter throws part way through.
                groupsByType.get(TYPE_DEFAULT).add(group);
                // Group ids are kept as strings: a numeric id 5 becomes "5", which is what the
                // lookups compare with equals.
                group.groupId = faceGroupBean.getGroupId() + "";
                // Non-positive sizes fall back to FaceGroup.deaultSize: a height of 0 or -1 uses
                // the default, a height of 120 stays 120.
                group.height = faceGroupBean.getHeight() > 0 ? faceGroupBean.getHeight() : FaceGroup.deaultSize;
                group.width = faceGroupBean.getWidth() > 0 ? faceGroupBean.getWidth() : FaceGroup.deaultSize;
                group.pageColumnCount = faceGroupBean.getPageColumnCount();
                group.pageRowCount = faceGroupBean.getPageRowCount();
                group.faces = new ArrayList<Face>();

                for (int j = 0; j < faceItemBeanList.size(); j++) {
                    Face face = new Face();
                    group.faces.add(face);

                    face.actionUrls = faceItemBeanList.get(j).getActionUrls();
                    face.delayEnabled = faceItemBeanList.get(j).isDelayEnabled();
                    face.faceId = faceItemBeanList.get(j).getFaceId();
                    face.filter = faceItemBeanList.get(j).getFilter();


                    face.groupId = faceGroupBean.getGroupId() + "";
                    // Icon path is D + name + "/" + iconUrl + ".png", wrapped with the file
                    // scheme; e.g. name cat and iconUrl icon give the URI for D + "cat/icon.png".
                    face.iconUrl = FaceManager.toFileUri(FileUtil.getFaceDir() + faceItemBeanList.get(j).getName() +
                            "/" + faceItemBeanList.get(j).getIconUrl() + ".png");

                    face.name = faceItemBeanList.get(j).getName();
                    face.positionRandom = faceItemBeanList.get(j).getPositionRandom();
                    face.images = faceItemBeanList.get(j).getImages();

                    // crop strips the scheme again so the existence check runs on the plain path.
                    if (!bRetry && (face.iconUrl == null || !new File(ImageDownloader.Scheme.FILE.crop(face.iconUrl)).exists())) {
                        bRetry = true;
                        Logger.e("FaceManager iconUrl 丢失");
                    }
                    // Faces with mUnAnimated set skip the action checks; this loop never sets the
                    // flag, so it holds whatever value a new Face starts with.
                    if (!face.mUnAnimated) {
                        if (!bRetry && (face.actionUrls == null || face.actionUrls.isEmpty())) {
                            bRetry = true;
                            Logger.e("FaceManager 动画json丢失");
                        }
                        // Reached only with a non-null, non-empty actionUrls, since the previous
                        // check would otherwise have set bRetry. When positionRandom is positive
                        // it must equal the number of action files: 3 with two URLs triggers a
                        // retry, while 0 skips the count check.
                        if (!bRetry && face.positionRandom > 0 && face.actionUrls.size() != face.positionRandom) {
                            bRetry = true;
                            Logger.e("FaceManager 动画json 个数不相等");
                        }
                        if (!bRetry) {
                            // Action URLs are checked as stored, not joined with the face
                            // directory; this inner loop keeps running after a miss, so each
                            // missing file of this face is logged.
                            for (String file : face.actionUrls) {
                                if (TextUtils.isEmpty(file) || !new File(file).exists()) {
                                    bRetry = true;
                                    Logger.e("FaceManager 动画json文件丢失");
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // Without a config nothing is added, so the list stays empty and the next lookup calls
            // this method again and requests another update.
            bRetry = true;
        }

        if (bRetry) {//retry download
            // Called at most once per load, after all groups have been built, including groups
            // whose assets failed the checks.
            FaceDownLoadUtil.getInstance().checkFaceUpdate(null, true);
        }
    }

    /**
     * Same steps as loadDefaultFaces, but reads the matchVoice entries into the TYPE_VOICE list.
     */
    protected static void loadVoiceFaces() {
        File config = new File(FileUtil.getFaceDir() + "faceConfig.txt");
        boolean bRetry = false;
        if (config.exists()) {
            String json = readFileText(config.getAbsolutePath());
            FaceConfig faceConfig = JsonParser.fromJson(json, FaceConfig.class);
            List<FaceConfig.ConfigBean.FaceBean> matchVoices = faceConfig.getConfig().getMatchVoice();
            for (int i = 0; i < matchVoices.size(); i++) {
                FaceConfig.ConfigBean.FaceBean.FaceGroupBean faceGroupBean = matchVoices.get(i).getFaceGroup();
                List<FaceConfig.ConfigBean.FaceBean.FaceItemBean> faceItemBeanList = matchVoices.get(i).getFaceItem();
                FaceGroup group = new FaceGroup();
                groupsByType.get(TYPE_VOICE).add(group);
                group.groupId = faceGroupBean.getGroupId() + "";
                group.height = faceGroupBean.getHeight() > 0 ? faceGroupBean.getHeight() : FaceGroup.deaultSize;
                group.width = faceGroupBean.getWidth() > 0 ? faceGroupBean.getWidth() : FaceGroup.deaultSize;
                group.pageColumnCount = faceGroupBean.getPageColumnCount();
                group.pageRowCount = faceGroupBean.getPageRowCount();
                group.faces = new ArrayList<Face>();

                for (int j = 0; j < faceItemBeanList.size(); j++) {
                    Face face = new Face();
                    group.faces.add(face);

                    face.delayEnabled = faceItemBeanList.get(j).isDelayEnabled();
                    face.faceId = faceItemBeanList.get(j).getFaceId();
                    face.filter = faceItemBeanList.get(j).getFilter();

                    face.groupId = faceGroupBean.getGroupId() + "";
                    face.iconUrl = FaceManager.toFileUri(FileUtil.getFaceDir()+ faceItemBeanList.get(j).getName() +
                            "/" + faceItemBeanList.get(j).getIconUrl() + ".png");
                    face.name = faceItemBeanList.get(j).getName();
                    face.positionRandom = faceItemBeanList.get(j).getPositionRandom();

                    face.actionUrls = faceItemBeanList.get(j).getActionUrls();

                    face.images = faceItemBeanList.get(j).getImages();

                    if (!bRetry && (face.iconUrl == null || !new File(ImageDownloader.Scheme.FILE.crop(face.iconUrl)).exists())) {
                        bRetry = true;
                        Logger.e("FaceManager iconUrl 丢失");
                    }
                    if (!face.mUnAnimated) {
                        if (!bRetry && (face.actionUrls == null || face.actionUrls.isEmpty())) {
                            bRetry = true;
                            Logger.e("FaceManager 动画json丢失");
                        }
                        if (!bRetry && face.positionRandom > 0 && face.actionUrls.size() != face.positionRandom) {
                            bRetry = true;
                            Logger.e("FaceManager 动画json 个数不相等");
                        }
                        if (!bRetry) {
                            for (String file : face.actionUrls) {
                                if (TextUtils.isEmpty(file) || !new File(file).exists()) {
                                    bRetry = true;
                                    Logger.e("FaceManager 动画json文件丢失");
                                }
                            }
                        }
                    }

                }
            }
        } else {
            bRetry = true;
        }

        if (bRetry) {//retry download
            FaceDownLoadUtil.getInstance().checkFaceUpdate(null, true);
        }
    }

    /**
     * Same steps as loadDefaultFaces over the matchSing entries, filling the TYPE_SING list.
     */
    protected static void loadSingFaces() {
        File config = new File(FileUtil.getFaceDir() + "faceConfig.txt");
        boolean bRetry = false;
        if (config.exists()) {
            String json = readFileText(config.getAbsolutePath());
            FaceConfig faceConfig = JsonParser.fromJson(json, FaceConfig.class);
            List<FaceConfig.ConfigBean.FaceBean> matchSings = faceConfig.getConfig().getMatchSing();
            for (int i = 0; i < matchSings.size(); i++) {
                FaceConfig.ConfigBean.FaceBean.FaceGroupBean faceGroupBean = matchSings.get(i).getFaceGroup();
                List<FaceConfig.ConfigBean.FaceBean.FaceItemBean> faceItemBeanList = matchSings.get(i).getFaceItem();
                FaceGroup group = new FaceGroup();
                groupsByType.get(TYPE_SING).add(group);
                group.groupId = faceGroupBean.getGroupId() + "";
                group.height = faceGroupBean.getHeight() > 0 ? faceGroupBean.getHeight() : FaceGroup.deaultSize;
                group.width = faceGroupBean.getWidth() > 0 ? faceGroupBean.getWidth() : FaceGroup.deaultSize;
                group.pageColumnCount = faceGroupBean.getPageColumnCount();
                group.pageRowCount = faceGroupBean.getPageRowCount();
                group.faces = new ArrayList<Face>();

                for (int j = 0; j < faceItemBeanList.size(); j++) {
                    Face face = new Face();
                    group.faces.add(face);

                    face.actionUrls = faceItemBeanList.get(j).getActionUrls();
                    face.delayEnabled = faceItemBeanList.get(j).isDelayEnabled();
                    face.faceId = faceItemBeanList.get(j).getFaceId();
                    face.filter = faceItemBeanList.get(j).getFilter();

                    face.groupId = faceGroupBean.getGroupId() + "";
                    face.iconUrl = FaceManager.toFileUri(FileUtil.getFaceDir()+ faceItemBeanList.get(j).getName() +
                            "/" + faceItemBeanList.get(j).getIconUrl() + ".png");
                    face.name = faceItemBeanList.get(j).getName();
                    face.positionRandom = faceItemBeanList.get(j).getPositionRandom();
                    face.images = faceItemBeanList.get(j).getImages();

                    if (!bRetry && (face.iconUrl == null || !new File(ImageDownloader.Scheme.FILE.crop(face.iconUrl)).exists())) {
                        bRetry = true;
                        Logger.e("FaceManager iconUrl 丢失");
                    }
                    if (!face.mUnAnimated) {
                        if (!bRetry && (face.actionUrls == null || face.actionUrls.isEmpty())) {
                            bRetry = true;
                            Logger.e("FaceManager 动画json丢失");
                        }
                        if (!bRetry && face.positionRandom > 0 && face.actionUrls.size() != face.positionRandom) {
                            bRetry = true;
                            Logger.e("FaceManager 动画json 个数不相等");
                        }
                        if (!bRetry) {
                            for (String file : face.actionUrls) {
                                if (TextUtils.isEmpty(file) || !new File(file).exists()) {
                                    bRetry = true;
                                    Logger.e("FaceManager 动画json文件丢失");
                                }
                            }
                        }
                    }

                }
            }
        } else {
            bRetry = true;
        }

        if (bRetry) {//retry download
            FaceDownLoadUtil.getInstance().checkFaceUpdate(null, true);
        }
    }

    /**
     * Example: filePath cat, actionName act and index 2 give D + "cat/act2.png"; the index is
     * appended without padding, so 10 gives act10.png.
     */
    public static String getActionPath(String filePath, String actionName, int index) {
        return FileUtil.getFaceDir() + filePath + "/" + actionName + index + ".png";
    }

    /**
     * Places the file directly in the face directory: actionName star gives D + "star.png".
     */
    public static String getPngPath(String actionName) {
        return FileUtil.getFaceDir() + actionName + ".png";
    }

    /**
     * Unlike the other path helpers, no extension is added, so actionName must carry its own, as
     * the Lottie JSON name passed to showLottieAnimation does.
     */
    public static String getFacePath(String filePath, String actionName) {
        return FileUtil.getFaceDir() + filePath + "/" + actionName;
    }

    /**
     * Returns the face groups of the given type, loading them from the config file on first use.
     */
    public static ArrayList<FaceGroup> getFaceGroups(int type) {
        // TYPE_DEFAULT is delegated so default lookups share getDefaultGroups' load check. A type
        // whose load produced no groups stays empty, so every call re-reads the config and may
        // request another update.
        if (TYPE_DEFAULT == type) {
            return getDefaultGroups();
        } else if (TYPE_SING == type) {
            if (groupsByType.get(TYPE_SING).isEmpty()) {
                loadSingFaces();
            }
            return groupsByType.get(TYPE_SING);
        } else if (TYPE_VOICE == type) {
            if (groupsByType.get(TYPE_VOICE).isEmpty()) {
                loadVoiceFaces();
            }
            return groupsByType.get(TYPE_VOICE);
        } else {
            // Any type other than the three constants ends here with an unchecked exception rather
            // than a null or empty list.
            throw new RuntimeException("找到对应的表情");
        }
    }

    /**
     * Same as getFilteredFace with onlyHaveFilter false; both paths send TYPE_DEFAULT to the
     * default lookup.
     */
    public static Face getFace(int type, String groupId, int faceId) {
        if (TYPE_DEFAULT == type) {
            return getDefaultFace(groupId, faceId);
        } else {
            return getFilteredFace(type, groupId, faceId, false);
        }
    }

    /**
     * Returns the first face whose group id equals groupId and whose faceId matches; with
     * onlyHaveFilter set, a match with an empty filter is passed over and the search continues, so
     * a later duplicate with a filter can still be returned. Returns null when nothing matches,
     * and may trigger loading of the type's groups.
     */
    public static Face getFilteredFace(int type, String groupId, int faceId, boolean onlyHaveFilter) {
        if (TYPE_DEFAULT == type) {
            return getFilteredDefaultFace(groupId, faceId, onlyHaveFilter);
        }

        List<FaceGroup> groups = getFaceGroups(type);
        // Iterates over a copy of the shared list, so groups appended to it during the scan cannot
        // break this iterator.
        for (FaceGroup group : new ArrayList<>(groups)) {
            if (group.groupId.equals(groupId)) {
                for (Face face : group.faces) {
                    if (faceId == face.faceId) {
                        if (!onlyHaveFilter || !TextUtils.isEmpty(face.filter)) {
                            return face;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Loads on the first call that finds the list empty; the returned list is the shared one, not
     * a copy.
     */
    public static ArrayList<FaceGroup> getDefaultGroups() {
        if (groupsByType.get(TYPE_DEFAULT).isEmpty()) {
            loadDefaultFaces();
        }
        return groupsByType.get(TYPE_DEFAULT);
    }

    public static Face getDefaultFace(String groupId, int faceId) {
        return getFilteredDefaultFace(groupId, faceId, false);
    }

    /**
     * Same search as getFilteredFace, run over the default groups.
     */
    public static Face getFilteredDefaultFace(String groupId, int faceId, boolean onlyHaveFilter) {
        ArrayList<FaceGroup> defaultFaces = getDefaultGroups();
        for (FaceGroup group : new ArrayList<>(defaultFaces)) {
            if (group.groupId.equals(groupId)) {
                for (Face face : group.faces) {
                    if (faceId == face.faceId) {
                        if (!onlyHaveFilter || !TextUtils.isEmpty(face.filter)) {
                            return face;
                        }
                    }
                }
            }
        }
        return null;
    }


    /**
     * Reads the file line by line and appends a newline after each, so a two-line file "a" and "b"
     * comes back as "a\nb\n". Returns an empty string for a directory or a missing file, and on a
     * read error returns the lines read so far. The reader uses the platform default charset.
     */
    protected static String readFileText(String filePath) {
        String str = "";
        StringBuffer buffer = new StringBuffer();
        File file = new File(filePath);
        try {
            if (file.isDirectory()) {
                Log.d("TestFile", "The File doesn't not exist.");
            } else {
                InputStream instream = new FileInputStream(file);
                InputStreamReader inputreader = new InputStreamReader(instream);
                BufferedReader buffreader = new BufferedReader(inputreader);
                while ((str = buffreader.readLine()) != null) {
                    buffer.append(str + "\n");
                }
                instream.close();
            }

        } catch (FileNotFoundException e) {
            Log.d("TestFile", "The File doesn't not exist.");
        } catch (IOException e) {
            Log.d("TestFile", e.getMessage());
        }


        return buffer.toString();

    }

    /**
     * Wraps the path with the FILE scheme of the image loader.
     */
    public static String toFileUri(String filePath) {
        return ImageDownloader.Scheme.FILE.wrap(filePath);
    }

}
