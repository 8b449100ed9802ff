package com.torriro.api.generate.core.util.tool;

/**
 * 字符替换工具类
 */
public class ApiStrReplaceUtil {

    /**
     * 去除注释符号 ( /** , /* , *&#47; , 行首 * 或 // ) 和首尾空白, 代码行保持不变
     */
    public static String replaceContent(String line) {
        return line.trim().replaceAll("\\*+/$", "").replaceAll("^(/\\*+|\\*+|//+)", "").trim();
    }

    /**
     * 去除数组括号, 如: com.x.Dto[] 返回 com.x.Dto
     */
    public static String replaceInBracket(String name) {
        return name.replace("[]", "");
    }

    /**
     * 去除最外层泛型括号及结尾的 { , 如: BaseDto&lt;T&gt; 返回 BaseDto
     */
    public static String replaceMaxBracket(String name) {
        return name.replaceAll("<.*>", "").replace("{", "").trim();
    }

}
