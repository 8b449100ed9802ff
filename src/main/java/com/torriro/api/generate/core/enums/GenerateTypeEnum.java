/*
 * Generation modes: scanning a whole package ("1") or listing classes ("2"), each with its
 * configuration code.
 */
package com.torriro.api.generate.core.enums;

import java.util.ArrayList;
import java.util.List;

/**
 * 文档生成类型
 */
public enum GenerateTypeEnum {

    /**
     * 根据包地址生成 ( apiPackage )
     */
    PACKAGE("1"),
    /**
     * 根据类地址生成 ( apiClassPackages )
     */
    CLAZZ("2");

    private final String type;

    GenerateTypeEnum(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * 是否为合法的生成类型
     *
     * @param type 生成类型
     * @return 结果
     */
    public static Boolean isGenerateType(String type) {
        // Rebuilds the code list and tests membership, so "1" gives true and "3" or null gives
        // false; the result is boxed.
        return getAllType().contains(type);
    }

    /**
     * 获取所有的生成类型
     *
     * @return 类型列表
     */
    public static List<String> getAllType() {
        // Returns a fresh list in declaration order, ["1", "2"].
        List<String> typeList = new ArrayList<>();
        for (GenerateTypeEnum typeEnum : values()) {
            typeList.add(typeEnum.getType());
        }
        return typeList;
    }

}
