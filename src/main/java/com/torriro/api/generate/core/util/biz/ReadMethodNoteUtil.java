/*
 * Builds a map from method name to an ApiDescModel holding the author and Chinese description
 * taken from doc comments in a class's Java source. readMethodMap scans the file once, storing
 * each closed comment block under the class name plus a counter and appending the next line that
 * TypeMatchUtil accepts as a method signature. buildResultMethodMap then takes the method name,
 * the @author text and the Chinese lines from each list. A block with an "@version" line that
 * mentions ".java" becomes the class-level description under the fixed key "controller_name_key.".
 * Unlike the field reader, no parent class is followed.
 */
package com.torriro.api.generate.core.util.biz;

import com.torriro.api.generate.core.constant.CommonConstant;
import com.torriro.api.generate.core.model.ApiDescModel;
import com.torriro.api.generate.core.util.tool.ApiFilePathUtil;
import com.torriro.api.generate.core.util.tool.ApiStrReplaceUtil;
import com.torriro.api.generate.core.util.tool.MatcherUtil;
import com.torriro.api.generate.core.util.tool.TypeMatchUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.lang.reflect.Method;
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
 * 读取指定java中 Annotation文档描述
 */
public class ReadMethodNoteUtil {


    /**
     * 读取类下方法注释
     *
     * @param srcPathMap       配置文档src文档地址
     * @param classPackageName 扫描目标类名
     * @return 方法名-方法描述map
     */
    public static Map<String, ApiDescModel> readMethodNoteMap(Map<String, String> srcPathMap,
                                                              String classPackageName) {

        if (MapUtils.isEmpty(srcPathMap) || StringUtils.isBlank(classPackageName)) {
            return new HashMap<>(0);
        }
        // method 名称+注释内容
        Map<String, List<String>> methodMap = readMethodMap(srcPathMap, classPackageName);
        // 返回结构数据
        return buildResultMethodMap(methodMap);
    }


    /**
     * 读取方法 注释内容
     *
     * @param srcPathMap       配置文档src文档地址
     * @param classPackageName 扫描目标类名
     * @return 方法名称+内容
     */
    private static Map<String, List<String>> readMethodMap(Map<String, String> srcPathMap,
                                                           String classPackageName) {

        // This map is returned on every path, possibly partly filled if an exception stops the
        // scan midway.
        Map<String, List<String>> methodMap = new HashMap<>(64);

        // A blank source root gives a warning and an empty map.
        String srcPath = ApiSupportUtil.getSrcPath(srcPathMap, classPackageName);

        if (StringUtils.isBlank(srcPath)) {
            System.err.println(MessageFormat.format(">>> 获取方法注释告警 >> 当前类 : {0} , 所属 src 地址不存在 ！！！",
                    classPackageName));
            return methodMap;
        }
        String javaFilePath = ApiFilePathUtil.getJavaPathBySrcAndPackage(srcPath, classPackageName);

        try {
            // Loaded only to check its declared methods; a failure here goes to the catch below.
            Class<?> aClass = Class.forName(classPackageName);
            // 判断是否存在 main 以外的方法
            if (!isHasMethods(aClass)) {
                // A class that declares no methods, or only methods named main, is skipped without
                // reading its file.
                System.out.println(MessageFormat.format(">>> 当前类：{0} -> 不存在可操作的方法,已自动过滤",
                        classPackageName));
                return methodMap;
            }
            File file = new File(javaFilePath);
            // 文件内容一次读入, 文件随即关闭
            BufferedReader reader = new BufferedReader(new StringReader(new String(Files.readAllBytes(file.toPath()), CommonConstant.DEFAULT_CHARSET)));
            // 用于计算字段行数，控制register与field匹配
            int mapLine = 0;
            String lineContent = reader.readLine();
            // 代码注释行
            List<String> commentList = null;
            while (lineContent != null) {
                // Semicolons are not stripped here; they are removed only when a line is stored,
                // so the checks below see the raw trimmed line.
                String content = lineContent.trim();
                // 普通注释，注释多行，或/**注释
                if (isComment(lineContent)) {
                    // 处理字段文档注释
                    if (content.startsWith("/")) {
                        // A line starting with "/" opens a new block and drops any unfinished
                        // earlier list.
                        commentList = new ArrayList<>();
                    }
                    // 注释块开始前的行，跳过
                    if (null == commentList) {
                        lineContent = reader.readLine();
                        continue;
                    }
                    // 注释上下的空行，解析后字符长度<1
                    if (content.length() > 1) {
                        // One-character lines such as a lone "*" are not kept.
                        commentList.add(content.replaceAll(";",""));
                    }
                    // 注释结尾判断
                    if (lineContent.trim().endsWith("/")) {
                        mapLine++;
                        String key = classPackageName.concat(String.valueOf(mapLine));
                        methodMap.put(key, commentList);
                    }

                } else if (TypeMatchUtil.isApiMethodImpl(content) || TypeMatchUtil.isApiInterface(content)) {
                    // A signature with no comment right above it has no key and is dropped, but it
                    // still advances the counter.
                    String key = classPackageName.concat(String.valueOf(mapLine));
                    if (methodMap.containsKey(key)) {
                        methodMap.get(key).add(content.replaceAll(";",""));
                    }
                    mapLine++;
                }
                lineContent = reader.readLine();
            }

        } catch (Exception e) {
            // Errors are printed and not rethrown, so whatever was gathered so far is returned.
            System.err.println(MessageFormat.format("当前类 : {0},src-path : {1},读取方法文档注释异常 stack ={2} ",
                    classPackageName, srcPath, ExceptionUtils.getStackTrace(e)));
        }

        return methodMap;
    }

