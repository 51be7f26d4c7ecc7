/*
 * Holds a title, description and image string to share.
 */
package com.fentevik.internet_of_things.bean;

public class ShareBean {
    public String title;
    public String description;
    public String img;
}
