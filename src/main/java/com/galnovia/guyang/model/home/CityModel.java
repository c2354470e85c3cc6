package com.galnovia.guyang.model.home;

/**
 * 城市实体类
 */
public class CityModel {
    /**
     * 城市名字
     */
    public String name;
    /**
     * 城市代码
     */
    public String code;

}
