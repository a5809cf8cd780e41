/*
 * Holds one purchase record (order, product, signature text and data, completion status, trade id
 * and purchase time) and passes it between Android components as a Parcel. writeToParcel and the
 * Parcel constructor handle the same seven fields in the same order. The CREATOR relies on that
 * shared order to rebuild an equal object on the receiving side.
 */
package com.quavovo.hsing.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TransactionInfo implements Parcelable {

    private String orderId;
    private String productId;
    private String singnatureData;
    private String signature;
    private int completeStatus;
    private int tradeId;
    private String purchaseTime;

    /**
     * Leaves every String null and both ints 0 until the setters run.
     */
    public TransactionInfo() {

    }

    public int getCompleteStatus() {
        return completeStatus;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getPurchaseTime() {
        return purchaseTime;
    }

    public String getSignature() {
        return signature;
    }

    public String getSingnatureData() {
        return singnatureData;
    }

    public int getTradeId() {
        return tradeId;
    }

    public void setCompleteStatus(int completeStatus) {
        this.completeStatus = completeStatus;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setPurchaseTime(String purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setSingnatureData(String singnatureData) {
        this.singnatureData = singnatureData;
    }

    public void setTradeId(int tradeId) {
        this.tradeId = tradeId;
    }

    @Override
    public String toString() {
        // Builds a single line from four of the fields joined by plus signs. For orderId A,
        // productId B, completeStatus 1 and purchaseTime T it yields
        // orderId:A+productId:B+completeStatus:1+purchaseTime:T followed by a newline.
        return "orderId:" + orderId + "+productId:" + productId + "+completeStatus:" +
                String.valueOf(completeStatus) + "+purchaseTime:" + purchaseTime+ "\n";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format: string, string, string, string, int, int, string. It
        // must stay matched with the reads in the Parcel constructor, because a Parcel keeps no
        // field names.
        dest.writeString(this.orderId);
        dest.writeString(this.productId);
        dest.writeString(this.singnatureData);
        dest.writeString(this.signature);
        dest.writeInt(this.completeStatus);
        dest.writeInt(this.tradeId);
        dest.writeString(this.purchaseTime);
    }

    protected TransactionInfo(Parcel in) {
        this.orderId = in.readString();
        this.productId = in.readString();
        this.singnatureData = in.readString();
        this.signature = in.readString();
        this.completeStatus = in.readInt();
        this.tradeId = in.readInt();
        this.purchaseTime = in.readString();
    }

    /**
     * Android looks this field up by its exact name when unmarshalling the type.
     */
    public static final Creator<TransactionInfo> CREATOR = new Creator<TransactionInfo>() {
        public TransactionInfo createFromParcel(Parcel source) {
            return new TransactionInfo(source);
        }

        public TransactionInfo[] newArray(int size) {
            return new TransactionInfo[size];
        }
    };
}
