/*
 * Builds the endpoint URL strings the app uses for its server calls, one public method per
 * endpoint. A single shared instance comes from getInstance, which creates it lazily under a lock.
 * Most methods join a base taken from Config (subUrl, or fileUrl for image uploads), a path and
 * one of the seven suffix constants below. Some then add a query string carrying Config.bankCode
 * or the current user's shopCode. Methods that need shopCode go through user(), which builds a
 * UserServ on first use and asks it for the user on every call, so no URL is cached.
 */
package com.galnovia.guyang.utils.url;

import com.galnovia.guyang.application.VtoBankApplication;
import com.galnovia.guyang.model.user.User;
import com.galnovia.guyang.serv.data.UserServ;
import com.galnovia.guyang.utils.Config;

public final class UrlUtils implements LiveUrlsInterface, ShopperUrlsInterface, ShopGoodsUrlsInterface, DeprecatedUrlsInterface, WebUrlsInterface, FinanceUrlsInterface, VIPUrlsInterface, UserUrlsInterface {

    /**
     * The seven suffix constants name the extension the server expects for each endpoint family.
     * Every URL method appends exactly one of them after the path, except VersionXmlUrl and
     * BankList. Changing a value here changes every URL that uses it.
     */
    private static final String DO = ".do";
    private static final String APP = ".app";
    private static final String H5 = ".h5";
    /**
     * Used only by GetOrderByOrderCodeAndroid and PushOrder2upmp.
     */
    private static final String PORT = ".port";
    /**
     * Used by the endpoints whose comments mark them as asynchronous: userShopVipAccountReciveCfm,
     * userShopVipAccountReciveReq, checkPaypwd, getVipQrCodeId and chenckVipCardRule.
     */
    private static final String ASYN = ".asyn";
    /**
     * The most common suffix. Nearly all account, order, shop and marketing endpoints end with it.
     */
    private static final String APX = ".apx";
    /**
     * Used by FavoriteUrl, the product feedback submitters, refundDetail, getLogisticsByOrderCode,
     * shopConsumption2, scanVipQrCodeId2 and shopMoneyWithdrawDetail.
     */
    private static final String MOBILE = ".mobile";
    /**
     * Declared volatile so a thread that sees a non-null reference in getInstance's unlocked first
     * check also sees a fully constructed object.
     */
    private static volatile UrlUtils instance;
    /**
     * Created lazily by user() and kept for the life of the singleton. Only the shopCode-based
     * methods reach it.
     */
    private UserServ userserv;
    /**
     * Supplies the current User for the methods that embed shopCode in a URL. The user is fetched
     * again on every call, so a URL built after a login change carries the new shop code. If
     * getUser() returns null, the caller's read of shopCode throws NullPointerException.
     */
    private User user() {
        // The UserServ is built on first need rather than in the constructor, so getInstance can
        // run before any user-dependent URL is requested.
        if (userserv == null) {
            userserv = new UserServ(VtoBankApplication.getInstance());
        }
        return userserv.getUser();
    }

    // ------------------------------------
    // 构造函数
    // ------------------------------------
    private UrlUtils() {
        // The constructor is private, so getInstance is the only way to obtain an instance.
        // super() just runs Object's constructor.
        super();
    }

    /**
     * Double-checked locking: the unlocked check skips synchronization once the instance exists.
     * The check inside the lock stops two threads that both saw null from each creating their own
     * instance.
     */
    public static UrlUtils getInstance() {
        if (instance == null) {
            synchronized (UrlUtils.class) {
                // A second thread that waited on the lock finds the instance already set here and
                // reuses it.
                if (instance == null) {
                    instance = new UrlUtils();
                }
            }
        }

        // Returns the same object on every call after the first.
        return instance;
    }

    // ------------------------------------
    // 全局配置类
    // ------------------------------------

    /**
     * 获取版本更新
     */
    public String VersionXmlUrl() {
        // Returns Config.updateAppUrl unchanged, with no path or suffix appended. The fully
        // qualified name refers to the same Config class that is imported above.
        return com.galnovia.guyang.utils.Config.updateAppUrl;
    }
    // ------------------------------------
    // 银行端
    // ------------------------------------

    /**
     * 获取银行信息
     */
    public String getBankInfo() {
        // All methods in this block follow the same shape. For example, with subUrl "S" this
        // returns "S/getHeadQuarterImage.app".
        return Config.subUrl + "/getHeadQuarterImage" + APP ;
    }

    /**
     * 热门商品
     */
    public String HotGoods() {
        // The URL already carries a query string, so a caller adding parameters must join them
        // with '&', not '?'. String concatenation turns a null bankCode into the text "null".
        return Config.subUrl + "/hotGoods" + APP + "?bankCode=" + Config.bankCode;
    }

    /**
     * 热门商铺
     *
     * @return
     */
    public String HotShop() {
        return Config.subUrl + "/hotShop" + APP + "?bankCode=" + Config.bankCode;
    }

    /**
     * 获取优惠券信息
     *
     * @return
     */
    public String GetBankActivityList() {
        return Config.subUrl + "/getBankActivityList" + APP ;
    }

    /**
     * 本行商城产品列表
     */
    public String GueryGoodsList() {
        // The method name is spelled Guery, but the path it builds is "/queryGoodsList".
        return Config.subUrl + "/queryGoodsList" + APP + "?bankCode=" + Config.bankCode;
    }

    /**
     * 获取精彩商铺
     */
    public String QueryShopList() {
        return Config.subUrl + "/queryShopList" + APP + "?bankCode=" + Config.bankCode;
    }

    /**
     * 获取商品详细信息
     *
     */
    public String goodsDetail() {
        return Config.subUrl + "/goodsDetail" + APP + "?bankCode=" + Config.bankCode;
    }

    /**
     * 收藏商品
     *
     */
    public String addBankGoodsClient() {
        // Unlike the read-only shop and goods lookups around it, this one uses the .apx suffix
        // while still adding bankCode.
        return Config.subUrl + "/addBankGoodsClient" + APX + "?bankCode=" + Config.bankCode;
    }

    /**
     * 获取商铺详情
     *
     */
    public String shopDetail() {
        return Config.subUrl + "/shopDetail" + APP + "?bankCode=" + Config.bankCode;
    }

    /**
     * 商铺内商品列表
     *
     */
    public String shopGoods() {
        return Config.subUrl + "/shopGoods" + APP + "?bankCode=" + Config.bankCode;
    }

    /**
     * 获取收藏列表
     *
     */
    public String favoriteManage() {
        // No bankCode is appended, so the URL ends at the suffix and callers start their own query
        // string with '?'.
        return Config.subUrl + "/favoriteManage" + APX;
    }

    /**
     * 根据卡号和密码获取用户爱分享和金行豆余额
     *
     */
    public String GetUserBonusAndScore() {
        // The two names map to different paths: this builds "/getUserBonusAndScore", while
        // getVipUserBonusAndScore builds "/getAvailableBonusAndScore".
        return Config.subUrl + "/getUserBonusAndScore" + APX;
    }

    /**
     * 商品下单支付
     */
    public String MainGoodsOrderSubmit() {
        return Config.subUrl + "/goodsOrderSubmit" + APX;
    }

    /**
     * 根据商铺code获取商铺会员卡基本信息
     */
    public String getShopVipCardByCode() {
        // The card-rule lookups from here to getOtherVipCard mostly use .app.
        // getScoreRuleByAccountNo and isOpenValidVipAcc use .apx instead.
        return Config.subUrl + "/getShopVipCardByCode" + APP;
    }

    /**
     * 获取会员账户总额与卡面值
     */
    public String getCardSumByCardCode() {
        return Config.subUrl + "/getCardSumByCardCode" + APP;
    }

    /**
     * 查看会员卡当前账户
     */
    public String userVipCardConsumeDetail() {
        return Config.subUrl + "/userVipCardConsumeDetail" + APX;
    }

    /**
     * 获取会员卡消费折扣规则
     */
    public String getDiscountRuleByCardCode() {
        return Config.subUrl + "/getDiscountRuleByCardCode" + APP;
    }

    /**
     * 获取会员卡充值规则
     */
    public String getChargeRuleByCardCode() {
        return Config.subUrl + "/getChargeRuleByCardCode" + APP;
    }

    /**
     * 获取会员卡送金币规则
     */
    public String getScoreRuleByCardCode() {
        return Config.subUrl + "/getScoreRuleByCardCode" + APP;
    }

    /**
     * 在线申请会员卡  获取积分规则
     */
    public String getScoreRuleByAccountNo() {
        return Config.subUrl + "/getScoreRuleByAccountNo" + APX;
    }

    /**
     * 获取会员卡、账户升级规则
     */
    public String getUpdateRuleByCardCode() {
        return Config.subUrl + "/getUpdateRuleByCardCode" + APP;
    }

    /**
     * 获取平台会员卡其它消费账户在该商户有效的会员卡
     */
    public String getOtherVipCard() {
        return Config.subUrl + "/getOtherVipCard" + APP;
    }

