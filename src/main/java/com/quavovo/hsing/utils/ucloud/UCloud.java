/*
 * Tracks a multi-file upload as a numbered stage plus a percent for the current file, and maps the
 * stage to one of the FileInfo entries in the token bean.
 */
package com.quavovo.hsing.utils.ucloud;

public class UCloud {
    public UCloudTokenBean bean;
    /**
     * Starts at 1. It is the index that both currFileInfo and currSongFileInfo switch on.
     */
    private int stage = 1;
    private int percent = 0;//当前文件的百分比

    /**
     * Sequence 1 to 4 is the video, its audio, the cover, then the chorus lyric. Any other stage
     * yields null, and a null bean throws on stages 1 to 4.
     */
    public UCloudTokenBean.FileInfo currFileInfo() {
        switch (stage) {
            case 1:
                return bean.getUcloud_mv_File();
            case 2:
                return bean.getUcloud_mv_audio_File();
            case 3:
                return bean.getUcloud_mv_cover_File();
            case 4:
                return bean.getUcloud_mv_chorus_lyric_File();
        }
        return null;
    }

    /**
     * Uses the same stage counter for a two-step sequence, audio then chorus lyric. Stage 3 or
     * higher returns null here.
     */
    public UCloudTokenBean.FileInfo currSongFileInfo() {
        switch (stage) {
            case 1:
                return bean.getUcloud_audio_File();
            case 2:
                return bean.getUcloud_chorus_lyric_file();
        }
        return null;
    }

    public UCloudTokenBean getBean() {
        return bean;
    }

    public int getPercent() {
        return percent;
    }

    public int getStage() {
        return stage;
    }

    public void setBean(UCloudTokenBean bean) {
        this.bean = bean;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }
}
