/*
 * Carries the rows of a POS search result: SearchPosResult owns a single list of ListEntity rows,
 * and each row holds 44 plain fields with a setter, a getter and a place in toString. The row
 * layout matches SearchLoanResult.ListEntity field for field, but the two are separate types. No
 * method does any checking or converting, and unset fields keep their Java defaults.
 */
package com.galnovia.guyang.model;

import java.util.List;

/**
 * Has only the implicit no-argument constructor, so list starts out null.
 */
public class SearchPosResult {

	/**
	 * Stays null until setList runs; readers of getList() must allow for that.
	 */
	private List<ListEntity> list;

	/**
	 * Stores the given reference directly, so the caller and this object share one list.
	 */
	public void setList(List<ListEntity> list) {
		this.list = list;
	}

	/**
	 * Hands back the shared list itself, so edits made through it change this result.
	 */
	public List<ListEntity> getList() {
		return list;
	}

	/**
	 * Static nested and field-for-field equal to SearchLoanResult.ListEntity, yet a different
	 * type, so moving data between the two means copying each field through its getter and setter.
	 */
	public static class ListEntity {

		/**
		 * A long field filled through an int setter, so its values never leave the int range.
		 */
		private long actualAmount;
		private String address;
		private String awardGrant;
		private int awardMoney;
		/**
		 * Object-typed, like donetime, lastUpdateTime, synTime and toDate, so readers must test
		 * the runtime type before casting.
		 */
		private Object awardTime;
		/**
		 * Defaults to false, the same value as an explicit false.
		 */
		private boolean commentStatus;
		private String contact;
		/**
		 * Resolved in the same package without an import; toString prints it through its own
		 * toString, or prints null.
		 */
		private CreateTimeEntity createTime;
		private String currentStatus;
		private String debtorType;
		private String delFlag;
		private Object donetime;
		private String empName;
		private String empNo;
		private String entityName;
		private int gpdtId;
		/**
		 * Like every int field here, reads 0 until set, so 0 also stands for absent.
		 */
		private int id;
		private String idNum;
		private String idType;
		private Object lastUpdateTime;
		private int loanAmount;
		private String loanTarget;
		/**
		 * A String beside the int loanAmount, with no conversion or cross-check between them in
		 * this class.
		 */
		private String loanWanAmount;
		private String mobileBankType;
		private String netBankType;
		private String opType;
		private String orgCode;
		private String pdtCode;
		private int pdtId;
		private String pdtImg;
		private String pdtName;
		/**
		 * Reads 0 if no value was ever assigned.
		 */
		private int recDeadLine;
		private String recommendStatus;
		private String serialNo;
		private String synDesc;
		private String synStatus;
		private Object synTime;
		private String telephone;
		private String timeLimit;
		private Object toDate;
		private String userCode;
		private int userId;
		private String userMobile;
		private String userName;