    /**
     * 判断商铺会员账户能否在线申请
     */
    public String isOpenValidVipAcc() {
        return Config.subUrl + "/isOpenValidVipAcc" + APX;
    }

    /**
     * 获取商铺会员账户持有的金行豆个数和爱分享信息
     */
    public String getVipUserBonusAndScore() {
        // The method name and the path differ; search the server side for
        // "getAvailableBonusAndScore", not for the method name.
        return Config.subUrl + "/getAvailableBonusAndScore" + APX;
    }

    /**
     * 在线购买商铺会员卡service
     */
    public String buyShopVipCard() {
        return Config.subUrl + "/buyShopVipCard" + APX;
    }

    /**
     * 验证支付密码是否正确
     */
    public String checkPayPassword() {
        return Config.subUrl + "/checkPayPassword" + APX;
    }

    /**
     * 生成商铺会员账户充值或 消费账单
     */
    public String payShopVipAcc() {
        return Config.subUrl + "/payShopVipAcc" + APX;
    }

    /**
     * 收银百宝袋  商铺会员账户接收（异步）
     */
    public String userShopVipAccountReciveCfm() {
        // Pairs with userShopVipAccountReciveReq further down. Both use the asynchronous suffix.
        return Config.subUrl + "/userShopVipAccountReciveCfm" + ASYN;
    }

    /**
     * 获取热卖产品
     *
     */
    public String BankPdtHot() {
        return Config.subUrl + "/bankPdtHot" + APP;
    }

    /**
     * APP：个人贷款列表获取
     */
    public String Loans() {
        // The product list lookups (loans, cards, moneys, deposits, insurances and the rest) use
        // .app. The matching save and apply calls such as SaveCard and SaveLoan use .apx.
        return Config.subUrl + "/loans" + APP;
    }

    /**
     * APP：我要办卡产品列表获取
     */
    public String Cards() {
        return Config.subUrl + "/cards" + APP;
    }

    /**
     * APP：理财产品列表获取
     *
     */
    public String Moneys() {
        return Config.subUrl + "/moneys" + APP;
    }

    /**
     * APP：我要办卡 申请的银行列表获取
     */
    public String EcBankList() {
        return Config.subUrl + "/ecBankList" + APP;
    }

    /**
     * APP：定期存款产品列表获取
     */
    public String Deposits() {
        return Config.subUrl + "/deposits" + APP;
    }

    /**
     * APP：保险推荐列表
     */
    public String Insurances() {
        return Config.subUrl + "/insurances" + APP;
    }

    /**
     * APP：生活缴费网站产品获取
     */
    public String WebsiteSelect() {
        return Config.subUrl + "/websiteSelect" + APP;
    }

    /**
     * APP：我要办卡产品详情页
     */
    public String BankCardDetail() {
        return Config.subUrl + "/bankCardDetail" + APP;
    }

    /**
     * APP：卡 申请接口
     */
    public String SaveCard() {
        return Config.subUrl + "/saveCard" + APX;
    }

    /**
     * APP：个人贷款 产品详情
     */
    public String LoanDetail() {
        // Java method names are case-sensitive, so this and loanDetail() both exist. They build
        // the same "/loanDetail" path, this one with .app and the other with .apx.
        return Config.subUrl + "/loanDetail" + APP;
    }

    /**
     * APP：贷款申请接口
     */
    public String SaveLoan() {
        return Config.subUrl + "/saveLoan" + APX;
    }

    /**
     * APP：首页 推荐办卡接口
     */
    public String EcbankRecommend() {
        return Config.subUrl + "/ecbankRecommend" + APP;
    }

    /**
     * APP：网银申请银行获取接口
     */
    public String NetBankApply() {
        return Config.subUrl + "/netBankApply" + APP;
    }

    /**
     * APP：保存 手机银行接口
     */
    public String SaveMb() {
        return Config.subUrl + "/saveMb" + APX;
    }

    /**
     * APP：保存 网银申请接口
     */
    public String SaveNb() {
        return Config.subUrl + "/saveNb" + APX;
    }

    /**
     * APP：存款 产品详情
     */
    public String DepositDetail() {
        return Config.subUrl + "/depositDetail" + APP;
    }

    /**
     * APP：交易存款 申请接口
     */
    public String SaveDtApply() {
        return Config.subUrl + "/saveDtApply" + APX;
    }

    /**
     * APP：POS申请银行获取
     */
    public String PosApply() {
        return Config.subUrl + "/posApply" + APP;
    }

    /**
     * APP：快付通申请银行获取
     */
    public String KftApply() {
        return Config.subUrl + "/kftApply" + APP;
    }

    /**
     * APP：保存 POS申请接口
     */
    public String SavePos() {
        return Config.subUrl + "/savePos" + APX;
    }

    /**
     * APP：保存 快付通申请接口
     */
    public String SaveKft() {
        return Config.subUrl + "/saveKft" + APX;
    }

    /**
     * 屏幕2（其他1）密码修改接口
     */
    public String UpdateUserApply() {
        // The password update and user delete endpoints use .app even though they change user
        // data.
        return Config.subUrl + "/updateUserApply" + APP;
    }

    /**
     * 本地用户删除用户接口
     */
    public String DeleteUserApply() {
        return Config.subUrl + "/deleteUserApply" + APP;
    }

    /**
     * 消息列表
     *
     * @return
     */
    public String MessageList() {
        return Config.subUrl + "/messageList" + APX;
    }

    /**
     * 消息详情
     *
     * @return
     */
    public String MessageInfo() {
        return Config.subUrl + "/messageInfo" + APX;
    }

    /**
     * 金余分红  金豆蒙板数据
     *
     * @return
     */
    public String UserAccountData() {
        return Config.subUrl + "/userAccountData" + APX;
    }

    /**
     * 读取新闻数据
     * return params["ticketcontent"]=newTikect.ticketContent;
     */
    public String getLatestTicket() {
        // Combines the .apx suffix with the bankCode query parameter, like GetOrderNum,
        // GetAllOrders and deleteUserOrder.
        return Config.subUrl + "/getLatestTicket" + APX + "?bankCode=" + Config.bankCode;
    }

    /**
     * 金余账户：红字提醒
     */
    public String MarketingResult() {
        return Config.subUrl + "/marketingResult" + APX;
    }

    /**
     * 金余账户
     *
     * @return
     */
    public String UserAccount() {
        return Config.subUrl + "/userAccount" + APX;
    }

    /**
     * 退出登录
     */
    public String LoginOut() {
        return Config.subUrl + "/loginOut" + APX;
    }

    /**
     * 获取各个订单的数量
     */
    public String GetOrderNum() {
        return Config.subUrl + "/getOrderNum" + APX + "?bankCode=" + Config.bankCode;
    }

    /**
     * 通过订单状态，获取订单列表
     *
     * @return
     */
    public String GetAllOrders() {
        return Config.subUrl + "/getAllOrders" + APX + "?bankCode=" + Config.bankCode;
    }

    /**
     * 退货订单列表
     */
    public String refundOrderList() {
        return Config.subUrl + "/refundOrderList" + APX;
    }

    /**
     * 根据订单号，删除已完成的订单
     *
     * @return
     */
    public String deleteUserOrder() {
        // Callers append the order number with '&', because the bankCode query has already opened
        // the query string.
        return Config.subUrl + "/deleteUserOrder" + APX + "?bankCode=" + Config.bankCode;
    }

    /**
     * 进入商铺帐户页面
     */
    public String ShopAccount() {
        return Config.subUrl + "/shopAccount" + APX;
    }

    /**
     * 生成用户收银流水单
     */
    public String CheckoutCounterTicket() {
        return Config.subUrl + "/checkoutCounterTicket" + APX;
    }

    /**
     * 商铺大厅页面，获取收银流水单列表
     */
    public String CheckoutTicketList() {
        return Config.subUrl + "/checkoutTicketList" + APX;
    }

    /**
     * 被扫用户确认付款与转账,转账过程
     */
    public String CheckoutCounterTransfer() {
        return Config.subUrl + "/checkoutCounterTransfer" + APX;
    }

    /**
     * 商铺订单数量统计
     */
    public String ShopOrderNum() {
        // The URL ends in "?userCode=", so whatever text the caller appends becomes the userCode
        // value. Appending a second parameter needs '&'.
        return Config.subUrl + "/shopOrderNum" + APX + "?userCode=";
    }

    /**
     * 商铺订单概要
     */
    public String ShopOrderMain() {
        // Same open-ended userCode parameter as ShopOrderNum. The caller must append the code
        // directly.
        return Config.subUrl + "/shopOrderMain" + APX + "?userCode=";
    }

    /**
     * 商铺已下架商品
     */
    public String SoldOutGoods() {
        // shopCode comes from user() at call time, so each call reads the currently stored user.
        // With shopCode "A1" and subUrl "S", the result is "S/soldOutGoods.apx?shopCode=A1".
        return Config.subUrl + "/soldOutGoods" + APX + "?shopCode=" + user().shopCode;
    }

    /**
     * 商铺已上架商品
     */
    public String SoldUpGoods() {
        return Config.subUrl + "/soldUpGoods" + APX + "?shopCode=" + user().shopCode;
    }

