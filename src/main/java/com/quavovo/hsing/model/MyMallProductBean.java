/*
 * Carries a list of product entries with expiry, remaining-time and usage fields between Android
 * components through Parcels. Each ProductsBean writes its fields in one fixed order and reads
 * them back in that order. The outer object writes the list with writeList and refills a new
 * ArrayList using the nested class's class loader. The expiry time is stored as received and only
 * scaled when read.
 */
package com.quavovo.hsing.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MyMallProductBean implements Parcelable {

    /**
     * A null list is written as length -1, which readList skips, so a rebuilt copy has an empty
     * list instead of null.
     */
    private List<ProductsBean> products;

    public List<ProductsBean> getProducts() {
        return products;
    }

    public void setProducts(List<ProductsBean> products) {
        this.products = products;
    }

    public static class ProductsBean implements Parcelable {

        private String name;
        private String url_front;
        private int used;
        private String utime;
        private String url_resource;
        private int status;
        private int leftday;
        private String uid;
        private String gid;
        private long expire_time; // 返回的是时间搓/s

        /**
         * price is an int here, while the shop product bean keeps price as a string.
         */
        private int price;
        private int lefthour;

        /**
         * Multiplies the stored value by 1000 on each read, so 1700000000 becomes 1700000000000.
         * setExpire_time stores its argument unscaled, so passing a getter result back into the
         * setter scales it a second time.
         */
        public long getExpire_time() {
            return expire_time * 1000L;
        }

        public String getGid() {
            return gid;
        }

        public int getLeftday() {
            return leftday;
        }

        public int getLefthour() {
            return lefthour;
        }

        public String getName() {
            return name;
        }

        public int getPrice() {
            return price;
        }

        public int getStatus() {
            return status;
        }

        public String getUid() {
            return uid;
        }

        public String getUrl_front() {
            return url_front;
        }

        public String getUrl_resource() {
            return url_resource;
        }

        public int getUsed() {
            return used;
        }

        public String getUtime() {
            return utime;
        }

        public void setExpire_time(long expire_time) {
            this.expire_time = expire_time;
        }

        public void setGid(String gid) {
            this.gid = gid;
        }

        public void setLeftday(int leftday) {
            this.leftday = leftday;
        }

        public void setLefthour(int lefthour) {
            this.lefthour = lefthour;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setUrl_front(String url_front) {
            this.url_front = url_front;
        }

        public void setUrl_resource(String url_resource) {
            this.url_resource = url_resource;
        }

        public void setUsed(int used) {
            this.used = used;
        }

        public void setUtime(String utime) {
            this.utime = utime;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeString(this.url_front);
            dest.writeString(this.uid);
            dest.writeString(this.gid);
            dest.writeString(this.utime);
            dest.writeString(this.url_resource);
            dest.writeLong(this.expire_time);
            dest.writeInt(this.used);
            dest.writeInt(this.status);
            dest.writeInt(this.price);
            dest.writeInt(this.leftday);
            dest.writeInt(this.lefthour);
        }

        public ProductsBean() {
        }

        protected ProductsBean(Parcel in) {
            this.name = in.readString();
            this.url_front = in.readString();
            this.uid = in.readString();
            this.gid = in.readString();
            this.utime = in.readString();
            this.url_resource = in.readString();
            this.expire_time = in.readLong();
            this.used = in.readInt();
            this.status = in.readInt();
            this.price = in.readInt();
            this.leftday = in.readInt();
            this.lefthour = in.readInt();
        }

        /**
         * Found by Parcel.readList in the outer class, through the class loader given there, to
         * rebuild each element.
         */
        public static final Parcelable.Creator<ProductsBean> CREATOR = new Parcelable.Creator<ProductsBean>() {
            @Override
            public ProductsBean createFromParcel(Parcel source) {
                return new ProductsBean(source);
            }

            @Override
            public ProductsBean[] newArray(int size) {
                return new ProductsBean[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each element is written with its class name ahead of its fields, which is why the
        // reading side passes ProductsBean's class loader.
        dest.writeList(this.products);
    }

    public MyMallProductBean() {
    }

    protected MyMallProductBean(Parcel in) {
        // readList appends into the list it is given, so a new empty list is made first.
        this.products = new ArrayList<ProductsBean>();
        in.readList(this.products, ProductsBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<MyMallProductBean> CREATOR = new Parcelable.Creator<MyMallProductBean>() {
        @Override
        public MyMallProductBean createFromParcel(Parcel source) {
            return new MyMallProductBean(source);
        }

        @Override
        public MyMallProductBean[] newArray(int size) {
            return new MyMallProductBean[size];
        }
    };
}
