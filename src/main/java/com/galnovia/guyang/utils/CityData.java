/*
 * A plain record for one shop or branch location; latitude and longitude stay 0 until they are
 * set.
 */
package com.galnovia.guyang.utils;

public class CityData {
	public String code; //shopCode店铺编号
	public String bankName;//机构名字
	public String address;//地址
	public String geoTableId;
	public double latitude=0;//纬度
	public double longitude=0;//经度
	public String areaName;
	public String url;
}