    /**
     * 商铺出售中商品
     */
    public String NewshopGoods() {
        // Puts shopCode first and bankCode second, joined by '&'. With shopCode "A1", bankCode "B"
        // and subUrl "S", this yields "S/newshopGoods.apx?shopCode=A1&bankCode=B".
        return Config.subUrl + "/newshopGoods" + APX + "?shopCode=" + user().shopCode + "&bankCode=" + Config.bankCode;
    }

    /**
     * 新的商铺未上架商品
     */
    public String NewUnsoldShopGoods() {
        return Config.subUrl + "/newUnsoldShopGoods" + APX + "?shopCode=" + user().shopCode + "&bankCode=" + Config.bankCode;
    }


    /**
     * 商铺审核中商品
     */
    public String NewAuditShopGoods() {
        return Config.subUrl + "/newAuditShopGoods" + APX + "?shopCode=" + user().shopCode + "&bankCode=" + Config.bankCode;
    }

    /**
     * 商铺商品
     */
    public String GoodsName() {
        // Despite the name, this returns a shop-scoped goods URL with the same shopCode and
        // bankCode pair as the three methods above.
        return Config.subUrl + "/goodsName" + APX + "?shopCode=" + user().shopCode + "&bankCode=" + Config.bankCode;
    }

    /**
     * 商铺->金余账户交易记录
     */
    public String ticketHistory() {
        return Config.subUrl + "/ticketHistory" + APX;
    }

    /**
     * 新的商铺->金余账户交易记录
     */
    public String NewShopTicket() {
        return Config.subUrl + "/newShopTicket" + APX;
    }

    /**
     * 商铺消费明细(通过微信或支付宝支付的商品)
     */
    public String shopConsumption() {
        return Config.subUrl + "/shopConsumption" + APX;
    }

    /**
     * 新的商铺消费明细(全部订单的账期银行转账的记录)
     */
    public String newTicketUse() {
        return Config.subUrl + "/newTicketUse" + APX;
    }

    /**
     * 商铺首页数据
     */
    public String GetshopData() {
        return Config.subUrl + "/getshopData" + APX;
    }

    /**
     * 修改商铺用户信息
     */
    public String shopUser() {
        return Config.subUrl + "/shopUser" + APX;
    }

    /**
     * 商铺营业分析
     */
    public String businessAnalysis() {
        return Config.subUrl + "/businessAnalysis" + APX;
    }

    /**
     * 商铺会员卡数
     */
    public String shopVipCardNum() {
        return Config.subUrl + "/shopVipCardNum" + APX;
    }

    /**
     * 根据二维码id获取用户当次消费记录 // 扫描商铺vip二维码获取二维码id（目前商户扫描用户是用此方法）
     */
    public String scanVipQrCodeId() {
        // Builds the .apx form of "/scanVipQrCodeId". scanVipQrCodeId2 builds the .mobile form of
        // the same path.
        return Config.subUrl + "/scanVipQrCodeId" + APX;
    }

    /**
     * 商铺账户余额
     */
    public String shopVipAccounts() {
        return Config.subUrl + "/shopVipAccounts" + APX;
    }

    /**
     * 商铺会员卡账户明细列表
     */
    public String getShopDepositBill() {
        return Config.subUrl + "/getShopDepositBill" + APX;
    }

    /**
     * 商铺会员卡消费列表
     */
    public String shopVipCardConsumeList() {
        return Config.subUrl + "/shopVipCardConsumeList" + APX;
    }

    /**
     * 商铺优惠券列表
     */
    public String getShopActivityList() {
        return Config.subUrl + "/getShopActivityList" + APX;
    }

    /**
     * 创建商铺优惠券活动
     */
    public String createShopActivity() {
        return Config.subUrl + "/createShopActivity" + APX;
    }

    /**
     * 删除商铺优惠券活动
     */
    public String deleteShopActivity() {
        return Config.subUrl + "/deleteShopActivity" + APX;
    }

    /**
     * 收银百宝袋 商铺会员账户转账申请（异步）请求参数
     */
    public String userShopVipAccountReciveReq() {
        // The request half of the asynchronous receive pair. userShopVipAccountReciveCfm builds
        // the confirmation URL.
        return Config.subUrl + "/userShopVipAccountReciveReq" + ASYN;
    }



    // ------------------------------------
    // 移动端
    // ------------------------------------

    /**
     * 手机号登陆首页
     */
    public String GotoMobileLogin() {
        // The login and verification-code endpoints in this block all use .app.
        return Config.subUrl + "/gotoMobileLogin" + APP;
    }

    /**
     * 发送验证码
     */
    public String SendValidCode() {
        return Config.subUrl + "/sendValidCode" + APP;
    }

    /**
     * 验证验证码是否正确
     */
    public String ValidMobileCode() {
        return Config.subUrl + "/validMobileCode" + APP;
    }

    /**
     * 账号登录
     */
    public String LoginPerson() {
        return Config.subUrl + "/loginPerson" + APP;
    }

    /**
     * 验证码登录
     */
    public String LoginMobile() {
        return Config.subUrl + "/loginMobile" + APP;
    }

    // ------------------------------------
    // 用户模块
    // ------------------------------------

    /**
     * 客户APP-用户注册接口(发送验证码同时发送三个短信)
     */
    public String RegPerson() {
        // Registration and password recovery use .app. The later account-setting steps
        // (updateNickName, mobileNoSet, setLoginPassword, loginPasswordSet) use .apx.
        return Config.subUrl + "/regPerson" + APP;
    }

    /**
     * 客户APP-注册登录成功，银行同步接口同步
     */
    public String CreateSyncPersonUser() {
        return Config.subUrl + "/createSyncPersonUser" + APP;
    }

    /**
     * 个人客户app找回登录密码第一步（发送验证码）
     */
    public String findPassword() {
        // findPassword, findPasswordStep2 and findPasswordStep3 form a sequence by name. Only the
        // URLs are built here; the order is kept by whoever calls them.
        return Config.subUrl + "/findPassword" + APP;
    }

    /**
     * 验证码验证第二步（验证身份证才是否用户本人）
     */
    public String findPasswordStep2() {
        return Config.subUrl + "/findPasswordStep2" + APP;
    }

    /**
     * 请求重发验证码
     */
    public String findPasswordStep3() {
        return Config.subUrl + "/findPasswordStep3" + APP;
    }

    /**
     * 进入订单详情页面2
     */
    public String shopOrderDetail() {
        return Config.subUrl + "/shopOrderDetail" + APX;
    }


    /**
     * 根据accountNo查询订单 订单完成后跳转
     *
     * @return
     */
    public String GetOrderByOrderCodeAndroid() {
        // One of only two methods using the .port suffix.
        return Config.subUrl + "/getOrderByOrderCodeAndroid" + PORT;
    }

    /**
     * 支付成功
     *
     * @return
     */
    public String paySuccess() {
        return Config.subUrl + "/paySuccess" + APX;
    }


    /**
     * 根据orderCode进入银联支付页面(新)
     *
     * @return
     */
    public String PushOrder2upmp() {
        // The other .port endpoint, for the UnionPay push described above.
        return Config.subUrl + "/pushOrder2upmp" + PORT;
    }


    /**
     * 收藏服务端接口
     *
     * @return
     */
    public String FavoriteUrl() {
        // The method name and the path differ. It builds "/favorite.mobile", while favorite()
        // builds "/favorite.apx".
        return Config.subUrl + "/favorite" + MOBILE;
    }


    /**
     * 移动端 我的页面
     *
     * @return
     */
    public String gotoUserCenter() {
        return Config.subUrl + "/gotoUserCenter" + APX;
    }

    /**
     * 我的抵值券 券数量
     *
     * @return
     */
    public String getMyTicketsNum() {
        return Config.subUrl + "/getMyTicketsNum" + APX;
    }

    /**
     * 我的抵值券
     *
     * @return
     */
    public String getMyTickets() {
        return Config.subUrl + "/getMyTickets" + APX;
    }

    /**
     * 订单商品查看
     *
     * @return
     */
    public String orderGoodsView() {
        // Carries bankCode in the query string like the order list methods, so extra parameters go
        // after '&'.
        return Config.subUrl + "/orderGoodsView" + APX + "?bankCode=" + Config.bankCode;
    }

    /**
     * 金余分红 我的金余 支出和收入
     *
     * @return
     */
    public String bonusMain() {
        return Config.subUrl + "/bonusMain" + APX;
    }

    /**
     * 新增地址
     *
     * @return
     */
    public String addAddress() {
        return Config.subUrl + "/addAddress" + APX;
    }

    /**
     * 修改地址
     *
     * @return
     */
    public String updateAddress() {
        return Config.subUrl + "/updateAddress" + APX;
    }

    /**
     * 提交商铺评论
     * 接口名称：shopComment
     * 接口URL：/shopComment.apx
     */
    public String shopComment() {
        // Both comment-submission endpoints add bankCode. cardComment below does not.
        return Config.subUrl + "/shopComment" + APX + "?bankCode=" + Config.bankCode;
    }

