package com.bratarex.framwork.bean.task;

import java.util.List;

/**
 * 高额任务：type 1 下载试玩, 2 网页浏览, 4 ASO, 5 评论
 */
public class HighTaskDetail extends BaseTask {
    private int type;
    private String market_name;
    private String keyword;
    private String icon;
    private String rank;
    private List<String> upload_img;
    private String download_url;
    private String market_download_url;
    private String market_package_name;
    private String market_search_link;

    public int getType() {
        return type;
    }

    public String getMarket_name() {
        return market_name;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getIcon() {
        return icon;
    }

    public String getRank() {
        return rank;
    }

    public List<String> getUpload_img() {
        return upload_img;
    }

    public String getDownload_url() {
        return download_url;
    }

    public String getMarket_download_url() {
        return market_download_url;
    }

    public String getMarket_package_name() {
        return market_package_name;
    }

    public String getMarket_search_link() {
        return market_search_link;
    }
}
