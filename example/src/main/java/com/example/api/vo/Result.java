/*
 * Generic response wrapper with a code, a message and a data payload, built through the success
 * factory.
 */
package com.example.api.vo;

import lombok.Data;

/**
 * 统一返回结果
 */
@Data
public class Result<T> {

    /**
     * 响应码
     */
    private Integer code;

    /**
     * 响应信息
     */
    private String message;

    /**
     * 响应数据
     */
    private T data;

    /**
     * Sets code 200 and the fixed success message; data is stored as given, even when null.
     */
    public static <T> Result<T> success(T data) {
        Result<T> result = new Result<>();
        result.setCode(200);
        result.setMessage("成功");
        result.setData(data);
        return result;
    }
}