    /**
     * 提交商品评论
     * 接口名称：goodsComment
     * 接口URL：/goodsComment.apx
     *
     * @return
     */
    public String goodsComment() {
        return Config.subUrl + "/goodsComment" + APX + "?bankCode=" + Config.bankCode;
    }

    /**
     * 获取商铺全部评论
     *
     * @return
     */
    public String cardComment() {
        // The name says card, but the path is "/getShopAllComments" with the .app suffix.
        return Config.subUrl + "/getShopAllComments" + APP;
    }

    /**
     * 设置手机号码第一步(原手机号验证)
     */
    public String setMobileNoCheckOld() {
        return Config.subUrl + "/setMobileNoCheckOld" + APP;
    }

    /**
     * 第二步(新手机号验证)
     */
    public String setMobileNoCheckNew() {
        return Config.subUrl + "/setMobileNoCheckNew" + APP;
    }

    /**
     * 改昵称
     */
    public String updateNickName() {
        return Config.subUrl + "/updateNickName" + APX;
    }

    /**
     * 设置手机号码第三步(设置新号码)
     */
    public String mobileNoSet() {
        return Config.subUrl + "/mobileNoSet" + APX;
    }

    /**
     * 第一步 (发送验证激活码)
     */
    public String setLoginPassword() {
        return Config.subUrl + "/setLoginPassword" + APX;
    }

    /**
     * 第二步(登录密码设置接口)
     */
    public String loginPasswordSet() {
        return Config.subUrl + "/loginPasswordSet" + APX;
    }

    /**
     * 屏幕2（其他1）设置支付密码接口
     */
    public String payPasswordSet() {
        return Config.subUrl + "/payPasswordSet" + APX;
    }

    /**
     * 屏幕2（金余蒙板）验证支付密码（异步）
     */
    public String checkPaypwd() {
        // Password check through the asynchronous suffix. checkPayPassword builds
        // "/checkPayPassword.apx" instead.
        return Config.subUrl + "/checkPaypwd" + ASYN;
    }

    /**
     * 查看商铺收银员信息
     */
    public String shopCashier() {
        return Config.subUrl + "/shopCashier" + APX;
    }

    /**
     * 删除商铺收银员信息
     */
    public String shopCashierDelete() {
        return Config.subUrl + "/shopCashierDelete" + APX;
    }

    /**
     * 手机号码确认接口
     */
    public String addShopCashierStepOne() {
        // addShopCashierStepOne and addShopCashier are the confirm and entry steps of adding a
        // cashier. Only their URLs are built here.
        return Config.subUrl + "/addShopCashierStepOne" + APX;
    }

    /**
     * 手机号码录入接口
     */
    public String addShopCashier() {
        return Config.subUrl + "/addShopCashier" + APX;
    }

    /**
     * 红盟账户信息—你的工号唯一代码
     */
    public String scoreAccount() {
        return Config.subUrl + "/scoreAccount" + APX;
    }

    /**
     * 红盟流水单
     */
    public String scoreFlowList() {
        return Config.subUrl + "/scoreFlowList" + APX;
    }

    /**
     * 兑换记录
     */
    public String scoreExchangeHistroy() {
        return Config.subUrl + "/scoreExchangeHistroy" + APX;
    }

    /**
     * 获取所有商品
     */
    public String getAllRegifts() {
        return Config.subUrl + "/getAllRegifts" + APX;
    }

    /**
     * 红盟使用说明
     */
    public String scoreHelper() {
        // The method name and the path differ. It returns the H5 page "/scoreRule.h5", not a
        // scoreHelper path.
        return Config.subUrl + "/scoreRule" + H5;
    }

    /**
     * 购物车领取金行豆
     */
    public String moneyMain() {
        return Config.subUrl + "/moneyMain" + APX;
    }

    /**
     * 金余账户 首页（存金余）
     */
    public String maFlowDeposit() {
        return Config.subUrl + "/maFlowDeposit" + APX;
    }


    /**
     * 收藏
     */
    public String favorite() {
        // Builds "/favorite.apx". FavoriteUrl builds the .mobile variant of the same path.
        return Config.subUrl + "/favorite" + APX;
    }

    /**
     * 通过 trade_no 获取订单信息
     */
    public String getOrderByTradeNo() {
        return Config.subUrl + "/getOrderByTradeNo" + APX;
    }

    /**
     * 预下单（没有C9微卡或C9卡余额不足时调用）  用来添加order
     */
    public String noCashOrderPay() {
        return Config.subUrl + "/noCashOrderPay" + APX;
    }

    /**
     * 购物车商品数量
     */
    public String cartGoodsNum() {
        return Config.subUrl + "/cartGoodsNum" + APX;
    }

    /**
     * 我的营销页面超越人数统计(获取红点提示)
     */
    public String marketingReferralsList() {
        // Maps to the server path "/getSubOrdinaryUser", not to a name resembling the method.
        return Config.subUrl + "/getSubOrdinaryUser" + APX;
    }

    /**
     * 金余-我的营销 ：
     */
    public String marketingList() {
        return Config.subUrl + "/myMarketingList" + APX;
    }

    /**
     * 金余-业务 存 营销
     */
    public String marketingDeposit() {
        // The marketing business endpoints from here to marketingKuai share the prefix
        // "/myMarketing2" followed by a short product key. For example, marketingDeposit gives
        // "/myMarketing2cun.apx" and marketingMobile gives "/myMarketing2mb.apx".
        return Config.subUrl + "/myMarketing2cun" + APX;
    }

    /**
     * 金余-业务 贷 营销
     */
    public String marketingLoan() {
        return Config.subUrl + "/myMarketing2dai" + APX;
    }

    /**
     * 金余-业务 理 营销
     */
    public String marketingFinance() {
        // Uses "Money" in the path, matching marketingFinanceList's "/marketingMoneyList".
        return Config.subUrl + "/myMarketing2Money" + APX;
    }

    /**
     * 金余-业务 卡营销
     */
    public String marketingCard() {
        return Config.subUrl + "/myMarketing2card" + APX;
    }

    /**
     * 金余-业务 保险 营销
     */
    public String marketingAssurance() {
        return Config.subUrl + "/myMarketing2bao" + APX;
    }

    /**
     * 金余-业务 手机银行 营销
     */
    public String marketingMobile() {
        return Config.subUrl + "/myMarketing2mb" + APX;
    }

    /**
     * 金余-业务 网银 营销
     */
    public String marketingOnLineBanking() {
        return Config.subUrl + "/myMarketing2nb" + APX;
    }

    /**
     * 金余-业务 pos 营销
     */
    public String marketingPos() {
        return Config.subUrl + "/myMarketing2pos" + APX;
    }

    /**
     * 金余业务 快付通 营销
     */
    public String marketingKuai() {
        return Config.subUrl + "/myMarketing2kft" + APX;
    }

    /**
     * 存 营销列表 - 我的溢价存单
     */
    public String marketingDepositList() {
        return Config.subUrl + "/marketingDepositList" + APX;
    }

    /**
     * 贷 营销列表 - 我的贷款
     */
    public String marketingLoanList() {
        return Config.subUrl + "/marketingLoanList" + APX;
    }

    /**
     * 理 营销列表
     */
    public String marketingFinanceList() {
        // The method is named Finance, but the path segment is "marketingMoneyList".
        return Config.subUrl + "/marketingMoneyList" + APX;
    }

    /**
     * 卡 营销列表
     */
    public String marketingCardList() {
        return Config.subUrl + "/marketingCardList" + APX;
    }

    /**
     * 保 营销列表
     */
    public String marketingAssuranceList(int type) {
        // The only method here that takes an argument. The int is written straight into the path
        // before the suffix, so type 2 with subUrl "S" gives "S/marketingInsuList2.apx". No range
        // check is made; a negative value puts its minus sign into the path.
        return Config.subUrl + "/marketingInsuList" + type + APX;
    }

    /**
     * 手机银行 营销列表
     */
    public String marketingMobileList() {
        return Config.subUrl + "/marketingMbList" + APX;
    }

    /**
     * 网银 营销列表
     */
    public String marketingOnLineBankingList() {
        return Config.subUrl + "/marketingNbList" + APX;
    }

    /**
     * POS 营销列表
     */
    public String marketingPosList() {
        return Config.subUrl + "/marketingPosList" + APX;
    }

    /**
     * 快付通 营销列表
     */
    public String marketingKuaiList() {
        return Config.subUrl + "/marketingKftList" + APX;
    }

    /**
     * 金余分红
     */
    public String myBankGoods() {
        return Config.subUrl + "/myBankGoods" + APX;
    }

    /**
     * 我的贷款列表
     */
    public String myLoanList() {
        return Config.subUrl + "/myLoanList" + APX;
    }

    /**
     * 我的理财列表
     */
    public String myMoneyList() {
        return Config.subUrl + "/myMoneyList" + APX;
    }

    /**
     * 我的办卡列表
     */
    public String myCardList() {
        return Config.subUrl + "/myCardList" + APX;
    }

    /**
     * 手机银行列表
     */
    public String myMbList() {
        return Config.subUrl + "/myMbList" + APX;
    }

