/*
 * Shared compile-time constants for the library, grouped into nested interfaces by kind:
 * result-style action codes, broadcast-style action names, extra keys, script call names, resource
 * names with two embedded Base64 strings, service launch types, task status names and ad event
 * codes. Fields in an interface are implicitly public static final, and int and String constants
 * are inlined into callers at compile time. Changing a value therefore only takes effect in code
 * that is recompiled against it. Code that compares these values matches the literal text or
 * number, so a changed value breaks any match made against the old one.
 */
package com.bratarex.core.constant;

/**
 * Description: 库配置
 */

public interface CoreLibConstant {

    /**
     * Five integer codes, evenly spaced ten apart from 60 to 100 and all distinct. A new code
     * should pick an unused value so it cannot be mistaken for an existing one.
     */
    interface ActionCode {

        //下载监听
        int TASK_DOWN_LOAD_LISTENER = 60;

        //任务完成时页面返回监听
        int TASK_REWARD_LISTENER = 70;

        //从相册中选取图片
        int TASK_UPLOAD_PIC = 80;

        //监听ASO任务的各种状态
        int TASK_ASO_STATUS_LISTENER = 90;

        //"ASO"收起状态下点击"返回"文字之后执行
        int TASK_ASO_CLICK_RETURN_LISTENER = 100;
    }

    /**
     * Plain string names; a sender and a receiver only match when both use the same exact,
     * case-sensitive text. Several values do not mirror their constant names, so search by value
     * as well as by name.
     */
    interface Actions {

        String ACT_SHOW_TOAST = "action_show_toast";

        /**
         * The value reads "uninstall_pkg" while the constant name ends in PGK; code matches on the
         * value.
         */
        String ACT_APP_UNINSTALL_PGK = "action_uninstall_pkg";

        /**
         * The value shares the "action_experience_" prefix with the next three constants, not the
         * "start" wording of its name.
         */
        String ACT_START_PKG_ING = "action_experience_pkg_ing";

        /**
         * Three states share one prefix: "ing" while running, then "complete" or "stop". Only the
         * suffix tells them apart.
         */
        String ACT_APP_EXPERIENCE_ING = "action_experience_ing";

        String ACT_APP_EXPERIENCE_COMPLETE = "action_experience_complete";

        String ACT_APP_EXPERIENCE_STOP = "action_experience_stop";

        /**
         * Ends the action set and uses a "submit" prefix that is separate from the experience
         * states above.
         */
        String ACT_APP_SUBMIT_FINISH = "action_submit_finish";
    }

    /**
     * Key names for values passed alongside the actions above. Both time keys carry a "task_"
     * prefix that their constant names leave out.
     */
    interface Keys {

        String KEY_PACKAGE_NAME = "package_name";

        String KEY_TOTAL_TIME = "task_total_time";

        /**
         * A current time would be read together with KEY_TOTAL_TIME, for example 30 of 120 meaning
         * a quarter done. The keys themselves hold no units.
         */
        String KEY_CURRENT_TIME = "task_current_time";
    }


    /**
     * The two values are exact camel-case function names, so their letter case must be kept as
     * written.
     */
    interface JsConstant {

        //显示Loading
        String JS_SHOW_LOADING = "showLoading";

        //隐藏loading
        String JS_HIDE_LOADING = "hideLoading";
    }

    /**
     * The first two values are long Base64 strings kept inline as text, and any single changed
     * character changes the bytes they hold. The remaining values are bare resource names that all
     * carry an "aso_" prefix. Some of them disagree with their constant names:
     * ID_EXPAND_RANK_IV_TAG holds a "_tv" name, and ID_COLLAPSE_CLICK_TV_TAG holds
     * "aso_collapse_close_tv". Lookups use the value, not the name.
     */
    interface ResConstant {

