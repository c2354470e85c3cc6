package com.galnovia.guyang;

public final class R {

	public static final class id {


		public static final int head_view = 2131233062;
		public static final int list_surrounding = 2131231637;
		public static final int huoqi_marketing_cunkuan = 2131231320;
		public static final int iv_findshop = 2131232173;

		public static final int include = 2131230801;
		public static final int imgBack = 2131232903;
		public static final int icon_home = 2131231246;
		public static final int layout1 = 2131233002;
		public static final int layout = 2131230915;

		public static final int goods_presentPrice = 2131232544;
		public static final int goods_search = 2131231187;
		public static final int goods_type = 2131232763;
		public static final int goods_edittype = 2131232267;
		public static final int gv_shopper = 2131232298;
		public static final int goods_icon = 2131232540;
		public static final int iv_img = 2131232084;
		public static final int less30 = 2131232981;

		public static final int img_pass2 = 2131232881;
		public static final int img_pass3 = 2131232883;
		public static final int img_pass4 = 2131232885;
		public static final int img_pass5 = 2131232887;
		public static final int img_pass6 = 2131232889;

		public static final int iv_new = 2131233086;
		public static final int id_marketing1 = 2131231292;
		public static final int id_marketing = 2131231295;
		public static final int leixing_marketing_type = 2131231277;

		public static final int image = 2131232351;
		public static final int iv_qr_img = 2131232838;
		public static final int iv_qr_code = 2131232479;

		public static final int iv_shoplogo = 2131230996;

		public static final int gv_meal = 2131231926;

		public static final int goods_mark = 2131232766;

		public static final int goods_detail_saled_quantity = 2131231091;
		public static final int goods_sold = 2131232541;
		public static final int goods_note = 2131231207;
		public static final int img_list_item = 2131232329;


		public final static int inl_vippay = 2131232289;
		public final static int inl_xiaoxi = 2131232286;

		public final static int inl_xiaoxi2 = 2131232304;
		public final static int imgDelete = 2131232320;

		public final static int ivDivider0 = 2131231693;

		public final static int ivDivider1 = 2131231696;

		public final static int iv = 2131232087;

		public final static int ivPwdFrame = 2131230870;

		public final static int hour = 2131233103;

		public static final int layout_content = 2131232660;
		public static final int iv_photo = 2131232658;

		public static final int keyboard_view = 2131232919;

		public static final int id_stickynavlayout_indicator = 2131230741;
		public static final int id_stickynavlayout_viewpager = 2131230740;
		public static final int id_stickynavlayout_topview = 2131230739;
		public static final int id_stickynavlayout_innerscrollview = 2131230742;
		public static final int invest_pop = 2131232066;
		public static final int invest_btn = 2131233061;
		public static final int invest_next_btn = 2131232079;
		public static final int iv_prompt = 2131232027;

		public static final int hot_goods = 2131232156;

		public static final int hot1 = 2131232158;
		public static final int hot2 = 2131232159;
		public static final int hot3 = 2131232160;
		public static final int hot4 = 2131232161;
		public static final int image_text_detail = 2131232127;
		public static final int include1 = 2131233159;
		public static final int include_share = 2131231375;

		public static final int layout_viewpager_indicator = 2131233116;

		public static final int investor_requirement = 2131233049;
		public static final int icon_finance = 2131231248;
		public static final int icon_mine = 2131231254;
		public static final int icon_shops = 2131231252;

		public static final int img_cashfiesta = 2131231233;
		public static final int img_finance_mall = 2131231236;

		public static final int iv_down = 2131231707;

		public static final int iv_add = 2131230919;

		public static final int iv_balance = 2131231401;
		public static final int iv_recharge = 2131231390;
		public static final int iv_withdraw = 2131231395;

		public static final int goods_fav = 2131232546;

		public static final int goods_originalPrice = 2131232545;

		public static final int iv_shop_info = 2131231450;

		public static final int goods_search1 = 2131231188;

		public static final int iv_refresh = 2131231385;

		public static final int imageView1 = 2131231339;

		public final static int goods_name = 2131232542;
		public final static int goods_name_lv = 2131233025;

		public final static int goods_details = 2131232318;

		public final static int goods_note_text = 2131232126;

		public final static int line3 = 2131231410;

		public static final int goods_selector_img = 2131232762;

