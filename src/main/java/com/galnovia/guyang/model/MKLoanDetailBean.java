/*
 * Holds one loan referral record behind private fields with accessors: contact details, creation
 * time, loan and actual amounts, award, status and feedback. Two accessor pairs reach fields under
 * other names: StatusValue maps to currentStatusValue, and RecAmount maps to loanAmount.
 */
package com.galnovia.guyang.model;

public class MKLoanDetailBean {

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
	private double loanAmount;
	private double actualAmount;
	private double awardMoney;
	private String recommendStatus;
	private String feedback;
	private String feedbackTime;
	private String currentStatusValue;// 录入状态取值

	public double getLoanAmount() {
		return loanAmount;
	}
	public void setLoanAmount(double loanAmount) {
		this.loanAmount = loanAmount;
	}
	public double getActualAmount() {
		return actualAmount;
	}
	public void setActualAmount(double actualAmount) {
		this.actualAmount = actualAmount;
	}
	public double getAwardMoney() {
		return awardMoney;
	}
	/**
	 * Takes a long and widens it to double, so setAwardMoney(150) stores 150.0 and getAwardMoney
	 * returns 150.0.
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
	/**
	 * Writes loanAmount from an int rather than a field of its own: setRecAmount(5000) makes both
	 * getRecAmount and getLoanAmount return 5000.0, and a later setLoanAmount overwrites it.
	 */
	public void setRecAmount(int recAmount) {
		this.loanAmount = recAmount;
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
		return loanAmount;
	}
	@Override
	public String toString() {
		// Omits currentStatusValue and prints the amount under loanAmount, since recAmount is no
		// field.
		return "MKLoanDetailBean [id=" + id + ", contact=" + contact
				+ ", telephone=" + telephone + ", createTime=" + createTime
				+ ", loanAmount=" + loanAmount + ", actualAmount="
				+ actualAmount + ", awardMoney=" + awardMoney
				+ ", recommendStatus=" + recommendStatus + ", feedback="
				+ feedback + ", feedbackTime=" + feedbackTime + "]";
	}
	
}
