/*
 * Holds a department list response and makes it Parcelable so it can travel in an Intent or
 * Bundle: the envelope, its DepartmentData and each DepartmentList entry each write their own
 * fields to a Parcel and read them back through a protected Parcel constructor reached via a
 * static CREATOR. Each reading constructor must consume values in exactly the order and types that
 * its writeToParcel produced.
 */
package com.fentevik.internet_of_things.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DepartmentListBean implements Parcelable {

    /**
     * An explicit no-argument constructor is needed because declaring the Parcel constructor
     * removes Java's implicit default one.
     */
    public DepartmentListBean() {

    }

    /**
     * code : 200
     * msg :
     * data : {"count":4,"list":[{"id":"4","name":"护理部","count":"1","departmentManager":"默认"},{"id":"3","name":"平面设计部","count":"2","departmentManager":"默认"},{"id":"2","name":"人力资源","count":"1","departmentManager":"默认"},{"id":"1","name":"测试部","count":"1","departmentManager":"默认"}]}
     */

    public int code;
    public String msg;
    public DepartmentData data;

    /**
     * Reads code, msg and data in the order writeToParcel wrote them; swapping two reads would
     * shift every later value.
     */
    protected DepartmentListBean(Parcel in) {
        code = in.readInt();
        msg = in.readString();
        // The class loader lets readParcelable resolve the DepartmentData class name stored in the
        // parcel; a null data written earlier comes back as null.
        data = in.readParcelable(DepartmentData.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(msg);
        dest.writeParcelable(data, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static field named CREATOR by reflection when unparcelling, so
     * its name and modifiers must stay as they are.
     */
    public static final Creator<DepartmentListBean> CREATOR = new Creator<DepartmentListBean>() {
        @Override
        public DepartmentListBean createFromParcel(Parcel in) {
            return new DepartmentListBean(in);
        }

        @Override
        public DepartmentListBean[] newArray(int size) {
            return new DepartmentListBean[size];
        }
    };

    public static class DepartmentData implements Parcelable {

        public DepartmentData(){

        }

        /**
         * count : 4
         * list : [{"id":"4","name":"护理部","count":"1","departmentManager":"默认"},{"id":"3","name":"平面设计部","count":"2","departmentManager":"默认"},{"id":"2","name":"人力资源","count":"1","departmentManager":"默认"},{"id":"1","name":"测试部","count":"1","departmentManager":"默认"}]
         */

        public int count;
        public List<DepartmentList> list;

        protected DepartmentData(Parcel in) {
            count = in.readInt();
            // createTypedArrayList builds each DepartmentList through its CREATOR; a null list
            // written by writeTypedList comes back as null, and a list of size 0 comes back empty.
            list = in.createTypedArrayList(DepartmentList.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // count is written as its own int, separate from list, so this class never derives it
            // from list.size(); a count of 4 with two list entries round-trips unchanged.
            dest.writeInt(count);
            dest.writeTypedList(list);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<DepartmentData> CREATOR = new Creator<DepartmentData>() {
            @Override
            public DepartmentData createFromParcel(Parcel in) {
                return new DepartmentData(in);
            }

            @Override
            public DepartmentData[] newArray(int size) {
                return new DepartmentData[size];
            }
        };

        public static class DepartmentList implements Parcelable {

            public DepartmentList(){

            }

            /**
             * id : 4
             * name : 护理部
             * count : 1
             * departmentManager : 默认
             */

            public String id;
            public String name;
            public String count;
            public String departmentManager;


            /**
             * All four fields, including id and count, are strings here, so each is read with
             * readString in the order id, name, count, departmentManager.
             */
            protected DepartmentList(Parcel in) {
                id = in.readString();
                name = in.readString();
                count = in.readString();
                departmentManager = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(id);
                dest.writeString(name);
                dest.writeString(count);
                dest.writeString(departmentManager);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Creator<DepartmentList> CREATOR = new Creator<DepartmentList>() {
                @Override
                public DepartmentList createFromParcel(Parcel in) {
                    return new DepartmentList(in);
                }

                @Override
                public DepartmentList[] newArray(int size) {
                    return new DepartmentList[size];
                }
            };
        }
    }
}
