/*
 * Builds the sign value for order requests by handing a string map and the key to MD5.md5Map. An
 * order object is first flattened by reflection into a map from field name to value.
 */
package com.nornezo.paysdk.utils;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 生成签名sig
 */
public class OrderUtil {

    /**
     * 根据wasu提供的规则生成sig
     *
     * @param param   按照规则将所有参数放置到map中，然后调用此方法
     * @param signkey 签名密钥
     * @return sig
     */
    public static String getWasuSign(Map<String, String> param, String signkey) {
        return MD5.md5Map(param, signkey);
    }

    /**
     * 根据wasu提供的规则生成sig
     *
     * @param param   构造好的订单信息类对象
     * @param signkey 签名密钥
     * @return sig
     */
    public static String getWasuSign(Object param, String signkey) {
        Map<String, String> mapParams = getMapParams(param);
        // The object's own sign field is dropped so an earlier sign value never feeds into the new
        // one.
        mapParams.remove("sign");
        return MD5.md5Map(mapParams, signkey);
    }

    /**
     * 获取类中声明的属性的键值对，即成员变量的key-value
     * @param object 要读取的对象
     * @return key:成员变量名字  value:值
     */
    public static Map<String, String> getMapParams(Object object) {
        Class cls = object.getClass();
        // getDeclaredFields returns only fields declared in the object's own class, static ones
        // included, and not inherited ones.
        Field[] fields = cls.getDeclaredFields();
        if (fields == null || fields.length == 0) {
            return Collections.emptyMap();
        }
        Map<String, String> params = new HashMap<>();
        try {
            for (Field field : fields) {
                field.setAccessible(true);
                // String.valueOf turns a null field into the text "null", so unset fields still
                // enter the map.
                params.put(field.getName(), String.valueOf(field.get(object)));
            }
        } catch (IllegalAccessException e) {
            // On a failed read the loop stops, and the map returned holds only the fields read so
            // far.
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        return params;
    }


}
