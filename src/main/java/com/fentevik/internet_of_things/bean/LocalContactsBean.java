/*
 * Holds a name and number that can be passed between components in a Parcel. Both fields are
 * private and only read through getters, so the values are fixed once built.
 */
package com.fentevik.internet_of_things.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LocalContactsBean implements Parcelable{
    private String name;
    private String number;

    public LocalContactsBean(String name, String number) {
        this.name = name;
        this.number = number;
    }

    public static final Creator<LocalContactsBean> CREATOR = new Creator<LocalContactsBean>() {
        @Override
        public LocalContactsBean createFromParcel(Parcel in) {
            return new LocalContactsBean(in);
        }

        @Override
        public LocalContactsBean[] newArray(int size) {
            return new LocalContactsBean[size];
        }
    };

    /**
     * Must read name then number, the order writeToParcel writes; a null string that was written
     * comes back as null.
     */
    protected LocalContactsBean(Parcel in) {
        name = in.readString();
        number = in.readString();
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    /**
     * The order here and in the Parcel constructor must stay the same.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(number);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
