/*
 * User as seen inside a room: identity, nickname, a numeric role, singing and like state, and a
 * nested PropersBean of display and audio-session properties. The ROLE_ constants, written in hex,
 * are the codes the role field is checked against, and canHandle is the only such check in this
 * class. Several bean getters reshape stored values for display. Charm and popularity become
 * strings, a missing level becomes -1 and a missing time becomes "0".
 */
package com.quavovo.hsing.model;

import android.text.TextUtils;

import java.io.Serializable;

public class KRoomUserInfo implements Serializable {
    public static final int ROLE_NONE   = 0x00;
    public static final int ROLE_OTHER  = 0x270F;
    public static final int ROLE_GUEST  = 0x0A;         // guest
    public static final int ROLE_BLACK   = 0x07D0;      //black
    public static final int ROLE_MEMBER  = 0x64;        //member
    public static final int ROLE_ADMIN   = 0xC8;        // admin
    public static final int ROLE_VIP     = 0x012C;      // vip
    public static final int ROLE_OWNER   = 0x01F4;      // owner
    public static final int ROLE_SOWNER  = 0x03E8;      // superowner
    public static final int ROLE_LOCK    = 0x0BB8;


    private String name;       // name
    private String nick;
    private PropersBean propers;
    private boolean isSing;    //唱歌中
    private int likeState;     //是否关注
    private int role;          //角色，对应ROLE_*
    private int uid;

    /**
     * True only when role equals ROLE_ADMIN or ROLE_OWNER exactly. Every other code, ROLE_SOWNER
     * and ROLE_VIP included, returns false.
     */
    public boolean canHandle() {
        return this.role == KRoomUserInfo.ROLE_ADMIN || this.role == KRoomUserInfo.ROLE_OWNER;
    }

    public int getLikeState() {
        return likeState;
    }

    public String getName() {
        return name;
    }

    public String getNick() {
        return nick;
    }

    public PropersBean getPropers() {
        return propers;
    }

    public int getRole() {
        return role;
    }

    public int getUid() {
        return uid;
    }

    public boolean isSing() {
        return isSing;
    }

    public void setLikeState(int likeState) {
        this.likeState = likeState;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setPropers(PropersBean propers) {
        this.propers = propers;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setSing(boolean sing) {
        isSing = sing;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    /**
     * Extra per-user properties. mic_mute_op_admin, carFrame, avatarFrame and avatar_carton are
     * public fields with no accessors and are read and written directly.
     */
    public static class PropersBean  implements Serializable{

        private String agoraKey;
        private String avatar;
        private String channelName;
        private int charm;
        private String level;
        private String medal;
        private int micId;
        private int mic_mute_op;
        public int mic_mute_op_admin;
        private String passwd;
        private int popular;
        private String sdkversion;
        private int sex;
        private String songName;
        private String time;
        private String zone;
        /**
         * Starts at -1 rather than 0, so a bean whose position was never set reports -1 from
         * getPos.
         */
        private int pos = -1;
        public String carFrame;
        public String avatarFrame;
        public String avatar_carton;

        public String getAgoraKey() {
            return agoraKey;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getChannelName() {
            return channelName;
        }

        /**
         * Returns the int as decimal text; a charm of 250 gives "250".
         */
        public String getCharm() {
            return charm + "";
        }

        /**
         * Parses the level text to an int and returns -1 instead of 0 when the text is null, empty
         * or "null". Non-numeric text makes Integer.parseInt throw.
         */
        public int getLevel() {
            return !TextUtils.isEmpty(level) && !level.equals("null") ? Integer.parseInt(level) : -1;
        }

        public String getMedal() {
            return medal;
        }

        public int getMicId() {
            return micId;
        }

        public int getMicMuteOp() {
            return mic_mute_op;
        }

        public String getPasswd() {
            return passwd;
        }

        /**
         * Values above 1000 are divided by 1000 as a float and suffixed with "k": 1500 gives
         * "1.5k" and 2000 gives "2.0k". Exactly 1000 is not above the limit and stays "1000".
         * Values at or below it, negatives included, are shown as plain digits.
         */
        public String getPopular() {
            return popular > 1000 ? (popular / 1000.0f) + "k" : "" + popular;
        }

        public int getPos() {
            return pos;
        }

        public String getSdkversion() {
            return sdkversion;
        }

        public int getSex() {
            return sex;
        }

        public String getSongName() {
            return songName;
        }

        /**
         * An empty or null time reads as "0". Any other text, including "null", is returned
         * unchanged.
         */
        public String getTime() {
            return TextUtils.isEmpty(time) ? "0" : time;
        }

        public String getZone() {
            return zone;
        }

        public void setAgoraKey(String agoraKey) {
            this.agoraKey = agoraKey;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setChannelName(String channelName) {
            this.channelName = channelName;
        }

        public void setCharm(int charm) {
            this.charm = charm;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public void setMedal(String medal) {
            this.medal = medal;
        }

        public void setMicId(int micId) {
            this.micId = micId;
        }

        public void setMicMuteOp(int mic_mute_op) {
            this.mic_mute_op = mic_mute_op;
        }

        public void setPasswd(String passwd) {
            this.passwd = passwd;
        }

        public void setPopular(int popular) {
            this.popular = popular;
        }

        public void setPos(int pos) {
            this.pos = pos;
        }

        public void setSdkversion(String sdkversion) {
            this.sdkversion = sdkversion;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public void setSongName(String songName) {
            this.songName = songName;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setZone(String zone) {
            this.zone = zone;
        }
    }
}