    public String getMyMbList(){
        return "v9GanF2auFmYvRnd";
    }
    /**
     * 网银列表
     */
    public String myNbList() {
        return Config.subUrl + "/myNbList" + APX;
    }

    /**
     * POS列表
     */
    public String myPosList() {
        return Config.subUrl + "/myPosList" + APX;
    }

    /**
     * 快付通列表
     */
    public String myKftList() {
        return Config.subUrl + "/myKftList" + APX;
    }

    /**
     * 我的保险列表
     */
    public String myInsuranceList() {
        return Config.subUrl + "/myInsuranceList" + APX;
    }

    /**
     * 贷款产品评论
     */
    public String loanDetail() {
        // Builds "/loanDetail.apx", which differs from LoanDetail()'s "/loanDetail.app" only by
        // suffix. Pick the method by the suffix the caller needs.
        return Config.subUrl + "/loanDetail" + APX;
    }

    /**
     * 理财产品评论
     */
    public String moneyDetail() {
        return Config.subUrl + "/moneyDetail" + APX;
    }

    /**
     * 卡产品评论
     */
    public String cardDetail() {
        return Config.subUrl + "/cardDetail" + APX;
    }

    /**
     * 手机银行产品评论
     */
    public String MbDetail() {
        // MbDetail, NbDetail, KftDetail and InsuranceDetail keep a capital letter in the path
        // itself, so the path matches the method name's case.
        return Config.subUrl + "/MbDetail" + APX;
    }

    /**
     * 网银产品评论
     */
    public String NbDetail() {
        return Config.subUrl + "/NbDetail" + APX;
    }

    /**
     * POS产品评论
     */
    public String posDetail() {
        return Config.subUrl + "/posDetail" + APX;
    }

    /**
     * 快付通产品评论
     */
    public String KftDetail() {
        return Config.subUrl + "/KftDetail" + APX;
    }

    /**
     * 保险产品评论
     */
    public String InsuranceDetail() {
        return Config.subUrl + "/InsuranceDetail" + APX;
    }

    /**
     * 理财评论提交
     */
    public String moneyFeedback() {
        // The feedback submitters from here to insuranceFeedback all use .mobile, while the
        // matching detail lookups above use .apx.
        return Config.subUrl + "/moneyFeedback" + MOBILE;
    }

    /**
     * 贷款评论提交
     */
    public String loanFeedback() {
        return Config.subUrl + "/loanFeedback" + MOBILE;
    }

    /**
     * 卡评论提交
     */
    public String cardFeedback() {
        return Config.subUrl + "/cardFeedback" + MOBILE;
    }

    /**
     * 手机银行评论提交
     */
    public String mbFeedback() {
        return Config.subUrl + "/mbFeedback" + MOBILE;
    }

    /**
     * 网银评论提交
     */
    public String nbFeedback() {
        return Config.subUrl + "/nbFeedback" + MOBILE;
    }

    /**
     * POS评论提交
     */
    public String posFeedback() {
        return Config.subUrl + "/posFeedback" + MOBILE;
    }

    /**
     * 快付通评论提交
     */
    public String kftFeedback() {
        return Config.subUrl + "/kftFeedback" + MOBILE;
    }

    /**
     * 保险评论提交
     */
    public String insuranceFeedback() {
        return Config.subUrl + "/insuranceFeedback" + MOBILE;
    }

    /**
     * 商品申请退货
     */
    public String refundOrderApply() {
        // Refund application adds bankCode. orderRefund and entityOrderRefund below do not.
        return Config.subUrl + "/refundOrderApply" + APX + "?bankCode=" + Config.bankCode;
    }

    /**
     * 实体退货
     */
    public String orderRefund() {
        return Config.subUrl + "/orderRefund" + APX;
    }

    /**
     * 抵值券商品退货
     */
    public String entityOrderRefund() {
        return Config.subUrl + "/entityOrderRefund" + APX;
    }

    /**
     * 退款详情
     */
    public String refundDetail() {
        // Refund detail and logistics lookups use .mobile rather than .apx.
        return Config.subUrl + "/refundDetail" + MOBILE;
    }

    /**
     * 查看商品物流
     */
    public String getLogisticsByOrderCode() {
        return Config.subUrl + "/getLogisticsByOrderCode" + MOBILE;
    }

    /**
     * 订单评价（新）
     */
    public String commentOrderAPX() {
        return Config.subUrl + "/commentOrder" + APX;
    }

    /**
     * 评价上传图片
     */
    public String uploadGoodsCommentImgs() {
        // Built on Config.fileUrl rather than subUrl, with the .do suffix, so it goes to the file
        // upload base. shopValidationImgUpload and the shop activity image methods do the same.
        return Config.fileUrl + "/uploadimgs" + DO;
    }

    /**
     * 分享页面
     */
    public String shareView() {
        // Returns an H5 page URL. Pages built with the .h5 suffix include this share view, the
        // agreements and the help pages.
        return Config.subUrl + "/shareView" + H5;
    }

    /**
     * 会员卡列表
     */
    public String userVipCardList() {
        return Config.subUrl + "/userVipCardList" + APX;
    }


    /**************************************会员卡新接口地址**************************************/
    /**
     * 会员卡
     */
    public String memberCard() {
        // The name memberCard does not appear in the path, which is "/getAllVipCards.app".
        return Config.subUrl + "/getAllVipCards" + APP;
    }


    /**
     * 会员
     */
    public String getVipCardList() {
        return Config.subUrl + "/getVipCardList" + APP;
    }


    /**
     * 在线申请会员卡  获取积分规则
     */
    public String myVIPAccountInfo() {
        // Returns exactly the same string as getShopVipAccByNo. Both build
        // "/getShopVipAccByNo.apx".
        return Config.subUrl + "/getShopVipAccByNo" + APX;
    }


    /**
     * 商铺会员详情-在线申请会员卡  获取积分规则
     */
    public String getShopVipAccByNo() {
        return Config.subUrl + "/getShopVipAccByNo" + APX;
    }

    /**
     * Uses the "/getScoreRuleByCardCode" path with .apx. getScoreRuleByCardCode and
     * getMemberCardScore use .app, so these URLs differ only in suffix.
     */
    public String getMemberCardScoreExchange() {
        return Config.subUrl + "/getScoreRuleByCardCode" + APX;
    }

    /**
     * Identical to getUpdateRuleByCardCode(); both return "/getUpdateRuleByCardCode.app" on
     * subUrl.
     */
    public String getMemberCardUpdate() {
        return Config.subUrl + "/getUpdateRuleByCardCode" + APP;
    }

    /**
     * Identical to getDiscountRuleByCardCode().
     */
    public String getMemberCardDiscount() {
        return Config.subUrl + "/getDiscountRuleByCardCode" + APP;
    }

    /**
     * Identical to getChargeRuleByCardCode().
     */
    public String getMemberCardRecharge() {
        return Config.subUrl + "/getChargeRuleByCardCode" + APP;
    }

    /**
     * Identical to getScoreRuleByCardCode() and differs from getMemberCardScoreExchange() only by
     * the .app suffix.
     */
    public String getMemberCardScore() {
        return Config.subUrl + "/getScoreRuleByCardCode" + APP;
    }

    /**
     * Recharge maps to the server path "/chargeVipCard".
     */
    public String vipRecharge() {
        return Config.subUrl + "/chargeVipCard" + APX;
    }

    /**
     * Withdrawal maps to "/confirmDrawCash".
     */
    public String vipWithDraw() {
        return Config.subUrl + "/confirmDrawCash" + APX;
    }

    /**
     * 获取充值规则
     */
    public String getVipChargeRuleInfo() {
        return Config.subUrl + "/getVipChargeRuleInfo" + APP;
    }

    /**
     * 解冻账单  获取收费账单
     */
    public String getVipDeadlineRateByCode() {
        return Config.subUrl + "/getVipDeadlineRateByCode" + APP;
    }

    /**
     * 商铺退款记录
     */
    public String getShopRefundRecord() {
        return Config.subUrl + "/getShopRefundRecord" + APX;
    }

    /**
     * 商户申请退款
     */
    public String vipConsumeRefund() {
        return Config.subUrl + "/vipConsumeRefund" + APX;
    }

    /**
     * 待退款账单 记录 获取收费账单
     */
    public String billRefundDiscount() {
        return Config.subUrl + "/billRefundDiscount" + APX;
    }

    /**
     * 获取消费二维码  获取二维码id(Map对象) -> 通过扫描二维码获取id，id不要直接用，约pushtime算法
     */
    public String getVipQrCodeId() {
        // Asynchronous endpoint for fetching a consumption QR code id.
        return Config.subUrl + "/getVipQrCodeId" + ASYN;
    }

    /**
     * 企业端 商家确认消费
     */
    public String updateShopVipCard() {
        return Config.subUrl + "/updateShopVipCard" + APX;
    }

    /**
     * 收银百宝袋  消费页面可用金额信息
     */
    public String getNoCheckAmt() {
        return Config.subUrl + "/getNoCheckAmt" + APX;
    }

