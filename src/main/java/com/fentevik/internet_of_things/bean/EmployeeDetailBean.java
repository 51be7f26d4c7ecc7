package com.fentevik.internet_of_things.bean;

/**
 * {
 * "code": 200,
 * "msg": "查看成功",
 * "data": {
 * "id": "2",
 * "name": "",
 * "job": "测试",
 * "email": "",
 * "sex": 0,
 * "phone": "",
 * "address": "",
 * "role": "Android开发",
 * "department": {
 * "id": "1",
 * "name": "测试部"
 * }
 * }
 * }
 */
public class EmployeeDetailBean {

    /**
     * Only code and msg are bound, so the data object in the sample is ignored when parsed.
     */
    public int code;
    public String msg;

}
