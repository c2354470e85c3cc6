/*
 * Translates the name of an ID document into its code.
 */
package com.galnovia.guyang.utils;

import java.util.HashMap;
import java.util.Map;

public class DictUtils {	
	/**
	 * The map is rebuilt on every call. Unknown or null names return null; for example, "身份证"
	 * gives "001".
	 */
	public static String getIdType(String idType){
		Map<String,String> map = new HashMap<String,String>();
		map.put("身份证", "001");
		map.put("军官证", "002");
		map.put("(外国)护照", "006");
		map.put("(中国)护照", "007");
		
		map.put("营业执照", "101");
		map.put("组织机构代码证", "102");
		return map.get(idType);
	}

}
