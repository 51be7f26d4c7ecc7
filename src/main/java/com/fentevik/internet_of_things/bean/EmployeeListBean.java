/*
 * Holds an employee list response grouped by department and makes every level Parcelable: the
 * envelope holds EmployeeList, which holds EmployeeData groups, each with staff entries, and each
 * staff entry may hold FollowCustomer entries. Writing walks down this chain, each writeToParcel
 * handing nested lists to writeTypedList, and reading rebuilds it through each class's CREATOR and
 * protected Parcel constructor. Every reader must take values in the exact order and types its
 * writer used. Public no-argument constructors exist at every level because the Parcel
 * constructors would otherwise remove the implicit default ones.
 */
package com.fentevik.internet_of_things.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * {
 * "code":200,
 * "msg":"获取成功",
 * "data":{
 * "count":1,
 * "list":[
 * {
 * "departmentName":"系统部门",
 * "departmentManager":"系统管理员",
 * "staffList":[
 * <p>
 * {"id":"1","name":"","email":"","job":"职务","sex":"0",
 * "phone":"","address":"","role":"销售","department":{"id":"1","name":"测试部门"}}
 * ]
 * }
 * ]
 * }
 * <p>
 * }
 */

public class EmployeeListBean implements Parcelable {

    public EmployeeListBean() {

    }

    public int code;
    public String msg;
    public EmployeeList data;

    /**
     * Reads back exactly what writeToParcel writes: an int, a string, then a parcelable whose
     * class name is resolved with EmployeeList's class loader; null data comes back as null.
     */
    protected EmployeeListBean(Parcel in) {
        code = in.readInt();
        msg = in.readString();
        data = in.readParcelable(EmployeeList.class.getClassLoader());
    }

