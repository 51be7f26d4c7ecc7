/*
 * Carries an int message, an int type and a refresh flag, all fixed at construction since only
 * getters follow.
 */
package com.fentevik.internet_of_things.bean;

public class EventUtil {

    private int msg;//消息
    private int type;//基础类型
    private boolean isAddOrDel; //是否刷新（如添加或删除后刷新）

    public EventUtil(int msg, int type, boolean isAddOrDel) {
        this.msg = msg;
        this.type = type;
        this.isAddOrDel = isAddOrDel;
    }

    public int getMsg() {
        return msg;
    }

    public int getType() {
        return type;
    }

    public boolean getisAddOrDel() {
        return isAddOrDel;
    }
}
