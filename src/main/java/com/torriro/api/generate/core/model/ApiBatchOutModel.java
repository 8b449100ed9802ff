/*
 * Lombok-generated accessors hold a list of grouped API output models and two integer settings.
 */
package com.torriro.api.generate.core.model;

import lombok.Data;

import java.util.List;

@Data
public class ApiBatchOutModel extends ApiBaseModel {
    private Integer generateJsonDemo;
    private Integer paramType;
    private List<ApiOutModel> apiOutModelList;
}
