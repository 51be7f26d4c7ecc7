/*
 * Holds one custom fitting by id, name and type, with a readable toString.
 */
package com.fentevik.internet_of_things.bean.station;

import java.io.Serializable;

/**
 * @ des  自定义配件
 */
public class StationAddFittingBean implements Serializable {
    public int p_id;
    public String p_name;
    public int p_type;

    /**
     * Java supplies no no-arg constructor once another is declared, so this one is written out.
     */
    public StationAddFittingBean() {
    }

    /**
     * Arguments come as p_id, p_type, p_name, not in field order; new StationAddFittingBean(5, 3,
     * "a") sets p_type to 3.
     */
    public StationAddFittingBean(int p_id, int p_type, String p_name) {
        this.p_id = p_id;
        this.p_type = p_type;
        this.p_name = p_name;
    }

    @Override
    public String toString() {
        return "StationAddFittingBean{" +
                "p_id=" + p_id +
                ", p_name='" + p_name + '\'' +
                ", p_type=" + p_type +
                '}';
    }
}
