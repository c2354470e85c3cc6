/*
 * Describes one financial product as a serializable data holder. It covers identity, company, risk
 * and return figures, subscription, purchase and redemption limits, date windows, status flags and
 * image info. Callers set values through the setters and read them back through the matching
 * getters. The public isApply flag is the exception and is accessed directly. No method checks,
 * converts or relates values to each other, so any rule about ranges or date order has to be kept
 * by the code that fills the object.
 */
package com.galnovia.guyang.model.finance;

import com.galnovia.guyang.model.MyDateBean;

import java.io.Serializable;

/**
 * Uses Java serialization. The private fields, the public isApply flag, and the MyDateBean objects
 * it points to are written together, so those dates must themselves be serializable for writing to
 * succeed.
 */
public class MoneyProduct implements Serializable {

	/**
	 * Constant stream version id. Changing it makes previously serialized products fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * A primitive int, so an object that never had setId called reports 0, not null.
	 */
	private int id;

	// 产品编号
	private String pdtCode;

	// 公司编号
	private String companyCode;

	// 公司名称
	private String companyName;

	// 公司id
	private int companyId;

	// 产品编号
	private String code;

	// 名称
	private String name;

	// 描述
	private String description;

	// 用户组
	private String userGroup;

	// 风险等级
	private String riskLevel;

	/**
	 * Kept as whatever text the caller supplies. Nothing here checks it against a list of allowed
	 * values.
	 */
	private String currency;

	// 收益类型
	private String profitType;

	// 收益类型说明
	private String profitTypeSummary;

	// 收益类型值
	private String profitTypeValue;

	// 最新万份收益
	private String profitInTenthousand;

	// 锁定期
	private String lockedDays;

	// 周收益率
	private String profitRateInWeek;

	// 月收益率
	private String profitRateInMonth;

	// 年收益率
	private String profitRateInYear;

	// 是否允许赎回
	private String allowRedeem;

	// 是否实时赎回
	private String realtimeRedeem;

	// 是否预约赎回
	private String reserveRedeem;

	// 认购期限
	private int period;

	// 发布时间
	private MyDateBean publishTime;

	// 申请有效期开始日期
	private MyDateBean startDate;

	// 申请有效期结束日期
	private MyDateBean endDate;

	// 申购募集期开始日期
	private MyDateBean collectStartDate;

	// 申购募集期结束日期
	private MyDateBean collectEndDate;

	// 最近净值
	private int netValue;

	// 申购上限
	private double applyUpper;

	// 申购增量
	private double applyRadix;

	// 申购下限
	private double applyLower;

	// 赎回上限
	private double redeemUpper;

	// 赎回增量
	private double redeemRadix;

	// 赎回下限
	private double redeemLower;

	// 最小限额
	private String minLimit;

	// 剩余金额
	private double remainAmount;

	// 购买起点
	private double buyLower;

	// 购买上限
	private double buyUpper;

	// 购买增量
	private double buyRadix;

	// 销售地区
	private String saleArea;

	// 产品状态
	private String currentStatus;

	// 是否卖方直销
	private String directSaleFlag;

	// 排序
	private int sortNo;

	// 是否删除
	private String delFlag;

	// 创建时间
	private MyDateBean createTime;

	// 图片路径
	private String imgPaths;

	// 图片名字
	private String imgName;

	// 二维码更新时间
	private String ercodeTime;
	
	/**
	 * Public and set to true at construction, the only field whose initial value is not the Java
	 * default. A new product reads as true until some caller assigns false directly, since there
	 * is no setter.
	 */
	public boolean isApply = true;

	// 购买价格
	private double buyPrice;

	/**
	 * This flag, realtimeRedeem, reserveRedeem, directSaleFlag and delFlag are all Strings. Their
	 * meaning depends entirely on the text the caller stored, and nothing here maps them to
	 * booleans.
	 */
	public String getAllowRedeem() {
		return allowRedeem;
	}

	public void setAllowRedeem(String allowRedeem) {
		this.allowRedeem = allowRedeem;
	}

