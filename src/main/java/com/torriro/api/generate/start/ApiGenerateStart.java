/*
 * Command-line entry point that generates API documentation from an XML configuration file, whose
 * path is passed in or read from standard input. The parsed DOM document is handed to every step
 * and supplies the alias mappings, output directory, generation type and flags. Depending on the
 * type, classes come from scanning a package or from an explicit class list. Each class is turned
 * into a model, the models are gathered into one batch, and the batch is rendered through a
 * FreeMarker template into a timestamped Markdown file. Exceptions are caught in generateApi and
 * reported on the console instead of propagating.
 */
package com.torriro.api.generate.start;

import com.alibaba.fastjson.JSON;
import com.torriro.api.generate.core.config.ConfigXmlReadUtil;
import com.torriro.api.generate.core.enums.GenerateTypeEnum;
import com.torriro.api.generate.core.exception.ApiGenerateException;
import com.torriro.api.generate.core.model.ApiBatchOutModel;
import com.torriro.api.generate.core.model.ApiOutModel;
import com.torriro.api.generate.core.util.biz.ApiParamUtil;
import com.torriro.api.generate.core.util.biz.ApiSupportUtil;
import com.torriro.api.generate.core.util.tool.ApiClassUtil;
import com.torriro.api.generate.core.util.tool.ApiFileNameUtil;
import com.torriro.api.generate.core.util.tool.ApiWriteUtil;
import com.torriro.api.generate.core.util.tool.FreeMarkerTemplateUtils;

import freemarker.template.Configuration;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.w3c.dom.Document;

/**
 *
 * 接口生成工具启动类
 *
 */
public class ApiGenerateStart {

    /**
     * 启动方法
     *
     * 不传参的话请手动控制台输入配置文件地址
     */
    public static void run() {
        Scanner scanner = new Scanner(System.in);
        System.out.println();
        System.out.println("********************** ^_^ 接口文档生成开始 ^_^ **********************");
        System.out.println(">>> 请输入接口生成工具配置文件位置：");
        // Reads a single line; a blank line is rejected by generateApi.
        String configXmlPath = scanner.nextLine();
        generateApi(configXmlPath);
    }


    /**
     * 启动方法：
     *
     * @param configXmlPath 配置文件地址
     */
    public static void run(String configXmlPath) {
        System.out.println();
        System.out.println("********************** ^_^ 接口文档生成开始 ^_^ **********************");
        System.out.println();
        generateApi(configXmlPath);
    }


    /**
     *
     * 接口文档生成
     *
     * @param configXmlPath 配置文件地址
     */
    private static void generateApi(String configXmlPath) {
        // A null or blank path stops here with a message, before any timing or file access.
        if (StringUtils.isBlank(configXmlPath)) {
            System.err.println(">>> 执行失败 => 原因：配置文件位置不能为空 ！！！");
            return;
        }
        // Start time for the elapsed-time report that is printed only on success.
        long start = System.currentTimeMillis();
        System.out.println(MessageFormat.format(">>> 配置文件地址：{0}", configXmlPath));
        try {
            //1.加载配置文件
            Document document = ConfigXmlReadUtil.getDocument(configXmlPath);
            //2.读取别名映射、读取生成文件地址
            Map<String, String> srcMappingMap = ConfigXmlReadUtil.getSrcMappingMap(document);
            String generateFilePath = ConfigXmlReadUtil.getGenerateFilePath(document);
            //3.校验生成类型是否合法
            String generateType = ConfigXmlReadUtil.getGenerateType(document);
            // The type is checked before branching; an unknown value fails with the list of
            // allowed types.
            Boolean generateTypeExistFlag = GenerateTypeEnum.isGenerateType(generateType);
            if (!generateTypeExistFlag) {
                throw new ApiGenerateException(
                        ">>> 生成类型 generateType > value 当前值不存在,取值范围只能为 {0} ！", GenerateTypeEnum.getAllType());
            }
            System.out.println(">>> 配置文件加载完成");

            //4.处理不同类型文档生成逻辑
            String resultFilePath = null;
            if (GenerateTypeEnum.PACKAGE.getType().equals(generateType)) {
                System.out.println(">>> 文档生成类型：根据包地址生成接口文档");
                String apiPackage = ConfigXmlReadUtil.getApiPackage(document);
                Set<Class<?>> packageClassSet = ApiClassUtil.getClassSet(apiPackage);
                // A null or empty scan result aborts with a message naming the package.
                if (CollectionUtils.isEmpty(packageClassSet)) {
                    throw new ApiGenerateException(">>> 包地址：{0}, 不存在，或包下无文件！", apiPackage);
                }
                resultFilePath = doGenerate(document, srcMappingMap, packageClassSet, generateFilePath);
            } else if (GenerateTypeEnum.CLAZZ.getType().equals(generateType)) {
                System.out.println(">>> 文档生成类型：根据类地址生成接口文档");
                // An empty set here still goes through doGenerate and produces a file with zero
                // interfaces.
                Set<Class<?>> classSet = ConfigXmlReadUtil.getApiClassPackages(document);
                resultFilePath = doGenerate(document, srcMappingMap, classSet, generateFilePath);
            }

            long end = System.currentTimeMillis();
            System.out.println();
            System.out.println("********************** ^_^ 接口文档生成结束 ^_^ **********************");
            System.out.println();
            System.out.println(MessageFormat.format(">>> 文件地址：{0}", resultFilePath));
            System.out.println(MessageFormat.format(">>> 执行耗时：{0} ms", (end - start)));

        } catch (Exception e) {
            System.out.println();
            System.err.println("********************** T_T 接口文档生成失败 T_T **********************");
            System.out.println();
            // The tool's own exceptions carry a prepared message and are shown as is; any other
            // exception is shown with its full stack trace.
            if (e instanceof ApiGenerateException) {
                System.err.println(MessageFormat.format(">>> 失败原因： {0}", e.getMessage()));
            } else {
                System.err.println(MessageFormat.format(">>> 失败原因： 其它异常 stack={0}", ExceptionUtils.getStackTrace(e)));
            }
        }
    }


