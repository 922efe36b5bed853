/*
 * A changeable pair of a number and a name that can be sent through a Parcel. The Parcel
 * constructor reads the int and then the string, in the order writeToParcel writes them, and
 * CREATOR simply calls that constructor.
 */
package com.gallarex.koreasubwaybus.object.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

public class BranchList implements Parcelable {

    int no;
    String name;

    public BranchList(int no, String name) {
        this.no = no;
        this.name = name;
    }

    /**
     * Must stay in step with writeToParcel. Fields are read by position, so reordering one side
     * swaps or corrupts the values.
     */
    protected BranchList(Parcel in) {
        no = in.readInt();
        name = in.readString();
    }

    public int getNo() {
        return no;
    }

    public void setNo(int no) {
        this.no = no;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(no);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BranchList> CREATOR = new Creator<BranchList>() {
        @Override
        public BranchList createFromParcel(Parcel in) {
            return new BranchList(in);
        }

        @Override
        public BranchList[] newArray(int size) {
            return new BranchList[size];
        }
    };
}
