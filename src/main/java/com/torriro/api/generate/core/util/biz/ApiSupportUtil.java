/*
 * Builds an API documentation model for one controller class by reflection. getApiOutModel walks
 * the class's non-private declared methods and, for each one, merges descriptions read from
 * source, request parameters, return data, HTTP type and path into an ApiOutBaseModel. Parameter
 * and return types that TypeMatchUtil.isJavaClass rejects are expanded by buildClassFieldMap and
 * doProcessClassField, which call each other recursively to build a ParamModel tree and a sample
 * JSONObject together. The static BUILDING_CLASS_SET is shared by every call: a class name is
 * added on entry and removed in finally, so a class that refers to itself or to an ancestor is not
 * expanded again.
 */
package com.torriro.api.generate.core.util.biz;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torriro.api.generate.core.config.ConfigXmlReadUtil;
import com.torriro.api.generate.core.config.model.OpenApiConfigModel;
import com.torriro.api.generate.core.constant.SetConstant;
import com.torriro.api.generate.core.enums.ApiParamTypeEnum;
import com.torriro.api.generate.core.exception.ApiGenerateException;
import com.torriro.api.generate.core.model.ApiDescModel;
import com.torriro.api.generate.core.model.ApiOutBaseModel;
import com.torriro.api.generate.core.model.ApiOutModel;
import com.torriro.api.generate.core.model.ApiRequestParamModel;
import com.torriro.api.generate.core.model.ApiReturnParamModel;
import com.torriro.api.generate.core.model.FieldSupportModel;
import com.torriro.api.generate.core.model.ParamModel;
import com.torriro.api.generate.core.util.tool.ApiJsonFormatUtil;
import com.torriro.api.generate.core.util.tool.ApiStrReplaceUtil;
import com.torriro.api.generate.core.util.tool.MatcherUtil;
import com.torriro.api.generate.core.util.tool.TypeMatchUtil;
import com.google.common.base.CaseFormat;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Parameter;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotBlank;
import org.hibernate.validator.constraints.NotEmpty;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.w3c.dom.Document;

/**
 * 接口生成工具辅助类
 */
public class ApiSupportUtil {

    /**
     * ZERO and ONE serve as indexes into the [type, path] pair from getMethodPathAndType and as
     * required flags, where 0 means optional and 1 means required.
     */
    private static final int ZERO = 0;
    private static final int ONE = 1;

    /**
     * 正在展开属性的类 ( 类引用自身或相互引用时, 不再重复展开 )
     */
    private static final Set<String> BUILDING_CLASS_SET = new HashSet<>();


