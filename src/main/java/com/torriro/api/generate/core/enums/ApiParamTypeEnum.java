/*
 * Parameter naming styles, each tied to the string code used in configuration: "1" for camel case
 * and "2" for snake case.
 */
package com.torriro.api.generate.core.enums;

import java.util.ArrayList;
import java.util.List;

/**
 * 参数命名类型
 */
public enum ApiParamTypeEnum {

    /**
     * 驼峰式
     */
    CAMEL_CASE("1"),
    /**
     * 下划线式
     */
    SNAKE_CASE("2");

    private final String type;

    ApiParamTypeEnum(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * 根据类型值获取参数命名类型
     *
     * @param type 类型值
     * @return 参数命名类型，不存在时为 null
     */
    public static ApiParamTypeEnum getParamType(String type) {
        for (ApiParamTypeEnum typeEnum : values()) {
            if (typeEnum.getType().equals(type)) {
                return typeEnum;
            }
        }
        return null;
    }

    /**
     * 获取所有的参数命名类型
     *
     * @return 类型列表
     */
    public static List<String> getAllType() {
        // Builds a new list in declaration order, ["1", "2"], on each call.
        List<String> typeList = new ArrayList<>();
        for (ApiParamTypeEnum typeEnum : values()) {
            typeList.add(typeEnum.getType());
        }
        return typeList;
    }

}
