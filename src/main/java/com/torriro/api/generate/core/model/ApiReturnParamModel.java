/*
 * Holds return parameters and one JSON example string, not a list.
 */
package com.torriro.api.generate.core.model;

import lombok.Data;

import java.util.List;

@Data
public class ApiReturnParamModel extends ApiBaseModel {
    private List<ParamModel> paramList;
    private Integer paramLevel;
    private Integer paramTotalLevel;
    private String jsonDemoStr;
}