        //server证书
        String SERVER_BKS_RES = "AAAAAgAAABSsbEhLdpooHn1qPC/xG3XGXCr5VwAABioBAAZzZXJ2ZXIAAAFoDbUfJAAAAAAABVguNTA5AAADPzCCAzswggIjoAMCAQICBDLKNPUwDQYJKoZIhvcNAQELBQAwTjELMAkGA1UEBhMCY24xCzAJBgNVBAgTAmNuMQswCQYDVQQHEwJjbjELMAkGA1UEChMCbWoxCzAJBgNVBAsTAm1qMQswCQYDVQQDEwJtajAeFw0xOTAxMDIwODMxMzRaFw0yODEyMzAwODMxMzRaME4xCzAJBgNVBAYTAmNuMQswCQYDVQQIEwJjbjELMAkGA1UEBxMCY24xCzAJBgNVBAoTAm1qMQswCQYDVQQLEwJtajELMAkGA1UEAxMCbWowggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEKAoIBAQC3gyR2FZ1u9t+Yomx1C2p1AdDa+MV2Px3mV41bgwSk2+rDAUwj7uHGwHukKQJcMQIkEYgIhVoiKnBhYxnc7IDj7iDc3/lDcziW673q6XnxSmli7j6efRQgSjkauFQw4FgZd8L3iYpevBuDmlsQpGGTyils+VfEfoL5VUVchYdM4cTRkuY+wvt6Tq/5HfyumDg28A38oQpXa3AijCDmfi5ucp/kPZFCOxny1+XbCtfo4OOeR57AO5TZhKsm2tnaAlF8quC6KrIU7GkOvYCfYIo3Jt75Ex4i9rpWLbEQyc/2F+9dHhIrBRC+9V+Aj7dy5jiYpn++exR+Uuvc9tHAeIujAgMBAAGjITAfMB0GA1UdDgQWBBTLGRXzYCJRpNyFpHuten47C0DpoTANBgkqhkiG9w0BAQsFAAOCAQEAcvO1/aNCcyPr6ufaDbDKzX4q77QZrOaQYqAfEHmH/mpw70TKtUeo7BekQL3G69wM0tMvPLcCSGD2nykHFBzvEySrrlwgRmY367V+DEz/hUTEZeXLPpgIPEOAOwiYdcjIn3rCk9Yv7ADQ+k9igawsOhGK+uHIs+0W3M8p2THmfBf9TIFGiIQE7ICQALXQqeXMkmYah9tLCd74TRq9WvkEKz2fLIB32+jrSKOasr2QHEGY+9sIpldB+KcDDqytDxroBKgsV9N9FbHUIzObluPhNSn2MZAqU15Y1MaXsWAqMrXSYBvseIxYC5zU/pFeey4OGlVSpVKY+D2JJpev/xRoiQCnESwTo0Yj3kTJc9fmpoDPfISjFA==";