    /**
     * 判断当前行是否为注释行
     *
     * @param content 当前行内容
     * @return 是否为注释行
     */
    private static Boolean isComment(String content) {
        return content.trim().startsWith("/*") || (content.trim().startsWith("*") && !content.contains("import"));
    }

    /**
     * 注释规则内容，生成对应方法注释内容map
     *
     * @param methodMap 方法名称+注释内容
     * @return 方法名-方法描述map
     */
    private static Map<String, ApiDescModel> buildResultMethodMap(Map<String, List<String>> methodMap) {

        if (MapUtils.isEmpty(methodMap)) {
            return new HashMap<>(0);
        }

        // 返回接口+key存储
        Map<String, ApiDescModel> resultMap = new HashMap<>(64);

        // Each list is one comment block plus, when present, the signature line that followed it.
        for (Map.Entry<String, List<String>> map : methodMap.entrySet()) {
            List<String> valueList = map.getValue();
            if (CollectionUtils.isEmpty(valueList)) {
                continue;
            }
            // AUTHOR段落
            StringBuilder authorStr = new StringBuilder();
            // 注释段落
            StringBuilder commentStr = new StringBuilder();
            // method方法名称
            String methodName = "";
            for (String str : valueList) {
                String content = ApiStrReplaceUtil.replaceContent(str);
                if (StringUtils.isBlank(content)) {
                    continue;
                }
                // method方法名解析
                if (content.startsWith("public") && !content.contains("class") && content.contains("{")) {
                    // A public line with "{" and no "class" counts as an implemented method;
                    // otherwise TypeMatchUtil decides whether it is an interface method. The last
                    // matching line wins.
                    methodName = getMethodName(content);
                } else if (TypeMatchUtil.isApiInterfaceMethod(content)) {
                    methodName = getMethodName(content);
                }
                if (content.contains("@author")) {
                    // The @author tag is removed, and several @author lines are concatenated.
                    authorStr.append(content.replaceAll("@author", ""));
                }
                // 中文注释内容匹配
                if (!content.contains("@") && MatcherUtil.isContainChinese(content)) {
                    // Chinese lines without '@' are joined with no separator.
                    commentStr.append(content);
                }
                // 获取当前控制类名
                if (content.contains("@version") && content.contains(".java")) {
                    // The marker is appended to commentStr so that the check after the loop can
                    // recognise the block.
                    commentStr.append("controller_name_key.");
                }
            }
            String author = String.valueOf(authorStr);
            String comment = String.valueOf(commentStr);
            // 表示方法描述为 Controller 描述
            if (comment.contains("controller_name_key.")) {
                // All marked blocks share one key, so only the block visited last in HashMap order
                // remains. replaceAll reads the marker as a regex in which "." matches any
                // character.
                ApiDescModel apiDescModel = new ApiDescModel();
                apiDescModel.setApiName(methodName == null ? "" : methodName);
                apiDescModel.setAuthor(author == null ? "" : author);
                apiDescModel.setDescription(comment.replaceAll("controller_name_key.", ""));
                resultMap.put("controller_name_key.", apiDescModel);
            } else {
                // 记录功能描述
                if (StringUtils.isBlank(methodName)) {
                    // An unmarked block with no method name, such as a class comment without
                    // @version, is dropped.
                    continue;
                }
                ApiDescModel apiDescModel = new ApiDescModel();
                apiDescModel.setApiName(methodName);
                apiDescModel.setAuthor(author == null ? "" : author);
                apiDescModel.setDescription(comment);
                // Overloads share a name, so only one of their descriptions survives.
                resultMap.put(methodName, apiDescModel);
            }
        }
        return resultMap;
    }

    /**
     * 提取当前方法名
     *
     * @param content 扫描行
     * @return 方法名，未找到时为空串
     */
    private static String getMethodName(String content) {
        String methodName = "";
        // For "public Result query(Long id) {" the tokens are "public", "Result", "query(Long" and
        // "id)"; the first token containing "(" is cut at it, giving "query". Writing "query (Long
        // id)" puts "(" in its own token and gives an empty name.
        String[] split = content.replaceAll("\\{", "").split(" ");
        for (String s : split) {
            if (s.contains("(")) {
                int index = s.indexOf("(");
                methodName = s.substring(0, index);
                break;
            }
        }
        return methodName;
    }

    /**
     * 是否包含 main 以外的方法
     *
     * @param aClass class对象
     * @return 是否存在可处理的方法
     */
    private static Boolean isHasMethods(Class<?> aClass) {
        if (null == aClass) {
            return false;
        }
        if (aClass.getDeclaredMethods().length <= 0) {
            return false;
        }
        boolean hasMethodFlag = false;
        // Only the name is checked, so any declared method not named main makes the class
        // eligible, whatever its visibility.
        for (Method method : aClass.getDeclaredMethods()) {
            if ("main".equals(method.getName())) {
                continue;
            }
            hasMethodFlag = true;
            break;
        }
        return hasMethodFlag;
    }
}
