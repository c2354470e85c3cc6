/*
 * Holds one favorited shop entry behind private fields with plain getters and setters; nothing is
 * checked or derived.
 */
package com.galnovia.guyang.model;

public class FavShopBean {

	private String id;
	private String favorId;// 收藏id
	private String favorType;// 收藏类型
	private String imgDir;// 商品小图地址
	private String imgName;// 商品小图名称
	private String favorName;// 商品标题
	/**
	 * Primitive, so mark and markCount start at 0, which looks the same as a genuine zero rating.
	 */
	private float mark;// 总评分
	private int markCount;// 评分数
	/**
	 * Only a getter exists for typeName, so it stays null unless assigned outside these methods.
	 */
	private String typeName;// 收藏类型的中文名称
	private String areaName;// 所属地区名称
	/**
	 * The only field that toString leaves out, so logs of this bean never show the shop code.
	 */
	private String shopCode;
	
	public void setId(String id) {
		this.id = id;
	}
	
	public void setImgName(String imgName) {
		this.imgName = imgName;
	}

	public void setImgDir(String imgDir) {
		this.imgDir = imgDir;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public void setFavorName(String favorName) {
		this.favorName = favorName;
	}

	public void setFavorType(String favorType) {
		this.favorType = favorType;
	}

	public void setMarkCount(int markCount) {
		this.markCount = markCount;
	}

	public void setMark(float mark) {
		this.mark = mark;
	}

	public void setFavorId(String favorId) {
		this.favorId = favorId;
	}

	public String getTypeName() {
		return typeName;
	}

	public String getId() {
		return id;
	}

	public String getImgName() {
		return imgName;
	}

	public String getImgDir() {
		return imgDir;
	}

	public String getAreaName() {
		return areaName;
	}

	public String getFavorName() {
		return favorName;
	}

	public String getFavorType() {
		return favorType;
	}

	public int getMarkCount() {
		return markCount;
	}

	public float getMark() {
		return mark;
	}

	public String getFavorId() {
		return favorId;
	}

	public String getShopCode() {
		return shopCode;
	}

	public void setShopCode(String shopCode) {
		this.shopCode = shopCode;
	}

	@Override
	public String toString() {
		// Output starts with FavShopBean and lists ten of the eleven fields in declaration order,
		// from id to areaName.
		return "FavShopBean [id=" + id + ", favorId=" + favorId
				+ ", favorType=" + favorType + ", imgDir=" + imgDir
				+ ", imgName=" + imgName + ", favorName=" + favorName
				+ ", mark=" + mark + ", markCount=" + markCount + ", typeName="
				+ typeName + ", areaName=" + areaName + "]";
	}
	
}
