package com.torriro.api.generate.core.config.model;

import lombok.Data;

/**
 * <p>
 * OpenApiConfigModel
 * 开放平台配置
 */
@Data
public class OpenApiConfigModel {

    /**
     * 注解类
     */
    private Class<?> annotationClass;
    /**
     * 注解 方法名称字段
     */
    private String pathFieldName;

}