	/**
	 * The apply lower, increment and upper values are stored independently. Nothing here enforces
	 * that the lower value is at most the upper one or that the increment is above zero. Any of
	 * them left unset reads 0.0.
	 */
	public double getApplyLower() {
		return applyLower;
	}

	public void setApplyLower(double applyLower) {
		this.applyLower = applyLower;
	}

	public double getApplyRadix() {
		return applyRadix;
	}

	public void setApplyRadix(double applyRadix) {
		this.applyRadix = applyRadix;
	}

	public double getApplyUpper() {
		return applyUpper;
	}

	public void setApplyUpper(double applyUpper) {
		this.applyUpper = applyUpper;
	}

	/**
	 * The purchase limits follow the same pattern as the apply and redeem limits: three separate
	 * doubles with no cross-checks, each defaulting to 0.0.
	 */
	public double getBuyLower() {
		return buyLower;
	}

	public void setBuyLower(double buyLower) {
		this.buyLower = buyLower;
	}

	/**
	 * Defaults to 0.0 when never set, so a caller cannot tell "free" from "not filled in" by this
	 * value alone.
	 */
	public double getBuyPrice() {
		return buyPrice;
	}

	public void setBuyPrice(double buyPrice) {
		this.buyPrice = buyPrice;
	}

	public double getBuyRadix() {
		return buyRadix;
	}

	public void setBuyRadix(double buyRadix) {
		this.buyRadix = buyRadix;
	}

	public double getBuyUpper() {
		return buyUpper;
	}

