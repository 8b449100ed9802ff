/*
 * Runs the generator with the first argument as the config file path, or asks for the path when no
 * argument is given.
 */
package com.example.api;

import com.torriro.api.generate.start.ApiGenerateStart;

/**
 * 运行文档生成: 传入配置文件地址, 或在控制台输入
 */
public class ExampleMain {

    public static void main(String[] args) {
        if (args.length > 0) {
            ApiGenerateStart.run(args[0]);
        } else {
            ApiGenerateStart.run();
        }
    }
}
