/*
 * Holds an endpoint's request parameters and JSON example strings, with two level counters.
 */
package com.torriro.api.generate.core.model;

import lombok.Data;

import java.util.List;

@Data
public class ApiRequestParamModel extends ApiBaseModel {
    private List<ParamModel> paramList;
    private Integer paramLevel;
    private Integer paramTotalLevel;
    private List<String> jsonDemoList;
    public ApiRequestParamModel() {
    }
    /**
     * Leaves both level fields null and stores the given list references as they are.
     */
    public ApiRequestParamModel(List<ParamModel> paramList  ,  List<String> jsonDemoList) {
        this.paramList = paramList;
        this.jsonDemoList = jsonDemoList;
    }

}