    /**
     * 提交付款
     */
    public String updateVipPayNoCheckAmt() {
        return Config.subUrl + "/updateVipPayNoCheckAmt" + APX;
    }

    /**
     * 查看商铺会员卡账户明细列表
     */
    public String getDepositBillByAccountNo() {
        return Config.subUrl + "/getDepositBillByAccountNo" + APX;
    }

    /**
     * 查看会员卡当前账户
     */
    public String userVipCardConsumeList() {
        return Config.subUrl + "/userVipCardConsumeList" + APX;
    }

    /**
     * 消费撤销
     */
    public String vipConsumeRefundRecord() {
        return Config.subUrl + "/vipConsumeRefundRecord" + APX;
    }

    /**
     * 根据二维码id获取用户当次消费记录 // 扫描商铺vip二维码获取二维码id（目前商户扫描用户是用此方法）
     */
    public String getConsumeListByVipQrCodeId() {
        return Config.subUrl + "/getConsumeListByVipQrCodeId" + APX;
    }

    /**
     * 根据二维码id获取消费记录的金额和银行返回值
     */
    public String getConsumeStatusByVipQrCodeId() {
        // Pairs with getConsumeListByVipQrCodeId. Both take the same QR code id concept but return
        // status or the record list respectively.
        return Config.subUrl + "/getConsumeStatusByVipQrCodeId" + APX;
    }

    /**
     * 提现记录
     */
    public String getDrawCashRecord() {
        // Maps to "/vipCardDrawCashList". getDepositBillDetail and shopMoneyWithdrawDetail are
        // other withdrawal-record URLs with different paths.
        return Config.subUrl + "/vipCardDrawCashList" + APX;
    }

    /**************************************七期功能******************************************/

    /**
     * 获取用户基本信息 GetUserBaseData
     */
    public String getUserBaseInfo() {
        return Config.subUrl + "/getUserBaseInfo" + APX;
    }

    /**
     * 查询订单统计
     */
    public String getUserOrderInfo() {
        return Config.subUrl + "/getUserOrderInfo" + APX;
    }

    /**
     * 投金余账户
     * 用户投资信息 GetUserInvestData
     */
    public String getUserInvestInfo() {
        return Config.subUrl + "/getUserInvestInfo" + APX;
    }

    /**
     * Lists investments at "/getUserInvestList.apx", alongside getUserInvestInfo's summary
     * endpoint.
     */
    public String getUserInvestList() {
        return Config.subUrl + "/getUserInvestList" + APX;
    }

    /**
     * 客户资产详情  获取用户账户详情信息 GetUserAssetAccData
     */
    public String getUserAssetAcc() {
        return Config.subUrl + "/getUserAssetAcc" + APX;
    }

    /**
     * 查询产品详情
     */
    public String getUserAssetAccPdt() {
        return Config.subUrl + "/getUserAssetAccPdt" + APX;
    }

    /**
     * 查看账户明细 GetUserAssetAccDetailData
     */
    public String getUserAssetAccDetail() {
        return Config.subUrl + "/getUserAssetAccDetail" + APX;
    }

    /**
     * 查询账户收益明细 GetUserAssetAccDailyListData
     */
    public String getUserAssetAccDailyList() {
        // The method name mentions asset account daily list, but the path is "/getMoneyDailyList".
        return Config.subUrl + "/getMoneyDailyList" + APX;
    }

    /**
     * GetUserInvestIncomeListData
     */
    public String getUserInvestIncomeList() {
        return Config.subUrl + "/getUserInvestIncomeList" + APX;
    }

    /**
     * 用户投资申请 UserInvestApplyData
     */
    public String userInvestApply() {
        return Config.subUrl + "/userInvestApply" + APX;
    }

    /**
     * 用户投资赎回 UserInvestRedeemData
     */
    public String userInvestRedeem() {
        return Config.subUrl + "/userInvestRedeem" + APX;
    }

    /**
     * 获取用户银行卡列表 GetUserBankCardList
     */
    public String bankCardList() {
        return Config.subUrl + "/bankCardList" + APX;
    }

    /**
     * 获取绑卡方式  GetBindCardFun
     */
    public String bindCardFun() {
        return Config.subUrl + "/bindCardFun" + APX;
    }

    /**
     * 请求身份认证  UserRealNameAuth
     */
    public String userRealNameAuth() {
        return Config.subUrl + "/userRealNameAuth" + APX;
    }


    /**
     * 设置支付密码 SetUserPayPasswd  》在修改手机号时也会调用
     */
    public String setPayPasswd() {
        // Sets the pay password through "/setPayPasswd". payPasswordSet above builds the separate
        // "/payPasswordSet.apx" path.
        return Config.subUrl + "/setPayPasswd" + APX;
    }

    /**
     * 绑定银行卡 BindUserBankCard
     */
    public String bindUserBankCard() {
        return Config.subUrl + "/bindUserBankCard" + APX;
    }

    /**
     * 判断用户是否实名认证 CheckUserCertificate
     */
    public String userCertCheck() {
        return Config.subUrl + "/userCertCheck" + APX;
    }

    /**
     * 开投资账户 OpenAssetAccount
     */
    public String openAssetAccount() {
        return Config.subUrl + "/openAssetAccount" + APX;
    }

    /**
     * ==================================【七期第二阶段】=====================================
     */
    /**
     * 添加一个红包
     */
    public String addRegift() {
        return Config.subUrl + "/addRegift" + APX;
    }

    /**
     * 红包（领奖）页面
     */
    public String regiftBonusPage() {
        // An H5 page whose URL ends in "?regiftCode=". The caller appends the code, and any
        // further parameters need '&'.
        return Config.subUrl + "/regiftBonusPage" + H5 + "?regiftCode=";
    }

    /**
     * 【支付页面】
     */


    /**
     * RSA获取公钥接口
     */
    private String getRsaKeyPair() {
        return Config.subUrl +"/1.3.3.7通过shopCode获得账单优惠规则" + "getRsaKeyPair" +APP;
    }

    /**
     * 推荐商铺
     */
    public String shopRecommend() {
        // Shop recommendation and shop list lookups use .app, while the payment calls that follow
        // use .apx.
        return Config.subUrl + "/shopRecommend" + APP;
    }

    /**
     * 商铺列表
     */
    public String shopMainList() {
        return Config.subUrl + "/shopMainList" + APP;
    }

    /**
     * 微信支付
     */
    public String wxPayUnifiedOrder() {
        return Config.subUrl + "/wxPayUnifiedOrder" + APX;
    }

    /**
     * 支付宝支付
     */
    public String alipayByApp() {
        return Config.subUrl + "/alipayByApp" + APX;
    }

    /**
     * 支付页面显示规则
     */
    public String findBillDiscountRuleByCode() {
        return Config.subUrl + "/findBillDiscountRuleByCode" + APX;
    }


    /**
     * 支付页面提交时区分刷卡支付 和 直接支付
     */
    public String calculatePayAmt() {
        // In the payment flow these URLs are listed in order: calculatePayAmt, then
        // createFrozenBillDiscount, then payShopDiscountBill. The calls themselves are made
        // elsewhere.
        return Config.subUrl + "/calculatePayAmt" + APX;
    }

    /**
     * 直接支付 生成金余流水
     */
    public String createFrozenBillDiscount() {
        return Config.subUrl + "/createFrozenBillDiscount" + APX;
    }

    /**
     * 支付密码验证 修改金余流水
     */
    public String payShopDiscountBill() {
        return Config.subUrl + "/payShopDiscountBill" + APX;
    }

    /**
     * 直接跳转到银行，只有金行豆支付。
     */

    public String directBankRec() {
        // The only payment-flow URL in this block with the .app suffix.
        return Config.subUrl + "/directBankRec" + APP;
    }

    /**
     * 获取红包，优惠券列表
     */
    public String findBillDiscountByUserCode() {
        return Config.subUrl + "/findBillDiscountByUserCode" + APX;
    }

    /**
     * 获取Bankcode获取退款金额
     */
    public String getRefundBillDiscount() {
        return Config.subUrl + "/getRefundBillDiscount" + APX;
    }

    /**
     * 是否是第一次访问APP
     */
    public String isFirstAPPLogin() {
        return Config.subUrl + "/isFirstAPPLogin" + APP;
    }

    /**
     * 是否是收藏
     */
    public String isFavorite() {
        return Config.subUrl + "/isFavorite" + APX;
    }

    /**
     * 无卡
     */
    public String withoutCardPay() {
        // Uses .do on subUrl, the one .do endpoint not built on Config.fileUrl.
        return Config.subUrl + "/withoutCardPay" + DO;
    }

    /**
     * 固定二维码
     */
    public String shopVipCardConsume() {
        return Config.subUrl + "/shopVipCardConsume" + APX;
    }

    /**
     * 获取secret
     */
    public String getVipAccountByShopCode() {
        return Config.subUrl + "/getVipAccountByShopCode" + APX;
    }

    /**
     * page_detial
     */
    public String orderInfo() {
        return Config.subUrl + "/orderInfo" + APX;
    }

