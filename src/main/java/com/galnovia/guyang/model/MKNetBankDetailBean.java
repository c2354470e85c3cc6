/*
 * Holds one referral record behind private fields with accessors: contact details, creation time,
 * award, status and feedback. awardMoney is its only amount, and no method checks or derives any
 * value.
 */
package com.galnovia.guyang.model;

public class MKNetBankDetailBean {

	/**
	 * The StatusValue accessors read and write currentStatusValue; no accessor uses that field's
	 * own name.
	 */
	public String getStatusValue() {
		return currentStatusValue;
	}
	public void setStatusValue(String statusValue) {
		this.currentStatusValue = statusValue;
	}

	private int id;
	private String contact;
	private String telephone;
	private CreateTimeEntity createTime;
	private double awardMoney;
	private String recommendStatus;
	private String feedback;
	private String feedbackTime;
	private String currentStatusValue;// 录入状态取值

	public double getAwardMoney() {
		return awardMoney;
	}
	/**
	 * Accepts a long and widens it, so setAwardMoney(30) is read back as 30.0; a fractional award
	 * can't be passed through this setter.
	 */
	public void setAwardMoney(long awardMoney) {
		this.awardMoney = awardMoney;
	}
	public String getRecommendStatus() {
		return recommendStatus;
	}
	public void setRecommendStatus(String recommendStatus) {
		this.recommendStatus = recommendStatus;
	}
	public String getFeedback() {
		return feedback;
	}
	public void setFeedback(String feedback) {
		this.feedback = feedback;
	}
	public String getFeedbackTime() {
		return feedbackTime;
	}
	public void setFeedbackTime(String feedbackTime) {
		this.feedbackTime = feedbackTime;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setContact(String contact) {
		this.contact = contact;
	}
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
	public void setCreateTime(CreateTimeEntity createTime) {
		this.createTime = createTime;
	}
	public int getId() {
		return id;
	}
	public String getContact() {
		return contact;
	}
	public String getTelephone() {
		return telephone;
	}
	public CreateTimeEntity getCreateTime() {
		return createTime;
	}
	@Override
	public String toString() {
		// Leaves out currentStatusValue, so the status never appears in this text.
		return "MKNetBankDetailBean [id=" + id + ", contact=" + contact
				+ ", telephone=" + telephone + ", createTime=" + createTime
				+ ", awardMoney=" + awardMoney + ", recommendStatus="
				+ recommendStatus + ", feedback=" + feedback
				+ ", feedbackTime=" + feedbackTime + "]";
	}
	
	
	
}