    /**
     * Android reads this public static CREATOR field by reflection during unparcelling, so it must
     * keep its name and modifiers, as must the CREATOR fields of the nested classes.
     */
    public static final Creator<EmployeeListBean> CREATOR = new Creator<EmployeeListBean>() {
        @Override
        public EmployeeListBean createFromParcel(Parcel in) {
            return new EmployeeListBean(in);
        }

        @Override
        public EmployeeListBean[] newArray(int size) {
            return new EmployeeListBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is passed on to the nested data, so it writes under the same flags, such as
     * PARCELABLE_WRITE_RETURN_VALUE.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(msg);
        dest.writeParcelable(data, flags);
    }

    public static class EmployeeList implements Parcelable {

        public EmployeeList() {

        }

        /**
         * count is written and read as its own int, separate from list, so this class does not
         * keep it in step with list.size().
         */
        public int count;
        public List<EmployeeList.EmployeeData> list;

        protected EmployeeList(Parcel in) {
            count = in.readInt();
            // createTypedArrayList rebuilds each EmployeeData through its CREATOR; a null list
            // written by writeTypedList comes back null, and a null element comes back as a null
            // entry.
            list = in.createTypedArrayList(EmployeeData.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(count);
            dest.writeTypedList(list);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<EmployeeList> CREATOR = new Creator<EmployeeList>() {
            @Override
            public EmployeeList createFromParcel(Parcel in) {
                return new EmployeeList(in);
            }

            @Override
            public EmployeeList[] newArray(int size) {
                return new EmployeeList[size];
            }
        };

        public static class EmployeeData implements Parcelable {

            public EmployeeData() {

            }

            public String departmentName;
            public String departmentManager;
            public List<StaffListBean> staffList;

            /**
             * Reads the two department strings before the staff list, matching the order in
             * writeToParcel.
             */
            protected EmployeeData(Parcel in) {
                departmentName = in.readString();
                departmentManager = in.readString();
                staffList = in.createTypedArrayList(StaffListBean.CREATOR);
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(departmentName);
                dest.writeString(departmentManager);
                dest.writeTypedList(staffList);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Passed to createTypedArrayList in EmployeeList's Parcel constructor to rebuild each
             * department group.
             */
            public static final Creator<EmployeeData> CREATOR = new Creator<EmployeeData>() {
                @Override
                public EmployeeData createFromParcel(Parcel in) {
                    return new EmployeeData(in);
                }

                @Override
                public EmployeeData[] newArray(int size) {
                    return new EmployeeData[size];
                }
            };

            /**
             * Staff entries hold everything as strings except isDepartmentManager, sms_remind and
             * is_follow_all as ints, isSelect as a boolean, and follow_customer as a list.
             */
            public static class StaffListBean implements Parcelable {
                public String id;
                public String name;
                public String email;
                public String job;
                public String mobile;
                public String departmentID;
                public String departmentName;
                public String status;
                public String statusTip;
                public String color;
                public String tag;
                public String description;
                public String subTip;
                public int isDepartmentManager;
                public boolean isSelect;
                public int sms_remind;//是否接收报警短信: 0:否, 1:是
                public int is_follow_all;//是否关注全部客户 0:否, 1:是
                public List<FollowCustomer> follow_customer;
                /**
                 * FollowCustomer entries parcel their id and username as two strings, in that
                 * order, and are rebuilt through their own CREATOR.
                 */
                public static class FollowCustomer implements Parcelable{
                    public String id;
                    public String username;

                    public FollowCustomer() {
                    }

                    protected FollowCustomer(Parcel in) {
                        id = in.readString();
                        username = in.readString();
                    }

                    @Override
                    public void writeToParcel(Parcel dest, int flags) {
                        dest.writeString(id);
                        dest.writeString(username);
                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    public static final Creator<FollowCustomer> CREATOR = new Creator<FollowCustomer>() {
                        @Override
                        public FollowCustomer createFromParcel(Parcel in) {
                            return new FollowCustomer(in);
                        }

                        @Override
                        public FollowCustomer[] newArray(int size) {
                            return new FollowCustomer[size];
                        }
                    };
                }
                public StaffListBean() {
                }

                /**
                 * The parcel order here is id, name, job, mobile, email and so on, not the field
                 * declaration order; only the line-by-line match with writeToParcel matters, so a
                 * new field must be added at the same position in both methods.
                 */
                protected StaffListBean(Parcel in) {
                    id = in.readString();
                    name = in.readString();
                    job = in.readString();
                    mobile = in.readString();
                    email = in.readString();
                    departmentName = in.readString();
                    departmentID = in.readString();
                    status = in.readString();
                    statusTip = in.readString();
                    color = in.readString();
                    tag = in.readString();
                    description = in.readString();
                    subTip = in.readString();
                    isDepartmentManager = in.readInt();
                    // Any nonzero byte reads as true; writeToParcel only ever writes 1 or 0.
                    isSelect = in.readByte() != 0;
                    sms_remind = in.readInt();
                    is_follow_all = in.readInt();
                    // A null follow_customer list written by writeTypedList is read back as null,
                    // not as an empty list.
                    follow_customer = in.createTypedArrayList(FollowCustomer.CREATOR);
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    // For one staff member the parcel holds 13 strings, then an int, a byte and
                    // two ints, then the follow_customer list with its length prefix.
                    dest.writeString(id);
                    dest.writeString(name);
                    dest.writeString(job);
                    dest.writeString(mobile);
                    dest.writeString(email);
                    dest.writeString(departmentName);
                    dest.writeString(departmentID);
                    dest.writeString(status);
                    dest.writeString(statusTip);
                    dest.writeString(color);
                    dest.writeString(tag);
                    dest.writeString(description);
                    dest.writeString(subTip);
                    dest.writeInt(isDepartmentManager);
                    dest.writeByte((byte) (isSelect ? 1 : 0));
                    dest.writeInt(sms_remind);
                    dest.writeInt(is_follow_all);
                    // follow_customer goes last, so its length prefix and entries follow the three
                    // ints, each entry written by FollowCustomer.writeToParcel.
                    dest.writeTypedList(follow_customer);
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                /**
                 * Passed to createTypedArrayList in EmployeeData's Parcel constructor to rebuild
                 * each staff entry.
                 */
                public static final Creator<StaffListBean> CREATOR = new Creator<StaffListBean>() {
                    @Override
                    public StaffListBean createFromParcel(Parcel in) {
                        return new StaffListBean(in);
                    }

                    @Override
                    public StaffListBean[] newArray(int size) {
                        return new StaffListBean[size];
                    }
                };
            }
        }
    }
}
