/*
 * Holds one item's data as private fields behind plain getters and setters, with no logic beyond
 * storing values. The MODEL_ constants are int codes that sit next to the int model field, but
 * nothing in the class compares them. Which values actually appear depends on the code that fills
 * the object. It is Serializable, and since no field is transient, every field, the isPlaying flag
 * included, is written when an instance is serialized.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;
import java.util.List;

public class RecomItem implements Serializable{
	/** 首页单词卡片 **/
	public static final int MODEL_PART = 0;
	/** 原唱 **/
	public static final int MODEL_INTACT = 1;
	/** 演唱 **/
	public static final int MODEL_SING = 2;
	/** 合唱 **/
	public static final int MODEL_CHORUS = 3;
	private String name;
	private String artist;
	/**
	 * setModel accepts any int, not only the MODEL_ values above.
	 */
	private int model;
	private int age;
	private String desc;
	private String lyric_first;
	private String lyric_second;
	private String nick;
	private String zone;
	/**
	 * singcnt, likes and comments are plain ints; nothing here bounds them or keeps them
	 * non-negative.
	 */
	private int singcnt;
	/**
	 * sex and zone are free-form Strings; nothing restricts their values.
	 */
	private String sex;
	private String smalltype;
	private String smalltypename;
	private String typename;
	private int from_usid;
	private int uid;
	private int likes;
	private int comments;
	private String avatar;
	/**
	 * The int avatarRid is kept apart from the String avatar; each is set independently of the
	 * other.
	 */
	private int avatarRid;
	private int musicId;
	/** 是否唱过该歌 **/
	private boolean has_sing;

	private int usid;

	/**
	 * Only setPlaying changes this flag; it starts false, and nothing here ties it to other
	 * fields.
	 */
	private boolean isPlaying;

	private String bottle;
	private int like_flag;
	private int cartoonAvatar;
	/**
	 * fromUid, uid, usid and from_usid are four separate ints; setting one never changes another.
	 */
	private int fromUid;
    private String fromUrl;
    private String fromAvatar;
    /**
     * setOnline keeps the caller's list and getOnline returns that same reference, so a change
     * made through either shows in the other. The field is null until set.
     */
    private List<Integer> online;
    private int cardType;

    public int getUsid() {
		return usid;
	}

	public void setUsid(int usid) {
		this.usid = usid;
	}

	public String getName() {
		return name;
	}
	public String getArtist() {
		return artist;
	}
	public int getModel() {
		return model;
	}
	public int getAge() {
		return age;
	}
	public String getDesc() {
		return desc;
	}
	public String getLyric_first() {
		return lyric_first;
	}
	public String getLyric_second() {
		return lyric_second;
	}
	public String getNick() {
		return nick;
	}
	public String getZone() {
		return zone;
	}
	public int getSingcnt() {
		return singcnt;
	}
	public String getSex() {
		return sex;
	}
	public String getSmalltype() {
		return smalltype;
	}
	public String getSmalltypename() {
		return smalltypename;
	}
	public String getTypename() {
		return typename;
	}
	public int getFrom_usid() {
		return from_usid;
	}
	public int getUid() {
		return uid;
	}
	public int getLikes() {
		return likes;
	}
	public int getComments() {
		return comments;
	}
	public String getAvatar() {
		return avatar;
	}
	public int getAvatarRid() {
		return avatarRid;
	}
	public int getMusicId() {
		return musicId;
	}
	public boolean isHas_sing() {
		return has_sing;
	}
	public String getBottle() {
		return bottle;
	}
	public int getLike_flag() {
		return like_flag;
	}

	public int getCartoonAvatar() { return cartoonAvatar; }

	public int getFromUid() {
		return fromUid;
	}

	public String getFromUrl() {
		return fromUrl;
	}

    public String getFromAvatar() {
        return fromAvatar;
    }

    public List<Integer> getOnline() {
        return online;
    }

    public int getCardType() {
		return cardType;
	}

	public void setName(String name) {
		this.name = name;
	}
	public void setArtist(String artist) {
		this.artist = artist;
	}
	public void setModel(int model) {
		this.model = model;
	}
	public void setAge(int age) {
		this.age = age;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public void setLyric_first(String lyric_first) {
		this.lyric_first = lyric_first;
	}
	public void setLyric_second(String lyric_second) {
		this.lyric_second = lyric_second;
	}
	public void setNick(String nick) {
		this.nick = nick;
	}
	public void setZone(String zone) {
		this.zone = zone;
	}
	public void setSingcnt(int singcnt) {
		this.singcnt = singcnt;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public void setSmalltype(String smalltype) {
		this.smalltype = smalltype;
	}
	public void setSmalltypename(String smalltypename) {
		this.smalltypename = smalltypename;
	}
	public void setTypename(String typename) {
		this.typename = typename;
	}
	public void setFrom_usid(int from_usid) {
		this.from_usid = from_usid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public void setLikes(int likes) {
		this.likes = likes;
	}
	public void setComments(int comments) {
		this.comments = comments;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public void setAvatarRid(int avatarRid) {
		this.avatarRid = avatarRid;
	}
	public void setMusicId(int musicId) {
		this.musicId = musicId;
	}
	public void setHas_sing(boolean has_sing) {
		this.has_sing = has_sing;
	}
	public void setBottle(String bottle) {
		this.bottle = bottle;
	}
	public void setLike_flag(int like_flag) { this.like_flag = like_flag; }
	public void setCartoonAvatar(int cartoonAvatar) { this.cartoonAvatar = cartoonAvatar; }

	public void setFromUid(int fromUid) {
		this.fromUid = fromUid;
	}

	public void setFromUrl(String fromUrl) {
		this.fromUrl = fromUrl;
	}

    public void setFromAvatar(String fromAvatar) {
        this.fromAvatar = fromAvatar;
    }

    public void setOnline(List<Integer> online) {
        this.online = online;
    }

    public void setCardType(int cardType) {
		this.cardType = cardType;
	}

	public boolean isPlaying() {
		return isPlaying;
	}

	/**
	 * The parameter shares the field's name, so this. is what reaches the field; without it the
	 * assignment would only change the parameter.
	 */
	public void setPlaying(boolean isPlaying) {
		this.isPlaying = isPlaying;
	}

}
