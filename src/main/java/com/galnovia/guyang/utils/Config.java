/*
 * App-wide static settings that other classes share directly: sortCities reads cities, and the
 * URL, location and institution fields are read and written by whoever needs them.
 */
package com.galnovia.guyang.utils;

import java.util.ArrayList;

public class Config {
	public static String show_city;
	public static String url1;//头地址
	public static ArrayList<String> cities; //要显示的城市列表
	
	public static String geoTableId;
	public static double latitude=0;//纬度
	public static double longitude=0;//经度
	public static String areaCode;//所在城市编号
	
	public static String default_city;//默认定位城市
	public static boolean locationCityIsInCitis = false;//默认定位城市是否在citis里
	
	public static String bankCode;//机构代码
	  public static String subUrl="";//提交地址
	  public static String fileUrl="";//下载地址
	  public static String updateAppUrl = "";//更新版本地址
	  
      /**
       * Unlike the other URL fields, this backup starts as null, so readers must check for null
       * rather than for empty.
       */
      public static String subUrlBackup=null;//备用提交地址
	  public static String fileUrlBackup="";//备用下载地址
	
}
