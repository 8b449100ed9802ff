package com.example.api.vo;

import lombok.Data;

/**
 * 用户信息
 */
@Data
public class UserVo {

    /**
     * 用户ID
     */
    private Long id;

    /**
     * 用户名
     */
    private String userName;
}
