/*
 * Holds a message list response. MessageDataBean gives unreadCount, count and MessageList entries,
 * each with int type, id and isRead, string time, content and title, and a JumpData.
 */
package com.fentevik.internet_of_things.bean;

import java.util.List;

public class MessageBean {

    public int code;
    public MessageDataBean data;
    public String msg;

    public static class MessageDataBean {

        public int unreadCount;
        public int count;
        public List<MessageList> list;

        public static class MessageList {

            public int messageType;
            public int id;
            public String addtime;
            public String content;
            public String title;
            public int isRead;
            public JumpData jump;

            /**
             * Target of a message: an int id plus url, source and base strings.
             */
            public static class JumpData {

                public int id;
                public String url;
                public String source;
                public String base;
            }
        }
    }
}