	public void setBuyUpper(double buyUpper) {
		this.buyUpper = buyUpper;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * Returns the stored MyDateBean reference itself, not a copy. The setter likewise keeps the
	 * reference it receives, so both sides share one date object.
	 */
	public MyDateBean getCollectEndDate() {
		return collectEndDate;
	}

	public void setCollectEndDate(MyDateBean collectEndDate) {
		this.collectEndDate = collectEndDate;
	}

	public MyDateBean getCollectStartDate() {
		return collectStartDate;
	}

	public void setCollectStartDate(MyDateBean collectStartDate) {
		this.collectStartDate = collectStartDate;
	}

	public String getCompanyCode() {
		return companyCode;
	}

	public void setCompanyCode(String companyCode) {
		this.companyCode = companyCode;
	}

	/**
	 * A primitive int, unlike the String companyCode above, so an unset company id reads as 0.
	 */
	public int getCompanyId() {
		return companyId;
	}

	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public MyDateBean getCreateTime() {
		return createTime;
	}

	public void setCreateTime(MyDateBean createTime) {
		this.createTime = createTime;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getCurrentStatus() {
		return currentStatus;
	}

	public void setCurrentStatus(String currentStatus) {
		this.currentStatus = currentStatus;
	}

	public String getDelFlag() {
		return delFlag;
	}

	public void setDelFlag(String delFlag) {
		this.delFlag = delFlag;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDirectSaleFlag() {
		return directSaleFlag;
	}

	public void setDirectSaleFlag(String directSaleFlag) {
		this.directSaleFlag = directSaleFlag;
	}

	public MyDateBean getEndDate() {
		return endDate;
	}

	public void setEndDate(MyDateBean endDate) {
		this.endDate = endDate;
	}

	public String getErcodeTime() {
		return ercodeTime;
	}

	public void setErcodeTime(String ercodeTime) {
		this.ercodeTime = ercodeTime;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getImgName() {
		return imgName;
	}

	public void setImgName(String imgName) {
		this.imgName = imgName;
	}

	public String getImgPaths() {
		return imgPaths;
	}

	public void setImgPaths(String imgPaths) {
		this.imgPaths = imgPaths;
	}

	public String getLockedDays() {
		return lockedDays;
	}

	public void setLockedDays(String lockedDays) {
		this.lockedDays = lockedDays;
	}

	public String getMinLimit() {
		return minLimit;
	}

	public void setMinLimit(String minLimit) {
		this.minLimit = minLimit;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Held as an int, so only whole numbers fit. A caller converting a decimal must cast, and
	 * (int) 1.05 stores 1.
	 */
	public int getNetValue() {
		return netValue;
	}

	public void setNetValue(int netValue) {
		this.netValue = netValue;
	}

	public String getPdtCode() {
		return pdtCode;
	}

	public void setPdtCode(String pdtCode) {
		this.pdtCode = pdtCode;
	}

	/**
	 * A primitive int defaulting to 0; the unit of the count is not fixed anywhere in this class.
	 */
	public int getPeriod() {
		return period;
	}

	public void setPeriod(int period) {
		this.period = period;
	}

	public String getProfitInTenthousand() {
		return profitInTenthousand;
	}

	public void setProfitInTenthousand(String profitInTenthousand) {
		this.profitInTenthousand = profitInTenthousand;
	}

	public String getProfitRateInMonth() {
		return profitRateInMonth;
	}

	public void setProfitRateInMonth(String profitRateInMonth) {
		this.profitRateInMonth = profitRateInMonth;
	}

	public String getProfitRateInWeek() {
		return profitRateInWeek;
	}

	public void setProfitRateInWeek(String profitRateInWeek) {
		this.profitRateInWeek = profitRateInWeek;
	}

	public String getProfitRateInYear() {
		return profitRateInYear;
	}

	public void setProfitRateInYear(String profitRateInYear) {
		this.profitRateInYear = profitRateInYear;
	}

	public String getProfitType() {
		return profitType;
	}

	public void setProfitType(String profitType) {
		this.profitType = profitType;
	}

	public String getProfitTypeSummary() {
		return profitTypeSummary;
	}

	public void setProfitTypeSummary(String profitTypeSummary) {
		this.profitTypeSummary = profitTypeSummary;
	}

	public String getProfitTypeValue() {
		return profitTypeValue;
	}

	public void setProfitTypeValue(String profitTypeValue) {
		this.profitTypeValue = profitTypeValue;
	}

	public MyDateBean getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(MyDateBean publishTime) {
		this.publishTime = publishTime;
	}

	public String getRealtimeRedeem() {
		return realtimeRedeem;
	}

	public void setRealtimeRedeem(String realtimeRedeem) {
		this.realtimeRedeem = realtimeRedeem;
	}

	/**
	 * Redemption bounds mirror the apply bounds: independent doubles, no ordering check, 0.0 when
	 * unset.
	 */
	public double getRedeemLower() {
		return redeemLower;
	}

	public void setRedeemLower(double redeemLower) {
		this.redeemLower = redeemLower;
	}

	public double getRedeemRadix() {
		return redeemRadix;
	}

	public void setRedeemRadix(double redeemRadix) {
		this.redeemRadix = redeemRadix;
	}

	public double getRedeemUpper() {
		return redeemUpper;
	}

	public void setRedeemUpper(double redeemUpper) {
		this.redeemUpper = redeemUpper;
	}

	/**
	 * A double, so repeated additions and subtractions made by callers can collect binary rounding
	 * error.
	 */
	public double getRemainAmount() {
		return remainAmount;
	}

	public void setRemainAmount(double remainAmount) {
		this.remainAmount = remainAmount;
	}

	public String getReserveRedeem() {
		return reserveRedeem;
	}

	public void setReserveRedeem(String reserveRedeem) {
		this.reserveRedeem = reserveRedeem;
	}

	public String getRiskLevel() {
		return riskLevel;
	}

	public void setRiskLevel(String riskLevel) {
		this.riskLevel = riskLevel;
	}

	public String getSaleArea() {
		return saleArea;
	}

	public void setSaleArea(String saleArea) {
		this.saleArea = saleArea;
	}

	public int getSortNo() {
		return sortNo;
	}

	public void setSortNo(int sortNo) {
		this.sortNo = sortNo;
	}

	public MyDateBean getStartDate() {
		return startDate;
	}

	public void setStartDate(MyDateBean startDate) {
		this.startDate = startDate;
	}

	public String getUserGroup() {
		return userGroup;
	}

	public void setUserGroup(String userGroup) {
		this.userGroup = userGroup;
	}

	/**
	 * Static accessor that returns the serialization version constant. It needs no instance and
	 * always returns 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
