/*
 * Holds one session entry as public fields and parcels it for Android. writeToParcel and the
 * Parcel constructor write and read the same seventeen values in the same order, and they must
 * keep that order because a Parcel stores no names. getDistance reshapes mDistance by cutting it,
 * not rounding it, to two decimals.
 */
package com.quavovo.hsing.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.math.BigDecimal;

public class SessionItem implements Parcelable {
	/**
	 * 打招呼
	 */
	public static final int HI_SAYHI = 1;
	/**
	 * 移动消息
	 */
	public static final int MOVE_MSG = 1;
	public int mId;
	/**
	 * 0:人工消息 1:系统消息
	 */
	public int mType;
	public int mUid;
	/**
	 * 回话最新一条消息的内容
	 */
    public String mBody;
	/**
	 * 判断是否已经打过招呼
	 */
	public int mHi;
	/**
	 * 判断是否已经移动消息
	 */
	public int mMoveMsg;
    /**
     * 时间戳
     */
    public long mTime;
    /**
	 * 未读消息数
	 */
	public int mUnReadNum;
	/**
	 * 用户名
	 */
    public String mNick;
    public String mAvatar;
	/**
	 * 距离
	 */
	public double mDistance;
	/**
	 * 关系 0:没关系 1：关注 2：被关注
	 */
	public int mRelation;

	/**
	 * 本地字段,是否在等待添加中
	 */
	public boolean mUpdate = false;

	/**
	 * 是否将对方加入黑名单
	 */
	public boolean isBlack;

	/**
	 * Has no accessor here, so it only travels through the parcel; toString leaves it out along
	 * with symbol and tag.
	 */
	private int notice_type;

	public int symbol; // 1认证主播,2官方账号

	public String tag; // 标签字符串, 如 "#健身"


	public double getDistance() {
		// Double's own text switches to exponent form for tiny or huge values, e.g. 1.0E-5.
		// toPlainString rewrites that as 0.000010, so the split below sees plain digits.
		String value = (mDistance+"").contains("E") ? BigDecimal.valueOf(mDistance).toPlainString() : mDistance+"";
		// Only an exact 0.0 becomes 0.01; 1.0E-5 passes this test and is later cut to 0.0.
		if(TextUtils.isEmpty(value) || value.equals("null") || value.equals("0.0")) {
			return 0.01;
		} else {
			StringBuilder builder = new StringBuilder();
			String[] tempArr = value.split("\\.");
			// Keeps at most two fractional digits by cutting: 1.2345 gives 1.23, -1.2345 gives
			// -1.23, and 3.5 passes through as 3.5.
			if(tempArr.length >1 && tempArr[1].length()>2) {
				builder.append(tempArr[0]).append(".").append(tempArr[1].substring(0, 2));
			} else {
				builder.append(value);
			}
			return Double.parseDouble(builder.toString());
		}
	}

	@Override
	public String toString() {
		return "SessionItem{" +
				"mId=" + mId +
				", mType=" + mType +
				", mUid=" + mUid +
				", mBody='" + mBody + '\'' +
				", mHi=" + mHi +
				", mMoveMsg=" + mMoveMsg +
				", mTime=" + mTime +
				", mUnReadNum=" + mUnReadNum +
				", mNick='" + mNick + '\'' +
				", mAvatar='" + mAvatar + '\'' +
				", mDistance=" + mDistance +
				", mRelation=" + mRelation +
				", mUpdate=" + mUpdate +
				", isBlack=" + isBlack +
				'}';
	}

	public SessionItem() {
	}


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.mId);
		dest.writeInt(this.mType);
		dest.writeInt(this.mUid);
		dest.writeString(this.mBody);
		dest.writeInt(this.mHi);
		dest.writeInt(this.mMoveMsg);
		dest.writeLong(this.mTime);
		dest.writeInt(this.mUnReadNum);
		dest.writeString(this.mNick);
		dest.writeString(this.mAvatar);
		dest.writeDouble(this.mDistance);
		dest.writeInt(this.mRelation);
		// Booleans go as one byte, 1 or 0, and are read back with any nonzero byte meaning true.
		dest.writeByte(this.mUpdate ? (byte) 1 : (byte) 0);
		dest.writeByte(this.isBlack ? (byte) 1 : (byte) 0);
		dest.writeInt(this.symbol);
		dest.writeString(this.tag);
		// Last to be written and last to be read; a new field must go at the same position in both
		// methods.
		dest.writeInt(this.notice_type);
	}

	protected SessionItem(Parcel in) {
		this.mId = in.readInt();
		this.mType = in.readInt();
		this.mUid = in.readInt();
		this.mBody = in.readString();
		this.mHi = in.readInt();
		this.mMoveMsg = in.readInt();
		this.mTime = in.readLong();
		this.mUnReadNum = in.readInt();
		this.mNick = in.readString();
		this.mAvatar = in.readString();
		this.mDistance = in.readDouble();
		this.mRelation = in.readInt();
		this.mUpdate = in.readByte() != 0;
		this.isBlack = in.readByte() != 0;
		this.symbol = in.readInt();
		this.tag = in.readString();
		this.notice_type = in.readInt();
	}

	public static final Creator<SessionItem> CREATOR = new Creator<SessionItem>() {
		@Override
		public SessionItem createFromParcel(Parcel source) {
			return new SessionItem(source);
		}

		@Override
		public SessionItem[] newArray(int size) {
			return new SessionItem[size];
		}
	};
}
