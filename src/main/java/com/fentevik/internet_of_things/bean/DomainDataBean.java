package com.fentevik.internet_of_things.bean;

import org.litepal.crud.DataSupport;

/**
 * Stored locally by LitePal; token carries the value the JSON returns under the name token.
 */
public class DomainDataBean extends DataSupport {

    /*
   “addtime”: 1435757050,
    重新定义这个字段 json返回后softtoken字段改为token
    “token”: “*****”
   “company”: “*****单位”,
   “domain”: “*****”,
   “id”: ****
   */
    public String addtime;
    public String company;
    public String domain;
    public int id;
    public String token;
}
