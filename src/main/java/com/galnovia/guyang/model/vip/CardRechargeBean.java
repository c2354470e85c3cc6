/*
 * Describes one member-card tier for opening a VIP card: its code, name, level, charge amount,
 * holding days, deposit type and its rates.
 */
package com.galnovia.guyang.model.vip;

import java.io.Serializable;

/**
 * 开通VIP
 */
public class CardRechargeBean implements Serializable {

    /*{
        "charge_amt":"15.00",
            "amt_hold_days":"364",
            "card_code":"V1",
            "card_level":"1",
            "card_name":"初级会员",
            "deposit_type":"1",
            "deposit_type_value":"储蓄卡",
            "discount_rate":"5.00",
            "interest_rate":"1.00",
            "reward_amt":"0",
            "subsidy_rate":"0"
    }*/

    public String card_code;
    public String card_name;
    public int card_level;
    /**
     * The sample sends amounts as strings such as "15.00", but they are held here as numbers, so
     * that one is kept as 15.0.
     */
    public double charge_amt;
    public int amt_hold_days;
    public String deposit_type_value;
    public double discount_rate;
    public double interest_rate;
    public double reward_amt;
    public double subsidy_rate;
    public String deposit_type;
}
