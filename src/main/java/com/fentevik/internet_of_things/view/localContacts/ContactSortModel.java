package com.fentevik.internet_of_things.view.localContacts;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One phone number from the address book: the contact's name, the name's pinyin, the number, and
 * the letter (A to Z, or "#") it is listed under. Handed back to the screens as a Parcelable.
 */
public class ContactSortModel implements Parcelable {
    private final String name;
    private final String pinYin;
    private final String phone;
    /**
     * Set after construction and null until then. PinyinComparator needs it to be set.
     */
    private String firstPinYin;

    public ContactSortModel(String name, String pinYin, String phone) {
        this.name = name;
        this.pinYin = pinYin;
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public String getPinYin() {
        return pinYin;
    }

    public String getPhone() {
        return phone;
    }

    public String getFirstPinYin() {
        return firstPinYin;
    }

    public void setFirstPinYin(String firstPinYin) {
        this.firstPinYin = firstPinYin;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in createFromParcel: name, pinYin, phone,
        // firstPinYin.
        dest.writeString(name);
        dest.writeString(pinYin);
        dest.writeString(phone);
        dest.writeString(firstPinYin);
    }

    public static final Creator<ContactSortModel> CREATOR = new Creator<ContactSortModel>() {
        @Override
        public ContactSortModel createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the three reads come back in the order
            // they were written.
            ContactSortModel model = new ContactSortModel(in.readString(), in.readString(), in.readString());
            model.setFirstPinYin(in.readString());
            return model;
        }

        @Override
        public ContactSortModel[] newArray(int size) {
            return new ContactSortModel[size];
        }
    };
}