    /**
     * 获取解析后的 JAVA 接口 model
     *
     * @param document 配置文件对象
     * @param srcMappingMap src java对应编译后项目资源地址的映射map
     * @param classPackageName controller 全路径名
     * @return
     */
    public static ApiOutModel getApiOutModel(Document document, Map<String, String> srcMappingMap, String classPackageName) throws Exception {

        // 获取当前要解析的类的所有类方法
        Class clazz = Class.forName(classPackageName);
        // getDeclaredMethods returns only methods declared on this class, not inherited ones, in
        // no fixed order, so apiBaseList does not follow source order.
        Method[] methods = clazz.getDeclaredMethods();
        // The array is never null, so only a class without methods reaches this branch; callers
        // must handle the null result.
        if (null == methods || methods.length == 0) {
            System.out.println(MessageFormat.format(">>> 当前接口类：{0} -> 方法不存在,执行结束", classPackageName));
            return null;
        }

        // 获取controller层的接口信息 , 接口model指定的顶层请求路径前缀
        ApiOutModel apiOutModel = new ApiOutModel();
        // Descriptions are looked up below by the bracket-stripped method name, so overloads share
        // one entry; the special key checked near the end holds the class-level description.
        Map<String, ApiDescModel> beanMethodMap = ReadMethodNoteUtil.readMethodNoteMap(srcMappingMap, classPackageName);
        // Gets an empty string when the class has no RequestMapping, or when its first value is
        // blank or "/".
        String rootPath = getControllerRootPath(clazz);

        // One variable is reused, but a fresh instance is created for each method, so list entries
        // are independent.
        ApiOutBaseModel apiOutBaseModel = null;
        List<ApiOutBaseModel> apiBaseList = new ArrayList<>();
        for (Method method : methods) {

            // 过滤掉私有方法
            if (Modifier.isPrivate(method.getModifiers())) {
                // Only private methods are dropped; protected and package-private methods are
                // still documented.
                System.out.println(MessageFormat.format(">>> 当前接口类：{0} => 方法:{1} 私有方法，自动过滤", classPackageName, method.getName()));
                continue;
            }

            // 方法名称
            String methodName = MatcherUtil.replaceBrackets(method.getName());

            // 请求参数
            ApiRequestParamModel requestParamModel = getMethodParamMap(document, srcMappingMap, method);

            // 返回参数
            ApiReturnParamModel returnParamModel = getMethodReturnMap(document, srcMappingMap, method);

            // 请求类型和请求路径
            String[] pathAndType = getMethodPathAndType(method);
            // Without a matching source note, description and author stay unset rather than
            // defaulted.
            apiOutBaseModel = new ApiOutBaseModel();
            if (beanMethodMap.containsKey(methodName)) {
                ApiDescModel apiDescModel = beanMethodMap.get(methodName);
                apiOutBaseModel.setApiDesc(apiDescModel.getDescription());
                apiOutBaseModel.setApiAuthor(apiDescModel.getAuthor());
            }
            // 拼装自定义注解的开放接口方法路径
            doOpenApiMethod(document, apiOutBaseModel,  method);

            // Plain concatenation with no slash handling: "/user" and "/list" give "/user/list",
            // "user" and "list" give "userlist", and a class path of "/" becomes "" so the result
            // is not "//list".
            apiOutBaseModel.setPath(rootPath.concat(pathAndType[ONE]));
            // From RequestMapping this is the Arrays.toString form, such as "[GET]" or "[]", while
            // the shortcut mappings give a bare name such as "GET".
            apiOutBaseModel.setRequestType(pathAndType[ZERO]);
            apiOutBaseModel.setRequestParamModel(requestParamModel);
            apiOutBaseModel.setReturnParamModel(returnParamModel);
            apiBaseList.add(apiOutBaseModel);
        }

        // The trailing dot is part of the key and must match exactly.
        if (beanMethodMap.containsKey("controller_name_key.")) {
            apiOutModel.setApiParentDesc(beanMethodMap.get("controller_name_key.").getDescription());
        }

        apiOutModel.setApiBaseList(apiBaseList);
        return apiOutModel;
    }

    /**
     * 处理自定义开放接口的方法地址
     * @param document
     * @param apiOutBaseModel
     * @param method
     */
    private static void doOpenApiMethod(Document document, ApiOutBaseModel apiOutBaseModel, Method method) {

        // 获取配置文件自定义开放接口注解名称和内部拼装路径的字段名称
        OpenApiConfigModel configModel = ConfigXmlReadUtil.getOpenApiAnnotationClass(document);
        // Without configuration or a configured annotation class, openApiMethodPath is left unset.
        if (null == configModel) {
            return;
        }
        Class annotationClass = configModel.getAnnotationClass();
        if (null == annotationClass) {
            return;
        }

        try {
            // The annotation is converted to a JSONObject so the configured attribute can be read
            // by name without knowing the annotation type at compile time.
            Annotation annotation = method.getAnnotation(annotationClass);
            String jsonString = JSON.toJSONString(annotation);
            JSONObject jsonObject = JSONObject.parseObject(jsonString);
            // If the attribute is absent, get returns null, and String.valueOf then stores the
            // text "null".
            Object methodPath = jsonObject.get(configModel.getPathFieldName());

            apiOutBaseModel.setOpenApiMethodPath(String.valueOf(methodPath));
        }

        catch (Exception e) {
            // Every failure is only logged; the path stays unset and processing of the method
            // continues.
            System.out.println(MessageFormat.format(">>> 当前方法 : {0} 获取自定义开放接口注解信息失败 !", method.getName()));
        }
    }

