/*
 * Wraps Gson and org.json to turn JSON text into entities, lists of entities or single field
 * values, and objects back into JSON. Each static helper builds its own parser or Gson, catches
 * any parsing exception, prints its stack trace and returns null, or 0 in getKeyToint. Callers
 * therefore never see the exception and must check the result instead. AsynHttpRequest reads the
 * status and errMsg of each reply through getKeyToint and getKeyToStringType.
 */
package com.obtatia.commonutil;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.obtatia.entitiy.AdEntity;
import com.obtatia.entitiy.AdTypeEntity;
import com.obtatia.entitiy.EntityJson;
import com.obtatia.entitiy.FindEntity;
import com.obtatia.entitiy.FriendListEntity;
import com.obtatia.entitiy.NoticEntity;
import com.obtatia.entitiy.YunYouDetaiRequest;
import com.obtatia.entitiy.YunYouInfoEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

	private Gson gson;

	public JsonUtil() {
		gson = new Gson();
	}

	/**
	 * Returns null if Gson throws while serialising.
	 */
	public static String toJson(Object o) {
		String str = null;
		try {
			Gson gson = new Gson();
			str = gson.toJson(o);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * Because V is erased, the cast here checks nothing; a clazz that does not match the caller's
	 * type fails with ClassCastException where the result is assigned.
	 */
	public static <V> V getClass(Class<?> clazz, String json) {
		V result = null;
		try {
			Gson gson = new Gson();
			result = (V) gson.fromJson(json, clazz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	// 利用Gson 解析Json
	public static String getKeyToString(String str, String key) {
		String msg = null;
		try {
			JsonParser parser = new JsonParser();
			// The cast throws when the text is a JSON array or a bare value, and the catch turns
			// that into a null result.
			JsonObject mJson = (JsonObject) parser.parse(str);
			if (mJson.has(key)) {
				// Returns the value's JSON form: a string value ok comes back with its quotes as
				// "\"ok\"", and a nested object as its full text, unlike getKeyToStringType.
				msg = mJson.get(key).toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msg;
	}
	
	
	public static JSONArray getKeyToJSONArray(String json, String key) {
		JSONArray mNarray = null;
		try {
			JSONObject jsonobject = new JSONObject(json);
			// getJSONArray throws JSONException when the key is missing or its value is not an
			// array, which leaves the result null.
			mNarray = jsonobject.getJSONArray(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return mNarray;
	}
	
	public static JSONObject getKeyToJSONObject(String json, String key) {
		JSONObject object = null;
		try {
			JSONObject jsonobject = new JSONObject(json);
			// getJSONObject throws JSONException when the key is missing or its value is not an
			// object, which leaves the result null.
			object = jsonobject.getJSONObject(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return object;
	}

	public static String getKeyToStringType(String str, String key) {
		String msg = null;
		try {
			JsonParser parser = new JsonParser();
			JsonObject mJson = (JsonObject) parser.parse(str);
			if (mJson.has(key)) {
				// getAsString drops the quotes and also turns numbers into text, so 200 gives
				// "200"; a JSON null or an object throws and leaves null.
				msg = mJson.get(key).getAsString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msg;
	}

	// 利用Gson 解析Json
	public static Integer getKeyToint(String str, String key) {
		// Starts at 0, which is also the result for a missing key or a failed parse, so those
		// cannot be told apart from a real 0; a string value "12" is read as 12.
		Integer code = 0;
		try {
			JsonParser parser = new JsonParser();
			JsonObject mJson = (JsonObject) parser.parse(str);
			if (mJson.has(key)) {
				code = mJson.get(key).getAsInt();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return code;
	}

	public static EntityJson getInfo(String str) {
		EntityJson json = null;
		try {
			Gson gson = new Gson();
			// Null text makes Gson return null without throwing, so null input gives a null
			// entity.
			json = gson.fromJson(str, EntityJson.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	public static NoticEntity getNotice(String str) {
		NoticEntity json = null;
		try {
			Gson gson = new Gson();
			json = gson.fromJson(str, NoticEntity.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Generic form of the single-entity parsers here; clazz fixes the result type, and any mapping
	 * failure gives null.
	 */
	public static <T> T getResult(String result, Class<T> clazz) {
		T info = null;
		try {
			Gson gson = new Gson();
			info = gson.fromJson(result, clazz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	// 从Json串中还原泛型对象实体对应的List
	public static ArrayList<EntityJson> getList(String jsonStr) {
		ArrayList<EntityJson> objList = null;
		try {
			// The anonymous TypeToken subclass keeps the element type at run time, so Gson builds
			// EntityJson elements; the other list parsers below work the same way. An empty JSON
			// array gives an empty list, and a JSON object instead of an array gives null.
			Type type = new TypeToken<ArrayList<EntityJson>>() {
			}.getType();
			Gson gson = new Gson();
			objList = gson.fromJson(jsonStr, type);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return objList;
	}

	// 从Json串中还原泛型对象实体对应AdTypeEntity的List
	public static ArrayList<AdTypeEntity> getAdTypeList(String jsonStr) {
		ArrayList<AdTypeEntity> objList = null;
		try {
			Type type = new TypeToken<ArrayList<AdTypeEntity>>() {
			}.getType();
			Gson gson = new Gson();
			objList = gson.fromJson(jsonStr, type);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return objList;
	}

	// 从Json串中还原泛型对象实体对应的List
	public static ArrayList<NoticEntity> getNoticList(String jsonStr) {
		ArrayList<NoticEntity> objList = null;
		try {
			Type type = new TypeToken<ArrayList<NoticEntity>>() {
			}.getType();
			Gson gson = new Gson();
			objList = gson.fromJson(jsonStr, type);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return objList;
	}

	// 从Json串中还原泛型对象实体对应的List
	public static ArrayList<FindEntity> getFindList(String jsonStr) {
		ArrayList<FindEntity> objList = null;
		try {
			Type type = new TypeToken<ArrayList<FindEntity>>() {
			}.getType();
			Gson gson = new Gson();
			objList = gson.fromJson(jsonStr, type);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return objList;
	}

	// 从Json串中还原泛型对象实体对应的List
	public static ArrayList<FriendListEntity> getFriendList(String jsonStr) {
		ArrayList<FriendListEntity> objList = null;
		try {
			Type type = new TypeToken<ArrayList<FriendListEntity>>() {
			}.getType();
			Gson gson = new Gson();
			objList = gson.fromJson(jsonStr, type);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return objList;
	}

	public static FriendListEntity getfriendInfo(String str) {
		FriendListEntity json = null;
		try {
			Gson gson = new Gson();
			json = gson.fromJson(str, FriendListEntity.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	// 从Json串中还原泛型对象实体对应的List
	public static ArrayList<YunYouInfoEntity> getfYunYouInfoList(String jsonStr) {
		ArrayList<YunYouInfoEntity> objList = null;
		try {
			Type type = new TypeToken<ArrayList<YunYouInfoEntity>>() {
			}.getType();
			Gson gson = new Gson();
			objList = gson.fromJson(jsonStr, type);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return objList;
	}

	// 从Json串中还原泛型对象实体对应的List
	public static ArrayList<YunYouDetaiRequest> getfYunYouDetail(String jsonStr) {
		ArrayList<YunYouDetaiRequest> objList = null;
		try {
			Type type = new TypeToken<ArrayList<YunYouDetaiRequest>>() {
			}.getType();
			Gson gson = new Gson();
			objList = gson.fromJson(jsonStr, type);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return objList;
	}

	public static AdEntity getAdEntitys(String str) {
		AdEntity json = null;
		try {
			Gson gson = new Gson();
			json = gson.fromJson(str, AdEntity.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * 判断字符串是否是一个数组
	 */
	public static boolean isArray(String str) {
		boolean flag = false;
		try {
			new JSONArray(str);
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

}
