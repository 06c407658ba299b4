/*
 * Reads JSON through HelpUtil.getJSONObject: converts an object's top level into a map, and checks
 * whether an id appears in a JSON array or in the application's intlist.
 */
package cn.lantaria.util;

import cn.lantaria.application.GlobalApplication;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUitl {

    /**json转换为MAP
     */
    public static Map<String, Object> getMapFromJson(String jsonStr) throws JSONException {
        JSONObject jsonObject = HelpUtil.getJSONObject(jsonStr);
        Map<String, Object> map = new HashMap<String, Object>();
        // 最外层解析
        for (Iterator<String> iter = jsonObject.keys(); iter.hasNext(); ) {
            String key = (String) iter.next();
            // Values are stored as org.json returns them, so nested objects and arrays stay
            // JSONObject or JSONArray rather than becoming maps.
            Object value  = jsonObject.get(key);

            map.put(key, value);
        }


        return map;
    }

    public static Boolean is(JSONArray array, int id) throws JSONException {
        Boolean res=false;
        for (int i=0;i<array.length();i++){
            // Each element is re-parsed from its string form; an element without an integer id
            // makes getInt throw, ending the search with JSONException.
            JSONObject jsonObject=HelpUtil.getJSONObject(array.get(i).toString());
            int id2=jsonObject.getInt("id");
            if(id2-id==0){
                res=true;
                break;
            }
        }
        return res;
    }

    public static Boolean is(int id){
        return  GlobalApplication.getInstance().intlist.contains(id);
    }

}
