/*
 * One parameter row; children nests sub-rows into a tree, and Lombok generates the accessors and
 * equality.
 */
package com.torriro.api.generate.core.model;

import lombok.Data;

import java.util.List;

/**
 * 参数行，通过 children 嵌套
 */
@Data
public class ParamModel extends ApiBaseModel {
    private String name;
    private String type;
    private String description;
    private Integer requiredFlag;
    private String length;
    private List<ParamModel> children;
    /**
     * 所有层级子参数的个数
     */
    private Integer childParamSize;
}
