package com.fentevik.internet_of_things.bean.station;

/**
 * Same key fields as the nested chart params, with numeric p_id and p_type.
 */
public class ChartParamsBean {
    public String field_name;// 字段名
    public int p_id;// 设备id
    public int p_type;// 设备类型
    public String show_unit;// 单位
}
