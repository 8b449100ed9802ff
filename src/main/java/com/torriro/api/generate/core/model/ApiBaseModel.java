package com.torriro.api.generate.core.model;

import java.io.Serializable;

/**
 * 文档模型基类
 */
public class ApiBaseModel implements Serializable {
}