        //client证书
        String CLIENT_BKS_RES = "AAAAAgAAABRDAc0U55FqtYD8Fn968hBeW+RcHgAABnkEAAZjbGllbnQAAAFoDbRoSgAAAAEABVguNTA5AAADPzCCAzswggIjoAMCAQICBH0q5K0wDQYJKoZIhvcNAQELBQAwTjELMAkGA1UEBhMCY24xCzAJBgNVBAgTAmNuMQswCQYDVQQHEwJjbjELMAkGA1UEChMCbWoxCzAJBgNVBAsTAm1qMQswCQYDVQQDEwJtajAeFw0xOTAxMDIwODMxMTdaFw0yODEyMzAwODMxMTdaME4xCzAJBgNVBAYTAmNuMQswCQYDVQQIEwJjbjELMAkGA1UEBxMCY24xCzAJBgNVBAoTAm1qMQswCQYDVQQLEwJtajELMAkGA1UEAxMCbWowggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEKAoIBAQCNTNzNY3T5fYbZi0lfCxOrnh+nTTrl5S4R4lBH8hvQsxc7zHYgDgiA0WQD/vaP/Ls8auATnRYL90olyBiSxi6rTTc2cBTxftgrgnfRkkT18LzdJj+zmy1/2OU0d/RRiNvlWMVhGj82ZSXIHlZUZApW8GKgYSC1f188ZD0q7bp6hX/iwzQUNemR/mdoECmKb1up54qTPzKGbdUeUMyUp3X+pvKVjGgiy+zTZoZ0jMFHPOJ3OxrnG4lXlw32KDxtZjZ6KNreV74LOsoK+gM8xwhYBs4yb0C9rvioxjtGwJruDyVdfoDl0V+h4ERdcWUg+cdLfExhYLTEPzSer4aMA0BNAgMBAAGjITAfMB0GA1UdDgQWBBQQv+dQZ+TXWnOd/NrRFKdHo4TMzDANBgkqhkiG9w0BAQsFAAOCAQEASu5Li4mGqDFHOgW4TuixCWJqg9fY0ichzpNX3u6ZwIQAOc1knJClX5JHMwniBWSigcNlWMO6j65Bx25BizLRE5K06dyjh/ygnmnc4elpp+U66TNtN0hixqRhcaieButInujWRDLnEpw5bR56GqXw9SoOwepN2eFkfpml9fy4NkRhs9vCEiZymnMxSfLID2JGKPmdgFdKWAg2GWhFcTmS3oXF4tc6z458ipw0o8v+c9hLIDhAnb5DEZgOfgubumsdhF/g68zlxExh6EK3K75OmPX4yuMtfinkWrBD9S+9v31txma40a8bAh3JRJyMLalrDmPqvp9NOf2UDnMzeahe+wAABPQAAAAU7jlACEMpcVhkF3EzD/q7CR8bL5kAAAVyFvPrs05Oea0vNoHUOUdHfK+KiF1+UJkZDtYspAjkmcwbkSPSibTCoFJrormZpZ3vhMX62q+t+AFQ3Ox5ROTrbf9PGWWIvnjEaFZEYUMkGBF8Jk4VMsy/HSLKl8QqZbxMTNwGarekQPEFRwUvJOCSpXYwyMF2VUwYD1ewFp15y/3zyjjmCgNuq3w6b/rTeui6izx50ehuei0fi2kgbVrcReXNkElcWTMlVK8rVzJZ1fZlCK6hIMpkMqQwewCvpRH4xQ/vSO9sZa2/sCENRoOu0tpyWOOwj5r0SsTnRzeFpvA7QawLGFWGNBMnTRPWTk2eEwGxbxqppQ87BOj5iCcFmMW1F4JYtJkdpz5Fh3V02aX36iLGZie58xuWuAxZVe7hsqnxT+VgWuHFRTO6qIjFv2n1yD4J9XQOWYfJB+AUjLvfp5pBT0FdBMeM/0H5rX3dqNVU1RYez1uAQMmsff+xS98TD+p7fW0Kq0afJGXXxqqcaoQ6Kg0dUS1lhfv+sSR1d3zSPds1JLf55yaSjGe9MJxPpX27c1RhV8gaFYB7oukyAF6O2an+udptGzS5M72d19qsfT0+CXGO282IcAxEJE2CnKC1RZ8/qNXGngHbkNwEYI/nNxvNiXhbVuxIZukH3cTdPLaJLasn6elASwLo0XA7kxaKDxv8zz8KDSyIEwBTYXygA8QOCrX1bgK+uUcYo5Tg9ZzNoWG/wi6EIPx4FawsnVo4FBq8CzFuGgeeGHG9CNVx0MaP4COcFXx3Q/cXlBGbjo/1ocoIgqZ+LbMAdqyS2iamrUEGGRwVlsEV6EeSc2EJmsmRFImea1Ju24KMsLjJvRhLIIuBBehxgnZUCORtNKixwnVzKp+6ck/90KWyNyVlanzdvRgwl/wx0UfG0AsV7xArAkDOKDQr4YENPp5q2Uk+idUfvDFK6LV3JtVG8xYyGaxedWf7P5aX4omNmjYyS3mFkAcz46Cg2d24aX72pBcb/3yhFUmmwGAjPPJpzlc32oMLghK52O7RykTOx6QkwD1oXOoeYTzySq5zyELCPcKhG4R5FL10XYlcbtvgcmWBwVB82xcCeyPNxMgbp4dx8CD4BfES5cTarR9J8Buc7q0FxtK+GBQ69kFIX5m4Gh8noYtXyLdfe6gMR4NpzZ6Pzjfo76nNZh+A7s5mTiRi13tvpX9C0OMQLC5CFYmaRk40razUxAiMZ5JR36RYWx9QMluiNxpnlhJnb0YLR0TQ69k2cY10rdDZbIeyh70P5p2IyzE/Ie1YlV+MrzMTRYb3RSYFkNAfNlFCjQYjsLiXok2/gDvPadMJ8QIZ1/K3SbCQ44YuZA+Y8H0xy7vbGqa7xc3QI9bBEF4ZsN4+GgHFgbArKSzSQaaX0ULwWbtKrBGsUw96CLHIuPl0wyX0gEPqb2gUGXR1SX91J4HRjE+o4A0jazH11U4p4vIH8OPXlMp+KSAgHxOwC+HqxaALdLNQM1gdxsUXMeQjjbSpwt2YIDWrH2M/QFlom5LEbvoZr+2LR89eLTNwgt6JdK7PsJOOt/Zezm7n08SGXjH1px+0L4MID8zmfvIrcV0HpgT0d26o8dW4hU3Ir39G3RFjFPdnLZidb9BCkBG1GkQMyJ4cFZbZ6c/RJbiJCIkDiKn1LqJNpDc3EADdgMWURjp5UY37+nlNmrP8GaAl1w==";

