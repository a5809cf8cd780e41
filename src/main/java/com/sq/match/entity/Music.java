/*
 * Song record (id, two lyric strings, name, artist) that Android can write to a Parcel with
 * writeToParcel and rebuild with CREATOR.
 */
package com.sq.match.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Music implements Parcelable
{

	public int id;
	public String lyric_first;
	public String lyric_second;
	public String name;
	public String artist;

	public Music()
	{
	}

	/**
	 * Reads in exactly the order writeToParcel writes; changing either order alone shifts every
	 * string into the wrong field.
	 */
	protected Music(Parcel in)
	{
		id = in.readInt();
		lyric_first = in.readString();
		lyric_second = in.readString();
		name = in.readString();
		artist = in.readString();
	}


	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(id);
		dest.writeString(lyric_first);
		dest.writeString(lyric_second);
		dest.writeString(name);
		dest.writeString(artist);
	}


	public static final Creator<Music> CREATOR = new Creator<Music>()
	{
		@Override
		public Music createFromParcel(Parcel in)
		{
			return new Music(in);
		}

		@Override
		public Music[] newArray(int size)
		{
			return new Music[size];
		}
	};

}
