package com.torriro.api.generate.core.exception;

import java.text.MessageFormat;

/**
 * 接口生成工具异常
 */
public class ApiGenerateException extends RuntimeException {

    /**
     * @param pattern 异常信息模板
     * @param args    模板参数
     */
    public ApiGenerateException(String pattern, Object... args) {
        super(MessageFormat.format(pattern, args));
    }

}
