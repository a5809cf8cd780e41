/*
 * Serializable bean tree for a face configuration: one config holds two lists, matchSing and
 * matchVoice, and each entry pairs one group's layout data with its face items. Every class only
 * stores and returns values through plain getters and setters, with no checks or defaults, so any
 * reference or list is null until it is set. The item fields mirror those of Face and the group
 * fields mirror those of FaceGroup, but groupId is an int here while FaceGroup keeps it as a
 * String, so any copy between them has to convert it.
 */
package com.quavovo.hsing.ui.face;

import java.io.Serializable;
import java.util.List;

public class FaceConfig implements Serializable {


    /**
     * Null until setConfig or deserialization fills it; getConfig returns it as it is.
     */
    private ConfigBean config;

    public ConfigBean getConfig() {
        return config;
    }

    public void setConfig(ConfigBean config) {
        this.config = config;
    }

    /**
     * Declared static so it can be serialized on its own, without a hidden reference to an
     * enclosing FaceConfig instance.
     */
    public static class ConfigBean implements Serializable {


        /**
         * Both lists share the same FaceBean shape; nothing in this class chooses between them.
         */
        private List<FaceBean> matchSing;
        private List<FaceBean> matchVoice;

        /**
         * Returns the stored list itself rather than a copy, so changes the caller makes show in
         * this bean.
         */
        public List<FaceBean> getMatchSing() {
            return matchSing;
        }

        public List<FaceBean> getMatchVoice() {
            return matchVoice;
        }

        public void setMatchSing(List<FaceBean> matchSing) {
            this.matchSing = matchSing;
        }

        public void setMatchVoice(List<FaceBean> matchVoice) {
            this.matchVoice = matchVoice;
        }

        public static class FaceBean implements Serializable {

            /**
             * faceGroup carries the grid and size settings for the group; faceItem carries the
             * entries shown in it.
             */
            private FaceGroupBean faceGroup;
            private List<FaceItemBean> faceItem;

            public FaceGroupBean getFaceGroup() {
                return faceGroup;
            }

            public List<FaceItemBean> getFaceItem() {
                return faceItem;
            }

            public void setFaceGroup(FaceGroupBean faceGroup) {
                this.faceGroup = faceGroup;
            }

            public void setFaceItem(List<FaceItemBean> faceItem) {
                this.faceItem = faceItem;
            }

            public static class FaceGroupBean implements Serializable {

                /**
                 * An int here, unlike the String groupId used by FaceGroup and Face.
                 */
                private int groupId;
                /**
                 * Width and height stay 0 when they are never set, whereas FaceGroup starts both
                 * at its default pixel size.
                 */
                private int width;
                private int height;
                /**
                 * Rows and columns per page also default to 0, so code that divides by them has to
                 * handle a group that never set them.
                 */
                private int pageRowCount;
                private int pageColumnCount;

                public int getGroupId() {
                    return groupId;
                }

                public int getHeight() {
                    return height;
                }

                public int getPageColumnCount() {
                    return pageColumnCount;
                }

                public int getPageRowCount() {
                    return pageRowCount;
                }

                public int getWidth() {
                    return width;
                }

                public void setGroupId(int groupId) {
                    this.groupId = groupId;
                }

                public void setHeight(int height) {
                    this.height = height;
                }

                public void setPageColumnCount(int pageColumnCount) {
                    this.pageColumnCount = pageColumnCount;
                }

                public void setPageRowCount(int pageRowCount) {
                    this.pageRowCount = pageRowCount;
                }

                public void setWidth(int width) {
                    this.width = width;
                }
            }

            public static class FaceItemBean implements Serializable {


                /**
                 * The same values as Face apart from groupId and mUnAnimated, so a Face built from
                 * an item gets its groupId from the enclosing group.
                 */
                private int faceId;
                private String iconUrl;
                private String name;
                private String images;
                private String filter;
                private boolean delayEnabled;
                private int positionRandom;
                /**
                 * May be null when the configuration gives no action URLs.
                 */
                private List<String> actionUrls;

                public List<String> getActionUrls() {
                    return actionUrls;
                }

                public int getFaceId() {
                    return faceId;
                }

                public String getFilter() {
                    return filter;
                }

                public String getIconUrl() {
                    return iconUrl;
                }

                public String getImages() {
                    return images;
                }

                public String getName() {
                    return name;
                }

                public int getPositionRandom() {
                    return positionRandom;
                }

                public boolean isDelayEnabled() {
                    return delayEnabled;
                }

                /**
                 * Stores the caller's list reference without copying it.
                 */
                public void setActionUrls(List<String> actionUrls) {
                    this.actionUrls = actionUrls;
                }

                public void setDelayEnabled(boolean delayEnabled) {
                    this.delayEnabled = delayEnabled;
                }

                public void setFaceId(int faceId) {
                    this.faceId = faceId;
                }

                public void setFilter(String filter) {
                    this.filter = filter;
                }

                public void setIconUrl(String iconUrl) {
                    this.iconUrl = iconUrl;
                }

                public void setImages(String images) {
                    this.images = images;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setPositionRandom(int positionRandom) {
                    this.positionRandom = positionRandom;
                }
            }
        }
    }
}
