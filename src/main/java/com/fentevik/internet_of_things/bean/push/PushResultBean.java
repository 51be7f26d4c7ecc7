/*
 * Holds the title, subject and text of one push result as three public String fields.
 */
package com.fentevik.internet_of_things.bean.push;

/**
 * @ des  推送结果bean
 */
public class PushResultBean {
    public String title;
    public String subject;
    public String text;
}
