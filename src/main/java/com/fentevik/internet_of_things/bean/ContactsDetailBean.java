/*
 * Holds one contact's full record under a code and msg envelope, with ids, phone numbers, personal
 * details and notes.
 */
package com.fentevik.internet_of_things.bean;

public class ContactsDetailBean {

    public int code;
    public String msg;
    public ContactsDetail data;

    public static class ContactsDetail {

        /**
         * sex, smoking and drink are int codes rather than booleans or enums, so callers compare
         * them against the listed values; unset ints stay 0.
         */
        public int id;
        public int cid;
        public int bid;
        public String name;
        public String company;
        public String workPhone;
        public String privatePhone;
        public String job;
        public int sex;//0:未知,1:男2:女
        public String officePhone;//公用电话
        public String fax;//传真
        public String email;//邮箱
        public String birthday;
        public String birthPlace;//籍贯
        public int smoking;//抽烟 0:否，1:是
        public int drink;//喝酒 0:否，1:是
        public String character;
        public String interest;
        public String relation;//关系
        public String remark;//备注
    }
}
