package com.galnovia.guyang.utils;

public class DetailsDataOnMap {
	public String detail_id;//店铺编号
	public String describe;//关键字描述
	public String price;//价位
}
