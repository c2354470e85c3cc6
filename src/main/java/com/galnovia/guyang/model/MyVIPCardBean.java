/*
 * Holds one membership card's account state: balances and score, card identity and level, discount
 * rate, owning shop and user, and several time values. Balances and score are Strings, while
 * totalAmt and discountRate are doubles, so arithmetic on the String balances needs parsing first.
 * It is Serializable with a fixed serialVersionUID, so stored or sent copies stay readable across
 * changes to the class as long as that number is left alone.
 */
package com.galnovia.guyang.model;

import java.io.Serializable;

public class MyVIPCardBean implements Serializable {
    
    /**
     * Changing this value makes streams written with the old value fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 8147234564665304481L;
    private int amtHoldDays;
    private String availAmt;//可用金额
    private String availScore;//可用积分
    private String availCashAmt;//可提现金额
    /**
     * availRewardAmt, userId, userCode and userName have no accessors here; toString is the only
     * method that reads them.
     */
    private String availRewardAmt;//可用奖励金额
    private String accountNo;//账户号
    private String cardCode;//卡编号
    private int cardLevel;//卡级别
    /**
     * cardName and shopId are public, unlike the rest, and have no accessors, so callers read and
     * write these fields directly.
     */
    public String cardName;//卡名称
    private String currStatus;//当前状态
    /**
     * Held as a double; no method here applies it to a price, so how it is used is up to callers.
     */
    private double discountRate;//折扣率
    public String shopId;//店ID
    private String shopCode;//店编号
    private String shopName;//店名称
    private String userId;//用户号
    private String userCode;//用户账号
    private String userName;//用户名称
    private double totalAmt;//消费总额
    private String bankName;//归属银行
    /**
     * invalidTime and time are longs that read 0 until set; nothing in this class converts them to
     * dates.
     */
    private long invalidTime;
    private String cardImage;
    private long time;
    private String discountInfo;//优惠详情
    /**
     * A String rather than a boolean, so callers test it by comparing text.
     */
    private String isUpdate;
    private String dueTime;//消费日期
    
    public String getDueTime() {
		return dueTime;
	}
	public void setDueTime(String dueTime) {
		this.dueTime = dueTime;
	}
	public String getBankName() {
		return bankName;
	}
	public void setBankName(String bankName) {
		this.bankName = bankName;
	}
	public String getAvailScore() {
		return availScore;
	}
	public void setAvailScore(String availScore) {
		this.availScore = availScore;
	}
	public int getAmtHoldDays() {
        return amtHoldDays;
    }
    public void setAmtHoldDays(int amtHoldDays) {
        this.amtHoldDays = amtHoldDays;
    }
    public String getAvailAmt() {
        return availAmt;
    }
    public void setAvailAmt(String availAmt) {
        this.availAmt = availAmt;
    }
    
    public double getTotalAmt() {
		return totalAmt;
	}
	public void setTotalAmt(double totalAmt) {
		this.totalAmt = totalAmt;
	}
	public String getAvailCashAmt() {
        return availCashAmt;
    }
    public void setAvailCashAmt(String availCashAmt) {
        this.availCashAmt = availCashAmt;
    }
    public String getAccountNo() {
        return accountNo;
    }
    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }
    public String getCardCode() {
        return cardCode;
    }
    public void setCardCode(String cardCode) {
        this.cardCode = cardCode;
    }
    public int getCardLevel() {
        return cardLevel;
    }
    public void setCardLevel(int cardLevel) {
        this.cardLevel = cardLevel;
    }
    public String getCurrStatus() {
        return currStatus;
    }
    public void setCurrStatus(String currStatus) {
        this.currStatus = currStatus;
    }
    public double getDiscountRate() {
        return discountRate;
    }
    public void setDiscountRate(double discountRate) {
        this.discountRate = discountRate;
    }
    public String getShopName() {
        return shopName;
    }
    public void setShopName(String shopName) {
        this.shopName = shopName;
    }
    public String getShopCode() {
        return shopCode;
    }
    public void setShopCode(String shopCode) {
        this.shopCode = shopCode;
    }
    public long getInvalidTime() {
		return invalidTime;
	}
	public void setInvalidTime(long invalidTime) {
		this.invalidTime = invalidTime;
	}
	public String getCardImage() {
		return cardImage;
	}
	public void setCardImage(String cardImage) {
		this.cardImage = cardImage;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public String getDiscountInfo() {
		return discountInfo;
	}
	public void setDiscountInfo(String discountInfo) {
		this.discountInfo = discountInfo;
	}
	
	public String getIsUpdate() {
		return isUpdate;
	}
	public void setIsUpdate(String isUpdate) {
		this.isUpdate = isUpdate;
	}
	@Override
    public String toString() {
        // Lists the account, balance, card, discount, shop and user fields, including the public
        // cardName and shopId. It leaves out availScore, totalAmt, bankName, invalidTime,
        // cardImage, time, discountInfo, isUpdate and dueTime, so those never show in logs.
        return "MyVIPCardBean [accountNo=" + accountNo + ", amtHoldDays="
                + amtHoldDays + ", availAmt=" + availAmt + ", availCashAmt="
                + availCashAmt + ", availRewardAmt=" + availRewardAmt
                + ", cardCode=" + cardCode + ", cardLevel=" + cardLevel
                + ", cardName=" + cardName + ", currStatus=" + currStatus
                + ", discountRate=" + discountRate + ", shopCode=" + shopCode
                + ", shopName=" + shopName + ", shopId=" + shopId
                + ", userCode=" + userCode + ", userId=" + userId
                + ", userName=" + userName + "]";
    }
}