    /**
     * 请求参数
     *
     * @param document 配置文件对象
     * @param srcMappingMap src java对应编译后项目资源地址的映射map
     * @param method
     * @return
     */
    public static ApiRequestParamModel getMethodParamMap(Document document, Map<String, String> srcMappingMap, Method method) {
        // getParameters never returns null; a method without parameters yields an empty model.
        Parameter[] parameters = method.getParameters();
        if (null == parameters || parameters.length == 0) {
            System.out.println(MessageFormat.format(">>> 当前方法：{0} => 方法参数不存在 , 执行结束", method.getName()));
            return new ApiRequestParamModel();
        }
        List<ParamModel> paramList = new ArrayList<>(ZERO);
        List<String> jsonDemoList = new ArrayList<>(ZERO);

        // 需要排除的请求参数
        Set<String> paramExcludeSet = ConfigXmlReadUtil.getApiExcludeParams(document);
        for (Parameter parameter : parameters) {
            // getTypeName includes generic arguments, for example
            // java.util.List<java.lang.String>.
            String paramClassName = parameter.getParameterizedType().getTypeName();
            if (paramExcludeSet.contains(paramClassName)) {
                System.out.println(MessageFormat.format(">>> 当前方法 : {0} , 参数 : {1} , 已经自动过滤", method.getName(), paramClassName));
                continue;
            }

            // Types accepted by isJavaClass become a single row built from their annotations;
            // other types contribute one row per field plus one JSON sample.
            if (TypeMatchUtil.isJavaClass(paramClassName)) {
                ParamModel model = buildParamModel(parameter);
                paramList.add(model);
            }

            else {

                FieldSupportModel classFieldModel = getClassFieldModel(srcMappingMap, paramClassName);
                paramList.addAll(classFieldModel.getParamList());

                // 1.驼峰式、 2.下划线式
                Integer paramType = ConfigXmlReadUtil.getParamNameType(document);
                if (ApiParamTypeEnum.SNAKE_CASE.getType().equals(String.valueOf(paramType))) {
                    jsonDemoList.add(getSnakeCaseJson(classFieldModel.getJsonObject()));
                } else {
                    jsonDemoList.add(ApiJsonFormatUtil.toFormatJson(classFieldModel.getJsonObject()));
                }
            }
        }

        // jsonDemoList holds one sample per expanded parameter, in parameter order.
        return new ApiRequestParamModel(paramList, jsonDemoList);
    }

