/*
 * Moves a list of GiftsBean entries and an int sum through Android Parcels. A Parcel stores values
 * without names, so writeToParcel and the matching Parcel constructor must use the same order.
 * Outside, that order is the typed list and then sum; inside GiftsBean it is id, image, num. The
 * outer list is read back through GiftsBean.CREATOR, so changing GiftsBean's layout changes this
 * class's parcel too.
 */
package com.quavovo.hsing.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ReceieceGiftItem implements Parcelable {

    private List<GiftsBean> gifts;
    private int sum;

    public ReceieceGiftItem() {
    }

    public List<GiftsBean> getGifts() {
        return gifts;
    }

    public int getSum() {
        return sum;
    }

    public void setGifts(List<GiftsBean> gifts) {
        this.gifts = gifts;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }

    /**
     * Android finds this by its public static CREATOR name when rebuilding an instance from a
     * Parcel.
     */
    public static final Creator<ReceieceGiftItem> CREATOR = new Creator<ReceieceGiftItem>() {
        @Override
        public ReceieceGiftItem createFromParcel(Parcel source) {
            return new ReceieceGiftItem(source);
        }

        @Override
        public ReceieceGiftItem[] newArray(int size) {
            return new ReceieceGiftItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null gifts list is written as a -1 length, and createTypedArrayList then returns null,
        // so null survives the round trip.
        dest.writeTypedList(gifts);
        dest.writeInt(this.sum);
    }

    protected ReceieceGiftItem(Parcel in) {
        this.gifts = in.createTypedArrayList(GiftsBean.CREATOR);
        this.sum = in.readInt();
    }

    public static class GiftsBean implements Parcelable{

        private int id;
        private String image;
        private int num;

        public GiftsBean() {
        }

        public int getId() {
            return id;
        }

        public String getImage() {
            return image;
        }

        public int getNum() {
            return num;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setNum(int num) {
            this.num = num;
        }
        public static final Creator<GiftsBean> CREATOR = new Creator<GiftsBean>() {
            @Override
            public GiftsBean createFromParcel(Parcel source) {
                return new GiftsBean(source);
            }

            @Override
            public GiftsBean[] newArray(int size) {
                return new GiftsBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order here must mirror the reads in the Parcel constructor below; swapping id
            // and num would silently exchange their values.
            dest.writeInt(this.id);
            dest.writeString(this.image);
            dest.writeInt(this.num);
        }

        protected GiftsBean(Parcel in) {
            this.id = in.readInt();
            this.image = in.readString();
            this.num = in.readInt();
        }
    }
}
