/*
 * Holds one favorited goods entry behind private fields with getters and setters. No method checks
 * or derives anything, and toString joins all thirteen fields into one line for logging.
 */
package com.galnovia.guyang.model;

public class FavGoodBean {
	private String id;
	private String favorId;// 收藏id
	private String favorType;// 收藏类型
	private String imgDir;// 商品小图地址
	private String imgName;// 商品小图名称
	private String favorName;// 商品标题
	private String goodsDesc;//广告描述
	private String goodsDiscountPrice;
	private String goodsPrice;
	/**
	 * mark and markCount are primitives, so they read 0 until set, which can't be told apart from
	 * a real score of zero.
	 */
	private float mark;// 总评分
	private int markCount;// 评分数
	/**
	 * Has a getter but no setter in this class, so it stays null unless something outside these
	 * methods assigns it.
	 */
	private String typeName;// 收藏类型的中文名称
	private String areaName;// 所属地区名称
	
	public void setId(String id) {
		this.id = id;
	}
	
	/**
	 * This accessor pair is named GoodsDes while the field is goodsDesc, so JavaBeans tools that
	 * derive property names from accessors see goodsDes, not goodsDesc.
	 */
	public String getGoodsDes() {
		return goodsDesc;
	}
	public void setGoodsDes(String goodsDes) {
		this.goodsDesc = goodsDes;
	}
	public String getGoodsDiscountPrice() {
		return goodsDiscountPrice;
	}
	public void setGoodsDiscountPrice(String goodsDiscountPrice) {
		this.goodsDiscountPrice = goodsDiscountPrice;
	}
	public String getGoodsPrice() {
		return goodsPrice;
	}
	public void setGoodsPrice(String goodsPrice) {
		this.goodsPrice = goodsPrice;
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

	@Override
	public String toString() {
		// Labels the output FavoritesEntity and prints goodsDesc under goodsDes, so log lines
		// don't carry this class's name.
		return "FavoritesEntity [id=" + id + ", favorId=" + favorId
				+ ", favorType=" + favorType + ", imgDir=" + imgDir
				+ ", imgName=" + imgName + ", favorName=" + favorName
				+ ", goodsDes=" + goodsDesc 
				+ ", goodsDiscountPrice="+ goodsDiscountPrice 
				+ ", goodsPrice="+ goodsPrice 
				+ ", mark=" + mark + ", markCount=" + markCount + ", typeName="
				+ typeName + ", areaName=" + areaName + "]";
	}
	
}
