/*
 * Holds a response whose data carries two phone strings, one for sales and one for service, under
 * a code and msg envelope.
 */
package com.fentevik.internet_of_things.bean;

public class AboutUsPhoneBean {

    /**
     * code : 200
     * msg :
     * data : {"sellPhone":"","serverPhone":""}
     */

    public int code;
    public String msg;
    public AboutUsPhone data;

    public static class AboutUsPhone {

        public String sellPhone;
        public String serverPhone;
    }
}