    /**
     * 返回参数
     *
     * @param document     配置文件对象
     * @param srcMappingMap src java对应编译后项目资源地址的映射map
     * @param method       方法
     * @return
     */
    public static ApiReturnParamModel getMethodReturnMap(Document document, Map<String, String> srcMappingMap, Method method) {

        // getReturnType is the erased class, so a List<Foo> return gives "java.util.List" here,
        // and the generic arguments are read separately below.
        String typeName = method.getReturnType().getTypeName();
        if ("void".equals(typeName) || SetConstant.BASE_TYPE_SET.contains(typeName)) {
            return null;
        }
        // A return type accepted by isJavaClass is documented only if its generic form passes
        // isObjectTClass; otherwise nothing is returned.
        if (TypeMatchUtil.isJavaClass(typeName) && !TypeMatchUtil.isObjectTClass(method.getGenericReturnType().getTypeName())) {
            return null;
        }
        // Decided from the erased type only; when true, the final sample is wrapped in a
        // one-element list.
        boolean isArray = TypeMatchUtil.isList(typeName) || TypeMatchUtil.isSet(typeName);

        // 1.返回类型、2.泛型类型
        List<String> returnClazzList = new ArrayList<>();

        // 1.返回类型
        if (!TypeMatchUtil.isJavaClass(typeName)) {
            returnClazzList.add(typeName);
        }

        // 2.泛型类型
        String[] methodReturnArray = MatcherUtil.getTArrayByMethod(method);
        if (methodReturnArray.length > 0) {
            returnClazzList.addAll(Arrays.asList(methodReturnArray));
        }

        if (CollectionUtils.isEmpty(returnClazzList)) {
            return null;
        }

        // 从最内层的泛型类型开始, 逐层嵌入到外层类型中
        FieldSupportModel resultSupport = null;
        // Runs from innermost to outermost: User is built first, then Page receives User in its
        // generic field, then Result receives Page, and the last model built is the outermost one.
        for (int i = returnClazzList.size() - 1; i >= 0 ; i--) {
            FieldSupportModel currentClassFieldModel = getClassFieldModel(srcMappingMap, returnClazzList.get(i));
            if (null != resultSupport) {
                JSONObject parentJsonObject = currentClassFieldModel.getJsonObject();
                List<ParamModel> parentParamModelList = currentClassFieldModel.getParamList();
                // Field types are the simple names from buildParamModel, plus "<T>" added by
                // doProcessClassField, which is how the generic slot is recognised.
                for (ParamModel paramModel : parentParamModelList) {
                    if (TypeMatchUtil.isObject(paramModel.getType())) {
                        // Only the first field accepted by isObject receives the inner model,
                        // because the loop stops there.
                        parentJsonObject.put(paramModel.getName() , resultSupport.getJsonObject());
                        paramModel.setChildren(resultSupport.getParamList());
                        break;
                    }

                    // isTClass fields get the inner sample wrapped in a one-element list, and the
                    // loop goes on, so every such field before the first isObject field is filled.
                    if (TypeMatchUtil.isTClass(paramModel.getType())) {
                        List<Object> objectList = new ArrayList<>();
                        objectList.add(resultSupport.getJsonObject());

                        parentJsonObject.put(paramModel.getName() , objectList);
                        paramModel.setChildren(resultSupport.getParamList());
                    }
                }
            }

            // resultSupport ends as the model of the outermost type, which carries every inner
            // type nested inside it.
            resultSupport = currentClassFieldModel;
        }

        if (null == resultSupport) {
            return null;
        }
        // The returned param list is the outermost tree, with inner types reachable through
        // children.
        ApiReturnParamModel apiReturnParamModel = new ApiReturnParamModel();
        apiReturnParamModel.setParamList(resultSupport.getParamList());

        // 1.驼峰式、 2.下划线式
        Integer paramType = ConfigXmlReadUtil.getParamNameType(document);
        // The sample is wrapped into a list for collection returns, for example [{"id":0}] instead
        // of {"id":0}.
        Object resultParam = resultSupport.getJsonObject();
        if (isArray) {
            List<JSONObject> resultList = new ArrayList<>();
            resultList.add(resultSupport.getJsonObject());
            resultParam = resultList;
        }

        // Same naming choice as for request samples; anything other than the snake-case type keeps
        // camel case.
        if (ApiParamTypeEnum.SNAKE_CASE.getType().equals(String.valueOf(paramType))) {
            apiReturnParamModel.setJsonDemoStr(getSnakeCaseJson(resultParam));
        } else {
            apiReturnParamModel.setJsonDemoStr(ApiJsonFormatUtil.toFormatJson(resultParam));
        }

        return apiReturnParamModel;
    }

    /**
     * Guava's conversion runs over the whole formatted JSON text, so keys such as userName become
     * user_name, and capitals inside string values are converted as well.
     */
    private static String getSnakeCaseJson(Object object) {
        return CaseFormat.LOWER_CAMEL.to(CaseFormat.LOWER_UNDERSCORE, ApiJsonFormatUtil.toFormatJson(object));
    }

    /**
     *  获取类中的所有属性
     *
     * @param srcMappingMap
     * @param classPackageName
     * @return
     */
    public static FieldSupportModel getClassFieldModel(Map<String, String> srcMappingMap, String classPackageName) {

        // Entry point without a parent, so the result is returned and not attached to an outer row
        // or JSON object.
        return buildClassFieldMap(srcMappingMap, classPackageName, null, null, null);
    }

