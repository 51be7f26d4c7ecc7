/*
 * Holds a status code, a message and a paged list of alarm setting records, and lets the whole
 * tree pass through an Android Parcel. Each of the three levels implements Parcelable with a
 * protected constructor that reads its fields, a writeToParcel that writes them in the same order,
 * and a static CREATOR that the framework calls to rebuild instances. The outer object writes its
 * SettingData, which in turn writes its typed list of SettingList records, so one write call
 * serializes all three levels. The public no-argument constructors allow building instances field
 * by field without a Parcel.
 */
package com.fentevik.internet_of_things.bean.flowmeter;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DeviceAlarmSettingBean implements Parcelable {

    public int code;
    public String msg;
    public SettingData data;

    public DeviceAlarmSettingBean() {
    }


    /**
     * Reads in exactly the order writeToParcel writes: an int, a string, then the nested
     * parcelable. A parcel stores no field names, so any change to one method must be mirrored in
     * the other.
     */
    protected DeviceAlarmSettingBean(Parcel in) {
        code = in.readInt();
        msg = in.readString();
        // The class loader of SettingData lets the framework resolve the nested type when
        // rebuilding it, and a null data written by writeParcelable comes back as null.
        data = in.readParcelable(SettingData.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(msg);
        // The flags are passed through so the nested object is written under the same context as
        // its parent.
        dest.writeParcelable(data, flags);
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the written fields is a file descriptor.
        return 0;
    }

    /**
     * Parcel readers such as readParcelable use this to rebuild instances: createFromParcel
     * delegates to the reading constructor, and newArray only allocates an empty array of the
     * requested size.
     */
    public static final Creator<DeviceAlarmSettingBean> CREATOR = new Creator<DeviceAlarmSettingBean>() {
        @Override
        public DeviceAlarmSettingBean createFromParcel(Parcel in) {
            return new DeviceAlarmSettingBean(in);
        }

        @Override
        public DeviceAlarmSettingBean[] newArray(int size) {
            return new DeviceAlarmSettingBean[size];
        }
    };

    public static class SettingData implements Parcelable {

        public int count;
        public int pageNum;
        public List<SettingList> list;

        /**
         * Reads count, then pageNum, then the list, mirroring writeToParcel below.
         */
        protected SettingData(Parcel in) {
            count = in.readInt();
            pageNum = in.readInt();
            // Builds each element through SettingList.CREATOR; a list written as null is read back
            // as null rather than empty, so readers of list must still check for null.
            list = in.createTypedArrayList(SettingList.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(count);
            dest.writeInt(pageNum);
            // Must stay paired with createTypedArrayList in the constructor, because the two share
            // one element-count-then-elements layout.
            dest.writeTypedList(list);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Lets callers assemble a SettingData directly, outside of unparceling.
         */
        public SettingData() {
        }

        public static final Creator<SettingData> CREATOR = new Creator<SettingData>() {
            @Override
            public SettingData createFromParcel(Parcel in) {
                return new SettingData(in);
            }

            @Override
            public SettingData[] newArray(int size) {
                return new SettingData[size];
            }
        };

        public static class SettingList implements Parcelable {

            public String id;
            public String name;
            public String desc;
            public String p_id;
            public String from;
            public String sn;
            public String max_val;
            public String min_val;
            public String start_time;
            public String end_time;
            public String del;
            public String addtime;
            public String utime;

            public SettingList() {
            }

            /**
             * All thirteen fields are strings, so reading them out of write order would raise no
             * error but would silently put values in the wrong fields, for example min_val into
             * max_val. Keep this sequence and the one in writeToParcel identical line for line.
             */
            protected SettingList(Parcel in) {
                id = in.readString();
                name = in.readString();
                desc = in.readString();
                p_id = in.readString();
                from = in.readString();
                sn = in.readString();
                max_val = in.readString();
                min_val = in.readString();
                start_time = in.readString();
                end_time = in.readString();
                del = in.readString();
                addtime = in.readString();
                utime = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(id);
                dest.writeString(name);
                dest.writeString(desc);
                dest.writeString(p_id);
                dest.writeString(from);
                dest.writeString(sn);
                dest.writeString(max_val);
                dest.writeString(min_val);
                dest.writeString(start_time);
                dest.writeString(end_time);
                dest.writeString(del);
                dest.writeString(addtime);
                dest.writeString(utime);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Used by createTypedArrayList in SettingData to rebuild each element of the list.
             */
            public static final Creator<SettingList> CREATOR = new Creator<SettingList>() {
                @Override
                public SettingList createFromParcel(Parcel in) {
                    return new SettingList(in);
                }

                @Override
                public SettingList[] newArray(int size) {
                    return new SettingList[size];
                }
            };
        }
    }
}