        //ASO悬浮窗展开状态显示xml布局
        String ASO_FLOAT_EXPAND_LAYOUT = "aso_float_expand_layout";

        //ASO悬浮窗收起状态显示xml布局
        String ASO_FLOAT_COLLAPSE_LAYOUT = "aso_float_collapse_layout";

        //ASO悬浮窗收起状态下的"收起"Icon
        String ASO_CLOSE_ICON = "ic_aso_close";

        //ASO悬浮窗图标IV
        String ID_EXPAND_ICON_IV_TAG = "aso_expand_icon_iv";

        //ASO悬浮窗当前排名TV
        String ID_EXPAND_RANK_IV_TAG = "aso_expand_rank_tv";

        //ASO悬浮窗整个悬浮窗容器
        String ID_EXPAND_TOP_CONTAINER_LL_TAG = "aso_expand_top_container_ll";

        //ASO悬浮窗WebView
        String ID_EXPAND_CONTENT_WV_TAG = "aso_expand_content_wv";

        //ASO悬浮窗关闭IV
        String ID_EXPAND_CLOSE_IV_TAG = "aso_expand_close_iv";

        //ASO悬浮窗返回TV
        String ID_EXPAND_RETURN_TV_TAG = "aso_expand_return_tv";

        //ASO悬浮窗收起状态图标IV
        String ID_COLLAPSE_ICON_IV_TAG = "aso_collapse_icon_iv";

        //ASO悬浮窗收起状态梯子排名TV
        String ID_COLLAPSE_RANK_TV_TAG = "aso_collapse_rank_tv";

        //ASO悬浮窗收起状态上传图片TV
        String ID_COLLAPSE_PIC_TV_TAG = "aso_collapse_pic_tv";

        //ASO悬浮窗收起状态关闭TV
        String ID_COLLAPSE_CLICK_TV_TAG = "aso_collapse_close_tv";

        //ASO悬浮窗收起状态悬浮窗容器
        String ID_COLLAPSE_CONTAINER_LL_TAG = "aso_collapse_container_ll";

        //ASO悬浮窗标题背景
        String ASO_FLOAT_TOP_BG_DRAWABLE = "aso_float_top_bg";

        //ASO悬浮窗内容背景
        String ASO_FLOAT_BG_DRAWABLE = "aso_float_bg";
    }

    /**
     * Launch types are consecutive integers from 0 to 7, in start/stop pairs for app checking, the
     * shared floating window and the ASO floating window. The default of -1 lies outside that
     * range so it never equals a real type.
     */
    interface ServiceConstant {

        /**
         * The key under which one of the launch types below travels; a missing entry maps
         * naturally to SERVICE_TYPE_DEFAULT.
         */
        String KEY_LAUNCHER_SERVICE_TYPE = "launcher_service_type";

        //默认值
        int SERVICE_TYPE_DEFAULT = -1;

        //启动下载
        int SERVICE_TYPE_DOWNLOAD = 0;

        //开始应用检测
        int SERVICE_TYPE_APP_CHECK = 1;

