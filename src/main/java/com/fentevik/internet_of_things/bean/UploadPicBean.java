/*
 * Wraps an upload response whose payload is a single int id.
 */
package com.fentevik.internet_of_things.bean;

public class UploadPicBean {

    public int code;
    public UploadData data;
    public String msg;

    public static class UploadData {

        public int id;
    }
}
