package com.example.api.dto;

import lombok.Data;

/**
 * 请求参数基类
 */
@Data
public class BaseDto {

    /**
     * 请求流水号
     */
    private String requestId;
}