        //停止应用检测
        int SERVICE_TYPE_STOP_APP_CHECK = 2;

        //开始公用的悬浮窗
        int SERVICE_TYPE_START_FLOAT_SERVICE = 3;

        //停止公用的悬浮窗
        int SERVICE_TYPE_STOP_FLOAT_SERVICE = 4;

        //启动应用清理检测
        int SERVICE_TYPE_CLEAR_APP_CHECK = 5;

        //开启ASO悬浮窗
        int SERVICE_TYPE_START_ASO_FLOAT_SERVICE = 6;

        //关闭ASO悬浮窗
        int SERVICE_TYPE_STOP_ASO_FLOAT_SERVICE = 7;
    }

    /**
     * Five lowercase stage names listed in lifecycle order: download start, download finish,
     * install start, install finish, then open.
     */
    interface TaskStatusAction {

        //开始下载
        String STATUS_DOWNLOAD_START = "download_start";

        //完成下载
        String STATUS_DOWNLOAD_FINISH = "download_finish";

        //开始安装
        String STATUS_INSTALL_START = "install_start";

        //完成安装
        String STATUS_INSTALL_FINISH = "install_finish";

        //打开
        String STATUS_OPEN = "open";
    }

    /**
     * The tens digit groups each code into a task family: CPA 10–16, sign-in 20–26, high-value
     * 30–38, WeChat 40–42 and super 50–55. Each family base is a round multiple of ten; for
     * example 34 / 10 * 10 = 30, which is HIGH_TASK_TYPE. The units digit does not carry the same
     * meaning in every family. Done is 4 in the first three families, but 54 is super-task detail
     * and 35 is give up rather than close. WECHAT_SIGN_TYPE (42) sits inside the WeChat family
     * even though its name ends in TYPE.
     */
    interface AdType {

        //CPA任务类型
        int CPA_TYPE = 10;

        //点击CPA任务
        int CPA_TASK_CLICK = 11;

        //领取CPA任务
        int CPA_TASK_RECEIVE = 12;

        //打开CPA任务
        int CPA_TASK_OPEN = 13;

        //完成CPA任务
        int CPA_TASK_DONE = 14;

        //关闭CPA任务
        int CPA_TASK_CLOSE = 15;

        //下载CPA任务
        int CPA_TASK_DOWNLOAD = 16;

        //签到任务类型
        int SIGN_TYPE = 20;

        //点击签到任务
        int SIGN_TASK_CLICK = 21;

        //领取签到任务
        int SIGN_TASK_RECEIVE = 22;

        //打开签到任务
        int SIGN_TASK_OPEN = 23;

        //完成签到任务
        int SIGN_TASK_DONE = 24;

        //关闭签到任务
        int SIGN_TASK_CLOSE = 25;

        //下载签到任务
        int SIGN_TASK_DOWNLOAD = 26;

        //高价任务
        int HIGH_TASK_TYPE = 30;

        //点击高价任务
        int HIGH_TASK_CLICK = 31;

        //领取高价任务
        int HIGH_TASK_RECEIVE = 32;

        //打开高价任务
        int HIGH_TASK_OPEN = 33;

        //完成高价任务
        int HIGH_TASK_DONE = 34;

        //放弃高价任务
        int HIGH_TASK_GIVE_UP = 35;

        //高价任务详情
        int HIGH_TASK_DETAIL = 36;

        //高价任务记录
        int HIGH_TASK_RECORD = 37;

        //高价任务ASO
        int HIGH_TASK_ASO = 38;

        //微信公众号类型
        int WECHAT_TYPE = 40;

        //点击公众号
        int WECHAT_TASK_CLICK = 41;

        //微信公众号签到
        int WECHAT_SIGN_TYPE = 42;

        //超级任务任务类型
        int SUPER_TYPE = 50;

        //点击超级任务
        int SUPER_TASK_CLICK = 51;

        //领取超级任务
        int SUPER_TASK_RECEIVE = 52;

        //开始超级任务
        int SUPER_TASK_OPEN = 53;

        //超级任务详情
        int SUPER_TASK_DETAIL = 54;

        //超级任务推荐
        int SUPER_TASK_RECOMMEND = 55;
    }
}
