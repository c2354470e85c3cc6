/*
 * Keeps name, time, level and id, set once by the constructor; no method reads them back.
 */
package com.galnovia.guyang.model;

public class MarketingReferralsBean {

	private String name;
	private String time;
	private String level;
	private String id;

	
	public MarketingReferralsBean(String name, String time, String level, String id) {
		super();
		this.name = name;
		this.time = time;
		this.level = level;
		this.id = id;
	}
}
