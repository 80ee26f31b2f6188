package com.bratarex.core.utils;

import com.common.library.util.LogUtil;
import com.common.library.util.Tools;
import com.bratarex.framwork.bean.task.BaseTask;
import com.bratarex.framwork.bean.task.CpaTask;
import com.bratarex.framwork.bean.task.HighTaskDetail;
import com.bratarex.framwork.bean.task.SuperTask;
import com.bratarex.framwork.bean.task.WechatTask;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

public class JsonTools {

    /**
     * The object's fields, its superclasses' too, as JSON (the reverse of Tools.parses).
     */
    public static String toJson(Object object) {
        JSONObject json = new JSONObject();
        if (object == null) return json.toString();
        try {
            for (Class<?> c = object.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) continue;
                    field.setAccessible(true);
                    Object value = field.get(object);
                    json.put(field.getName(), value instanceof List ? new JSONArray((List<?>) value) : value);
                }
            }
        } catch (Exception e) {
            LogUtil.e("json", "#转换异常#" + e);
        }
        return json.toString();
    }

    /**
     * The task of the family of taskType (CPA and sign-in, high, mini program, super).
     */
    public static BaseTask parseTask(String json, int taskType) {
        BaseTask task;
        switch (taskType / 10) {
            case 1:
            case 2:
                task = new CpaTask();
                break;
            case 3:
                task = new HighTaskDetail();
                break;
            case 4:
                task = new WechatTask();
                break;
            case 5:
                task = new SuperTask();
                break;
            default:
                return null;
        }
        Tools.parses(task, json);
        return task;
    }

    /**
     * The response's code; -1 when it has none.
     */
    public static int getCode(String json) {
        try {
            return new JSONObject(json).optInt("code", -1);
        } catch (Exception e) {
            return -1;
        }
    }
}
