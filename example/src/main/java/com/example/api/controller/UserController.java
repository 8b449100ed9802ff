/*
 * Sample user endpoints under /user whose handlers return fixed values wrapped by Result.success.
 * The Javadoc, the @author tags and the Spring mapping annotations give each endpoint a
 * description, an author, a path and an HTTP method. Only save also carries the @OpenApi marker.
 */
package com.example.api.controller;

import com.example.api.OpenApi;
import com.example.api.dto.UserDto;
import com.example.api.vo.Result;
import com.example.api.vo.UserVo;

import java.util.ArrayList;
import java.util.List;

import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 用户管理接口
 *
 * @version UserController.java
 */
@RestController
@RequestMapping("/user")
public class UserController {

    /**
     * 根据用户ID查询用户
     *
     * @author zhangsan
     */
    @GetMapping("/get")
    public Result<UserVo> get(@RequestParam("id") Long id) {
        // The id is not read, so every call gets a new UserVo whose fields are all null.
        return Result.success(new UserVo());
    }

    /**
     * 查询部门下的用户列表
     *
     * @author lisi
     */
    @GetMapping("/list/{deptId}")
    public Result<List<UserVo>> list(@PathVariable("deptId") Long deptId, @RequestParam(value = "name", required = false) String name) {
        // Returns an empty list whatever deptId is; name may be null because required is false.
        return Result.success(new ArrayList<>());
    }

    /**
     * 新增用户
     *
     * @author zhangsan
     */
    @OpenApi(method = "user.save")
    @PostMapping("/save")
    public Result<Long> save(@RequestBody UserDto userDto) {
        // Reports 1 as the new id regardless of the request body.
        return Result.success(1L);
    }

    /**
     * 修改用户
     *
     * @author lisi
     */
    @PutMapping("/update")
    public Result<UserVo> update(@RequestBody UserDto userDto) {
        return Result.success(new UserVo());
    }

    /**
     * 删除用户
     *
     * @author wangwu
     */
    @DeleteMapping("/delete/{id}")
    public Result<Boolean> delete(@PathVariable("id") Long id) {
        return Result.success(true);
    }
}