    /**
     * 生成文档
     *
     * @param document        配置文件对象
     * @param srcMappingMap   别名映射
     * @param classSet        要处理的类
     * @param generateFilePath 生成文档目录
     * @return 生成文档的文件地址
     */
    private static String doGenerate(Document document, Map<String, String> srcMappingMap, Set<Class<?>> classSet, String generateFilePath) throws Exception {
        // Builds one batch model from every class that is kept, passes it to doWriteApi and
        // returns the path it wrote.
        ApiBatchOutModel batchOutModel = new ApiBatchOutModel();
        //1.处理参数类型属性
        batchOutModel.setParamType(ConfigXmlReadUtil.getParamNameType(document));
        //2.处理文档每个类对象转换
        List<ApiOutModel> apiOutModelList = new ArrayList<>();
        // Running total of interfaces across kept classes, printed once after the loop; skipped
        // classes add nothing.
        int apiTotalSize = 0;
        for (Class<?> clazz : classSet) {
            //a.过滤 @SpringBootTest 注解的类
            if (ApiSupportUtil.isSpringBootTest(clazz)) {
                System.out.println(MessageFormat.format(">>> 当前接口类：{0} -> 为SpringBoot测试类,已自动过滤", clazz.getName()));
                continue;
            }
            //b.生成接口文档基础信息对象
            ApiOutModel apiOutModel = ApiSupportUtil.getApiOutModel(document, srcMappingMap, clazz.getName());
            // A null model from getApiOutModel leaves the class out of both the batch and the
            // total.
            if (null == apiOutModel) {
                continue;
            }
            //c.最后各参数中复杂对象的递归处理
            ApiParamUtil.doProcessApiOutModel(apiOutModel);
            System.out.println(MessageFormat.format(">>> 接口类生成情况：{0} , 描述：{1} , 接口数量：{2}",
                    clazz.getName(), apiOutModel.getApiParentDesc(), apiOutModel.getApiBaseList().size()));
            System.out.println();
            apiOutModelList.add(apiOutModel);
            // For example, two classes with 3 and 5 interfaces give a total of 8.
            apiTotalSize += apiOutModel.getApiBaseList().size();
        }

        batchOutModel.setGenerateJsonDemo(ConfigXmlReadUtil.getJsonFlag(document));
        batchOutModel.setApiOutModelList(apiOutModelList);
        System.out.println(MessageFormat.format(">>> 生成接口总数：{0}", apiTotalSize));

        // 如果配置为true显示生成文档内容
        Boolean showLogFlag = ConfigXmlReadUtil.getShowLogFlag(document);
        if (showLogFlag) {
            System.out.println(">>> 生成文档内容输出：");
            // Prints the whole batch as one compact JSON line before it is written.
            System.out.println(JSON.toJSONString(batchOutModel));
            System.out.println();
        }

        return doWriteApi(generateFilePath, batchOutModel);
    }


    /**
     * 写入文件
     *
     * @param generateFilePath 生成文档目录
     * @param batchOutModel    文档内容
     * @return 生成文档的文件地址
     */
    private static String doWriteApi(String generateFilePath, ApiBatchOutModel batchOutModel) throws Exception {
        Configuration cfg = FreeMarkerTemplateUtils.getConfiguration();
        // With a directory such as /tmp/docs the result is /tmp/docs/Api-generate- plus ten
        // timestamp digits and .md; a trailing slash on the directory gives a double slash.
        String filePath = generateFilePath.concat(ApiFileNameUtil.getFileName());
        // Looked up under the api_template classpath folder that FreeMarkerTemplateUtils sets as
        // the loader root.
        String ftlName = "GenerateApiV2.ftl";
        ApiWriteUtil.write(cfg, ftlName, batchOutModel, filePath);
        return filePath;
    }

}
