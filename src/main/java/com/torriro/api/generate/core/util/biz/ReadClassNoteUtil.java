/*
 * Builds a map from field name to the Chinese text of the doc comment above that field, by
 * scanning a class's Java source file found through the configured source paths. readFieldMap
 * walks the file once, storing each closed comment block in a shared map under the class name plus
 * a counter, and appends the next private or protected declaration to that same list. It then
 * recurses into the parent class named after "extends", writing into the same map. readClassMap
 * then turns each list that holds a field line into one map entry, so pairing works only when no
 * other comment block or field line comes between a comment and its field.
 */
package com.torriro.api.generate.core.util.biz;

import com.torriro.api.generate.core.constant.CommonConstant;
import com.torriro.api.generate.core.util.tool.ApiFilePathUtil;
import com.torriro.api.generate.core.util.tool.ApiStrReplaceUtil;
import com.torriro.api.generate.core.util.tool.MatcherUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * 读取指定java中 class 属性的注释描述
 */
public class ReadClassNoteUtil {


    /**
     * 读取java文档 class description
     *
     * @param srcPathMap       source.path查询配置map
     * @param classPackageName 扫描类
     * @return 属性-中文描述map
     */
    public static Map<String, String> readClassNoteMap(Map<String, String> srcPathMap,
                                                String classPackageName) {
        // Missing paths or a blank class name give an empty map before any reflection or file
        // access.
        if (MapUtils.isEmpty(srcPathMap) || StringUtils.isBlank(classPackageName)) {
            return new HashMap<>(0);
        }
        // Shared with the recursive parent scans, so one call collects comments for the class and
        // for each ancestor whose source can be found.
        Map<String, List<String>> fieldMap = new HashMap<>(64);
        readFieldMap(srcPathMap, classPackageName, fieldMap);
        return readClassMap(fieldMap);
    }

    /**
     * 读取field上方的注释内容
     *
     * @param fieldMap 类名+行号key：注释行map
     * @return 属性-中文描述map
     */
    private static Map<String, String> readClassMap(Map<String, List<String>> fieldMap) {
        if (MapUtils.isEmpty(fieldMap)) {
            return new HashMap<>(0);
        }
        // 字段名-注释描述
        Map<String, String> beanMap = new HashMap<>(64);
        // Each value holds one comment block's lines and, when a field came right after it, that
        // field's declaration line.
        for (Map.Entry<String, List<String>> map : fieldMap.entrySet()) {
            List<String> valueList = map.getValue();
            if (CollectionUtils.isEmpty(valueList)) {
                continue;
            }
            // Bean字段
            String fieldName = "";
            // 注释段落
            StringBuilder commentStr = new StringBuilder();
            for (String str : valueList) {
                String content = ApiStrReplaceUtil.replaceContent(str);
                if (StringUtils.isBlank(content)) {
                    continue;
                }
                // 字段解析
                if (MatcherUtil.isBeanField(content)) {
                    // If a list holds more than one field line, the last one read gives the name.
                    fieldName = MatcherUtil.getBeanField(content);
                }
                // 中文注释内容匹配
                if (!content.contains("@") && MatcherUtil.isContainChinese(content)) {
                    // Lines containing '@' are skipped, so tags and annotations stay out of the
                    // text; matching lines are joined with no separator, so lines "用户" and "名称"
                    // give "用户名称".
                    commentStr.append(content);
                }
            }

            // Blocks with no field line, such as the class's own doc comment, produce no entry.
            if (StringUtils.isBlank(fieldName)) {
                continue;
            }

            // 记录功能描述
            beanMap.put(fieldName, String.valueOf(commentStr));

        }
        // Child and parent blocks are both present, so a field name found in both keeps whichever
        // entry HashMap iteration visits last.
        return beanMap;
    }