		public final static int item_popupwindows_Photo = 2131232726;
		public final static int item_popupwindows_camera = 2131232725;
		public final static int item_popupwindows_cancel = 2131232727;

		public final static int ll = 2131232080;

		public static final int goods_detail_share = 2131231086;
		public static final int goods_detail_shop_name = 2131231090;
		public static final int goods_detail_typename = 2131231092;
		public static final int goods_price_text = 2131232767;
		public static final int goods_search_edit = 2131231747;
		public static final int goods_selector_layout = 2131232761;
		public static final int goods_sold_text = 2131232765;
		public static final int gridview = 2131230733;
		public static final int gv = 2131231781;
		public static final int gv_keybord = 2131232901;
		public static final int gv_pic = 2131233018;
		public static final int hlv_img = 2131232625;
		public static final int home_beauty = 2131232930;
		public static final int home_pop_gallery_mark = 2131231885;
		public static final int horizontal = 2131230777;
		public static final int hot = 2131232623;
		public static final int hotel = 2131232928;
		public static final int ib_goto_membercard = 2131232566;
		public static final int ib_goto_pay = 2131232562;
		public static final int icon_Qr = 2131232012;
		public static final int icon_iv = 2131232687;
		public static final int icon_middle = 2131231250;
		public static final int icon_orange = 2131232503;
		public static final int id_tv_loadingmsg = 2131232053;
		public static final int idnumber_marketing = 2131231296;
		public static final int idtype_marketing = 2131231291;
		public static final int image_view = 2131232489;
		public static final int img_home = 2131231230;
		public static final int img_mine = 2131231242;
		public static final int img_pass1 = 2131232879;
		public static final int img_shopping_cart = 2131231239;
		public static final int img_verify_code = 2131231828;
		public static final int include_title = 2131231379;
		public static final int invest_amout = 2131233060;
		public static final int item_address_address = 2131232483;
		public static final int item_address_delete = 2131232488;
		public static final int item_address_edit = 2131232487;
		public static final int item_address_name = 2131232481;
		public static final int item_address_phone = 2131232482;
		public static final int item_address_select = 2131232484;
		public static final int item_address_selectimg = 2131232485;
		public static final int item_address_selectstate = 2131232486;
		public static final int item_album_popupwindow_count = 2131232494;
		public static final int item_album_popupwindow_img = 2131232492;
		public static final int item_album_popupwindow_name = 2131232493;
		public static final int item_album_popupwindow_parent = 2131232491;
		public static final int item_choose_address_text = 2131232497;
		public static final int item_confirm_order_amount = 2131232509;
		public static final int item_confirm_order_content = 2131232508;
		public static final int item_confirm_order_money = 2131232507;
		public static final int item_confirm_order_select = 2131232506;
		public static final int item_evaluation = 2131232973;
		public static final int item_evalute_orders_delete = 2131232539;
		public static final int item_evalute_orders_evalute = 2131232536;
		public static final int item_evalute_orders_image = 2131232538;
		public static final int item_evalute_orders_showPic = 2131232535;
		public static final int item_evalute_orders_time = 2131232533;
		public static final int item_evalute_orders_tradecontent = 2131232532;
		public static final int item_evalute_orders_tradeevalution = 2131232534;
		public static final int item_evalute_orders_tradename = 2131232531;
		public static final int item_evalute_orders_tradepic = 2131232530;
		public static final int item_evalute_orders_tradepicgrid = 2131232537;
		public static final int item_finance_financing_credits = 2131232575;
		public static final int item_finance_financing_months = 2131232576;
		public static final int item_finance_financing_name = 2131232572;
		public static final int item_finance_financing_organization = 2131232573;
		public static final int item_finance_financing_rate = 2131232574;
		public static final int item_finance_financing_submit = 2131232577;
		public static final int item_finance_fund_fundcode = 2131232588;
		public static final int item_finance_fund_name = 2131232585;
		public static final int item_finance_fund_risklevel = 2131232587;
		public static final int item_finance_fund_unitnet = 2131232586;
		public static final int item_finance_loan_credits = 2131232598;
		public static final int item_finance_loan_months = 2131232599;
		public static final int item_finance_loan_name = 2131232596;
		public static final int item_finance_loan_rate = 2131232597;
		public static final int item_finance_loan_submit = 2131232600;
		public static final int item_hot_search = 2131232656;
		public static final int item_hot_search_text = 2131232657;
		public static final int item_orderstab_level1_lv = 2131232696;
		public static final int item_orderstab_level1_orderDelete = 2131232711;
		public static final int item_orderstab_level1_orderLogistics = 2131232712;
		public static final int item_orderstab_level1_order_pay_evaluation = 2131232713;
		public static final int item_orderstab_level1_orderback1 = 2131232707;
		public static final int item_orderstab_level1_orderback2 = 2131232708;
		public static final int item_orderstab_level1_ordercount = 2131232702;
		public static final int item_orderstab_level1_orderfreight = 2131232705;
		public static final int item_orderstab_level1_orderlayout1 = 2131232701;
		public static final int item_orderstab_level1_orderlayout2 = 2131232706;
		public static final int item_orderstab_level1_orderlayout3 = 2131232710;
		public static final int item_orderstab_level1_orderprice = 2131232703;
		public static final int item_orderstab_level1_orderstate = 2131232694;
		public static final int item_orderstab_level1_orderstate2 = 2131232700;
		public static final int item_orderstab_level1_ordertitle = 2131232693;
		public static final int item_orderstab_level1_shopname = 2131232695;
		public static final int item_orderstab_level2_img = 2131232714;
		public static final int item_orderstab_level2_layout = 2131232715;
		public static final int item_orderstab_level2_tradecontent = 2131232718;
		public static final int item_orderstab_level2_tradecount = 2131232719;
		public static final int item_orderstab_level2_tradename = 2131232717;
		public static final int item_orderstab_level2_tradeprice = 2131232716;
		public static final int item_orderstab_level3_layout = 2131232758;
		public static final int item_orderstab_time = 2131232699;
		public static final int item_red_date = 2131232734;
		public static final int item_red_description1 = 2131232730;
		public static final int item_red_description2 = 2131232732;
		public static final int item_red_description3 = 2131232733;
		public static final int item_red_money = 2131232729;
		public static final int item_red_parent = 2131232728;
		public static final int item_seller_layout = 2131232785;
		public static final int item_seller_level1_name = 2131232786;
		public static final int item_seller_level1_order_state = 2131232788;
		public static final int item_seller_orders_tab_time = 2131232790;
		public static final int item_seller_reconcile_date = 2131232793;
		public static final int item_seller_reconcile_receivemoney = 2131232792;
		public static final int item_seller_reconcile_sellmoney = 2131232791;
		public static final int item_seller_statistic_layout = 2131232789;
		public static final int item_seller_telephone = 2131232787;
		public static final int item_sort_gridview_button = 2131232819;
		public static final int item_sort_gridview_text = 2131232820;
		public static final int item_stab_level2_layout = 2131232741;
		public static final int item_statistic_layout = 2131232698;
		public static final int item_ticketstab_dark_img = 2131232839;
		public static final int item_ticketstab_dark_img1 = 2131232840;
		public static final int item_ticketstab_dark_price = 2131232844;
		public static final int item_ticketstab_dark_shopname = 2131232841;
		public static final int item_ticketstab_dark_tradeid = 2131232843;
		public static final int item_ticketstab_dark_tradename = 2131232842;
		public static final int item_ticketstab_dark_validity = 2131232846;
		public static final int item_ticketstab_light_img = 2131232847;
		public static final int item_ticketstab_light_price = 2131232851;
		public static final int item_ticketstab_light_shopname = 2131232848;
		public static final int item_ticketstab_light_tradeid = 2131232850;
		public static final int item_ticketstab_light_tradename = 2131232849;
		public static final int item_ticketstab_light_validity = 2131232852;
		public static final int itemm1 = 2131233032;
		public static final int itemm2 = 2131233033;
		public static final int iv1 = 2131230872;
		public static final int iv2 = 2131230873;
		public static final int iv3 = 2131230874;
		public static final int iv4 = 2131230875;
		public static final int iv5 = 2131230876;
		public static final int iv6 = 2131230877;
		public static final int ivArrow = 2131230884;
		public static final int ivBankLogo = 2131232041;
		public static final int ivBigNumber = 2131232640;
		public static final int ivContent = 2131232062;
		public static final int ivDiscount = 2131232642;
		public static final int ivDivider = 2131232709;
		public static final int ivFinanceIcon = 2131232145;
		public static final int ivHandle = 2131230882;
		public static final int ivHead = 2131231968;
		public static final int ivHelp = 2131231354;
		public static final int ivHot = 2131232630;
		public static final int ivLeft = 2131232646;
		public static final int ivLine = 2131231647;
		public static final int ivPdt = 2131232631;
		public static final int ivPosition = 2131231646;
		public static final int ivRight1 = 2131232648;
		public static final int ivRight2 = 2131232655;
		public static final int ivShare = 2131231353;
		public static final int ivShopActivityIcon = 2131232151;
		public static final int ivShopActivitylala = 2131232154;
		public static final int ivSmallNumber = 2131232641;
		public static final int ivSwitch = 2131230800;
		public static final int ivVipCard = 2131232633;
		public static final int ivVipIcon = 2131232139;
		public static final int ivViplala = 2131232142;
		public static final int ivWeekChoice = 2131232163;
		public static final int iv_1 = 2131231351;
		public static final int iv_QR = 2131230795;
		public static final int iv_adapter_grid_pic = 2131231878;
		public static final int iv_add_card = 2131231377;
		public static final int iv_add_friends = 2131232092;
		public static final int iv_all = 2131232443;
		public static final int iv_anzhuang = 2131233113;
		public static final int iv_arrow_right = 2131231585;
		public static final int iv_back = 2131231023;
		public static final int iv_bank_bg = 2131232006;
		public static final int iv_bank_card = 2131232097;
		public static final int iv_bank_ico = 2131233121;
		public static final int iv_bank_icon = 2131232007;
		public static final int iv_card_selected = 2131231500;
		public static final int iv_center = 2131231213;
		public static final int iv_change_address = 2131230974;
		public static final int iv_close = 2131232322;
		public static final int iv_collection = 2131231200;
		public static final int iv_deadline = 2131231408;
		public static final int iv_del_history = 2131232327;
		public static final int iv_delecte = 2131232777;
		public static final int iv_delete = 2131231715;
		public static final int iv_deposit = 2131232099;
		public static final int iv_description = 2131231433;
		public static final int iv_ele_balance = 2131231901;
		public static final int iv_extraction_account = 2131233057;
		public static final int iv_fav_logo = 2131231166;
		public static final int iv_favorable = 2131231009;
		public static final int iv_filter = 2131232446;
		public static final int iv_find_more = 2131231180;
		public static final int iv_fund_selected = 2131231497;
		public static final int iv_goods = 2131232119;
		public static final int iv_goto = 2131233115;
		public static final int iv_header = 2131232768;
		public static final int iv_heart = 2131233039;
		public static final int iv_ico = 2131231921;
		public static final int iv_icon = 2131232780;
		public static final int iv_image = 2131231711;
		public static final int iv_income_startdate = 2131233054;
		public static final int iv_insurance_selected = 2131231515;
		public static final int iv_integral = 2131231412;
		public static final int iv_interest_rate = 2131231406;
		public static final int iv_invitefriends = 2131232094;
		public static final int iv_kefu = 2131232253;
		public static final int iv_kefu2 = 2131232303;
		public static final int iv_left = 2131232345;
		public static final int iv_level = 2131231415;
		public static final int iv_level_icon = 2131231417;
		public static final int iv_lianmingka = 2131232301;
		public static final int iv_line = 2131230819;
		public static final int iv_live_ico = 2131231571;
		public static final int iv_loan = 2131232096;
		public static final int iv_loan_selected = 2131231491;
		public static final int iv_logo = 2131230802;
		public static final int iv_middle = 2131231257;
		public static final int iv_minus = 2131230977;
		public static final int iv_money_selected = 2131231494;
		public static final int iv_more = 2131231522;
		public static final int iv_msg = 2131232255;
		public static final int iv_msg_new = 2131232256;
		public static final int iv_name = 2131232082;
		public static final int iv_net_bank = 2131232098;
		public static final int iv_net_selected = 2131231506;
		public static final int iv_not_ok = 2131232794;
		public static final int iv_ok = 2131232795;
		public static final int iv_phone_bank = 2131232100;
		public static final int iv_phone_selected = 2131231503;
		public static final int iv_pic = 2131232779;
		public static final int iv_plus = 2131230979;
		public static final int iv_point = 2131232332;
		public static final int iv_pos_selected = 2131231509;
		public static final int iv_project_desc = 2131233051;
		public static final int iv_promotion = 2131231664;
		public static final int iv_quick_pay_selected = 2131231512;
		public static final int iv_result = 2131231529;
		public static final int iv_right = 2131231538;
		public static final int iv_rl_nopassword = 2131231423;
		public static final int iv_saoyisao_white = 2131232300;
		public static final int iv_search = 2131232302;
		public static final int iv_search1 = 2131232311;
		public static final int iv_search2 = 2131232313;
		public static final int iv_search_delete = 2131232285;
		public static final int iv_selected = 2131232736;
		public static final int iv_setting = 2131232252;
		public static final int iv_share = 2131232960;
		public static final int iv_shop = 2131231569;
		public static final int iv_shop_image = 2131232555;
		public static final int iv_shop_info_logo = 2131231002;
		public static final int iv_shop_integral = 2131231898;
		public static final int iv_status = 2131231583;
		public static final int iv_success_favorable = 2131231544;
		public static final int iv_tip_logo = 2131231016;
		public static final int iv_top_up = 2131231429;
		public static final int iv_wait_logo = 2131231709;
		public static final int iv_white_close = 2131232480;
		public static final int iv_xiaoxi = 2131232287;
		public static final int iv_xiaoxi2 = 2131232305;
		public static final int iv_zwk_more = 2131232101;
		public static final int kgv_keyboard = 2131231081;
		public static final int launch_product_query = 2131230727;
		public static final int layoutBack = 2131232902;
		public static final int layout_subhead = 2131232663;
		public static final int less30Text = 2131232982;
		public static final int level = 2131231416;
		public static final int level_tv = 2131232091;
		public static final int lfl = 2131231519;
		public static final int lianxidianhua_marketing = 2131231286;
		public static final int life_service = 2131232922;
		public static final int life_service_ll = 2131232129;
		public static final int line = 2131232771;
		public static final int line1 = 2131231077;
		public static final int line2 = 2131231399;
		public static final int line4 = 2131231421;
		public static final int line41 = 2131231427;
		public static final int line5 = 2131231383;
		public static final int line6 = 2131231436;
		public static final int line7 = 2131231452;
		public static final int line8 = 2131231535;
		public static final int line9 = 2131231542;
		public static final int line_1 = 2131231169;
		public static final int line_4 = 2131231181;
		public static final int line_top_on_item_statistic_layout = 2131232697;
		public static final int linear_pass = 2131232874;
		public static final int linearlayout_cashfiesta = 2131231232;
		public static final int linearlayout_finance_mall = 2131231235;
		public static final int linearlayout_home = 2131231229;
		public static final int linearlayout_mine = 2131231241;
		public static final int linearlayout_shopping_cart = 2131231238;
		public static final int list = 2131233074;
		public static final int listView1 = 2131230913;
		public static final int listView_payMethod = 2131231580;
		public static final int list_evaluation = 2131231154;
		public static final int list_financemall = 2131231057;
		public static final int list_financemall_card = 2131231058;
		public static final int list_foot = 2131232316;
		public static final int list_goods = 2131231198;
		public static final int list_goods_item = 2131232691;
		public static final int list_goods_more = 2131232692;
		public static final int list_mymembershipcard = 2131231376;
		public static final int list_shop = 2131231820;
		public static final int listview_city = 2131232914;
		public static final int llActivity1 = 2131232643;
		public static final int llActivity2 = 2131232647;
		public static final int llActivity3 = 2131232652;
		public static final int llBlackCircle = 2131230871;
		public static final int llDate = 2131231787;
		public static final int llDivider = 2131231099;
		public static final int llMealItem = 2131232679;
		public static final int llMealItem1 = 2131232678;
		public static final int llMemberCardRecommend = 2131232143;
		public static final int llRight = 2131233077;
		public static final int llSearch2 = 2131231791;
		public static final int llShop = 2131231447;
		public static final int llShopActivities = 2131232155;
		public static final int llShopActivityMore = 2131232152;
		public static final int llVipMore = 2131232140;
		public static final int ll_01 = 2131232938;
		public static final int ll_02 = 2131232944;
		public static final int ll_1 = 2131232745;
		public static final int ll_2 = 2131232751;
		public static final int ll_QR = 2131231381;
		public static final int ll_RatingBar = 2131232549;
		public static final int ll_action = 2131232906;
		public static final int ll_add = 2131231156;
		public static final int ll_add_goods = 2131231761;
		public static final int ll_addr = 2131232282;
		public static final int ll_affirm_number = 2131231063;
		public static final int ll_arrow = 2131231518;
		public static final int ll_assurance = 2131232374;
	}

}
