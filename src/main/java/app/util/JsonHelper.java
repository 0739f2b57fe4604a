/*
 * Converts between JSON text and Java maps, lists and strings using org.json. Static helpers test
 * whether text parses as an object or array and read single values. parseJsonToMap,
 * parseJsonArrayToList and parseJsonDeep report their outcome through the RESULT_* strings instead
 * of throwing JSONException. parseJsonDeep and parseJsonArrayToList call each other to turn nested
 * objects into Maps and arrays of objects into Lists of Maps, serialising each nested value and
 * parsing it again. mapToJson and parseResult build or read objects with fixed keys.
 */
package app.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json数据相关处理类
 */
public class JsonHelper {

    /**
     * Status strings returned by the parse methods. They are instance fields, so comparing against
     * them needs a JsonHelper object.
     */
    public final String RESULT_SUCCESS = "success";
    public final String RESULT_JSON_ERROR = "json_error";
    public final String RESULT_ERROR = "error";
    /**
     * Returned by parseJsonDeep when the text is neither an object nor an array, null included.
     */
    public final String ERROR_NOT_JSON = "can not create a json with zhe string";
    String formatName = "json";

    /**
     * 获取json中的 {key,value}键值
     *
     * @param json 要处理的json字符串
     * @param key  json中的key
     */
    public static Object getJsonValue(String json, String key) {
        // Returns null when the text does not parse or the key is absent, since JSONObject.get
        // throws JSONException for a missing key. Nested values come back as JSONObject or
        // JSONArray.
        Object result = null;
        try {
            JSONObject t = new JSONObject(json);
            result = t.get(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * String的jsonArray 转成String的ArrayList
     */
    public static ArrayList<String> toStringList(JSONArray jsonArray) {
        // A null or empty array yields null rather than an empty list; otherwise the list has
        // exactly one entry per array index.
        ArrayList<String> dataList = null;
        if (jsonArray != null && jsonArray.length() > 0) {
            dataList = new ArrayList<String>(jsonArray.length());
            // keeps the previous value when an element cannot be read
            String temp = null;
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    temp = jsonArray.getString(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dataList.add(i, temp);
            }

        }
        return dataList;
    }

    /**
     * 是否是JSONArray
     */
    public static boolean isJsonArray(String content) {
        // Decides by attempting a full parse and discarding the result, so a caller that then
        // needs the array parses the text again.
        if (content != null) {
            try {
                JSONArray jsonArray = new JSONArray(content);
                return true;
            } catch (JSONException e) {
                return false;
            }
        } else
            return false;
    }

    /**
     * 是否是JSONObject
     */
    public static boolean isJsonObject(String content) {
        if (content != null) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                return true;
            } catch (JSONException e) {
                return false;
            }
        } else
            return false;
    }

    /**
     * 获取后台接口返回来的标示信息
     *
     * @param string json串
     */
    public String getMsg(String string) throws JSONException {
        // Throws JSONException when the text is not an object or has no "msg" key.
        JSONObject jsonObject = new JSONObject(string);
        return jsonObject.getString("msg");
    }

    /**
     * json解析为键值形式
     *
     * @param json 要处理的数据，格式为：
     *             {
     *             "class":"9",
     *             "address":
     *             {
     *             "city" : "kunming",
     *             "province":"yunnan"
     *             }
     *             }
     * @param map  解析后的map存到map 以便使用
     * @return success：解析成功，json_error：解析失败
     */
    public String parseJsonToMap(String json, Map<String, Object> map) {
        // Copies only the top-level keys into the caller's map, overwriting any same-named keys.
        // In the documented example, "class" maps to "9" and "address" to a raw JSONObject, not a
        // Map.
        try {
            String key = "";
            JSONObject jsonObject = new JSONObject(json);
            Iterator iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                key = (String) iterator.next();
                map.put(key, jsonObject.get(key));
            }
            return RESULT_SUCCESS;
        } catch (JSONException e) {
            e.printStackTrace();
            return RESULT_JSON_ERROR;
        }
    }