    /**
     *  获取类中的所有属性
     *
     * @param srcMappingMap
     * @param classPackageName
     * @return
     */
    private static FieldSupportModel buildClassFieldMap(Map<String, String> srcMappingMap, String classPackageName,
                                                       ParamModel parentModel, JSONObject parentJson, Field parentField) {

        // An empty model comes back for blank names and for classes already being expanded.
        FieldSupportModel fieldModel = new FieldSupportModel();

        // This return comes before the class name is added, so there is nothing to remove from
        // BUILDING_CLASS_SET.
        if (StringUtils.isBlank(classPackageName)) {
            return fieldModel;
        }

        // 已在展开中的类 ( 上层属性的类 ) 不再展开, 属性只保留自身一行
        if (!BUILDING_CLASS_SET.add(classPackageName)) {
            // This return is outside the try, so finally does not remove the name still owned by
            // the outer call.
            return fieldModel;
        }

        try {
            // The class is resolved by name, so it must be loadable on this classpath, and it is
            // initialised.
            Class paramClazz = Class.forName(classPackageName);
            // 1. 获取当前要解析的类的属性列表(包含父类中的属性)
            Field[] paramClazzFields = getAllFields(paramClazz);

            // This return is inside the try, so finally still removes the class name.
            if (null == paramClazzFields || paramClazzFields.length == 0) {
                return fieldModel;
            }
            ParamModel currentModel = null;
            // 获取当前类中的参数列表（多个 field）
            List<ParamModel> currentParamModelList = new ArrayList<>();
            // The sample is the serialized default instance, so values come from field
            // initializers and nested objects stay null until the recursive calls replace them; a
            // public no-arg constructor is required.
            JSONObject currentJsonObject = JSON.parseObject(ApiJsonFormatUtil.toFormatJson(paramClazz.newInstance()));

            // 2. 属性注释类的部分
            Map<String, String> fieldDescMap = ReadClassNoteUtil.readClassNoteMap(srcMappingMap, classPackageName);

            Set<String> fieldExcludeSet = SetConstant.FIELD_EXCLUDE_SET;
            for (Field field : paramClazzFields) {

                if (fieldExcludeSet.contains(field.getName())) {
                    continue;
                }

                // simpleType is, for example, "List", and genericType is the full
                // java.util.List<...> name that the branch checks in doProcessClassField use.
                String simpleType = field.getType().getSimpleName();
                // 获取完整的泛型类名称,如：数组则返回: List<DocParamDto>
                String genericType = field.getGenericType().getTypeName();
                currentModel = buildParamModel(field, simpleType, fieldDescMap);

                // May recurse, set children on currentModel and replace this field's entry in
                // currentJsonObject.
                doProcessClassField(srcMappingMap, classPackageName, genericType, currentModel, currentJsonObject, field);

                currentParamModelList.add(currentModel);
            }

            // 是数组或者set或者包含 <T> , 则进行拼装
            if (null != parentModel) {
                parentModel.setChildren(currentParamModelList);
            }

            // The JSON is wrapped in a list only when the field's simple type name is exactly
            // "List"; a Set or array field gets the bare object.
            if (null != parentJson && null != parentField) {
                if (parentField.getType().getSimpleName().equals("List")) {
                    List<Object> list = new ArrayList<>();
                    list.add(currentJsonObject);

                    parentJson.put(parentField.getName() , list);
                } else {
                    parentJson.put(parentField.getName() , currentJsonObject);
                }
            }

            fieldModel.setJsonObject(currentJsonObject);
            fieldModel.setParamList(currentParamModelList);
            return fieldModel;
        }

        catch (Exception e) {
            // Nested failures are caught again by each enclosing call and wrapped anew, so the
            // error carries a chain of class names.
            String stackTrace = ExceptionUtils.getStackTrace(e);
            // Only InstantiationException gets the no-arg constructor message; an inaccessible
            // constructor falls into the generic branch.
            if (e instanceof InstantiationException) {
                throw new ApiGenerateException(">>> 当前类 :{0} 属性异常了 : 缺少公共的无参构造方法！stack={1}", classPackageName, stackTrace);
            }
            else {
                throw new ApiGenerateException(">>> 当前类 :{0} 属性异常了 : {1} ,stack={2}", classPackageName, e.getMessage(), stackTrace);
            }
        }

        finally {
            // Runs on success and on failure, so a class referenced again later by a sibling field
            // is expanded normally.
            BUILDING_CLASS_SET.remove(classPackageName);
        }
    }

