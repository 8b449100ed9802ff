/*
 * Renders a FreeMarker template with a model into a UTF-8 file and creates missing parent
 * directories first.
 */
package com.torriro.api.generate.core.util.tool;

import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * 文档写入工具类
 */
public class ApiWriteUtil {

    /**
     * 按模板将文档内容写入文件 ( UTF-8 ), 目录不存在时自动创建
     *
     * @param cfg      模板配置
     * @param ftlName  模板名称
     * @param model    文档内容
     * @param filePath 文件地址
     */
    public static void write(Configuration cfg, String ftlName, Object model, String filePath) throws IOException, TemplateException {
        // The template is looked up before the file is opened, so a missing template fails without
        // creating or truncating the output.
        Template template = cfg.getTemplate(ftlName);
        File file = new File(filePath);
        // A bare file name has no parent directory, and this check keeps mkdirs from being called
        // on null.
        if (null != file.getParentFile()) {
            file.getParentFile().mkdirs();
        }
        // FileOutputStream truncates an existing file, and the writer is closed even when template
        // processing throws.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            template.process(model, writer);
        }
    }

}
