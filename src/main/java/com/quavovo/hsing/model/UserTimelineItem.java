/*
 * Describes one timeline entry: song metadata, social counts, owner and source users, lyrics, mode
 * and challenge rank. parseFromJson fills it from JSON through Gson, which matches JSON keys to
 * these private field names by reflection, so renaming a field silently drops its value. The class
 * is also Java-serializable, so every non-static, non-transient field travels with it, isPlaying
 * included.
 */
package com.quavovo.hsing.model;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONObject;

public class UserTimelineItem implements Serializable {

    /**
     * Gson skips static fields by default, so these constants are never filled from JSON or
     * written to it.
     */
    public static final int TYPE_BOTTLE = 1;
    public static final int TYPE_LEADSINGER = 2;

    /**
     * 这里需要注意的是，除非后台字段修改了，否则字段名字不能随意修改，否则会序列化不成功
     */

	private String desc;
	private String path;
	private String artist;
	private String duration;
	private String avatar;
	private String url;
    private String name;
    private String nick;//用户在时间轴上的昵称
    private String fromAvatar;//用户在时间轴上的头像

	private String type_name;//歌曲的类型
	private int musicId;
	private int comments;
	private int likes;
	private int id;
	private int like_flag;
	private int uid;
	private int from_uid;//那个扔瓶子的用户
	private int from_usid;//这个瓶子被打开的那个用户
	private int type;
	private long addtime;
    private String lyric_first;
    private String lyric_second;

    public int getModel() {
        return model;
    }

    public void setModel(int model) {
        this.model = model;
    }

    /**
     * This field is declared after its accessors. Gson and Java serialization go by the name, so
     * its position in the class makes no difference.
     */
    private int model;//模式：人气单曲模式等

    public String getLyric_first() {
        return lyric_first;
    }

    public void setLyric_first(String lyric_first) {
        this.lyric_first = lyric_first;
    }

    public String getLyric_second() {
        return lyric_second;
    }

    public void setLyric_second(String lyric_second) {
        this.lyric_second = lyric_second;
    }

	public String getDesc() {
		return desc;
	}

	public String getPath() {
		return path;
	}

	public String getArtist() {
		return artist;
	}

	public String getDuration() {
		return duration;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getUrl() {
		return url;
	}

	public String getType_name() {
		return type_name;
	}

	public int getMusicId() {
		return musicId;
	}

	public int getComments() {
		return comments;
	}

	public int getLikes() {
		return likes;
	}

	public int getId() {
		return id;
	}

    public int getLike_flag() {
        return like_flag;
    }

	public int getUid() {
		return uid;
	}

	public int getFrom_uid() {
		return from_uid;
	}

	public int getFrom_usid() {
		return from_usid;
	}

	public int getType() {
		return type;
	}

	public long getAddtime() {
		return addtime;
	}

	public String getNick() {
		return nick;
	}

	public String getFromAvatar() {
		return fromAvatar;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

	public void setMusicId(int musicId) {
		this.musicId = musicId;
	}

	public void setComments(int comments) {
		this.comments = comments;
	}

	public void setLikes(int likes) {
		this.likes = likes;
	}

	public void setId(int id) {
		this.id = id;
	}

    public void setLike_flag(int like_flag) {
        this.like_flag = like_flag;
    }

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setFrom_uid(int from_uid) {
		this.from_uid = from_uid;
	}

	public void setFrom_usid(int from_usid) {
		this.from_usid = from_usid;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setAddtime(long addtime) {
		this.addtime = addtime;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public void setFromAvatar(String fromAvatar) {
		this.fromAvatar = fromAvatar;
	}

	/**
	 * Turns the JSONObject back into text and lets a fresh Gson instance map it. Keys with no
	 * matching field are ignored, and fields with no key keep their defaults, so a missing likes
	 * reads 0 and a missing url reads null. A value of an incompatible type, such as a non-numeric
	 * string for likes, makes Gson throw JsonSyntaxException, and a null argument throws
	 * NullPointerException.
	 */
	public static UserTimelineItem parseFromJson(JSONObject jsonObject) {
		Gson gson = new Gson();
		return gson.fromJson(jsonObject.toString(), UserTimelineItem.class);
	}

    public String getName() {
        return name;
    }

    /**
     * This public field is not transient, so Gson fills it when the JSON carries an isPlaying key
     * and otherwise leaves it false.
     */
    public boolean isPlaying;
    public void setName(String name) {
        this.name = name;
    }


	//    挑战赛extra
    private int rank;
    /**
     * Like the other fields, rank and torrent_id are filled only when the JSON has keys with
     * exactly these names; otherwise rank stays 0.
     */
    private String torrent_id;

    public int getRank() {
        return rank;
    }

    public String getTorrent_id() {
        return torrent_id;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setTorrent_id(String torrent_id) {
        this.torrent_id = torrent_id;
    }
}
