// Part of the Baidu search SDK stand-in (not in the real SDK): the place data of the replacement,
// read from places.json in the folder named by system property stub.data (default stubs/data).
package com.baidu.mapapi.search.core;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class Places {
	public static JSONArray load() {
		try {
			File file = new File(System.getProperty("stub.data", "stubs/data"), "places.json");
			return JSON.parseArray(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