		/**
		 * The argument widens from int to long; for example, 300 becomes 300L.
		 */
		public void setActualAmount(int actualAmount) {
			this.actualAmount = actualAmount;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public void setAwardGrant(String awardGrant) {
			this.awardGrant = awardGrant;
		}

		public void setAwardMoney(int awardMoney) {
			this.awardMoney = awardMoney;
		}

		public void setAwardTime(Object awardTime) {
			this.awardTime = awardTime;
		}

		/**
		 * Only true or false can be stored, so there is no separate unset state.
		 */
		public void setCommentStatus(boolean commentStatus) {
			this.commentStatus = commentStatus;
		}

		public void setContact(String contact) {
			this.contact = contact;
		}

		/**
		 * Keeps the passed object by reference rather than copying it.
		 */
		public void setCreateTime(CreateTimeEntity createTime) {
			this.createTime = createTime;
		}

		public void setCurrentStatus(String currentStatus) {
			this.currentStatus = currentStatus;
		}

		public void setDebtorType(String debtorType) {
			this.debtorType = debtorType;
		}

		public void setDelFlag(String delFlag) {
			this.delFlag = delFlag;
		}

		public void setDonetime(Object donetime) {
			this.donetime = donetime;
		}

		public void setEmpName(String empName) {
			this.empName = empName;
		}

		public void setEmpNo(String empNo) {
			this.empNo = empNo;
		}

		public void setEntityName(String entityName) {
			this.entityName = entityName;
		}

		public void setGpdtId(int gpdtId) {
			this.gpdtId = gpdtId;
		}

		public void setId(int id) {
			this.id = id;
		}

		public void setIdNum(String idNum) {
			this.idNum = idNum;
		}

		public void setIdType(String idType) {
			this.idType = idType;
		}

		public void setLastUpdateTime(Object lastUpdateTime) {
			this.lastUpdateTime = lastUpdateTime;
		}

		public void setLoanAmount(int loanAmount) {
			this.loanAmount = loanAmount;
		}

		public void setLoanTarget(String loanTarget) {
			this.loanTarget = loanTarget;
		}

		public void setLoanWanAmount(String loanWanAmount) {
			this.loanWanAmount = loanWanAmount;
		}

		public void setMobileBankType(String mobileBankType) {
			this.mobileBankType = mobileBankType;
		}

		public void setNetBankType(String netBankType) {
			this.netBankType = netBankType;
		}

		public void setOpType(String opType) {
			this.opType = opType;
		}

		public void setOrgCode(String orgCode) {
			this.orgCode = orgCode;
		}

		public void setPdtCode(String pdtCode) {
			this.pdtCode = pdtCode;
		}

		public void setPdtId(int pdtId) {
			this.pdtId = pdtId;
		}

		public void setPdtImg(String pdtImg) {
			this.pdtImg = pdtImg;
		}

		public void setPdtName(String pdtName) {
			this.pdtName = pdtName;
		}

		public void setRecDeadLine(int recDeadLine) {
			this.recDeadLine = recDeadLine;
		}

		public void setRecommendStatus(String recommendStatus) {
			this.recommendStatus = recommendStatus;
		}

		public void setSerialNo(String serialNo) {
			this.serialNo = serialNo;
		}

		public void setSynDesc(String synDesc) {
			this.synDesc = synDesc;
		}

		public void setSynStatus(String synStatus) {
			this.synStatus = synStatus;
		}

		public void setSynTime(Object synTime) {
			this.synTime = synTime;
		}

		public void setTelephone(String telephone) {
			this.telephone = telephone;
		}

		public void setTimeLimit(String timeLimit) {
			this.timeLimit = timeLimit;
		}

		public void setToDate(Object toDate) {
			this.toDate = toDate;
		}

		public void setUserCode(String userCode) {
			this.userCode = userCode;
		}

		public void setUserId(int userId) {
			this.userId = userId;
		}

		public void setUserMobile(String userMobile) {
			this.userMobile = userMobile;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		/**
		 * Returns the widened long value stored by setActualAmount.
		 */
		public long getActualAmount() {
			return actualAmount;
		}

		public String getAddress() {
			return address;
		}

		public String getAwardGrant() {
			return awardGrant;
		}

		public int getAwardMoney() {
			return awardMoney;
		}

		public Object getAwardTime() {
			return awardTime;
		}

		/**
		 * Boolean getter named with get; it gives false when the field was never set.
		 */
		public boolean getCommentStatus() {
			return commentStatus;
		}

		public String getContact() {
			return contact;
		}

		/**
		 * Returns the stored object itself, or null.
		 */
		public CreateTimeEntity getCreateTime() {
			return createTime;
		}

		public String getCurrentStatus() {
			return currentStatus;
		}

		public String getDebtorType() {
			return debtorType;
		}

		public String getDelFlag() {
			return delFlag;
		}

		public Object getDonetime() {
			return donetime;
		}

		public String getEmpName() {
			return empName;
		}

		public String getEmpNo() {
			return empNo;
		}

		public String getEntityName() {
			return entityName;
		}

		public int getGpdtId() {
			return gpdtId;
		}

		public int getId() {
			return id;
		}

		public String getIdNum() {
			return idNum;
		}

		public String getIdType() {
			return idType;
		}

		public Object getLastUpdateTime() {
			return lastUpdateTime;
		}

		public int getLoanAmount() {
			return loanAmount;
		}

		public String getLoanTarget() {
			return loanTarget;
		}

		public String getLoanWanAmount() {
			return loanWanAmount;
		}

		public String getMobileBankType() {
			return mobileBankType;
		}

		public String getNetBankType() {
			return netBankType;
		}

		public String getOpType() {
			return opType;
		}

		public String getOrgCode() {
			return orgCode;
		}

		public String getPdtCode() {
			return pdtCode;
		}

		public int getPdtId() {
			return pdtId;
		}

		public String getPdtImg() {
			return pdtImg;
		}

		public String getPdtName() {
			return pdtName;
		}

		public int getRecDeadLine() {
			return recDeadLine;
		}

		public String getRecommendStatus() {
			return recommendStatus;
		}

		public String getSerialNo() {
			return serialNo;
		}

		public String getSynDesc() {
			return synDesc;
		}

		public String getSynStatus() {
			return synStatus;
		}

		public Object getSynTime() {
			return synTime;
		}

		public String getTelephone() {
			return telephone;
		}

		public String getTimeLimit() {
			return timeLimit;
		}

		public Object getToDate() {
			return toDate;
		}

		public String getUserCode() {
			return userCode;
		}

		public int getUserId() {
			return userId;
		}

		public String getUserMobile() {
			return userMobile;
		}

		public String getUserName() {
			return userName;
		}

		/**
		 * Builds "ListEntity [" followed by all 44 name=value pairs in declaration order, printing
		 * null for unset references and 0 or false for unset primitives. The text is identical in
		 * form to SearchLoanResult rows, so log output does not tell the two apart.
		 */
		@Override
		public String toString() {
			return "ListEntity [actualAmount=" + actualAmount + ", address=" + address
					+ ", awardGrant=" + awardGrant + ", awardMoney=" + awardMoney + ", awardTime="
					+ awardTime + ", commentStatus=" + commentStatus + ", contact=" + contact
					+ ", createTime=" + createTime + ", currentStatus=" + currentStatus
					+ ", debtorType=" + debtorType + ", delFlag=" + delFlag + ", donetime="
					+ donetime + ", empName=" + empName + ", empNo=" + empNo + ", entityName="
					+ entityName + ", gpdtId=" + gpdtId + ", id=" + id + ", idNum=" + idNum
					+ ", idType=" + idType + ", lastUpdateTime=" + lastUpdateTime + ", loanAmount="
					+ loanAmount + ", loanTarget=" + loanTarget + ", loanWanAmount="
					+ loanWanAmount + ", mobileBankType=" + mobileBankType + ", netBankType="
					+ netBankType + ", opType=" + opType + ", orgCode=" + orgCode + ", pdtCode="
					+ pdtCode + ", pdtId=" + pdtId + ", pdtImg=" + pdtImg + ", pdtName=" + pdtName
					+ ", recDeadLine=" + recDeadLine + ", recommendStatus=" + recommendStatus
					+ ", serialNo=" + serialNo + ", synDesc=" + synDesc + ", synStatus="
					+ synStatus + ", synTime=" + synTime + ", telephone=" + telephone
					+ ", timeLimit=" + timeLimit + ", toDate=" + toDate + ", userCode=" + userCode
					+ ", userId=" + userId + ", userMobile=" + userMobile + ", userName=" + userName
					+ "]";
		}

	}
}
