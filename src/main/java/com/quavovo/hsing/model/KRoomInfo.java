/*
 * Room descriptor holding a name, an owner, an id and a type, plus a nested PropersBean of room
 * properties. Most properties are kept as strings. getMic_mode and the two bitrate getters turn
 * theirs into ints, each with its own fallback when the stored value is missing. Both classes are
 * Serializable, so the whole object, bean included, can go through Java serialization.
 */
package com.quavovo.hsing.model;

import android.text.TextUtils;

import java.io.Serializable;

public class KRoomInfo implements Serializable{

    public static final int GAME_LITTLE_TYPE_COLSE = 0;
    public static final int GAME_LITTLE_TYPE_21 = 1;
    public static final int GAME_LITTLE_TYPE_DRAW = 2;

    public static final int GAME_TYPE_CHAT = 0;
    public static final int GAME_TYPE_SING = 1;
    public static final int GAME_TYPE_VOICE = 2;

    private String name;
    private int owner;
    private PropersBean propers;
    private int roomId;
    private int type;

    public String getName() {
        return name;
    }

    public int getOwner() {
        return owner;
    }

    public PropersBean getPropers() {
        return propers;
    }

    public int getRoomId() {
        return roomId;
    }

    public int getType() {
        return type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOwner(int owner) {
        this.owner = owner;
    }

    public void setPropers(PropersBean propers) {
        this.propers = propers;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Properties nested inside KRoomInfo. gametype, little_game_type and zhuma are plain ints,
     * while counts, limits, bitrates and mic_mode are kept as text.
     */
    public static class PropersBean implements Serializable {

        private String apply_num;
        private String area;
        /**
         * Starts empty, so a bean whose bulletin was never set returns "" rather than null; passwd
         * below does the same.
         */
        private String bulletin = "";
        private int gametype;
        private int guess_type;
        private String limit;
        private int little_game_type;
        /**
         * Held as text even though its accessors take and return int: setMic_mode stores the
         * decimal form and getMic_mode parses it back.
         */
        private String mic_mode;
        private String passwd = "";
        private int percent;
        private String pic_url;
        private String system;
        private String systemMsg;
        private String talk_topic;
        private int zhuma;
        private String anchor_bitrate;
        private String user_bitrate;
        private String audio_model;


        /**
         * Returns 64000 when nothing was stored. Otherwise Integer.valueOf parses the text and the
         * result is unboxed. Only null triggers the default, so "" or "null" makes it throw
         * NumberFormatException, unlike getMic_mode.
         */
        public int getAnchor_bitrate() {
            if(anchor_bitrate == null){
                return 64000;
            }
            return Integer.valueOf(anchor_bitrate);
        }

        public String getApply_num() {
            return apply_num;
        }

        public String getArea() {
            return area;
        }

        public String getAudio_model() {
            return audio_model;
        }

        public String getBulletin() {
            return bulletin;
        }


        public int getGametype() {
            return gametype;
        }

        public int getGuess_type() {
            return guess_type;
        }

        public String getLimit() {
            return limit;
        }

        public int getLittle_game_type() {
            return little_game_type;
        }

        /**
         * Gives 0 for null, empty or the literal "null", and "2" gives 2. Other non-numeric text
         * makes Integer.parseInt throw.
         */
        public int getMic_mode() {
            return !TextUtils.isEmpty(mic_mode) && !mic_mode.equals("null") ? Integer.parseInt(mic_mode) : 0;
        }

        public String getPasswd() {
            return passwd;
        }

        public int getPercent() {
            return percent;
        }

        public String getPic_url() {
            return pic_url;
        }

        public String getSystem() {
            return system;
        }

        public String getSystemMsg() {
            return systemMsg;
        }

        public String getTalk_topic() {
            return talk_topic;
        }


        /**
         * Same scheme as getAnchor_bitrate, with a default of 24000 when user_bitrate was never
         * set; setUser_bitrate("48000") makes it return 48000.
         */
        public int getUser_bitrate() {
            if(user_bitrate == null){
                return 24000;
            }
            return Integer.valueOf(user_bitrate);
        }

        public int getZhuma() {
            return zhuma;
        }

        public void setAnchor_bitrate(String anchor_bitrate) {
            this.anchor_bitrate = anchor_bitrate;
        }

        public void setApply_num(String apply_num) {
            this.apply_num = apply_num;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public void setAudio_model(String audio_model) {
            this.audio_model = audio_model;
        }


        public void setBulletin(String bulletin) {
            this.bulletin = bulletin;
        }

        public void setGametype(int gametype) {
            this.gametype = gametype;
        }

        public void setGuess_type(int guess_type) {
            this.guess_type = guess_type;
        }

        public void setLimit(String limit) {
            this.limit = limit;
        }

        public void setLittle_game_type(int little_game_type) {
            this.little_game_type = little_game_type;
        }

        /**
         * Stores the int as text, so setMic_mode(1) leaves "1" and getMic_mode returns 1 again.
         */
        public void setMic_mode(int micMode) {
            this.mic_mode = micMode + "";
        }

        public void setPasswd(String passwd) {
            this.passwd = passwd;
        }

        public void setPercent(int percent) {
            this.percent = percent;
        }

        public void setPic_url(String pic_url) {
            this.pic_url = pic_url;
        }

        public void setSystem(String system) {
            this.system = system;
        }

        public void setSystemMsg(String systemMsg) {
            this.systemMsg = systemMsg;
        }

        public void setTalk_topic(String talk_topic) {
            this.talk_topic = talk_topic;
        }


        public void setUser_bitrate(String user_bitrate) {
            this.user_bitrate = user_bitrate;
        }

        public void setZhuma(int zhuma) {
            this.zhuma = zhuma;
        }

    }
}
