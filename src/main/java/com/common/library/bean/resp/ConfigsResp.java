package com.common.library.bean.resp;

/**
 * The wall's configuration from the server.
 */
public class ConfigsResp {
    //模块id，逗号分隔
    public String module;
    //标题栏颜色 #RRGGBB
    public String color;
}
