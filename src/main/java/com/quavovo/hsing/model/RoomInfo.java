/*
 * Holds one room's settings with every field typed as String, numeric-looking ones such as rid and
 * total included. The plain getters and setters neither check nor convert values. Callers that
 * need numbers parse them themselves.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

public class RoomInfo implements Serializable{
	
	private String admin_limit;
	private String area;
	private String bulletin; //跑马灯
	private String collect;
	private String create_time;
	private String game_type; //游戏房间类型
	private String intro; //介绍语
	/**
	 * Kept as text; a caller comparing it to a clock value must convert it first.
	 */
	private String load_time; //房间背景图时间戳
	private String owner;
	private String passwd;
	private String pic_url;
	/**
	 * A String here, while QuickMatchInfo holds rid as an int, so passing a value between the two
	 * needs a conversion such as Integer.parseInt, which throws on null or non-digit text.
	 */
	private String rid; //房id
	private String rname;
	/**
	 * rname and rname_cn are independent; setting one leaves the other unchanged.
	 */
	private String rname_cn;
	/**
	 * role, status and type are free text; nothing here restricts them to a fixed set.
	 */
	private String role; //房主 房管 用户
	private String status;
	private String topic;
	/**
	 * Reading this as a number takes a parse such as Integer.parseInt: "12" gives 12, while null
	 * or empty text throws NumberFormatException.
	 */
	private String total; //房间人数
	private String type;
	private String update_time;

	public String getAdmin_limit() {
		return admin_limit;
	}
	public String getArea() {
		return area;
	}
	public String getBulletin() {
		return bulletin;
	}
	public String getCollect() {
		return collect;
	}
	public String getCreate_time() {
		return create_time;
	}
	public String getGame_type() {
		return game_type;
	}
	public String getIntro() {
		return intro;
	}
	public String getLoad_time() {
		return load_time;
	}
	public String getOwner() {
		return owner;
	}
	public String getPasswd() {
		return passwd;
	}

	public String getPic_url() {
		return pic_url;
	}
	public String getRid() {
		return rid;
	}
	public String getRname() {
		return rname;
	}
	public String getRname_cn() {
		return rname_cn;
	}
	public String getRole() {
		return role;
	}
	public String getStatus() {
		return status;
	}
	public String getTopic() {
		return topic;
	}
	public String getTotal() {
return total;
	}
	public String getType() {
		return type;
	}
	public String getUpdate_time() {
		return update_time;
	}
	public void setAdmin_limit(String admin_limit) {
		this.admin_limit = admin_limit;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public void setBulletin(String bulletin) {
		this.bulletin = bulletin;
	}
	public void setCollect(String collect) {
		this.collect = collect;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public void setGame_type(String game_type) {
		this.game_type = game_type;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public void setLoad_time(String load_time) {
		this.load_time = load_time;
	}
	public void setOwner(String owner) {
		this.owner = owner;
	}
	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}
	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}
	public void setRid(String rid) {
		this.rid = rid;
	}
	public void setRname(String rname) {
		this.rname = rname;
	}
	public void setRname_cn(String rname_cn) {
		this.rname_cn = rname_cn;
	}
	public void setRole(String role) {
		this.role = role;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setTopic(String topic) {
		this.topic = topic;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}
	
	
	
	
}
