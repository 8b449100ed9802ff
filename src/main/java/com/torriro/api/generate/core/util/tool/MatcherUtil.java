/*
 * Turns declarations into names in two ways. Some helpers read generic type arguments through
 * reflection; others parse single, already trimmed source lines that declare fields.
 * getTArrayByMethod walks the return type recursively through addSelfTypeArguments, which keeps
 * only the classes TypeMatchUtil.isSelfClass accepts as expandable.
 */
package com.torriro.api.generate.core.util.tool;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 名称匹配与提取工具类
 */
public class MatcherUtil {

    /**
     * 中文字符
     */
    private static final Pattern CHINESE_PATTERN = Pattern.compile("[\u4e00-\u9fa5]");

    /**
     * 去除括号字符
     */
    public static String replaceBrackets(String name) {
        // For example, "List<String>" becomes "ListString" and "int[]" becomes "int".
        return name.replaceAll("[()\\[\\]{}<>]", "");
    }

    public static String stringValueOf(Object object) {
        // Null maps to "" rather than the text "null".
        return null == object ? "" : String.valueOf(object);
    }

    /**
     * 获取方法返回类型中所有层级的自定义泛型类 ( 由外到内 ), 如: Result&lt;Page&lt;UserVo&gt;&gt; 返回 [Page, UserVo]
     */
    public static String[] getTArrayByMethod(Method method) {
        List<String> classList = new ArrayList<>();
        // For Result<List<UserVo>>, List is a Java class and is skipped, while the recursion still
        // reaches UserVo.
        addSelfTypeArguments(method.getGenericReturnType(), classList);
        return classList.toArray(new String[0]);
    }

    /**
     * 获取属性的泛型参数类型名称, 如: List&lt;AddressDto&gt; 返回 [com.x.AddressDto]
     */
    public static String[] getTArrayByField(Field field) {
        Type genericType = field.getGenericType();
        // A raw or non-generic field type, such as String, gives an empty array.
        if (!(genericType instanceof ParameterizedType)) {
            return new String[0];
        }
        Type[] arguments = ((ParameterizedType) genericType).getActualTypeArguments();
        String[] result = new String[arguments.length];
        for (int i = 0; i < arguments.length; i++) {
            // getTypeName gives full names and keeps nested generics, so Map<String, List<X>>
            // yields "java.lang.String" and "java.util.List<com.x.X>".
            result[i] = arguments[i].getTypeName();
        }
        return result;
    }

    /**
     * 去除包名, 如: java.lang.String 返回 String
     */
    public static String getTypeFieldByPackage(String typeName) {
        // Removes every dotted qualifier, including those inside generics, so
        // "java.util.List<com.x.Dto>" becomes "List<Dto>".
        return typeName.replaceAll("[\\w$]+\\.", "");
    }

    /**
     * 是否为 private / protected 属性行
     */
    public static boolean isBeanField(String line) {
        // A "(" before the first "=" marks a method, as in "private void a()". A call after the
        // "=", as in "private String a = b()", still counts as a field.
        return (line.startsWith("private") || line.startsWith("protected")) && !line.split("=")[0].contains("(");
    }

    /**
     * 获取属性行中的属性名, 如: private Integer age = 18 返回 age
     */
    public static String getBeanField(String line) {
        // Takes the last whitespace-separated token that comes before the first "=".
        String[] split = line.split("=")[0].trim().split("\\s+");
        return split[split.length - 1];
    }

    public static boolean isContainChinese(String text) {
        // Looks for at least one character in the range U+4E00 to U+9FA5.
        return CHINESE_PATTERN.matcher(text).find();
    }

    private static void addSelfTypeArguments(Type type, List<String> classList) {
        // A plain class or a type variable adds nothing and ends this branch of the recursion.
        if (!(type instanceof ParameterizedType)) {
            return;
        }
        for (Type argument : ((ParameterizedType) type).getActualTypeArguments()) {
            // For List<UserVo>, the raw List is tested. Wildcards and type variables are not Class
            // instances and are never added.
            Type rawType = argument instanceof ParameterizedType ? ((ParameterizedType) argument).getRawType() : argument;
            if (rawType instanceof Class && TypeMatchUtil.isSelfClass(rawType.getTypeName())) {
                classList.add(rawType.getTypeName());
            }
            // The walk is depth-first and visits arguments left to right, so Map<A, List<B>>
            // yields [A, B] when both are expandable classes.
            addSelfTypeArguments(argument, classList);
        }
    }

}
