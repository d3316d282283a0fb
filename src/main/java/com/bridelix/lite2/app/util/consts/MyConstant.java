package com.bridelix.lite2.app.util.consts;

/**
 * 常量
 */
public class MyConstant {

    /** 当前版本号，检查更新时发给服务器（与清单中的versionCode一致） */
    public static final int VERSIONID = 1;

    /** 偏好设置键：账号是否已激活（int，1 已激活，0 未激活） */
    public static final String ACTIVETAG = "active_tag";
}
