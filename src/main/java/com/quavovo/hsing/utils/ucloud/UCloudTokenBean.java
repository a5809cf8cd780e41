/*
 * Holds the data for one upload session: two scalar values and six FileInfo slots, one per kind of
 * uploaded file. Each FileInfo carries the host, bucket, path, size, key and upload id, plus
 * string values named init, part and fin, a part count, a block size and two ETag strings. The
 * only logic is in field initialisers. UCloud reads the slots through the getters, choosing one by
 * its stage number.
 */
package com.quavovo.hsing.utils.ucloud;

public class UCloudTokenBean {

    /**
     * Stored and returned as is; no code here reads or interprets it.
     */
    private long outTime;
    private int seqId;


    /**
     * Of these six slots, UCloud.currSongFileInfo reads the first two, and UCloud.currFileInfo
     * reads the other four.
     */
    private FileInfo ucloud_audio_File;
    private FileInfo ucloud_chorus_lyric_file;
    private FileInfo ucloud_mv_File;
    private FileInfo ucloud_mv_audio_File;
    private FileInfo ucloud_mv_chorus_lyric_File;
    private FileInfo ucloud_mv_cover_File;

    /**
     * Non-static inner class, so an instance can only be built with an enclosing bean, for example
     * bean.new FileInfo(). Code that creates it reflectively must supply that outer instance.
     */
    public class FileInfo {
        private String host;
        private String bucket;
        private String filePath;
        /**
         * Declared long while blkSize and partNum are int, so sizes beyond the int range fit here
         * but not in the block fields.
         */
        private long fileSize;
        /**
         * Starts as an empty string rather than null, so geteTag returns "" until seteTag is
         * called. Passing null to seteTag removes that guarantee.
         */
        private String eTag = "";
        private String init;
        private int partNum;
        private String uploadId;
        private String key;
        private String part;
        private String fin;
        private int blkSize;
        /**
         * Same default as eTag: getFinETag returns "" until it is set.
         */
        private String finETag = "";

        public int getBlkSize() {
            return blkSize;
        }

        public String getBucket() {
            return bucket;
        }

        public String getFilePath() {
            return filePath;
        }

        public long getFileSize() {
            return fileSize;
        }

        public String getFin() {
            return fin;
        }

        public String getFinETag() {
            return finETag;
        }

        public String getHost() {
            return host;
        }

        public String getInit() {
            return init;
        }

        public String getKey() {
            return key;
        }

        public String getPart() {
            return part;
        }

        public int getPartNum() {
            return partNum;
        }

        public String getUploadId() {
            return uploadId;
        }

        /**
         * The accessor pair keeps the name geteTag/seteTag with a lowercase e, and callers must
         * use these exact names.
         */
        public String geteTag() {
            return eTag;
        }

        public void setBlkSize(int blkSize) {
            this.blkSize = blkSize;
        }

        public void setBucket(String bucket) {
            this.bucket = bucket;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public void setFileSize(long fileSize) {
            this.fileSize = fileSize;
        }

        public void setFin(String fin) {
            this.fin = fin;
        }

        public void setFinETag(String finETag) {
            this.finETag = finETag;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public void setInit(String init) {
            this.init = init;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setPart(String part) {
            this.part = part;
        }

        public void setPartNum(int partNum) {
            this.partNum = partNum;
        }

        public void setUploadId(String uploadId) {
            this.uploadId = uploadId;
        }

        public void seteTag(String eTag) {
            this.eTag = eTag;
        }
    }

    public long getOutTime() {
        return outTime;
    }

    public int getSeqId() {
        return seqId;
    }

    /**
     * Each getter returns the stored FileInfo reference itself, so changes made through it change
     * this bean.
     */
    public FileInfo getUcloud_audio_File() {
        return ucloud_audio_File;
    }

    public FileInfo getUcloud_chorus_lyric_file() {
        return ucloud_chorus_lyric_file;
    }

    public FileInfo getUcloud_mv_File() {
        return ucloud_mv_File;
    }

    public FileInfo getUcloud_mv_audio_File() {
        return ucloud_mv_audio_File;
    }

    public FileInfo getUcloud_mv_chorus_lyric_File() {
        return ucloud_mv_chorus_lyric_File;
    }

    public FileInfo getUcloud_mv_cover_File() {
        return ucloud_mv_cover_File;
    }

    public void setOutTime(long outTime) {
        this.outTime = outTime;
    }

    public void setSeqId(int seqId) {
        this.seqId = seqId;
    }

    public void setUcloud_audio_File(FileInfo ucloud_audio_File) {
        this.ucloud_audio_File = ucloud_audio_File;
    }

    public void setUcloud_chorus_lyric_file(FileInfo ucloud_chorus_lyric_file) {
        this.ucloud_chorus_lyric_file = ucloud_chorus_lyric_file;
    }

    public void setUcloud_mv_File(FileInfo ucloud_mv_File) {
        this.ucloud_mv_File = ucloud_mv_File;
    }

    public void setUcloud_mv_audio_File(FileInfo ucloud_mv_audio_File) {
        this.ucloud_mv_audio_File = ucloud_mv_audio_File;
    }

    public void setUcloud_mv_chorus_lyric_File(
            FileInfo ucloud_mv_chorus_lyric_File) {
        this.ucloud_mv_chorus_lyric_File = ucloud_mv_chorus_lyric_File;
    }

    public void setUcloud_mv_cover_File(FileInfo ucloud_mv_cover_File) {
        this.ucloud_mv_cover_File = ucloud_mv_cover_File;
    }
}
