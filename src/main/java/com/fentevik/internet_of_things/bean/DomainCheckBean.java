package com.fentevik.internet_of_things.bean;

/*{
    "code":200,
    "msg":"获取成功",

*//*
“addtime”:1478481449,
“company”:”测试单位”,
“domain”:”01”，
“id”:1，
“token”:””
*/

public class DomainCheckBean {

    /**
     * Its data is the persisted DomainDataBean, so a parsed result can be saved directly.
     */
    public int code;
    public String msg;
    public DomainDataBean data;
}
