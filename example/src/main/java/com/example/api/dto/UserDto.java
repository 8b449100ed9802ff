package com.example.api.dto;

import java.util.List;

import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import lombok.Data;
import lombok.EqualsAndHashCode;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotBlank;

/**
 * 用户请求参数
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class UserDto extends BaseDto {

    /**
     * 用户名
     */
    @NotBlank
    @Length(min = 2, max = 20)
    private String userName;

    /**
     * 年龄
     */
    @NotNull
    @Min(1)
    @Max(150)
    private Integer age;

    /**
     * 手机号
     */
    @Size(max = 11)
    private String mobile;

    /**
     * 家庭地址
     */
    private AddressDto homeAddress;

    /**
     * 收货地址列表
     */
    private List<AddressDto> addressList;
}
