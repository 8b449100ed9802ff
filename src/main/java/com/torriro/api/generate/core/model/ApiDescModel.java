/*
 * Lombok-generated accessors hold a name, an author and a description read from a method or
 * controller comment.
 */
package com.torriro.api.generate.core.model;

import lombok.Data;

/**
 * 方法 ( 或 controller ) 的注释描述
 */
@Data
public class ApiDescModel extends ApiBaseModel {
    private String apiName;
    private String author;
    private String description;
}
