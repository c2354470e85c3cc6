/*
 * Holds the signed-in user's profile, binding flags, recommendation and reward counts, message and
 * order counters and, for shop users, shop details. Every instance field starts non-null, at "",
 * 0, false, 5 or -1. The static fields hold login and check-in city state for the whole process
 * and are shared by every instance.
 */
package com.galnovia.guyang.model.user;

import java.io.Serializable;

/**
 * 用户实体类
 */
public class User implements Serializable {

    /**
     * Keeps the serialization id constant, so objects serialized earlier stay readable; changing
     * it makes them fail to deserialize.
     */
    public static final long serialVersionUID = 1L;
    /**
     * Being static, this is one flag for the whole process, and it is not written out when a User
     * is serialized.
     */
    public static boolean isLogin = false;

    //城市弹窗是否可以显示（在发现-签到条件-城市A）
    public static boolean cityDialogCanShow = false;
    //签到领取页面：领取页面是否可以显示（在发现-签到条件-城市A）
    public static boolean canGetAwardBonus = false;
    //城市A：区号（用来判断签到地址）
    public static String areaCode = "";
    //城市B：区名（用来超出签到区域之后的显示）
    public static String areaName = "";

    /**
     * 构建原子属性
     */
    public long id = -1;
    /**
     * Strings start as "" rather than null, so calling length() or equals() on an unset field
     * needs no null check.
     */
    public String email = "";
    public String cardLoginNo = "";
    public String imgName = "";
    public String telephone = "";
    public String officePhone = "";
    public String address = "";
    public String gender = "";
    public String userName = "";
    public String realName = "";
    public String password = "";
    public String userType = "";
    public String userStatus = "";
    public String userRank = "";
    public String idType = "";
    public String idNum = "";
    public String code = "";
    public boolean isBankEmployee = false;
    public String empNo = "";
    public String accountName = "";
    public String accountNo = "";
    /**
     * shopMark starts at 5, not 0.
     */
    public double shopMark = 5;
    public String contact = "";
    //贷款推荐申请数量
    public int loanApplyNumber = 0;
    //信用卡推荐申请数量
    public int cardApplyNumber = 0;
    //掌上货币推荐申请数量
    public int moneyApplyNumber = 0;
    //纸黄金推荐申请数量
    public int metalApplyNumber = 0;
    //保险推荐申请数量
    public int insuranceApplyNumber = 0;
    public boolean isBindSa = false;
    public String weixinNo = "";
    public double awardMoney = 0;
    //注册，银卡，黄金，绿卡推荐申请数量
    public int mbApplyNumber = 0;
    /**
     * Each of these counters pairs by prefix with a reward count below, as nbApplyNumber pairs
     * with nbRecommendNum.
     */
    public int nbApplyNumber = 0;
    public int kftApplyNumber = 0;
    public int posApplyNumber = 0;
    //贷款推荐申请的奖励
    public int loanRecommendNum = 0;
    //信用卡推荐申请的奖励
    public int cardRecommendNum = 0;
    //掌上货币推荐申请的奖励
    public int moneyRecommendNum = 0;
    //纸黄金推荐申请数的的奖励
    public int metalRecommendNum = 0;
    //保险推荐申请的奖励
    public int insuranceRecommendNum = 0;
    //银卡推荐申请的奖励
    public int mbRecommendNum = 0;
    //黄金推荐申请的奖励
    public int nbRecommendNum = 0;
    //绿卡推荐申请的奖励
    public int kftRecommendNum = 0;
    //注册推荐申请的奖励
    public int posRecommendNum = 0;
    //反向加推
    public int depositRecommendNum = 0;
    public String bankCode = "";
    public int unuseBonusNumber = 0;
    public int usedBonusNumber = 0;
    public String recomdMobile = "";
    //密码强度（OK表示已登录过，null表示未登录过）
    public String loginPasswdStrength = "";
    public String wxId = "";
    public String wxNickName = "";
    public String appRecommendUserTel = "";
    //线上  账户可用信息
    public String availMoney = "";
    public String availScore = "";
    //未读消息條数
    public int noticeNum = 0;
    //顯示在 首页订单件数  四个按钮旁边的纯数字的条数
    public int ordersNum = 0;
    //显示在 首页订单件数  四个按钮有数字 的条数
    public int unpayNum = 0;
    /**
     * Together with unpayNum, these are the four counts shown beside the home order buttons.
     */
    public int unreceiveNum = 0;
    public int uncommentNum = 0;
    public int refundNum = 0;
    //true：已创建登录密码  false：未创建
    public boolean hasLoginPwd = false;
    //true：已创建支付密码  false：未创建
    public boolean hasPayPwd = false;
    //true：已完成生物认证  false：未完成
    public boolean isSetCert = false;
    //true： 已绑卡   false：未绑卡
    public boolean isBindCard = false;
    //true：已绑定积分  false：未绑定积分
    public boolean isBindIntegral = false;
    //当前绑定的银行卡数
    public int bankCardNum = 0;

    /**
     * 关于商家的信息
     */
    public String shopType = "";
    public String shopName = "";
    /**
     * shopId starts at -1, the same start value as id.
     */
    public long shopId = -1;
    public String shopCode = "";
    public String shopTelephone = "";
    //今日商家收入
    public String todayMoney = "";
    //累计应结算
    public double consumeAmount = 0;
    //商家当前状态（Y00是正常，Y02是未完成）
    public String currentStatus = "";
    //返现是否接收到推送（true：是   ：false否）
    public boolean isReceiveMsg = false;
}
