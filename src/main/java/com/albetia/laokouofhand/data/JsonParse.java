/*
 * Reads fields out of server JSON replies, builds model objects from them by reflection, and
 * builds the encoded payload for requests. getModelList, getModelValue and getModelListValue each
 * locate a nested object or array and pass it to the two setModelValues overloads, which call each
 * other. The array overload builds one instance per element, and the object overload fills each
 * declared field, recursing into ArrayList fields. When the flag is set, string values pass
 * through Base64Utils.decode with type 1 before being stored. Enstry works the other way: it
 * encodes each map value, joins the pairs into JSON object text and encodes that whole text again.
 */
package com.albetia.laokouofhand.data;

import android.text.TextUtils;
import android.util.Log;

import com.albetia.utils.tools.Base64Utils;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParse {
	
	/**
	 * 获取网络请求的返回码
	 * @param jsonString
	 * @return
	 */
	public static int getResponceCode(String jsonString) {
		// Delegates with the key "code", so replies that use that key need no name passed.
		return getResponceCode(jsonString, "code");
	}
	
	/**
	 * 获取网络请求的返回码
	 * @param jsonString
	 * @param codeName
	 * @return
	 */
	public static int getResponceCode(String jsonString, String codeName) {
		// -1 comes back for empty input or a JSON parse failure, so callers can tell that no code
		// was read.
		int responceCode = -1;
		if (!TextUtils.isEmpty(jsonString)) {
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				// The field is read as a string and then parsed, so both "100" and 100 in the JSON
				// give 100.
				responceCode = Integer.valueOf(jsonObj.getString(codeName));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return responceCode;
	}
	
	/**
	 * 获取result的值
	 * @param jsonString
	 * @param resultName
	 * @param messageName
	 * @param decodeType
	 * @return
	 */
	public static String getResult(String jsonString, String resultName, String messageName, int decodeType) {
		String result = "";
		try {
			JSONObject jsonObj = new JSONObject(jsonString);
			result = jsonObj.getString(resultName);
			// With no messageName, the result field itself is decoded. Otherwise result is parsed
			// as JSON object text and only its messageName field is decoded, e.g.
			// {"result":"{\"msg\":\"...\"}"} with messageName "msg".
			if(TextUtils.isEmpty(messageName)){
				result = Base64Utils.decode(result,decodeType);
			}else{
					JSONObject object = new JSONObject(result);	
					result = Base64Utils.decode(object.getString(messageName),decodeType);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Any JSON failure gives "" rather than a half-processed value.
			result = "";
		}
		return result;
	}

	/**
	 * 获取json串中某个字段的值
	 * @param jsonString
	 * @param messageName
	 * @return
	 */
	public static String getParamInfo(String jsonString, String messageName) {
		String msg = "";
		if (!TextUtils.isEmpty(jsonString)) {
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				// optString gives "" for a missing key instead of throwing.
				msg = jsonObj.optString(messageName);
				if (TextUtils.isEmpty(msg)) {
					msg = "";
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return msg;
	}
	
	
    /**
     * 获取json中的list 列表
     * 
     * @param codeName 返回code的字串名称
     * @param dataName 数据部分的字串名称
     * @param listName 获取数据中的某个列表
     * @param childIndex 数据部分中要取的元素下标
     * @param tClass 解析的类
     * @param json json串
     * @param isEnter 是否加密
     * @return
     */
    @SuppressWarnings("rawtypes")
	public static <T> List<T> getModelList(String codeName,String dataName,String listName,int childIndex,Class<T> tClass, String json,boolean isEnter)  {

        // Stays null only when json is null. Otherwise the caller gets an empty list if the code
        // is not "100" or if any later step throws.
        List<T> list = null;
        try {
            if (json != null) {
                list = new ArrayList<T>();


                JSONObject jsonObject = new JSONObject(json);
                // getString throws when codeName is absent; the catch below turns that into the
                // empty list.
                if (jsonObject.getString(codeName).equals(
                        "100")) {
                    JSONArray result = jsonObject.getJSONArray(dataName);
                    if (result != null) {
                        // childIndex picks one element of the dataName array, and its listName
                        // array holds the items, e.g. {"code":"100","data":[{"items":[...]}]} with
                        // childIndex 0.
                        JSONObject object = result.getJSONObject(childIndex);
                        if (object != null && !TextUtils.isEmpty(object.toString())) {
                            JSONArray array = object.getJSONArray(listName);
                            list = setModelValues(tClass, array, isEnter);
                        }
                    }
                }

            }
        } catch (Exception e) {
            // Every exception, reflection failures included, is logged and swallowed here.
            Log.i("ModelUtils","获取 实例集合错误=="+e.getClass()+"=="+e.getMessage());
        }
        return list;
    }

    /**
     * 为实体类赋值 ,必须是JSONArray类型
     * @param tClass
     *            要赋值的实体类
     * @param jsonArray
     *            JSONArray
     * @return 赋值完成后的实体类 集合
     */
    public static <T> ArrayList<T> setModelValues(Class<T> tClass,JSONArray jsonArray,boolean isEnter) throws Exception {


        // A null array gives an empty list, not null.
        ArrayList<T> listT = new ArrayList<T>();
        if (jsonArray !=null) {

            for (int j = 0; j < jsonArray.length(); j++) {
                // Each element must be an object; getJSONObject throws otherwise, and the whole
                // list is abandoned.
                JSONObject object = jsonArray.getJSONObject(j);
                Log.i("chen", "object is===" + object.toString());

                listT.add(setModelValues(tClass, object, isEnter));

            }

        }
        return listT;
    }


    /**
     * Needs a no-argument constructor that newInstance can call. A null object gives null.
     */
    public static <T> T setModelValues(Class<T> tClass, JSONObject object,boolean isEnter) throws Exception {
        T instance = null;
        if (object != null) {
            instance = tClass.newInstance();

            // Only fields declared on tClass itself are filled; inherited fields are not.
            Field[] declaredFields = tClass.getDeclaredFields();
            for (Field field : declaredFields) {
                field.setAccessible(true);
                String name = field.getName();

                // Fields whose names end in "Ignore" are skipped and keep their default values.
                if (!name.endsWith("Ignore")) {


                    // 获取 对应的list
                    if (field.getType().equals(ArrayList.class)) {
                        ParameterizedType pt = (ParameterizedType) field.getGenericType();
                        Class c = (Class) pt.getActualTypeArguments()[0];

                        ArrayList<Object> arrayList = setModelValues(c, object.getJSONArray(name), isEnter);
                        field.set(instance, arrayList);
                    } else {
                        // Every other field is set from a string, with "" for a missing key, so it
                        // must be able to hold a String, or field.set throws.
                        String valueString = object.optString(name);
                         Log.i("ModelUtils", "测试" + name + "===" + valueString + "===" + isEnter);
                        if(isEnter){
                            // Decoding always uses type 1, whatever type the reply's other layers
                            // used.
                            valueString = Base64Utils.decode(valueString, 1);
                        }
                        field.set(instance, valueString);

                    }
                }
            }

        }

        return instance;
    }

    /**
     *
     * @param tClass 要解析的类
     * @param json    json串
     * @param messageName  json中result中需要的实体类名字
     * @return
     * @throws Exception
     */
    public static <T> T getModelValue(Class<T> tClass, String json,String messageName) throws Exception {
        // Empty json gives null.
        T instance = null;
        if(TextUtils.isEmpty(json)){

        }else{
            JSONObject jsonObject = new JSONObject(json);
            // The JSON is nested three levels as text: result holds object text, whose messageName
            // field holds more object text, e.g. {"result":"{\"user\":\"{...}\"}"}. Values are
            // always decoded.
            String  result  = jsonObject.getString("result");
            JSONObject object = new JSONObject(result);
            String messageValue = object.getString(messageName);
            JSONObject messageObject = new JSONObject(messageValue);
            instance = setModelValues(tClass,messageObject,true);
        }
        return instance;
    }


    public static <T> List<T> getModelListValue(Class<T> tClass, String json,String messageName) throws Exception {
        List<T> instances = null ;
        if(TextUtils.isEmpty(json)){

        }else{
            JSONObject jsonObject = new JSONObject(json);
            String  result  = jsonObject.getString("result");
            JSONObject object = new JSONObject(result);
            String messageValue = object.getString(messageName);
            // Follows the same path as getModelValue, but the innermost text is parsed as an
            // array.
            JSONArray messageArray = new JSONArray(messageValue);
            instances = setModelValues(tClass, messageArray, true);
        }
        return instances;
    }


    /**
     * 加密方法
     *
     * @param param
     * @param decodeType
     * @return String
     */
    public static String Enstry(Map<String, String> param,int decodeType) {
        // Any exception, such as a null map, gives "".
        String string = "";
        try {
            String en = "";
            Set<String> keySet = param.keySet();
            Iterator<String> iterator = keySet.iterator();
            StringBuilder builder = new StringBuilder();
            // Keys are written as they are, while each value is encoded with type 1. The pairs
            // follow the map's iteration order.
            builder.append("{");
            while (iterator.hasNext()) {
                builder.append("\"");
                String key = iterator.next();
                String value = param.get(key);
                builder.append(key + "\":\"");
                builder.append("" + Base64Utils.encode(value, 1) + "\"");
                builder.append(",");
            }
            en = builder.toString();
            // 去掉最后一个逗号
            if (en.endsWith(",")) {
                en = en.substring(0, en.length() - 1);
            }
            en = en + "}";
            Log.i("mifen", "en==" + en);
            string = Base64Utils.encode(en, decodeType);
        } catch (Exception e) {
        }
        Log.i("mifen", "string==" + string);
        return string;
    }
    

}
