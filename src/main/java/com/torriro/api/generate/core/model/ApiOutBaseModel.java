/*
 * Describes one endpoint's output, with its text details and its request and return parameter
 * models.
 */
package com.torriro.api.generate.core.model;

import lombok.Data;

@Data
public class ApiOutBaseModel extends ApiBaseModel {

    private String apiDesc;
    private String apiAuthor;
    private String path;
    private String requestType;
    private String openApiMethodPath;
    private  ApiRequestParamModel requestParamModel;
    private ApiReturnParamModel returnParamModel;
}
