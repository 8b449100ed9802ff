package com.torriro.api.generate.core.util.tool;

import java.io.File;

/**
 * java 源文件路径工具类
 */
public class ApiFilePathUtil {

    /**
     * 根据 src 地址和类名获取 java 源文件地址
     *
     * @param srcPath   src 地址
     * @param className 类全路径名
     * @return java 文件地址
     */
    public static String getJavaPathBySrcAndPackage(String srcPath, String className) {
        return new File(srcPath, className.replace('.', File.separatorChar).concat(".java")).getPath();
    }

}
