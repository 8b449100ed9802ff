/*
 * Holds one shared FreeMarker configuration, set up once when the class loads, that reads UTF-8
 * templates from the api_template classpath folder and caches the parsed templates.
 */
package com.torriro.api.generate.core.util.tool;

import freemarker.cache.ClassTemplateLoader;
import freemarker.cache.MruCacheStorage;
import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateExceptionHandler;

import java.io.IOException;

/**
 *
 * FreeMarkerTemplate 基础工具类
 *
 */
public class FreeMarkerTemplateUtils {

    /**
     * 模板配置
     */
    private static final Configuration CONFIG = new Configuration();

    /**
     * 模板目录 classpath:/api_template
     */
    private static final String PATH = "/api_template";

    /**
     * 最大强引用个数
     */
    private static final int MAX_STRONG_SIZE = 100;

    /**
     * 最大软引用个数
     */
    private static final int MAX_SOFT_SIZE = 2500;


    static {
        // Template names are resolved relative to this folder, so callers pass only the file name.
        CONFIG.setTemplateLoader(new ClassTemplateLoader(FreeMarkerTemplateUtils.class, PATH));
        CONFIG.setDefaultEncoding("UTF-8");
        // The rethrow handler makes any template error surface as an exception instead of being
        // printed into the output.
        CONFIG.setTemplateExceptionHandler(TemplateExceptionHandler.RETHROW_HANDLER);
        // Up to 100 recently used templates are held strongly and up to 2500 more softly, so the
        // garbage collector may drop the soft ones when memory runs low.
        CONFIG.setCacheStorage(new MruCacheStorage(MAX_STRONG_SIZE, MAX_SOFT_SIZE));

    }

    private FreeMarkerTemplateUtils() {

    }

    /**
     * 获取配置信息
     *
     * @return Configuration FreeMarker配置
     */
    public static Configuration getConfiguration() {
        // The same mutable instance is returned on every call, so a setting changed by one caller
        // affects every later render.
        return CONFIG;
    }

    /**
     * 获取模板信息
     *
     * @param templateName 模板名称
     * @return Template 模板对象
     */
    public static Template getTemplate(String templateName) throws IOException {
        return CONFIG.getTemplate(templateName);
    }


}
