/*
 * Reads the code generator's XML configuration into a DOM and pulls out each setting by tag name.
 * getDocument parses the file once, with external entities and DTD loading turned off. The
 * returned Document is then handed to each getter; the getters share no state and can be called in
 * any order. Most getters read a value attribute through getValue, where the last element with
 * that tag wins. Required settings throw ApiGenerateException when blank, and optional ones fall
 * back to defaults.
 */
package com.torriro.api.generate.core.config;

import com.torriro.api.generate.core.config.model.OpenApiConfigModel;
import com.torriro.api.generate.core.constant.SetConstant;
import com.torriro.api.generate.core.enums.ApiParamTypeEnum;
import com.torriro.api.generate.core.exception.ApiGenerateException;

import freemarker.log.Logger;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <p>
 * ConfigXmlReadUtil
 * 解析 XML 具体字段和内容
 */
public class ConfigXmlReadUtil {

    /**
     * 获取 配置标签文档
     *
     * @param configXmlPath 配置文件地址
     * @return Document
     */
    public static Document getDocument(String configXmlPath) {
        Document document = null;
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // 禁止解析外部实体和外部 DTD
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            dbf.setExpandEntityReferences(false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            document = db.parse(new File(configXmlPath));
            // This runs only after a successful parse, and from then on FreeMarker's own logging
            // is switched off.
            Logger.selectLoggerLibrary(Logger.LIBRARY_NONE);
        } catch (Exception e) {
            // Any failure, such as a missing file or malformed XML, is rethrown as
            // ApiGenerateException with the path, so callers never receive a null Document.
            throw new ApiGenerateException("地址: {0} 获取配置文件失败！", configXmlPath);
        }
        return document;
    }

    /**
     * 获取 代码生成添加的包地址于 controller 包地址
     *
     * @param document 文档对象
     * @return Map
     */
    public static Map<String, String> getSrcMappingMap(Document document) {
        // getElementsByTagName matches srcPathMapping elements anywhere in the document, in
        // document order. If two elements have the same key, the later value overwrites the
        // earlier one.
        Map<String, String> propertyMap = new HashMap<>(64);
        NodeList propertyList = document.getElementsByTagName("srcPathMapping");
        for (int i = 0; i < propertyList.getLength(); i++) {
            Node node = propertyList.item(i);
            NamedNodeMap attrs = node.getAttributes();
            // key 属性
            String nameKey = attrs.getNamedItem("key").getNodeValue();
            if (StringUtils.isBlank(nameKey)) {
                throw new ApiGenerateException("映射包地址 srcPathMapping > key 不能为空！");
            }
            // value 属性
            String valueKey = attrs.getNamedItem("value").getNodeValue();
            if (StringUtils.isBlank(valueKey)) {
                throw new ApiGenerateException("映射包地址 srcPathMapping > value 不能为空！");
            }
            propertyMap.put(nameKey, valueKey);
        }
        // The mapping is required: having no srcPathMapping element at all is an error, not an
        // empty result.
        if (MapUtils.isEmpty(propertyMap)) {
            throw new ApiGenerateException("映射包地址 srcPathMapping 不能为空！");
        }
        // 对 标签地址进行字符长度排序
        Map<String, String> result = new LinkedHashMap<>();
        // Sorts by key length, longest first, and keeps that order in the LinkedHashMap. For
        // example, keys "com.a" (5 chars) and "com.a.web" (9 chars) come out as "com.a.web" then
        // "com.a". Keys of equal length keep whatever order the HashMap gave them.
        propertyMap.entrySet()
                .stream()
                .sorted((o1, o2) -> o2.getKey().length() - o1.getKey().length())
                .forEachOrdered(x -> result.put(x.getKey(), x.getValue()));
        return result;
    }

    /**
     * 获取 生成代码类地址
     *
     * @param document 文档对象
     * @return Set
     */
    public static Set<Class<?>> getApiClassPackages(Document document) {
        NodeList propertyList = document.getElementsByTagName("apiClassPackages");
        // value 属性
        String value = getValue(propertyList);
        if (StringUtils.isBlank(value)) {
            throw new ApiGenerateException("生成类地址 apiClassPackages > value 不能为空！");
        }
        // 获取类所在包路径
        String[] splitPackage = value.split(",");
        Set<Class<?>> clazzSet = new HashSet<>(splitPackage.length);
        if (splitPackage.length > 0) {
            for (String str : splitPackage) {
                try {
                    // Class.forName loads and initialises each class from the current class
                    // loader. The first name that cannot be loaded stops the whole read with an
                    // error.
                    Class<?> clazz = Class.forName(str);
                    clazzSet.add(clazz);
                } catch (Exception e) {
                    throw new ApiGenerateException("类地址: {0} 不存在", str);
                }
            }
        }
        return clazzSet;
    }

    /**
     * 获取参数排除的字段
     *
     * @param document 文档对象
     * @return Set
     */
    public static Set<String> getApiExcludeParams(Document document) {
        NodeList propertyList = document.getElementsByTagName("apiExcludeParams");
        // value 属性
        String value = getValue(propertyList);
        if (StringUtils.isBlank(value)) {
            // When nothing is configured, the shared default set itself is returned rather than a
            // copy.
            return SetConstant.PARAM_EXCLUDE_SET;
        } else {
            // Configured names are added on top of the defaults, never replacing them. For
            // example, "id,name" yields the defaults plus "id" and "name", with duplicates merged.
            Set<String> paramExcludeSet = new HashSet<>();
            // 添加默认排除的字段
            paramExcludeSet.addAll(SetConstant.PARAM_EXCLUDE_SET);
            // 将xml配置的添加进排除集合
            String[] splitStr = value.split(",");
            if (splitStr.length > 0) {
                paramExcludeSet.addAll(Arrays.asList(splitStr));
            }
            return paramExcludeSet;
        }
    }

