/*
 * Holds bonus data as non-static inner classes of public fields: BonusArray sorts Bonus entries
 * into five lists by state, and each Bonus keeps all its values as Strings.
 */
package com.galnovia.guyang.model;

import java.io.Serializable;
import java.util.List;

public class RedBonusBeans implements Serializable{

	
	public class BonusArray implements Serializable{
		public List<Bonus> unUseBonus;
		public List<Bonus> disusedBonus;
		public List<Bonus> expiredBonus;
		public List<Bonus> usedBonus;
		public List<Bonus> frozenBonus;
	}
	
	public class Bonus implements Serializable{
		public String id;
		public String code;
		public String parValue;
		public String bonusName;
		public String consumeAmount;
		public String bonusType;
		public String disusedTime;
		public String bonusUse;
		public String bonusUseValue;
	}
	
}