    /**
     * json数组解析为List形式
     *
     * @param list      要存到的list，以便使用
     * @param jsonArray 要解析的字符串
     */
    public String parseJsonArrayToList(List<Map<String, Object>> list, String jsonArray) {

        // Each element must be an object. A non-object element makes getJSONObject throw,
        // returning json_error while the maps added before it stay in the list.
        JSONObject jsonObject = null;
        try {
            JSONArray array = new JSONArray(jsonArray);
            for (int i = 0; i < array.length(); i++) {
                jsonObject = array.getJSONObject(i);
                Map<String, Object> map = new HashMap<String, Object>();
                // The element is serialised and handed to parseJsonDeep so its nested objects
                // become Maps; the returned status is ignored.
                parseJsonDeep(map, jsonObject.toString());
                list.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return RESULT_JSON_ERROR;
        } catch (Exception e) {
            e.printStackTrace();
            return RESULT_ERROR;
        }
        return RESULT_SUCCESS;
    }

    /**
     * json解析到map里
     *
     * @param json 要处理的json数据，格式为：
     *             {
     *             "name":"fruit",
     *             "desc":"here have some fruits",
     *             "data":{
     *             "array" :[
     *             {"gg" : 123},
     *             {"gg1" : 123.1},
     *             {"gg2" : "123cc"}
     *             ],
     *             "count" : 127
     *             }
     *             }
     */

    public String parseJsonDeep(Map<String, Object> map, String json) {

        try {
            // Null or non-JSON text falls through to the ERROR_NOT_JSON branch.
            if (isJsonObject(json)) {
                String key = "";
                String tmp = "";
                Object value = null;
                JSONObject jsonObject = new JSONObject(json);
                Iterator iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    value = null;
                    key = (String) iterator.next();
                    try {
                        value = jsonObject.get(key);
                        tmp = value.toString();
                    } catch (Exception e) {
                        map.put(key, value);
                        continue;
                    }

                    // Objects become Maps and arrays of objects become Lists of Maps, recursively;
                    // other arrays keep their original value. A string
                    // whose text parses as JSON is expanded too, e.g. "{\"a\":1}" becomes a Map.
                    if (isJsonObject(tmp)) {
                        Map<String, Object> childMap = new HashMap<String, Object>();
                        value = childMap;
                        parseJsonDeep(childMap, tmp);
                    } else if (isJsonArray(tmp)) {
                        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                        if (RESULT_SUCCESS.equals(parseJsonArrayToList(list, tmp))) {
                            value = list;
                        }
                    }
                    map.put(key, value);
                }
            } else if (isJsonArray(json)) {
                // A top-level array merges every element's keys into the same map, so later
                // elements overwrite earlier ones: [{"a":1},{"a":2}] leaves a=2.
                JSONArray array = new JSONArray(json);
                JSONObject object = null;
                for (int i = 0; i < array.length(); i++) {
                    object = array.getJSONObject(i);
                    parseJsonDeep(map, object.toString());
                }
            } else {
                return ERROR_NOT_JSON;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return RESULT_JSON_ERROR;
        } catch (Exception e) {
            e.printStackTrace();
            return RESULT_ERROR;
        }
        return RESULT_SUCCESS;
    }

    public JSONObject mapToJson(Map<String, Object> monthsMap)
            throws JSONException {
        // Returns null for a null or empty map. Otherwise each entry becomes {"id": key,
        // "downcount": value} in a "counts" array, in key iteration order; for example {"7": 3}
        // gives {"counts":[{"id":"7","downcount":3}]}.
        JSONObject result = null;
        if (null != monthsMap && 0 != monthsMap.size()) {
            Set<String> keyset = monthsMap.keySet();
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            for (String key : keyset) {
                JSONObject tempjsonObject = new JSONObject();
                tempjsonObject.put("id", key);
                tempjsonObject.put("downcount", monthsMap.get(key));
                jsonArray.put(tempjsonObject);
            }
            jsonObject.put("counts", jsonArray);
            result = jsonObject;
        }
        return result;
    }

    String mapToString(Map<String, Object> map) {
        // Joins entries as "key:value, " and cuts the last two characters, so a=1 then b=2 gives
        // "a:1, b:2". An empty map makes substring(0, -2) throw StringIndexOutOfBoundsException.
        StringBuilder string = new StringBuilder();
        for (String key : map.keySet())
            string.append(key + ":" + map.get(key) + ", ");
        return string.substring(0, string.length() - 2);
    }

    public String parseResult(String result) throws JSONException {
        String returnMsg = "";
        // Both "res" and "msg" must be present even on success, since msg is read before the
        // check. A res of 1 maps to "success" and any other value returns msg, so
        // {"res":0,"msg":"expired"} gives "expired".
        JSONObject jobject = new JSONObject(result);
        int responseCode = jobject.getInt("res");
        String msg = jobject.getString("msg");
        if (responseCode == 1) {
            returnMsg = RESULT_SUCCESS;
        } else {
            returnMsg = msg;
        }
        return returnMsg;
    }
}
