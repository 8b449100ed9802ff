package com.example.api.dto;

import lombok.Data;

/**
 * 地址
 */
@Data
public class AddressDto {

    /**
     * 城市
     */
    private String city;

    /**
     * 详细地址
     */
    private String detail;
}
