/*
 * Holds a contact list response: data gives a count and a list of brief entries with id, name,
 * company, job and an int isBusiness flag.
 */
package com.fentevik.internet_of_things.bean;

import java.util.List;

public class ContactsBean {

    public int code;
    public String msg;
    public ContactsList data;

    public static class ContactsList {
        public int count;
        public List<ContactsInfo> list;

        public static class ContactsInfo {
            public int id;
            public String name;
            public String company;
            public String job;
            public int isBusiness;
        }
    }
}