    /**
     * Exactly one branch applies, tested in order; a field matching none, such as one accepted by
     * isJavaClass without generics, stays a single row.
     */
    private static void doProcessClassField(Map<String, String> srcMappingMap, String classPackageName, String genericType,
                                     ParamModel currentModel, JSONObject currentJsonObject, Field field) {
        // 属性是 T[] ( 非JAVA类型 )
        if (TypeMatchUtil.isArray(genericType) && !TypeMatchUtil.isJavaClass(genericType)) {
            // The element class name is taken from the generic type text and expanded as children
            // of this field.
            String currentPackagePath = ApiStrReplaceUtil.replaceInBracket(genericType);
            // 再次递归调用属性类的属性
            buildClassFieldMap(srcMappingMap, currentPackagePath, currentModel, currentJsonObject, field);
        }

        // 属性类为<T>类型
        else if (TypeMatchUtil.isTClass(genericType)) {
            // The added "<T>" marks the slot that getMethodReturnMap later fills through isTClass.
            currentModel.setType(currentModel.getType().concat("<T>"));
        }

        // 属性类为Object<T>类型 ( 推断数组中的元素 )
        else if (TypeMatchUtil.isObjectTClass(genericType) && TypeMatchUtil.isJavaClass(genericType)) {
            // Each type argument is handled separately: non-plain classes are expanded, and plain
            // ones are appended to the label in parentheses.
            String[] tArrayField = MatcherUtil.getTArrayByField(field);
            for (String tArrayStr : tArrayField) {
                // An argument equal to the enclosing class is neither expanded nor labelled.
                if (!classPackageName.equals(tArrayStr) && !TypeMatchUtil.isJavaClass(tArrayStr)) {
                    buildClassFieldMap(srcMappingMap, tArrayStr, currentModel, currentJsonObject, field);
                } else if (TypeMatchUtil.isJavaClass(tArrayStr)) {
                    String typeFieldByPackage = MatcherUtil.getTypeFieldByPackage(tArrayStr);
                    // A field typed List with one plain argument gets the label "List(" + the name
                    // from getTypeFieldByPackage + ")".
                    currentModel.setType(currentModel.getType().concat("(").concat(typeFieldByPackage).concat(")"));
                }
            }
        }

        // 非 JAVA 基本类型,递归操作
        else if (!TypeMatchUtil.isJavaClass(genericType) && TypeMatchUtil.isSelfClass(genericType)) {
            // 非JAVA类操作
            buildClassFieldMap(srcMappingMap, genericType, currentModel, currentJsonObject, field);
        }
    }

    /**
     *  拼装方法的请求参数
     *
     * @param parameter 参数
     * @return
     */
    private static ParamModel buildParamModel(Parameter parameter) {
        // 默认不是必须的
        String paramName = "-";
        // Only the value attribute is read, so a parameter marked only with name, or not annotated
        // at all, is listed as "-" and optional.
        int requiredFlag = ZERO;
        RequestParam requestParam = parameter.getAnnotation(RequestParam.class);
        if (null != requestParam && StringUtils.isNotBlank(requestParam.value())) {
            paramName = requestParam.value();
            if (requestParam.required()) {
                requiredFlag = ONE;
            }
        } else {
            // PathVariable is checked only when RequestParam is absent or its value is blank.
            PathVariable pathVariable = parameter.getAnnotation(PathVariable.class);
            if (null != pathVariable && StringUtils.isNotBlank(pathVariable.value())) {
                paramName = pathVariable.value();
                if (pathVariable.required()) {
                    requiredFlag = ONE;
                }
            }
        }

        ParamModel paramModel = new ParamModel();
        paramModel.setName(paramName);
        // The simple class name is used, such as Long for java.lang.Long.
        paramModel.setType(parameter.getType().getSimpleName());
        paramModel.setRequiredFlag(requiredFlag);
        return paramModel;
    }

