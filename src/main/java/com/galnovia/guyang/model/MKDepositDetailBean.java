/*
 * Holds one deposit referral record behind private fields with plain accessors: contact details,
 * creation time, recommended and actual amounts, award, status and feedback. Amounts are primitive
 * doubles and read 0.0 until set, while feedbackTime is kept as text.
 */
package com.galnovia.guyang.model;

public class MKDepositDetailBean {

	private int id;
	private String contact;
	private String telephone;	
	/**
	 * Held by reference, and getCreateTime returns this same object, so changes made through the
	 * returned value show up in this bean.
	 */
	private CreateTimeEntity createTime;
	private double recAmount;
	private double actualAmount;
	private String recommendStatus;
	private String feedback;
	private String feedbackTime;
	private double awardMoney;
	/**
	 * Has both accessors, but toString leaves it out, so logged output doesn't show the status.
	 */
	private String currentStatusValue;
	
	public double getAwardMoney() {
		return awardMoney;
	}
	/**
	 * Unlike the long-taking award setters elsewhere in this document, this one takes a double, so
	 * fractional awards can be stored as given.
	 */
	public void setAwardMoney(double awardMoney) {
		this.awardMoney = awardMoney;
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
	public double getActualAmount() {
		return actualAmount;
	}
	public void setActualAmount(double actualAmount) {
		this.actualAmount = actualAmount;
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
	public void setRecAmount(double recAmount) {
		this.recAmount = recAmount;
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
	public double getRecAmount() {
		return recAmount;
	}
	public String getCurrentStatusValue() {
		return currentStatusValue;
	}
	public void setCurrentStatusValue(String currentStatusValue) {
		this.currentStatusValue = currentStatusValue;
	}
	@Override
	public String toString() {
		// Prints createTime through that object's own toString, so the timestamp's look depends on
		// CreateTimeEntity.
		return "MKDepositDetailBean [id=" + id + ", contact=" + contact
				+ ", telephone=" + telephone + ", createTime=" + createTime
				+ ", recAmount=" + recAmount + ", actualAmount=" + actualAmount
				+ ", recommendStatus=" + recommendStatus + ", feedback="
				+ feedback + ", feedbackTime=" + feedbackTime + ", awardMoney="
				+ awardMoney + "]";
	}
	
	
}
