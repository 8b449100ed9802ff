/*
 * Groups endpoint descriptions under one shared parent description.
 */
package com.torriro.api.generate.core.model;

import lombok.Data;

import java.util.List;

@Data
public class ApiOutModel extends ApiBaseModel {

    private String apiParentDesc;

    private List<ApiOutBaseModel> apiBaseList;


}
