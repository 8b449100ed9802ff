/*
 * Turns any object into indented fastjson text and writes empty or zero defaults for null fields
 * instead of dropping them.
 */
package com.torriro.api.generate.core.util.tool;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

/**
 *
 * json格式
 *
 */
public class ApiJsonFormatUtil {

    /**
     * json 格式化
     */
    public static String toFormatJson(Object object) {
        // A null root gives an empty string rather than the JSON literal null.
        if (null == object) {
            return "";
        }
        return JSON.toJSONString(object, SerializerFeature.WriteNullListAsEmpty,
                SerializerFeature.WriteNullStringAsEmpty, SerializerFeature.WriteNullNumberAsZero,
                SerializerFeature.WriteNullBooleanAsFalse,
                SerializerFeature.WriteMapNullValue,
                SerializerFeature.PrettyFormat);
    }

}