    /**
     * 用户评论
     */
    public String createBillDiscountOrVipCardComment() {
        return Config.subUrl + "/createBillDiscountOrVipCardComment" + APX;
    }

    /**
     * 商铺评论接口
     */
    public String getCommentInfo() {
        return Config.subUrl + "/getCommentInfo" + APP;
    }

    /**
     * 查询退款和优惠规则
     */
    public String getWardRule() {
        return Config.subUrl + "/getWardRule" + APX;
    }

    /**
     * 删除银行卡
     */
    public String removeBankCard() {
        return Config.subUrl + "/removeBankCard" + APX;
    }

    /**
     * 总余额
     */
    public String vipAccountSumMoney() {
        return Config.subUrl + "/vipAccountSumMoney" + APX;
    }



    /**
     * 刷新进商铺消费页面(mobile)
     */
    public String shopConsumption2() {
        // Same path as shopConsumption() but with .mobile instead of .apx.
        return Config.subUrl + "/shopConsumption" + MOBILE;
    }

    /**
     * 商铺二维码h5页面
     */
    public String shopQrCode2() {
        // H5 page for the shop QR code. The extra space after return has no effect on the result.
        return  Config.subUrl + "/shopQrCode" + H5;
    }

    /**
     * 用户协议（h5）  UserAgreement
     */
    public String userAgreement() {
        return Config.subUrl + "/userAgreement" + H5;
    }

    /**
     * 扫描商铺vip二维码获取二维码id（目前商户扫描用户是用此方法）
     */
    public String scanVipQrCodeId2() {
        // .mobile form of the path that scanVipQrCodeId() builds with .apx.
        return Config.subUrl + "/scanVipQrCodeId" + MOBILE;
    }

    /**
     * 用户查看会员卡教程
     */
    public String vipCardHelp() {
        return Config.subUrl + "/vipCardHelp" + H5;
    }

    /**
     * getBillDiscountByCode
     */
    public String getBillDiscountByCode() {
        return Config.subUrl + "/getBillDiscountByCode" + APX;
    }

    /**
     * 转发记录
     */
    public String transferDetail() {
        return Config.subUrl + "/transferDetail" + APX;
    }

    /**
     * 地图页面 主账号之下所有商铺
     */
    public String childrenShopList() {
        return Config.subUrl + "/childrenShopList" + APX;
    }

    /**
     * 评论页面获取已消费商铺
     */
    public String isCanCommentConsumeList() {
        return Config.subUrl + "/isCanCommentConsumeList" + APP;
    }

    /**
     * checkAppVersion
     */
    public String checkAppVersion() {
        // A server-side version check, separate from VersionXmlUrl, which returns
        // Config.updateAppUrl unchanged.
        return Config.subUrl + "/checkAppVersion" + APP;
    }

    /**
     * awardShopVipAccountBonus
     */
    public String awardShopVipAccountBonus() {
        return Config.subUrl + "/awardShopVipAccountBonus" + APX;
    }

    /**
     * 已初消费
     */
    public String vipConsumeSucShare() {
        return Config.subUrl + "/vipConsumeSucShare" + APX;
    }


    /**
     * 初始化获得可用货币类型
     */
    @Override
    public String getAvailableFun() {
        // Methods marked @Override from here on implement URL methods declared by the interfaces
        // this class lists. They build their strings the same way as the rest.
        return Config.subUrl + "/getAvailableFun" + APP;
    }

    /**
     * 申请缴费页面 根据类型获得商户
     */
    @Override
    public String getShopListsByType() {
        // The payment-account and payment-bill endpoints that follow all use .apx on subUrl.
        return Config.subUrl + "/getShopListsByType" + APX;
    }

    /**
     * 根据code获取一个支付账户
     */
    @Override
    public String getPaymentAccountByCode() {
        return Config.subUrl + "/getPaymentAccountByCode" + APX;
    }

    /**
     * 保存一个缴费账户
     */
    @Override
    public String dealPaymentAccount() {
        return Config.subUrl + "/dealPaymentAccount" + APX;
    }

    /**
     * 根据userCode获取所有缴费账户
     */
    @Override
    public String paymentInfoByUserID() {
        return Config.subUrl + "/paymentInfoByUserID" + APX;
    }

    /**
     * 缴费主页面跳转，获得缴费账单 paymentMain
     */
    @Override
    public String paymentChoosePage() {
        return Config.subUrl + "/paymentChoosePage" + APX;
    }

    /**
     * 提交缴费账单 生成流水单
     */
    @Override
    public String createFrozenPayment() {
        // Creates the frozen payment record. payPayment then changes its state, and
        // paymentSuccessPage reads the result.
        return Config.subUrl + "/createFrozenPayment" + APX;
    }

    /**
     * 点击确认付款 修改流水单状态
     */
    @Override
    public String payPayment() {
        return Config.subUrl + "/payPayment" + APX;
    }

    /**
     * 调用支付方法生成流水单号 获取流水单
     */
    @Override
    public String paymentSuccessPage() {
        return Config.subUrl + "/paymentSuccessPage" + APX;
    }

    /**
     * 查询缴费账单历史 查看缴费记录
     */
    @Override
    public String queryPaiedPayment() {
        return Config.subUrl + "/queryPaiedPayment" + APX;
    }

    /**
     * 根据code获取缴费账户
     */
    @Override
    public String getPaymentAccount() {
        return Config.subUrl + "/getPaymentAccount" + APX;
    }

    /**
     * 删除缴费账户
     */
    @Override
    public String deletePaymentAccount() {
        return Config.subUrl + "/deletePaymentAccount" + APX;
    }

    /**
     * 生成充值订单
     */
    @Override
    public String createFrozenPaymentForCharge() {
        // The charge variants getChargeListsByType, createFrozenPaymentForCharge and
        // paymentInfoByCharge mirror the payment methods above for top-ups.
        return Config.subUrl + "/createFrozenPaymentForCharge" + APX;
    }

    /**
     * 根据类型获得商户充值信息（apx）
     */
    @Override
    public String getChargeListsByType() {
        return Config.subUrl + "/getChargeListsByType" + APX;
    }

    /**
     * 充值点确认按钮，生成充值账单 (apx)
     */
    @Override
    public String paymentInfoByCharge() {
        return Config.subUrl + "/paymentInfoByCharge" + APX;
    }


    /**
     * 银行列表
     *
     * @return
     */
    @Override
    @Deprecated
    public String BankList() {
        return "_" + "http://www.bankportal.example/milu/bankList" + ".flow";
    }

    /**
     * 精彩抢先看
     */
    @Override
    @Deprecated
    public String ThisWeekChoiceUrl() {
        // Deprecated. The name differs from the path, which is "/goodsListRecommend.app".
        return Config.subUrl + "/goodsListRecommend" + APP;
    }

    /**
     * 获取所有活动
     */
    @Override
    @Deprecated
    public String getLastShopActivitys() {
        return Config.subUrl + "/getLastShopActivitys" + APP;
    }

    /**
     * 本行商城搜索
     */
    @Override
    @Deprecated
    public String SearchListUrl() {
        // Deprecated search URL that already carries bankCode, so further parameters must follow
        // with '&'.
        return Config.subUrl + "/searchList" + APP + "?bankCode=" + Config.bankCode;
    }

    /**
     * 推送消息
     *
     * @return
     */
    @Override
    @Deprecated
    public String PushMsgUrl() {
        // Deprecated. Maps to "/getPushMessage".
        return Config.subUrl + "/getPushMessage" + APP;
    }

    /**
     * 理财产品首页
     *
     * @return
     */
    @Override
    @Deprecated
    public String GetListPdtHome() {
        return Config.subUrl + "/getListPdtHome" + APP;
    }

    /**
     * 产品详情页
     */
    @Override
    @Deprecated
    public String bankPdtView() {
        return Config.subUrl + "/bankPdtView" + APP;
    }

    /**
     * 该商品下的评论
     *
     * @return
     */
    @Override
    @Deprecated
    public String shopComments() {
        // Deprecated comment list that adds bankCode, unlike getCommentInfo, which does not.
        return Config.subUrl + "/shopComments" + APP + "?bankCode=" + Config.bankCode;
    }

    // ------------------------------------
    // android用户模块
    // ------------------------------------

    /**
     * 根据支付流水号保存订单
     */
    @Override
    @Deprecated
    public String MainCartGoodsOrderSubmitApx() {
        // The deprecated cart and order methods in this block all use .apx with no query string.
        return Config.subUrl + "/mainCartGoodsOrderSubmitApx" + APX;
    }

    /**
     * 根据订单号获取vip圈存条码
     */
    @Override
    @Deprecated
    public String pushVipCard2upmp() {
        return Config.subUrl + "/pushVipCard2upmp" + APX;
    }

    /**
     * 添加商品到购物车-bynumber
     *
     * @return
     */
    @Override
    @Deprecated
    public String CartGoodsClient() {
        return Config.subUrl + "/cartGoodsClient" + APX;
    }

    /**
     * 修改商品购买数-bynumber
     */
    @Override
    @Deprecated
    public String ChangeBankGoodsNumberClient() {
        return Config.subUrl + "/changeBankGoodsNumberClient" + APX;
    }

