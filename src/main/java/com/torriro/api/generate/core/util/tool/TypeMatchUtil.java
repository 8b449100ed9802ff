/*
 * Classifies type names and source lines. Most checks work on the text alone; isSelfClass and the
 * collection checks also load the class by name to ask about enums, interfaces or assignability.
 * The three method-line checks share isMethodDeclare, which looks only at the text before the
 * first "(".
 */
package com.torriro.api.generate.core.util.tool;

import com.torriro.api.generate.core.constant.SetConstant;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * 类型名称匹配工具类
 */
public class TypeMatchUtil {

    /**
     * 泛型变量 ( T ) 或以泛型变量为参数的类型 ( List&lt;T&gt; )
     */
    private static final Pattern T_CLASS_PATTERN = Pattern.compile("(^|[<,]\\s*)[A-Z]\\d?\\s*([>,]|$)");

    /**
     * 方法名称
     */
    private static final Pattern METHOD_NAME_PATTERN = Pattern.compile("[A-Za-z_$][\\w$]*");

    /**
     * 不能出现在方法声明 ( 括号之前 ) 的关键字
     */
    private static final Set<String> STATEMENT_KEY_SET = new HashSet<>(Arrays.asList(
            "return", "throw", "new", "else", "if", "for", "while", "switch", "catch", "synchronized", "try",
            "class", "interface", "enum"));

    /**
     * 是否为 JAVA 自带类型 ( java. / javax. 开头, 或基本类型及其数组 )
     */
    public static boolean isJavaClass(String name) {
        // Only prefixes are checked, so "java.lang.Integer" and "int[][]" count but the short name
        // "Integer" does not.
        return name.startsWith("java.") || name.startsWith("javax.")
                || SetConstant.BASE_TYPE_SET.contains(name.replace("[]", ""));
    }

    /**
     * 是否为带泛型参数的类型, 如: List&lt;UserDto&gt;
     */
    public static boolean isObjectTClass(String name) {
        // A pure text test, so an unclosed "List<" is false.
        return name.contains("<") && name.contains(">");
    }

    /**
     * 是否为泛型变量 T, 或参数为泛型变量的类型, 如: List&lt;T&gt;
     */
    public static boolean isTClass(String name) {
        return T_CLASS_PATTERN.matcher(name).find();
    }

    /**
     * 是否为 Object 或 Object&lt;T&gt; 类型
     */
    public static boolean isObject(String type) {
        // Exact text comparison, so "java.lang.Object" is false.
        return "Object".equals(type) || "Object<T>".equals(type);
    }

    public static boolean isArray(String name) {
        return name.endsWith("[]");
    }

    public static boolean isList(String name) {
        return isJavaCollection(name, List.class);
    }

    public static boolean isSet(String name) {
        return isJavaCollection(name, Set.class);
    }

    /**
     * 是否为可以展开属性的自定义类 ( 非JAVA类型、枚举、接口、注解 )
     */
    public static boolean isSelfClass(String name) {
        // Java types are rejected before any loading is tried. Short names, generic names and
        // array names fail to load and give false. Annotation types are interfaces and are
        // excluded too.
        if (isJavaClass(name)) {
            return false;
        }
        try {
            Class<?> clazz = Class.forName(name);
            return !clazz.isEnum() && !clazz.isInterface();
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * 是否为带方法体的方法声明行, 如: public Result&lt;UserVo&gt; get(@RequestParam("id") Long id) {
     */
    public static boolean isApiMethodImpl(String line) {
        // "} else if (x) {" is rejected because its prefix contains "else", while "public
        // Result<UserVo> get(...) {" passes.
        return line.endsWith("{") && isMethodDeclare(line);
    }

    /**
     * 是否为接口方法声明行, 如: Result&lt;UserVo&gt; get(@RequestParam("id") Long id);
     */
    public static boolean isApiInterface(String line) {
        // "return get(x);" is rejected by the keyword check, and "foo.bar(x);" has only one token
        // before the bracket.
        return line.endsWith(");") && isMethodDeclare(line);
    }

    /**
     * 去除分号和注释符号后的接口方法声明
     */
    public static boolean isApiInterfaceMethod(String content) {
        // Used on text whose trailing ";" is already gone, as in "Long count()".
        return content.endsWith(")") && isMethodDeclare(content);
    }

    private static boolean isJavaCollection(String name, Class<?> collectionClass) {
        // Only Java types are loaded, so "java.util.ArrayList" is a List, while
        // "java.util.List<String>" fails to load and gives false.
        if (!isJavaClass(name)) {
            return false;
        }
        try {
            return collectionClass.isAssignableFrom(Class.forName(name));
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * 括号前为: 修饰符/返回类型 + 方法名, 而不是调用、赋值、控制语句或类声明
     */
    private static boolean isMethodDeclare(String line) {
        int index = line.indexOf("(");
        if (index < 0) {
            return false;
        }
        String prefix = line.substring(0, index).trim();
        // Rules out assignments that call something, such as "String s = foo(".
        if (prefix.contains("=")) {
            return false;
        }
        String[] split = prefix.split("\\s+");
        // Needs at least a return type and a name, and the name must be an identifier.
        if (split.length < 2 || !METHOD_NAME_PATTERN.matcher(split[split.length - 1]).matches()) {
            return false;
        }
        for (String s : split) {
            if (STATEMENT_KEY_SET.contains(s)) {
                return false;
            }
        }
        return true;
    }

}
