package com.torriro.api.generate.core.constant;

/**
 * 通用常量
 */
public class CommonConstant {

    /**
     * 读取源文件的字符集
     */
    public static final String DEFAULT_CHARSET = "UTF-8";

}
