package com.bratarex.core.bean;

import com.common.library.util.Tools;
import com.bratarex.core.config.BasicConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * One module of the wall: a tab title and its page under the base URL.
 */
public class Module {
    //模块id、标题、页面
    private static final Object[][] MODULES = {
            {1, "应用试玩", "/h5/cpa.html"},
            {2, "每日签到", "/h5/sign.html"},
            {3, "高额任务", "/h5/high.html"},
            {4, "小程序", "/h5/mini.html"},
            {5, "超级任务", "/h5/super.html"},
    };

    private final String moduleTitle;
    private final String moduleUrl;

    private Module(Object[] row) {
        moduleTitle = (String) row[1];
        moduleUrl = BasicConfig.BASE_URL + row[2];
    }

    public String getModuleTitle() {
        return moduleTitle;
    }

    public String getModuleUrl() {
        return moduleUrl;
    }

    public static List<Module> createModuleWithId(int id) {
        List<Module> modules = new ArrayList<>();
        for (Object[] row : MODULES) {
            if ((int) row[0] == id) modules.add(new Module(row));
        }
        return modules;
    }

    /**
     * The modules whose ids the config lists, in that order; all of them when it lists none.
     */
    public static List<Module> createModuleWithConfig(String config) {
        List<Module> modules = new ArrayList<>();
        if (!Tools.isEmpty(config)) {
            for (String id : config.split(",")) {
                try {
                    modules.addAll(createModuleWithId(Integer.parseInt(id.trim())));
                } catch (NumberFormatException e) {
                    // 忽略无效id
                }
            }
        }
        if (modules.isEmpty()) {
            for (Object[] row : MODULES) {
                modules.add(new Module(row));
            }
        }
        return modules;
    }
}
