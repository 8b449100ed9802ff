/*
 * Lists the top-level classes of a package and its sub-packages by asking the context class loader
 * for every resource root of that package path. Jar roots are read through their entries and
 * directory roots through a sorted file walk; URLs with any other protocol are skipped. Every
 * candidate name goes through addClass, which filters it and loads the class by name. Scan and
 * load failures surface as ApiGenerateException.
 */
package com.torriro.api.generate.core.util.tool;

import com.torriro.api.generate.core.exception.ApiGenerateException;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * 包扫描工具类
 */
public class ApiClassUtil {

    private static final String CLASS_SUFFIX = ".class";

    /**
     * 获取包 ( 含子包 ) 下所有的顶层类, 包括目录和 jar 中的类
     *
     * @param packageName 包名
     * @return 类集合, 不存在时为空
     */
    public static Set<Class<?>> getClassSet(String packageName) {
        // LinkedHashSet keeps discovery order and stores a class only once even when several roots
        // yield it.
        Set<Class<?>> classSet = new LinkedHashSet<>();
        // For example, "com.example.api" becomes "com/example/api", the form used by getResources
        // and by jar entry names.
        String packagePath = packageName.replace('.', '/');
        try {
            Enumeration<URL> urls = Thread.currentThread().getContextClassLoader().getResources(packagePath);
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if ("jar".equals(url.getProtocol())) {
                    JarFile jarFile = ((JarURLConnection) url.openConnection()).getJarFile();
                    for (JarEntry entry : Collections.list(jarFile.entries())) {
                        // The trailing "/" keeps a sibling such as "com/example/apix" out while
                        // still including deeper sub-packages.
                        if (entry.getName().startsWith(packagePath.concat("/"))) {
                            addClass(classSet, entry.getName());
                        }
                    }
                } else if ("file".equals(url.getProtocol())) {
                    Path root = new File(url.toURI()).toPath();
                    List<Path> pathList;
                    try (Stream<Path> stream = Files.walk(root)) {
                        // Sorting gives the same order on every file system, and the walk stream
                        // is closed by try-with-resources. Directories in the walk are later
                        // dropped by addClass because they lack the .class suffix.
                        pathList = stream.sorted().collect(Collectors.toList());
                    }
                    for (Path path : pathList) {
                        // Rebuilds a resource name relative to the package: the root plus
                        // "controller/UserController.class" gives
                        // "com/example/api/controller/UserController.class". The root itself
                        // relativizes to "", which addClass ignores.
                        addClass(classSet, packagePath.concat("/").concat(root.relativize(path).toString().replace(File.separatorChar, '/')));
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new ApiGenerateException("包地址: {0} 扫描失败: {1}", packageName, e.getMessage());
        }
        return classSet;
    }

    private static void addClass(Set<Class<?>> classSet, String fileName) {
        // 只处理顶层类
        if (!fileName.endsWith(CLASS_SUFFIX) || fileName.contains("$")) {
            return;
        }
        // For example, "com/x/A.class" becomes "com.x.A".
        String className = fileName.substring(0, fileName.length() - CLASS_SUFFIX.length()).replace('/', '.');
        try {
            // Class.forName with one argument also initializes the class, so its static
            // initializers run during the scan.
            classSet.add(Class.forName(className));
        } catch (ClassNotFoundException e) {
            throw new ApiGenerateException("类地址: {0} 不存在", className);
        }
    }

}
