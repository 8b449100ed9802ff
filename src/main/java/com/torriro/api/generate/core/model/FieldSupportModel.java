/*
 * Pairs a fastjson JSONObject with a parameter list.
 */
package com.torriro.api.generate.core.model;

import com.alibaba.fastjson.JSONObject;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class FieldSupportModel extends ApiBaseModel {
    private JSONObject jsonObject;
    /**
     * Starts empty, so callers can add without a null check.
     */
    private List<ParamModel> paramList = new ArrayList<ParamModel>(64);
}