    /**
     * 获取生成的包名
     *
     * @param document 文档对象
     * @return String
     */
    public static String getApiPackage(Document document) {
        NodeList propertyList = document.getElementsByTagName("apiPackage");
        // value 属性
        String value = getValue(propertyList);
        if (StringUtils.isBlank(value)) {
            throw new ApiGenerateException("生成包地址 apiPackage > value 不能为空！");
        }
        return value;
    }

    /**
     * 获取是否生成json请求示例
     *
     * @param document 文档对象
     * @return Integer
     */
    public static Integer getJsonFlag(Document document) {
        NodeList propertyList = document.getElementsByTagName("generateJsonDemo");
        // A missing generateJsonDemo element is checked first, so the default is 1 before getValue
        // is consulted.
        if (null == propertyList || propertyList.getLength() == 0) {
            // 默认生成json
            return 1;
        }
        // value 属性
        String value = getValue(propertyList);
        // Only the exact string "2" selects 2. Any other value, such as "0", " 2" or "abc", falls
        // back to 1.
        if (StringUtils.isNotBlank(value) && "2".equals(value)) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * 获取后台打印日志的标记
     *
     * @param document 文档对象
     * @return Boolean
     */
    public static Boolean getShowLogFlag(Document document) {
        NodeList propertyList = document.getElementsByTagName("log");
        // value 属性
        String value = getValue(propertyList);
        // Logging is on only for the exact value "1". A missing log element makes getValue return
        // null, which gives false.
        return StringUtils.isNotBlank(value) && "1".equals(value);
    }

    /**
     * 获取zml或者json类型
     *
     * @param document 文档对象
     * @return String
     */
    public static String getGenerateType(Document document) {
        NodeList propertyList = document.getElementsByTagName("generateType");
        // value 属性
        return getValue(propertyList);
    }

    /**
     * 获取参数命名或者类型
     *
     * @param document 文档对象
     * @return Integer
     */
    public static Integer getParamNameType(Document document) {
        NodeList propertyList = document.getElementsByTagName("apiParamNameType");
        // value 属性
        String value = getValue(propertyList);
        // A blank or absent apiParamNameType defaults to 1 without consulting ApiParamTypeEnum.
        if (StringUtils.isBlank(value)) {
            return 1;
        }
        ApiParamTypeEnum paramType = ApiParamTypeEnum.getParamType(value);
        if (null == paramType) {
            throw new ApiGenerateException(">>> 参数类型 apiParamType > value 当前值不存在,取值范围只能为 {0} ！", ApiParamTypeEnum.getAllType());
        }
        // The enum stores its type as a string, and parseInt turns it into the returned Integer.
        return Integer.parseInt(paramType.getType());
    }

    /**
     * 获取开放接口注解类
     *
     * @param document 文档对象
     * @return OpenApiConfigModel
     */
    public static OpenApiConfigModel getOpenApiAnnotationClass(Document document) {
        NodeList propertyList = document.getElementsByTagName("openApiAnnoPackage");
        // 开放接口注解类
        String value = null;
        // Used as the path field name unless some openApiAnnoPackage element sets pathFieldName.
        String pathFieldName = "method";
        // Each attribute is taken from the last element that has it, independently. For example,
        // an element with pathFieldName="path" followed by one with only value="x.Y" gives
        // pathFieldName "path" and value "x.Y". Unlike getValue, a missing attribute is skipped
        // rather than raising an error.
        for (int i = 0; i < propertyList.getLength(); i++) {
            Node node = propertyList.item(i);
            NamedNodeMap attrs = node.getAttributes();
            if (null != attrs.getNamedItem("pathFieldName")) {
                pathFieldName = attrs.getNamedItem("pathFieldName").getNodeValue();
            }
            // value 属性
            if (null != attrs.getNamedItem("value")) {
                value = attrs.getNamedItem("value").getNodeValue();
            }
        }
        // An absent or blank value means no annotation class is configured, so callers receive
        // null instead of a model.
        if (StringUtils.isBlank(value)) {
            return null;
        }
        OpenApiConfigModel configModel = new OpenApiConfigModel();
        Class<?> annotationClass;
        try {
            annotationClass = Class.forName(value);
        } catch (Exception e) {
            throw new ApiGenerateException("开放接口注解类地址: openApiAnnoPackage > value {0} 不存在", value);
        }

        configModel.setAnnotationClass(annotationClass);
        configModel.setPathFieldName(pathFieldName);
        return configModel;
    }

    /**
     * 获取生成文件的地址
     *
     * @param document 文档对象
     * @return String
     */
    public static String getGenerateFilePath(Document document) {
        NodeList propertyList = document.getElementsByTagName("generateFilePath");
        // value 属性
        String value = getValue(propertyList);
        if (StringUtils.isBlank(value)) {
            throw new ApiGenerateException("生成文件地址 generateFilePath > value 不能为空！");
        }
        return value;
    }

    /**
     * 获取xml属于value值
     *
     * @param propertyList 节点列表
     * @return String
     */
    private static String getValue(NodeList propertyList) {
        // Returns the value attribute of the last matching element in document order, or null when
        // the list is empty.
        String value = null;
        try {
            for (int i = 0; i < propertyList.getLength(); i++) {
                Node node = propertyList.item(i);
                NamedNodeMap attrs = node.getAttributes();
                // value 属性
                value = attrs.getNamedItem("value").getNodeValue();
            }
        } catch (Exception e) {
            throw new ApiGenerateException("配置XML文件 > 配置项 > value 获取失败了 ！");
        }
        return value;
    }

}
