/*
 * Carries a list of shop product entries between Android components by way of Parcels. Each nested
 * ProductsBean writes its nine string fields and then its integer ownership flag in one fixed
 * order, and its Parcel constructor reads them back in that same order. The outer object writes
 * the whole list with writeList and refills a new ArrayList when read back, passing the nested
 * class's class loader so each element is rebuilt through ProductsBean.CREATOR.
 */
package com.quavovo.hsing.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MallProductBean implements Parcelable {

    /**
     * May be null if setProducts was never called; writeList records a null list as a length of
     * -1, readList adds nothing for that length, and so a copy rebuilt from a Parcel holds an
     * empty list rather than null.
     */
    private List<ProductsBean> products;

    public List<ProductsBean> getProducts() {
        return products;
    }

    public void setProducts(List<ProductsBean> products) {
        this.products = products;
    }

    public static class ProductsBean implements Parcelable {

        private String act_url;
        private String cost_type;
        private String id;
        private String active_days;
        private String name;
        private String price;
        private String type;
        private String url_front;
        private String url_resource;
        /**
         * Among the shown methods only the Parcel constructor assigns it, and isRenewal treats
         * exactly 1 as true and any other value as false.
         */
        private int ownFlag; // 1续费. 0购买

        public String getAct_url() {
            return act_url;
        }

        public String getActive_days() {
            return active_days;
        }

        public void setActive_days(String active_days) {
            this.active_days = active_days;
        }

        public void setCost_type(String cost_type) {
            this.cost_type = cost_type;
        }

        /**
         * Parses the stored text on every call, so "3" yields 3, while a null, empty or
         * non-numeric value stored through setCost_type throws NumberFormatException here rather
         * than when it was set.
         */
        public int getCost_type() {
            return Integer.parseInt(cost_type);
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }

        public String getType() {
            return type;
        }

        public String getUrl_front() {
            return url_front;
        }

        public String getUrl_resource() {
            return url_resource;
        }

        public boolean isRenewal() {
            return ownFlag == 1;
        }

        public void setAct_url(String act_url) {
            this.act_url = act_url;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUrl_front(String url_front) {
            this.url_front = url_front;
        }

        public void setUrl_resource(String url_resource) {
            this.url_resource = url_resource;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.act_url);
            dest.writeString(this.id);
            dest.writeString(this.type);
            dest.writeString(this.name);
            dest.writeString(this.cost_type);
            dest.writeString(this.active_days);
            dest.writeString(this.price);
            dest.writeString(this.url_front);
            dest.writeString(this.url_resource);
            dest.writeInt(this.ownFlag);
        }

        public ProductsBean() {
        }

        protected ProductsBean(Parcel in) {
            this.act_url = in.readString();
            this.id = in.readString();
            this.type = in.readString();
            this.name = in.readString();
            this.cost_type = in.readString();
            this.active_days = in.readString();
            this.price = in.readString();
            this.url_front = in.readString();
            this.url_resource = in.readString();
            this.ownFlag = in.readInt();
        }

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
        // Each element is written with its Parcelable class name ahead of its fields, so the
        // reading side needs a class loader that can find ProductsBean.
        dest.writeList(this.products);
    }

    public MallProductBean() {
    }

    protected MallProductBean(Parcel in) {
        // A fresh list is made first because readList appends into the list it is given rather
        // than returning one.
        this.products = new ArrayList<>();
        in.readList(this.products, ProductsBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<MallProductBean> CREATOR = new Parcelable.Creator<MallProductBean>() {
        @Override
        public MallProductBean createFromParcel(Parcel source) {
            return new MallProductBean(source);
        }

        @Override
        public MallProductBean[] newArray(int size) {
            return new MallProductBean[size];
        }
    };
}
