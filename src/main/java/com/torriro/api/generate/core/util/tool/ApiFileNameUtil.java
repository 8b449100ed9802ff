/*
 * Builds a Markdown file name that starts with a slash, so it can be appended to a directory path,
 * and carries the current local time.
 */
package com.torriro.api.generate.core.util.tool;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ApiFileNameUtil {

    private static final String BASE_FILE_NAME = "/Api-generate-";
    private static final String SUFFIX = ".md";

    public static String getFileName() {
        // Seconds are the finest unit, so two calls within the same second return the same name.
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss");
        StringBuilder fileName = new StringBuilder();
        fileName.append(BASE_FILE_NAME).append(format.format(new Date())).append(SUFFIX);
        return String.valueOf(fileName);
    }

}
