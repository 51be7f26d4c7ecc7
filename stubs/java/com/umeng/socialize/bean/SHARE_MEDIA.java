package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng share SDK's platform list (an outside share service, not rebuilt): the
 * platforms the app offers, each with its label and the app that serves it (none for SMS).
 */
public enum SHARE_MEDIA {
    WEIXIN("WeChat", "com.tencent.mm"),
    WEIXIN_CIRCLE("WeChat Moments", "com.tencent.mm"),
    QQ("QQ", "com.tencent.mobileqq"),
    SMS("SMS", null);

    private final String label;
    private final String packageName;

    SHARE_MEDIA(String label, String packageName) {
        this.label = label;
        this.packageName = packageName;
    }

    public String getLabel() {
        return label;
    }

    public String getPackageName() {
        return packageName;
    }
}