    /**
     * 移除收藏
     */
    @Override
    @Deprecated
    public String RemoveBankGoodsClient() {
        return Config.subUrl + "/removeBankGoodsClient" + APX;
    }

    /**
     * 商铺金余统计
     */
    @Override
    @Deprecated
    public String GetUserMainData() {
        // Deprecated. Appends bankCode in the same way as the non-deprecated order methods.
        return Config.subUrl + "/getUserMainData" + APX + "?bankCode=" + Config.bankCode;
    }

    /**
     * 最近一条交易记录
     */
    @Override
    @Deprecated
    public String LastApply() {
        return Config.subUrl + "/lastApply" + APX;
    }

    // ------------------------------------

    /**
     * 显示收货地址
     */
    @Override
    @Deprecated
    public String ListAddress() {
        // Deprecated address URLs. The non-deprecated addAddress and updateAddress above build
        // their own paths.
        return Config.subUrl + "/listAddress" + APX;
    }

    /**
     * 设置默认收货地址
     */
    @Override
    @Deprecated
    public String SetDefaultAddress() {
        return Config.subUrl + "/setDefaultAddress" + APX;
    }

    /**
     * 删除收货地址
     */
    @Override
    @Deprecated
    public String DeltAddress() {
        return Config.subUrl + "/deltAddress" + APX;
    }

    // ------------------------------------
    // 商铺相关接口
    // ------------------------------------

    /**
     * 商铺活动 上传图片
     */
    @Override
    @Deprecated
    public String uploadShopActivityImgs() {
        // Goes to Config.fileUrl with two query parameters: a fixed usefor value and the current
        // user's shopCode from user(). If the stored user has no shopCode, the concatenation
        // writes "null" into the URL.
        return Config.fileUrl + "/uploadimgs" + DO + "?usefor=shopActivity&shopCode=" + user().shopCode;
    }

    /**
     * 商铺活动
     */
    @Override
    @Deprecated
    public String deleteShopActivityImgs() {
        // Fixed usefor parameter only, with no shopCode, unlike the upload counterpart above.
        return Config.fileUrl + "/delimg" + DO + "?usefor=shopActivity";
    }

    /**
     * 改密码
     */
    @Override
    @Deprecated
    public String shopCashierModify() {
        return Config.subUrl + "/shopCashierModify" + APX;
    }

    /**
     * 会员卡规则列表
     */
    @Override
    @Deprecated
    public String chenckVipCardRule() {
        // Deprecated rule list reached through the asynchronous suffix.
        return Config.subUrl + "/chenckVipCardRule" + ASYN;
    }

//--------------* * * * * * 提现  begin * *-----------------------

    /**
     * * 我要提现--提现页面
     *
     * @return
     */
    @Override
    public String shopMoneyAccountDrawCash() {
        // Opens the withdrawal section. Its URLs use .apx, except the agreement and help pages,
        // which use .h5, and shopMoneyWithdrawDetail, which uses .mobile.
        return Config.subUrl + "/shopMoneyAccountDrawCash" + APX;
    }

    /**
     * 提现记录
     */
    @Override
    public String getDepositBillDetail() {
        return Config.subUrl + "/getDepositBillDetail" + APX;
    }

    /**
     * 我的提现列表
     */
    @Override
    public String listMoneyFlow() {
        return Config.subUrl + "/listMoneyFlow" + APX;
    }

    /**
     * 获取商铺账单
     */
    @Override
    public String shopBill() {
        return Config.subUrl + "/shopBill" + APX;
    }

    /**
     * 查看账单历史
     */
    @Override
    public String shopBillHistory() {
        return Config.subUrl + "/shopBillHistory" + APX;
    }


    /**
     * 获得用户账户详细信息与账单
     */
    @Override
    public String basicMess() {
        return Config.subUrl + "/basicMess" + APX;
    }

    /**
     * 开通投资账户 --获取绑卡方式
     */
    @Override
    public String bussFlow() {
        return Config.subUrl + "/bussFlow" + APX;
    }

    /**
     * 银行点商铺钱账户流水--获得流水单流水单
     */
    @Override
    public String transFlow() {
        return Config.subUrl + "/transFlow" + APX;
    }

    /**
     * 获取银行点异常处理
     */
    @Override
    public String errorHandle() {
        return Config.subUrl + "/errorHandle" + APX;
    }

    /**
     * 获取流水状态
     *
     * @return
     */
    @Override
    public String confirmHandle() {
        return Config.subUrl + "/confirmHandle" + APX;
    }

    /**
     * errorHandleajax
     *
     * @return
     */
    public String errorHandleajax() {
        // Has no @Override, so it belongs only to this class, unlike errorHandle and
        // confirmHandle.
        return Config.subUrl + "/errorHandleajax" + APX;
    }

    /**
     * 《全金行自助服务协议》
     */
    @Override
    public String bankSelfServiceAgreement() {
        // The two agreement pages and the help page in this block are H5 URLs meant for display.
        return Config.subUrl + "/bankSelfServiceAgreement" + H5;
    }

    /**
     * 《SA银行用户服务协议》
     */
    @Override
    public String serviceAgreement() {
        return Config.subUrl + "/serviceAgreement" + H5;
    }

    /**
     * 用户查看红盟帮助
     */
    @Override
    public String liveServiceHelper() {
        return Config.subUrl + "/liveServiceHelper" + H5;
    }

    /**
     * 提现记录
     */
    @Override
    public String shopMoneyWithdrawDetail() {
        // Withdrawal record served through .mobile. getDepositBillDetail above uses .apx for a
        // related record.
        return Config.subUrl + "/shopMoneyWithdrawDetail" + MOBILE;
    }

    //--------------* * * * * * 提现  end * *-----------------------

    /**
     * 开通同城服务h5交互
     */
    @Override
    public String cityService() {
        // H5 interaction pages for enabling services, like marketingtShopVipCard below.
        return Config.subUrl + "/cityService" + H5;
    }

    /**
     * 开通商铺会员卡h5交互
     */
    @Override
    public String marketingtShopVipCard() {
        return Config.subUrl + "/marketingtShopVipCard" + H5;
    }

    /**
     * 绑定行里附属服务账户
     */
    @Override
    public String bindSaCombineUser() {
        return Config.subUrl + "/bindSaCombineUser" + APX;
    }


    /**
     * 查询客户行里的附属服务账户信息
     */
    @Override
    public String getBindSaCombineUserInfo() {
        return Config.subUrl + "/getBindSaCombineUserInfo" + APX;
    }

    /**
     * 一亿生活--贷款首页--根据经纬度查询小区信息
     */
    @Override
    public String queryCommunity() {
        // The loan-home lookups queryCommunity and calculateMortgageForHouse use .app, while
        // loan() submits through .apx.
        return Config.subUrl + "/queryCommunity" + APP;
    }

    /**
     * 一亿生活--贷款首页--根据选择商品金额、抵押金额、贷款年限来计算贷款月供和保费
     */
    @Override
    public String calculateMortgageForHouse() {
        return Config.subUrl + "/calculateMortgageForHouse" + APP;
    }

    /**
     * 一亿生活--借款--信息保存接口
     */
    @Override
    public String loan() {
        return Config.subUrl + "/loan" + APX;
    }

    /**
     * 导入会员账户积分
     */
    @Override
    public String importShopVipScore() {
        return Config.subUrl + "/importShopVipScore" + APX;
    }

    /**
     * 修改常见问题为已读
     */
    public String updateMsgStatus() {
        // Has no @Override and uses .apx.
        return Config.subUrl + "/updateMsgStatus" + APX;
    }

    /**
     * 获得易贷首页数据
     */
    @Override
    public String getHomeData() {
        return Config.subUrl + "/getHomeData" + APP;
    }

    /**
     * "商家热搜词"
     */
    @Override
    public String hotShopSearch() {
        return Config.subUrl + "/hotShopSearch" + APP;
    }

    /**
     * 商铺推广页
     */
    public String marketingtShopVipCardAPX() {
        // Same path as marketingtShopVipCard() but with .apx instead of .h5, giving the data
        // endpoint rather than the page.
        return Config.subUrl +"/marketingtShopVipCard" + APX;
    }

    /**
     * 消费切换商铺判断有没收取圈存费用待验证
     */
    public String vipChargeTimeOutCheck() {
        // A check call made before switching shops during consumption.
        return Config.subUrl + "/vipChargeTimeOutCheck" + APX;
    }

    /**
     * 校验商铺二维码是否有效
     */
    public String checkShopQRCode() {
        return Config.subUrl + "/checkShopQRCode" + APP;
    }

    /**
     * APP商铺营业执照、行业许可证图片上传接口
     */
    public String shopValidationImgUpload() {
        // Uses Config.fileUrl with .do, like the other image uploads, but with its own path.
        return Config.fileUrl + "/shopValidationImgUpload" + DO;
    }

    /**
     * 查询活动商品类型
     */
    public String queryActivatyProductsType() {
        // Activity product types are read through .app.
        return Config.subUrl + "/queryActivatyProductsType" + APP;
    }
}
