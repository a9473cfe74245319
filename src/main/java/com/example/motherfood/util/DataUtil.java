package com.example.motherfood.util;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * 描述：请求服务并把返回的JSON转为实体，失败时返回null
 */
public class DataUtil {

	public <T> T getJsonResult(String url, Map<String, String> params, Class<T> clazz) {
		try {
			return JSON.parseObject(HttpUtil.getInstance().httpGet(url, params), clazz);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 提交params及obj的公有字段（字段名即参数名），列表和对象字段以JSON字符串提交
	 */
	public <T> T postJsonResult(String url, Map<String, String> params, Object obj, Class<T> clazz) {
		try {
			Map<String, String> form = new HashMap<String, String>();
			if (params != null) {
				form.putAll(params);
			}
			if (obj != null) {
				for (Field field : obj.getClass().getFields()) {
					if (Modifier.isStatic(field.getModifiers())) {
						continue;
					}
					Object value = field.get(obj);
					if (value instanceof String || value instanceof Number || value instanceof Boolean) {
						form.put(field.getName(), String.valueOf(value));
					} else if (value != null) {
						form.put(field.getName(), JSON.toJSONString(value));
					}
				}
			}
			return JSON.parseObject(HttpUtil.getInstance().httpPost(url, form), clazz);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public <T> T getData(String json, Class<T> clazz) {
		try {
			return json == null ? null : JSON.parseObject(json, clazz);
		} catch (Exception e) {
			return null;
		}
	}
}
