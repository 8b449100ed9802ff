package com.torriro.api.generate.core.constant;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 集合常量
 */
public class SetConstant {

    /**
     * 默认排除的请求参数类型
     */
    public static final Set<String> PARAM_EXCLUDE_SET = new HashSet<>(Arrays.asList(
            "javax.servlet.http.HttpServletRequest",
            "javax.servlet.http.HttpServletResponse",
            "javax.servlet.http.HttpSession",
            "org.springframework.validation.BindingResult",
            "org.springframework.ui.Model"));

    /**
     * 基本数据类型
     */
    public static final Set<String> BASE_TYPE_SET = new HashSet<>(Arrays.asList(
            "byte", "short", "int", "long", "float", "double", "char", "boolean"));

    /**
     * 不输出的属性名称
     */
    public static final Set<String> FIELD_EXCLUDE_SET = new HashSet<>(Arrays.asList("serialVersionUID"));

}
