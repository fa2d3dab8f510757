/*
 * Holds one countdown card in two roles: LitePal saves its fields as a table row, and Parcelable
 * lets it move between Android components inside a Parcel. writeToParcel and the Parcel
 * constructor must handle the same fields in the same order, because a Parcel stores no field
 * names.
 */
package com.obvovik.countdowndays.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.crud.LitePalSupport;

public class CardModel extends LitePalSupport implements Parcelable {


    private String title;
    private String date;
    private String type;
    private boolean isSelect;
    private String backgroundColor;
    private int backgroundIndex;
    private int id;
    private boolean stick;
    private String remark;
    private boolean isover;

    public CardModel() {
    }

    /**
     * Rebuilds a card from a Parcel that writeToParcel wrote. The order is id, title, date, type,
     * backgroundColor, backgroundIndex, the three flags, then remark, so a new field must go in at
     * the same spot in both methods.
     */
    public CardModel(Parcel in) {
        id = in.readInt();
        title = in.readString();
        date = in.readString();
        type = in.readString();
        backgroundColor = in.readString();
        backgroundIndex = in.readInt();
        // Each flag arrives as one byte, and any nonzero byte reads as true.
        isSelect = in.readByte() != 0;
        stick = in.readByte() != 0;
        isover = in.readByte() != 0;
        remark = in.readString();
    }

    /**
     * Parcelable needs this: Android calls createFromParcel to rebuild a card and newArray to
     * create typed arrays of cards.
     */
    public static final Creator<CardModel> CREATOR = new Creator<CardModel>() {
        @Override
        public CardModel createFromParcel(Parcel in) {
            return new CardModel(in);
        }

        @Override
        public CardModel[] newArray(int size) {
            return new CardModel[size];
        }
    };

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public int getBackgroundIndex() {
        return backgroundIndex;
    }

    public String getDate() {
        return date;
    }

    public int getId() {
        return id;
    }

    public String getRemark() {
        return remark;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public boolean isIsover() {
        return isover;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public boolean isStick() {
        return stick;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBackgroundIndex(int backgroundIndex) {
        this.backgroundIndex = backgroundIndex;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsover(boolean isover) {
        this.isover = isover;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setStick(boolean stick) {
        this.stick = stick;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(date);
        dest.writeString(type);
        dest.writeString(backgroundColor);
        dest.writeInt(backgroundIndex);
        // Each boolean is written as one byte, 1 for true and 0 for false, which matches the
        // readByte checks in the Parcel constructor.
        dest.writeByte((byte) (isSelect ? 1 : 0));
        dest.writeByte((byte) (stick ? 1 : 0));
        dest.writeByte((byte) (isover ? 1 : 0));
        dest.writeString(remark);
    }
}