    /**
     * 基于java file文件与配置文件的相对路径，获取field上方的注释内容
     *
     * @param srcPathMap       配置文档src文档地址
     * @param classPackageName 扫描目标类名
     * @param fieldMap         属性-注释内容存储map，key为类名+行号
     */
    private static void readFieldMap(Map<String, String> srcPathMap, String classPackageName,
                                     Map<String, List<String>> fieldMap) {
        // A blank source root means this class and its ancestors are skipped with a warning and
        // nothing is added to fieldMap.
        String srcPath = ApiSupportUtil.getSrcPath(srcPathMap, classPackageName);

        if (StringUtils.isBlank(srcPath)) {
            System.err.println(MessageFormat.format(">>> 获取属性注释告警 >> 当前类 : {0} ,所属 src 地址不存在 ！！！",
                    classPackageName));
            return;
        }

        try {
            // The class must be loadable at runtime; a ClassNotFoundException goes to the catch
            // below, and fieldMap keeps whatever earlier scans added.
            Class<?> aClass = Class.forName(classPackageName);
            String javaFilePath = ApiFilePathUtil.getJavaPathBySrcAndPackage(srcPath, classPackageName);
            // The current package, used below to resolve a parent class that has no import line.
            String basePackage = aClass.getPackage().getName();
            // A class that declares no fields of its own and extends no other class returns here,
            // before its file is read. One that extends a class is read for its parent's fields.
            if (aClass.getDeclaredFields().length <= 0 && Object.class.equals(aClass.getSuperclass())) {
                System.out.println(MessageFormat.format(">>> 当前类：{0} -> 无属性,已自动过滤",
                        classPackageName));
                return;
            }
            File file = new File(javaFilePath);
            // 文件内容一次读入, 文件随即关闭
            BufferedReader reader = new BufferedReader(new StringReader(new String(Files.readAllBytes(file.toPath()), CommonConstant.DEFAULT_CHARSET)));
            // 读取字段的行
            String lineContent = reader.readLine();
            // 父类（用于读取parent-field）
            String parentClassName = null;
            // 用于计算字段行数，控制register与field匹配
            int mapLine = 0;
            // Maps a simple class name to its fully qualified import; it is used only to resolve
            // the parent class.
            Map<String, String> importMap = new HashMap<>(64);
            // 代码注释行
            List<String> commentList = null;
            while (lineContent != null) {
                // Semicolons are stripped so that field and import lines end with the name itself,
                // e.g. "import java.util.List;" becomes "import java.util.List".
                String content = lineContent.trim().replaceAll(";", "");
                // 普通注释，注释多行，或/**注释
                if (content.startsWith("/*") || content.startsWith("*")) {
                    // 处理字段文档注释
                    if (content.startsWith("/")) {
                        // A line starting with "/" opens a new block, and any unfinished earlier
                        // list is dropped.
                        commentList = new ArrayList<>();
                    }
                    // 注释块开始前的行，跳过
                    if (null == commentList) {
                        // Lines starting with "*" before the first opener are ignored.
                        lineContent = reader.readLine();
                        continue;
                    }
                    // 注释上下的空行，解析后字符长度<1
                    if (content.length() > 1) {
                        // One-character lines such as a lone "*" are not kept.
                        commentList.add(content);
                    }
                    // 判断多行注释结束
                    if (content.endsWith("/") && CollectionUtils.isNotEmpty(commentList)) {
                        mapLine++;
                        String key = classPackageName.concat(String.valueOf(mapLine));
                        fieldMap.put(key, commentList);
                    }
                    // 导包
                } else if (content.startsWith("import")) {
                    doBuildImportMap(content, importMap);
                    // 确定父类
                } else if (content.contains("extends")) {
                    // Any line containing "extends" counts, and a later match replaces an earlier
                    // one.
                    parentClassName = getParentClassName(content);
                    // 属性字段(private || protected)
                } else if ((content.startsWith("private") || content.startsWith("protected"))) {
                    // A field with no comment right above it finds no key and is dropped, but the
                    // counter still advances. With one comment followed by two fields, only the
                    // first field is paired.
                    doBuildFieldMap(content, classPackageName, mapLine, fieldMap);
                    mapLine++;
                }
                lineContent = reader.readLine();
            }
            // 继续遍历父类
            if (StringUtils.isNotBlank(parentClassName)) {
                // 处理 < 与 > 泛型
                parentClassName = ApiStrReplaceUtil.replaceMaxBracket(parentClassName);
                // The imported qualified name is used when there is one; otherwise the parent is
                // assumed to be in the current class's package.
                String parentPackage = getParentPackage(importMap, parentClassName, basePackage);
                // Recursion stops when no parent is found, when its source root is blank, or when
                // it declares no fields and extends Object directly.
                readFieldMap(srcPathMap, parentPackage, fieldMap);
            }
        } catch (Exception e) {
            // Failures are printed rather than rethrown, so the caller still receives a map.
            System.err.println(MessageFormat.format("当前类 : {0},src-path : {1},读取文档注释异常 stack ={2} ",
                    classPackageName, srcPath, ExceptionUtils.getStackTrace(e)));
        }
    }

    /**
     * 当前类-imports字段存储map
     *
     * @param content   当期解析行
     * @param importMap 导包map
     */
    private static void doBuildImportMap(String content, Map<String, String> importMap) {
        // For "import com.a.b.Base" the key is "Base" and the value is "com.a.b.Base".
        String[] split = content.split("\\.");
        String key = split[split.length - 1];
        String packageValue = content.replaceAll("import", "").replaceAll(" ", "");
        importMap.put(key, packageValue);
    }

    /**
     * 按空格拆分获取extends后的父类名
     *
     * @param content 获取的行内容
     * @return 继承的父类名
     */
    private static String getParentClassName(String content) {
        // For "public class User extends Base<T> {" the loop stops with the index on the token
        // after "extends" and returns "Base<T>". The generic part is stripped by the caller.
        String[] split = content.split(" ");
        if (null == split || split.length == 0) {
            return null;
        }
        int extendsSize = 0;
        for (String s : split) {
            extendsSize++;
            if (s.contains("extends")) {
                break;
            }
        }
        return split[extendsSize];
    }

    /**
     * 根据当前类的 导包 获取父类的所属 package
     *
     * @param importMap      导包map
     * @param parentClassName 父类类名
     * @param basePackage    当前类所属 package
     * @return 父类全限定名
     */
    private static String getParentPackage(Map<String, String> importMap, String parentClassName, String basePackage) {
        // Looks up the simple name among the imports, and otherwise builds the name from
        // basePackage.
        String extendsClassBasePackage = importMap.get(parentClassName);

        if (StringUtils.isBlank(extendsClassBasePackage)) {
            // 默认基于当前类所在基础包
            extendsClassBasePackage = basePackage.concat(".").concat(parentClassName);
        }
        return extendsClassBasePackage;
    }

    /**
     * @param content    当前行的文本内容
     * @param packagePath 当前field的类package地址
     * @param mapLine     当前行的行号
     * @param fieldMap    curLine.curName-content Map
     */
    private static void doBuildFieldMap(String content, String packagePath, int mapLine, Map<String, List<String>> fieldMap) {
        // The key must already exist, so a field is appended only to a block that has just closed
        // under the same counter.
        String key = packagePath.concat(String.valueOf(mapLine));
        if (!fieldMap.containsKey(key)) {
            return;
        }
        fieldMap.get(key).add(content);
    }

}
