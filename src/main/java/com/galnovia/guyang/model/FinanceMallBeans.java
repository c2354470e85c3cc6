/*
 * Holds the item shapes for a finance listing: cards, deposits, e-bank entries, loans and
 * insurances, plus a broken-down date. Each is a non-static inner class of public fields with no
 * methods, so values come out exactly as they were set. All item data except the insurance publish
 * time is kept as String. The item classes share briefDesc, imgName and imgPaths, so those three
 * read the same way across every kind.
 */
package com.galnovia.guyang.model;

import java.io.Serializable;

public class FinanceMallBeans implements Serializable{

	
	public class Cards implements Serializable{
		public String id;
		public String code;
		public String name;
		public String fees;
		public String applyCondition;
		public String featureDes;
		public String briefDesc;
		public String imgName;
		public String imgPaths;
	}
	
	public class Deposits implements Serializable{
		public String code;
		public String id;
		public String name;
		public String interestRate;
		public String amountDeadline;
		public String featureDesc;
		public String briefDesc;
		public String imgName;
		public String imgPaths;
	}
	
	public class EcBankList implements Serializable{
		public String code;
		public String id;
		public String name;
		public String fees;
		public String productType;
		public String applyCondition;
		public String featureDesc;
		public String briefDesc;
		public String imgName;
		public String imgPaths;
	}
	
	public class Loans implements Serializable{
		public String id;
		public String code;
		public String name;
		public String maxLimit;
		public String rateRange;
		public String loanMoney;
		public String mortgageType;
		public String loanCondition;
		public String docs;
		public String deadline;
		public String loanFlow;
		public String loanRate;
		public String timeLimit;
		public String briefDesc;
		public String imgName;
		public String imgPaths;
	}
	
	public class Insurances implements Serializable{
		public String id;
		public String code;
		public String name;
		public String buyChannel;
		public String insureCompanyName;
		public String insureCust;
		public String forCust;
		public String insurType;
		public String lightSpot;
		public String pdtType;
		public String pdtTarget;
		/**
		 * The only non-String field among the item classes; it points to a MyDate, another inner
		 * class that must be created through a FinanceMallBeans instance.
		 */
		public MyDate publishTime;
		public String briefDesc;
		public String imgName;
		public String imgPaths;
	}
	
	/**
	 * Stores a moment both as the long time and as separate int parts, with no code tying them, so
	 * nothing keeps the two in step.
	 */
	public class MyDate implements Serializable{
		public long time;
		public long timezoneOffset;
		public int seconds;
		public int nanos;
		public int day;
		public int month;
		public int date;
		public int year;
		public int hours;
		public int minutes;
	}
}
