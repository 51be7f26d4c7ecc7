/*
 * String keys, plus one int, for user-related values: login identity and credentials, domain and
 * company name, flow counts, first-run and message flags, search history and the
 * experience-account marker. Every field is static final and set to a literal, so each is a
 * compile-time constant that the compiler copies into the classes using it.
 */
package com.fentevik.internet_of_things.constants;

public class ShareConstants {
    /**
     * uid
     */
    public static final String KEY_UID = "uid";
    /**
     * token
     */
    public static final String KEY_TOKEN = "token";
    /**
     * 用户名
     */
    public static final String KEY_NAME = "username";
    /**
     * 密码
     */
    public static final String KEY_PWD = "passworld";
    /**
     * 邮箱
     */
    public static final String KEY_EMAIL = "email";
    /**
     * 手机号
     */
    public static final String KEY_MOBILE = "mobile";
    /**
     * 用户等级
     */
    public static final String KEY_LEVEL = "level";
    /**
     * 域名
     */
    public static final String KEY_DOMAIN = "domain";
    /**
     * 在线流量
     */
    public static final String KEY_ONLINE = "online_flow";
    /**
     * 离线流量
     */
    public static final String KEY_OFFLINE = "offline_flow";
    /**
     * 国家区号
     */
    public static final String KEY_AREA = "areaCode";
    /**
     * 客户端ID
     */
    public static final String CLIENT_ID = "clientId";
    /**
     * 是否第一次登陆
     */
    public static final String KEY_FIRST = "is_first";
    /**
     * 接收消息提醒
     */
    public static final String KEY_MESSAGE = "get_message";
    /**
     * 是否已登录新域名
     */
    public static final String DOMAIN_IS_LOGIN = "domainIsLogin";
    /**
     * 新域名对应公司名称
     */
    public static final String DOMAIN_COMPANY_NAME = "domainCompanyName";

    /**
     * 更新时间
     */
    public static final String KEY_UPDATE = "update_time";
    /**
     * checkToken
     */
    public static final String CHECK_TOKEN = "checkToken";

    /**
     * Differs from KEY_FIRST ("is_first"), so the two first-time flags are kept apart.
     */
    public static final String IS_FIRST_LOGIN = "is_first_login";
    public static final String IS_EXPERIENCE_USER = "is_experience_user";
    public static final String IS_OPEN_MESSAGE_PERMISSION = "is_open_message_permission";
    /**
     * 搜索历史
     */
    public static final String SEARCH_HISTORY = "search_history";
    /**
     * Same string as RequestConstants.UNIQUEID.
     */
    public static final String KEY_UNIQUEID = "uniqueID";
    /**
     * 体验账号
     */
    public static final int EXPERIENCE_VALUE = 0;
    /**
     * FLOW_ALL_NUMBER, FLOW_ONLINE_NUMBER and FLOW_OFFLINE_NUMBER are separate from KEY_ONLINE and
     * KEY_OFFLINE, whose values end in _flow.
     */
    public static final String FLOW_ALL_NUMBER = "flow_all_number";
    public static final String FLOW_ONLINE_NUMBER = "flow_online_number";
    public static final String FLOW_OFFLINE_NUMBER = "flow_offline_number";
    /**
     * ENERGY_ALL_NUMBER sits among the flow counts but has no online or offline counterpart.
     */
    public static final String ENERGY_ALL_NUMBER = "energy_all_number";
    public static final String FLOW_TYPE = "flow_type";

}
