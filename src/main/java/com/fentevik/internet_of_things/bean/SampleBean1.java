/*
 * Serializable option item with name, id, value and checkId. The constructors set progressively
 * more of these fields and leave the rest null or 0.
 */
package com.fentevik.internet_of_things.bean;

import java.io.Serializable;

/**
 * 客户级别-级别；使用状态-状态；客户价值-价值
 */
public class SampleBean1 implements Serializable{
    /**
     * 名称
     */
    public String name;
    /**
     * id
     */
    public int id;
    /**
     * 颜色
     */
    public String value;

    /**
     * 拜访-拜访巡检配置单id，异常上报-配置单id
     */
    public String checkId;
    /**
     * Leaves name, value and checkId null and id 0.
     */
    public SampleBean1() {
    }

    /**
     * Leaves value and checkId null.
     */
    public SampleBean1(String name, int id) {
        this.name = name;
        this.id = id;
    }

    /**
     * Leaves checkId null.
     */
    public SampleBean1(String name, int id, String value) {
        this.name = name;
        this.id = id;
        this.value = value;
    }

    public SampleBean1(String name, int id, String value, String checkId) {
        this.name = name;
        this.id = id;
        this.value = value;
        this.checkId = checkId;
    }
}