    /**
     * getAnnotation does not follow meta-annotations, so RestController needs its own check even
     * though it carries Controller, and custom stereotypes are not detected.
     */
    public static Boolean checkIsController(Class clazz) {
        if (null == clazz) {
            return false;
        }
        if (clazz.getAnnotation(Controller.class) != null) {
            return true;
        }
        if (clazz.getAnnotation(RestController.class) != null) {
            return true;
        }
        return false;
    }

    /**
     * A null class throws inside the try and yields false.
     */
    public static Boolean isSpringBootTest(Class clazz) {
        try {
            return clazz.getAnnotation(SpringBootTest.class) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 获取 controller 的顶层路径
     *
     * @param clazz
     * @return
     */
    private static String getControllerRootPath(Class clazz) {
        // Only the first value is used, so RequestMapping({"/a", "/b"}) gives "/a", and the path
        // attribute is not read.
        RequestMapping requestMapping = (RequestMapping) clazz.getAnnotation(RequestMapping.class);
        String rootPath = "";
        if (null != requestMapping && requestMapping.value().length > 0) {
            rootPath = doProcessRequestPath(requestMapping.value()[0]);
        }
        return rootPath;
    }

    /**
     *  获取 java资源文件路径 对应 项目编译后路径 的映射map中 类对应的项目编译后路径
     *
     * @param srcMappingMap
     *          srcMappingMap
     * @param classPackageName
     *          src java源文件类的路径
     * @return
     */
    public static String getSrcPath(Map<String, String> srcMappingMap, String classPackageName) {
        // Returns the value of the first entry whose key is a substring of the class name, or
        // null; with several matching keys, the result depends on the map's iteration order.
        String srcPath = null;
        for (Map.Entry<String, String> entry : srcMappingMap.entrySet()) {
            if (classPackageName.contains(entry.getKey())) {
                srcPath = entry.getValue();
                break;
            }
        }
        return srcPath;
    }
    /**
     * 处理路径
     *
     * @param requestPath
     * @return
     */
    private static String doProcessRequestPath(String requestPath) {
        // A trailing slash is kept, so "/user/" with "/list" gives "/user//list" when the caller
        // concatenates.
        if (StringUtils.isBlank(requestPath)) {
            return "";
        }
        String path = requestPath.trim();
        if ("/".equals(path)) {
            return "";
        }
        return path;
    }

    /**
     * 获取当前类以及父类中所有的字段
     *
     * @param clazz
     * @return
     */
    private static Field[] getAllFields(Class clazz) {
        // Subclass fields come first, then each superclass in turn up to Object, and a shadowed
        // name appears once per declaring class.
        List<Field> fieldList = new ArrayList<>();
        while (clazz != null) {
            fieldList.addAll(Arrays.asList(clazz.getDeclaredFields()));
            clazz = clazz.getSuperclass();
        }
        Field[] fields = new Field[fieldList.size()];
        fieldList.toArray(fields);
        return fields;
    }

    /**
     * 验证字段是否必传
     *
     * @param field 字段
     *
     * @return 结果
     */
    private static Integer getRequiredFlag(Field field) {
        // @NotNull
        NotNull notNull = field.getAnnotation(NotNull.class);
        // The first constraint found marks the field as required; NotBlank and NotEmpty here are
        // the imported Hibernate Validator annotations.
        if (null != notNull) {
            return ONE;
        }

        //@NotBlank
        NotBlank notBlank = field.getAnnotation(NotBlank.class);
        if (null != notBlank) {
            return ONE;
        }

        //@NotEmpty
        NotEmpty notEmpty = field.getAnnotation(NotEmpty.class);
        if (null != notEmpty) {
            return ONE;
        }

        // 默认不是必填
        return ZERO;
    }

    /**
     * 获取方法的类型
     *
     * @param method
     *          方法
     * @return 数组 ( 获取类型 + 路径 )
     */
    private static String[] getMethodPathAndType(Method method) {
        // Without a mapping annotation that has a value, the result is "POST" with an empty path;
        // a mapping given only through path also falls through.
        String requestType = "POST";
        String requestPath = "";

        // RequestMapping is checked first, so it wins when a method also carries a shortcut
        // mapping.
        RequestMapping methodRequestMapping = method.getAnnotation(RequestMapping.class);
        if (null != methodRequestMapping && methodRequestMapping.value().length > 0) {
            requestPath = methodRequestMapping.value()[ZERO];
            requestType = Arrays.toString(methodRequestMapping.method());
            return new String[] {requestType, requestPath};
        }

        PostMapping postMapping = method.getAnnotation(PostMapping.class);
        if (null != postMapping && postMapping.value().length > 0) {
            requestType = RequestMethod.POST.name();
            requestPath = postMapping.value()[ZERO];
            return new String[] {requestType, requestPath};
        }

        GetMapping getMapping = method.getAnnotation(GetMapping.class);
        if (null != getMapping && getMapping.value().length > 0) {
            requestType = RequestMethod.GET.name();
            requestPath = getMapping.value()[ZERO];
            return new String[] {requestType, requestPath};
        }

        PutMapping putMapping = method.getAnnotation(PutMapping.class);
        if (null != putMapping && putMapping.value().length > 0) {
            requestType = RequestMethod.PUT.name();
            requestPath = putMapping.value()[ZERO];
            return new String[] {requestType, requestPath};
        }

        DeleteMapping deleteMapping = method.getAnnotation(DeleteMapping.class);
        if (null != deleteMapping && deleteMapping.value().length > 0) {
            requestType = RequestMethod.DELETE.name();
            requestPath = deleteMapping.value()[ZERO];
            return new String[] {requestType, requestPath};
        }

        return new String[] {requestType, requestPath};
    }

    /**
     * 获取属性的长度限制
     *
     * @param field 字段
     * @return 长度表达式 (1-2)
     */
    private static String getMaxLength(Field field) {
        // 1.@Min @Max
        Min min = field.getAnnotation(Min.class);
        Max max = field.getAnnotation(Max.class);
        StringBuilder sizeStr = new StringBuilder();

        // Min 1 with Max 10 gives "1-10", and Max 10 alone gives "10"; Min alone is skipped and
        // the Size and Length checks follow.
        if (null != min && null != max) {
            sizeStr.append(min.value());
            sizeStr.append("-");
            sizeStr.append(max.value());

            return String.valueOf(sizeStr);
        }

        if (null != max) {
            sizeStr.append(max.value());
            return String.valueOf(sizeStr);
        }

        // 2.@Size
        Size size = field.getAnnotation(Size.class);
        // Size attributes default to 0 and Integer.MAX_VALUE, so Size(min = 2) alone gives
        // "2-2147483647".
        if (null != size) {
            sizeStr.append(size.min());
            sizeStr.append("-");
            sizeStr.append(size.max());

            return String.valueOf(sizeStr);
        }

        // 3. 第三方包的 @Length 注解
        Length length = field.getAnnotation(Length.class);
        // Length has the same defaults, so Length(max = 20) alone gives "0-20".
        if (null != length) {
            sizeStr.append(length.min());
            sizeStr.append("-");
            sizeStr.append(length.max());

            return String.valueOf(sizeStr);
        }

        return "";
    }

    /**
     * 拼接字段的参数输出
     *
     * @param field         field
     * @param simpleType    field的类型
     * @param fieldDescMap  字段描述的map
     * @return ParamModel
     */
    private static ParamModel buildParamModel(Field field, String simpleType, Map<String, String> fieldDescMap) {
        // Description, required flag and length all come from the field itself, so every class
        // level is documented the same way.
        ParamModel paramModel = new ParamModel();
        paramModel.setName(field.getName());
        paramModel.setType(simpleType);
        // A field with no source comment passes null to stringValueOf.
        paramModel.setDescription(MatcherUtil.stringValueOf(fieldDescMap.get(field.getName())));
        paramModel.setRequiredFlag(getRequiredFlag(field));
        paramModel.setLength(getMaxLength(field));
        return paramModel;
    }

}
