// Stand-in for the platform: JSON encoding on fastjson.
package kd.bos.ai.util;

import java.util.List;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.serializer.SerializerFeature;

public class JsonUtil {

    /** 对象转标准 JSON 文本：Map 的非字符串键也加引号，重复对象照写不用 $ref */
    public static String encodeToString(Object obj) {
        return JSON.toJSONString(obj, SerializerFeature.WriteNonStringKeyAsString,
                SerializerFeature.DisableCircularReferenceDetect);
    }

    /** JSON 文本转对象；List 得到 JSONArray（元素为 JSONObject 或简单值） */
    @SuppressWarnings("unchecked")
    public static <T> T decodeFromString(String text, Class<T> clazz) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        if (clazz == List.class || clazz == JSONArray.class) {
            return (T) JSON.parseArray(text);
        }
        return JSON.parseObject(text, clazz);
    }
}
