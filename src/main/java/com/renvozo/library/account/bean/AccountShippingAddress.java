/*
 * Holds an address as name, phone and address, and moves it through a Parcel.
 */
package com.renvozo.library.account.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** A shipping address the account page hands back (notice code 5008). */
public class AccountShippingAddress implements Parcelable {
    public String name;
    public String phone;
    public String address;

    public AccountShippingAddress() {}

    /**
     * Reads the strings in the order writeToParcel writes them (name, phone, address); changing
     * one order without the other mixes up the fields.
     */
    protected AccountShippingAddress(Parcel in) {
        name = in.readString();
        phone = in.readString();
        address = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(address);
    }

    /**
     * 0 because the object holds no file descriptors.
     */
    @Override
    public int describeContents() { return 0; }

    /**
     * The Parcelable creator Android looks up to rebuild objects from a Parcel.
     */
    public static final Creator<AccountShippingAddress> CREATOR = new Creator<AccountShippingAddress>() {
        @Override public AccountShippingAddress createFromParcel(Parcel in) { return new AccountShippingAddress(in); }
        @Override public AccountShippingAddress[] newArray(int size) { return new AccountShippingAddress[size]; }
    };
}
