package com.galnovia.guyang;

public final class R {

	public static final class drawable {
		public static final int selector_title_right_solid = 0x7f02027c;
		public static final int selector_title_stroke = 0x7f02027d;
		public static final int seller_add = 0x7f02027e;
		public static final int seller_analysis_redbg = 0x7f02027f;
		public static final int seller_business_analysis = 0x7f020280;
		public static final int seller_card_collection = 0x7f020281;
		public static final int seller_cashier = 0x7f020282;
		public static final int seller_cashier_cash = 0x7f020283;
		public static final int seller_cashier_refund = 0x7f020284;
		public static final int seller_cashier_sell = 0x7f020285;
		public static final int seller_cashier_transfer = 0x7f020286;
		public static final int seller_checking = 0x7f020287;
		public static final int seller_client = 0x7f020288;
		public static final int seller_delivery = 0x7f020289;
		public static final int seller_evaluate = 0x7f02028a;
		public static final int seller_goods = 0x7f02028b;
		public static final int seller_jsls = 0x7f02028c;
		public static final int seller_merchants = 0x7f02028d;
		public static final int seller_new = 0x7f02028e;
		public static final int seller_order = 0x7f02028f;
		public static final int seller_reconcile_background = 0x7f020290;
		public static final int seller_reconcile_inconsistent = 0x7f020291;
		public static final int seller_reconcile_message = 0x7f020292;
		public static final int seller_scan = 0x7f020293;
		public static final int seller_star = 0x7f020294;
		public static final int seller_start_hl = 0x7f020295;
		public static final int seller_verify_history = 0x7f020296;
		public static final int send = 0x7f020297;
		public static final int send2 = 0x7f020298;
		public static final int send_out = 0x7f020299;
		public static final int shaixuanxuanzhong = 0x7f02029a;
		public static final int shape_cancel_fav = 0x7f02029b;
		public static final int shape_invest_btn = 0x7f02029c;
		public static final int shape_invest_next_btn = 0x7f02029d;
		public static final int shape_invest_score_btn = 0x7f02029e;
		public static final int shape_line_dash = 0x7f02029f;
		public static final int shape_main_button = 0x7f0202a0;
		public static final int shape_main_edit = 0x7f0202a1;
		public static final int shape_main_imageview = 0x7f0202a2;
		public static final int shape_main_title = 0x7f0202a3;
		public static final int share = 0x7f0202a4;
		public static final int share_graycolor = 0x7f0202a5;
		public static final int share_maincolor = 0x7f0202a6;
		public static final int shopico_hl = 0x7f0202a7;
		public static final int shopico_normal = 0x7f0202a8;
		public static final int shopper_bg = 0x7f0202a9;
		public static final int shopper_doublecircle = 0x7f0202aa;
		public static final int shopper_help = 0x7f0202ab;
		public static final int shopper_vipguanli = 0x7f0202ac;
		public static final int shopper_zhekouguanli = 0x7f0202ad;
		public static final int shopping_cart = 0x7f0202ae;
		public static final int shopping_cart_hl = 0x7f0202af;
		public static final int shopping_circle = 0x7f0202b0;
		public static final int shoppingcart_arrow = 0x7f0202b1;
		public static final int shoppingcart_plus_enable = 0x7f0202b2;
		public static final int shoppingcart_plus_unable = 0x7f0202b3;
		public static final int shoppingcart_selected = 0x7f0202b4;
		public static final int shoppingcart_shear_enable = 0x7f0202b5;
		public static final int shoppingcart_shear_unable = 0x7f0202b6;
		public static final int shoppingcart_tradenumber_back = 0x7f0202b7;
		public static final int shoppingcart_unselected = 0x7f0202b8;
		public static final int shoujidenglu = 0x7f0202b9;
		public static final int shuruyanzhengma = 0x7f0202ba;
		public static final int silver_medal = 0x7f0202bb;
		public static final int sort_al_products = 0x7f0202bc;
		public static final int sort_al_tools = 0x7f0202bd;
		public static final int sort_beauty = 0x7f0202be;
		public static final int sort_charge = 0x7f0202bf;
		public static final int sort_direct_sell = 0x7f0202c0;
		public static final int sort_door_service = 0x7f0202c1;
		public static final int sort_downward_arrow = 0x7f0202c2;
		public static final int sort_entertainment = 0x7f0202c3;
		public static final int sort_foods = 0x7f0202c4;
		public static final int sort_furniture = 0x7f0202c5;
		public static final int sort_hot = 0x7f0202c6;
		public static final int sort_hotels = 0x7f0202c7;
		public static final int sort_life_service = 0x7f0202c8;
		public static final int sort_market = 0x7f0202c9;
		public static final int sort_shopping = 0x7f0202ca;
		public static final int sort_takeout = 0x7f0202cb;
		public static final int sort_trip = 0x7f0202cc;
		public static final int sousuo = 0x7f0202cd;
		public static final int special_offers = 0x7f0202ce;
		public static final int spinner_bg = 0x7f0202cf;
		public static final int spinner_nostroke_bg = 0x7f0202d0;
		public static final int splash_1 = 0x7f0202d1;
		public static final int star_0 = 0x7f0202d2;
		public static final int star_1 = 0x7f0202d3;
		public static final int star_2 = 0x7f0202d4;
		public static final int star_gray_1 = 0x7f0202d5;
		public static final int star_org_1 = 0x7f0202d6;
		public static final int star_white_0 = 0x7f0202d7;
		public static final int star_white_1 = 0x7f0202d8;
		public static final int style_album_submit = 0x7f0202d9;
		public static final int style_finance_status = 0x7f0202da;
		public static final int style_orders_search_background = 0x7f0202db;
		public static final int style_orders_tab_gray_orange = 0x7f0202dc;
		public static final int style_orders_tab_orderstate_background = 0x7f0202dd;
		public static final int style_orders_tab_orderstate_text = 0x7f0202de;
		public static final int style_seller_reconciliation_center_back = 0x7f0202df;
		public static final int style_seller_reconciliation_left_back = 0x7f0202e0;
		public static final int style_seller_reconciliation_right_back = 0x7f0202e1;
		public static final int style_seller_reconciliation_txt = 0x7f0202e2;
		public static final int success = 0x7f0202e3;
		public static final int sumbitbtn_style_maincolor = 0x7f0202e4;
		public static final int sumbitbtn_style_redcolor = 0x7f0202e5;
		public static final int supermarket_circle = 0x7f0202e6;
		public static final int sym_keyboard_delete = 0x7f0202e7;
		public static final int sym_keyboard_left = 0x7f0202e8;
		public static final int sym_keyboard_right = 0x7f0202e9;
		public static final int sym_keyboard_shift = 0x7f0202ea;
		public static final int sym_keyboard_space = 0x7f0202eb;
		public static final int takeout_circle = 0x7f0202ec;
		public static final int takeout_img_map_dec = 0x7f0202ed;
		public static final int takeout_img_map_dec_focus = 0x7f0202ee;
		public static final int takeout_img_map_inc = 0x7f0202ef;
		public static final int takeout_img_map_inc_focus = 0x7f0202f0;
		public static final int task_process_dialog_background = 0x7f0202f1;
		public static final int team_buying = 0x7f0202f2;
		public static final int team_buying_hl = 0x7f0202f3;
		public static final int text_pressed = 0x7f0202f4;
		public static final int tick_white = 0x7f0202f5;
		public static final int tickets_tab_dark = 0x7f0202f6;
		public static final int tickets_tab_dark_line = 0x7f0202f7;
		public static final int tickets_tab_light = 0x7f0202f8;
		public static final int tickets_tab_light_line = 0x7f0202f9;
		public static final int timebutton_textcolor = 0x7f0202fa;
		public static final int tips_icon = 0x7f0202fb;
		public static final int title_gray = 0x7f0202fc;
		public static final int title_white = 0x7f0202fd;
		public static final int tixian = 0x7f0202fe;
		public static final int touxiangmoren = 0x7f0202ff;
		public static final int traffic_fee_dark = 0x7f020300;
		public static final int traffic_fee_light = 0x7f020301;
		public static final int tuijiankaika = 0x7f020302;
		public static final int two_short_lines = 0x7f020303;
		public static final int unionpay = 0x7f020304;
		public static final int up_arrow = 0x7f020305;
		public static final int up_pull = 0x7f020306;
		public static final int update_ = 0x7f020307;
		public static final int update_num = 0x7f020308;
		public static final int update_vip_success = 0x7f020309;
		public static final int update_vipcard = 0x7f02030a;
		public static final int uploadimage = 0x7f02030b;
		public static final int v2_cbsmile_off = 0x7f02030c;
		public static final int v2_cbsmile_on = 0x7f02030d;
		public static final int v2_rb_off = 0x7f02030e;
		public static final int v2_rb_on = 0x7f02030f;
		public static final int verify_code = 0x7f020310;
		public static final int vertification_btn_style = 0x7f020311;
		public static final int vip_homeico = 0x7f020312;
		public static final int vip_paltinum_normal = 0x7f020313;
		public static final int vip_pay = 0x7f020314;
		public static final int vip_update_clickable = 0x7f020315;
		public static final int vip_update_icon = 0x7f020316;
		public static final int vip_update_un = 0x7f020317;
		public static final int vipcard_solid_black_4pix = 0x7f020318;
		public static final int vipcard_solid_orange_4pix = 0x7f020319;
		public static final int waikuai = 0x7f02031a;
		public static final int wait_for_pay_down = 0x7f02031b;
		public static final int wait_for_pay_logo = 0x7f02031c;
		public static final int water_fee_dark = 0x7f02031d;
		public static final int water_fee_light = 0x7f02031e;
		public static final int wechat = 0x7f02031f;
		public static final int weixin = 0x7f020320;
		public static final int weixiubaoyang = 0x7f020321;
		public static final int weizhi = 0x7f020322;
		public static final int weizhi1 = 0x7f020323;
		public static final int wheel_bg = 0x7f020324;
		public static final int wheel_val = 0x7f020325;
		public static final int white_close = 0x7f020326;
		public static final int wodew = 0x7f020327;
		public static final int xiala = 0x7f020328;
		public static final int xialadibu = 0x7f020329;
		public static final int xialamaincolor = 0x7f02032a;
		public static final int xiaoxi = 0x7f02032b;
		public static final int xiche = 0x7f02032c;
		public static final int xingdack = 0x7f02032d;
		public static final int xingkong = 0x7f02032e;
		public static final int xinglight = 0x7f02032f;
		public static final int xingshi = 0x7f020330;
		public static final int yanzhengmadenglu = 0x7f020331;
		public static final int youhuimaidan = 0x7f020332;
		public static final int zero_676 = 0x7f020333;
		public static final int zhangfuwancheng = 0x7f020334;
		public static final int zhangshibufu = 0x7f020335;
		public static final int zhaoshang_bg = 0x7f020336;
		public static final int zhaoshang_ico = 0x7f020337;
		public static final int zhixiao_homeico = 0x7f020338;
		public static final int zhuanwaikuai = 0x7f020339;
		public static final int zhuanxiang = 0x7f02033a;
		public static final int zoomin_disable = 0x7f02033b;
		public static final int zoomin_normal = 0x7f02033c;
		public static final int zoomin_press = 0x7f02033d;
		public static final int zoomin_seletor = 0x7f02033e;
		public static final int zoomout_disable = 0x7f02033f;
		public static final int zoomout_normal = 0x7f020340;
		public static final int zoomout_press = 0x7f020341;
		public static final int zoomout_seletor = 0x7f020342;
		public static final int zwk_more = 0x7f020343;
	}

	public static final class dimen {
		/** 间距 */
		public static final int _20px = 0x7f0a0017;
		/** 间距 */
		public static final int _24px = 0x7f0a0016;
		/** 间距 */
		public static final int _28px = 0x7f0a0015;
		/** 间距 */
		public static final int _32px = 0x7f0a0014;
		/** 间距 */
		public static final int _36px = 0x7f0a0013;
		public static final int activity_horizontal_margin = 0x7f0a0000;
		public static final int activity_vertical_margin = 0x7f0a0001;
		public static final int bbuton_rounded_corner_radius = 0x7f0a0002;
		public static final int key_height = 0x7f0a0003;
		public static final int marketing_key_height = 0x7f0a0008;
		public static final int marketing_key_width = 0x7f0a0007;
		public static final int member_card_money_tip_red_text_size = 0x7f0a0005;
		public static final int prb_drawable_tick_default_spacing = 0x7f0a0006;
		public static final int prb_symbolic_tick_default_text_size = 0x7f0a0004;
		/** 分割线 */
		public static final int divider1 = 0x7f0a000f;
		/** 分割线 */
		public static final int divider2 = 0x7f0a0010;
		/** 分割线 */
		public static final int divider20 = 0x7f0a0011;
		/** 左右间距 */
		public static final int header_footer_left_right_padding = 0x7f0a000c;
		/** 上下间距 */
		public static final int header_footer_top_bottom_padding = 0x7f0a000d;
		/** 游标 圆角 */
		public static final int indicator_corner_radius = 0x7f0a000a;
		/** 游标 内部 间距 */
		public static final int indicator_internal_padding = 0x7f0a000b;
		/** 游标 右边 间距 */
		public static final int indicator_right_padding = 0x7f0a0009;
		/** PADDING LR */
		public static final int paddingLR = 0x7f0a0012;
		/** 标题栏高度 */
		public static final int title_bar_height = 0x7f0a000e;
	}
	public static final class color {
		/** Spinner 蓝色 */
		public static final int Spinner_blue = 0x7f09005b;
		/** Spinner 灰色 */
		public static final int Spinner_gray = 0x7f09005c;
		public static final int agree_html = 0x7f09005a;
		/** 相册弹出窗颜色0 */
		public static final int albumPopColor0 = 0x7f09000b;
		/** 相册弹出窗颜色1 */
		public static final int albumPopColor1 = 0x7f09000c;
		/** 辅助颜色 */
		public static final int auxiliary = 0x7f090066;
		/** 背景 */
		public static final int background = 0x7f090067;
		/** 背景体系 */
		public static final int backgroundBody = 0x7f09006e;
		/** 背景颜色 */
		public static final int backgroundColor = 0x7f090003;
		/** 背景颜色 */
		public static final int backgroundcolor = 0x7f09001c;
		public static final int bbutton_danger = 0x7f09002c;
		public static final int bbutton_danger_disabled = 0x7f090030;
		public static final int bbutton_danger_disabled_edge = 0x7f090031;
		public static final int bbutton_danger_edge = 0x7f09002d;
		public static final int bbutton_danger_pressed = 0x7f09002e;
		public static final int bbutton_danger_pressed_edge = 0x7f09002f;
		public static final int bbutton_info = 0x7f090032;
		public static final int bbutton_info_disabled = 0x7f090036;
		public static final int bbutton_info_disabled_edge = 0x7f090037;
		public static final int bbutton_info_edge = 0x7f090033;
		public static final int bbutton_info_pressed = 0x7f090034;
		public static final int bbutton_info_pressed_edge = 0x7f090035;
		public static final int bg_white = 0x7f09002b;
		public static final int bg_write = 0x7f090074;
		public static final int black = 0x7f090015;
		public static final int blue = 0x7f090019;
		/** 蓝色字体 */
		public static final int bluetextColor = 0x7f09000a;
		/** 边框 灰色 */
		public static final int boder_gray = 0x7f09002a;
		public static final int child_bg = 0x7f09003b;
		public static final int child_bg_hl = 0x7f09003c;
		public static final int color_1a98ff = 0x7f090063;
		public static final int color_3c3c3c = 0x7f090061;
		public static final int color_999999 = 0x7f090062;
		public static final int color_d8dbdf = 0x7f090064;
		public static final int color_fe4d3d = 0x7f090065;
		public static final int contents_text = 0x7f090042;
		public static final int divider1 = 0x7f090069;
		public static final int divider2 = 0x7f09006a;
		public static final int encode_view = 0x7f090043;
		public static final int favorite_title_black = 0x7f09004c;
		public static final int finance_marketing_horizontalline = 0x7f09004e;
		public static final int finance_marketing_list_item_background = 0x7f09004f;
		public static final int finance_marketing_number = 0x7f09004d;
		public static final int goods_price_grey = 0x7f090041;
		public static final int goods_price_red = 0x7f090040;
		public static final int gray = 0x7f090018;
		public static final int green = 0x7f09001a;
		/** 绿色字体 */
		public static final int greentextColor = 0x7f090009;
		/** 提示文字 */
		public static final int hinttextColor = 0x7f090004;
		public static final int keyboard_blackground = 0x7f090060;
		public static final int light_gray = 0x7f090026;
		public static final int line_gray = 0x7f090029;
		public static final int listbackground = 0x7f090068;
		/** 主题色20%深度 */
		public static final int mainColoralpha20 = 0x7f090001;
		/** 主体颜色 */
		public static final int mainColor = 0x7f090000;
		/** 主要文字 */
		public static final int maintextColor = 0x7f090006;
		public static final int make_money_1_color = 0x7f09000d;
		public static final int make_money_2_color = 0x7f09000e;
		public static final int make_money_3_color = 0x7f09000f;
		public static final int make_money_4_color = 0x7f090010;
		public static final int make_money_5_color = 0x7f090011;
		public static final int make_money_6_color = 0x7f090012;
		public static final int make_money_7_color = 0x7f090013;
		/** mk的明细item分割线颜色 */
		public static final int mk_detail_item_divider = 0x7f090053;
		/** mk的明细列表item边框颜色 */
		public static final int mk_detail_item_strock = 0x7f090054;
		/** mk的明细时间颜色 */
		public static final int mk_detail_item_time = 0x7f090055;
		public static final int mk_detail_tiem_tips_ground = 0x7f090056;
		public static final int mk_switch_pop_backgroundcolor = 0x7f090051;
		public static final int mk_switch_pop_divider = 0x7f090052;
		public static final int mk_switch_pop_textcolor = 0x7f090050;
		public static final int nearby_line2 = 0x7f09003d;
		public static final int orange = 0x7f090024;
		/** POP 其他 背景 */
		public static final int pop_otherbg = 0x7f09005e;
		/** POPUP 主背景颜色 */
		public static final int popup_main_background = 0x7f090023;
		public static final int possible_result_points = 0x7f090044;
		public static final int process_invest_green = 0x7f09005d;
		public static final int product_list_bac = 0x7f09005f;
		/** 红色字体 */
		public static final int redtextColor = 0x7f090008;
		public static final int referrals_black = 0x7f090057;
		public static final int referrals_gray = 0x7f090058;
		public static final int referrals_graydivider = 0x7f090059;
		public static final int result_minor_text = 0x7f090045;
		public static final int result_points = 0x7f090046;
		public static final int result_text = 0x7f090047;
		public static final int result_view = 0x7f090048;
		/** 次要颜色 */
		public static final int secondtextColor = 0x7f090007;
		public static final int selector_title_text = 0x7f090075;
		public static final int shallowgray = 0x7f09001d;
		public static final int shallowgreen = 0x7f090020;
		public static final int status_text = 0x7f090049;
		public static final int tab_word_gray = 0x7f09003e;
		public static final int text_black = 0x7f090017;
		public static final int text_black_light = 0x7f090071;
		public static final int text_black_normal = 0x7f090016;
		public static final int text_gray_black = 0x7f090070;
		public static final int text_gray_normal = 0x7f09006f;
		public static final int text_red = 0x7f090072;
		public static final int text_red_dark = 0x7f090073;
		public static final int textblack = 0x7f09006b;
		public static final int textgray = 0x7f09001f;
		public static final int textgray_ = 0x7f09006c;
		public static final int textwhite = 0x7f09006d;
		public static final int titleColor2 = 0x7f090002;
		public static final int title_background = 0x7f090038;
		/** 灰色标题 */
		public static final int title_gray = 0x7f09003a;
		/** 白色标题 */
		public static final int title_white = 0x7f090039;
		/** 透明 */
		public static final int transparent= 0x7f09003f;
		public static final int transparent_background = 0x7f090022;
		public static final int transparentgray = 0x7f090021;
		public static final int viewfinder_laser = 0x7f09004a;
		public static final int viewfinder_mask = 0x7f09004b;
		public static final int white = 0x7f090014;
		public static final int white_gray = 0x7f090025;
		public static final int wine_red = 0x7f09001b;
		public static final int word_gray = 0x7f090028;
		/** 普通 红色 */
		public static final int red= 0x7f090027;
		public static final int gray_line= 0x7f09001e;
		public static final int dividerColor = 0x7f090005;
	}
	/**
	 * Attributes
	 *
	 */
	public static final class attr {
		/** XY颜色 */
		public static final int XYcolor = 0x7f01002c;
		public static final int border_color = 0x7f01000b;
		public static final int border_width = 0x7f01000a;
		public static final int btnImage = 0x7f01003a;
		public static final int chlid = 0x7f010035;
		public static final int dashColor = 0x7f01004a;
		public static final int dashHeight= 0x7f010048;
		public static final int dashWidth= 0x7f010047;
		/** 空显示 view */
		public static final int emptyView= 0x7f010043;
		public static final int enabled = 0x7f010005;
		/** 加载错误 view */
		public static final int errorView= 0x7f010044;
		public static final int hasnew = 0x7f010040;
		public static final int height = 0x7f010004;
		public static final int hint = 0x7f010001;
		public static final int inputtype = 0x7f010030;
		public static final int ismust = 0x7f01002f;
		public static final int leftText = 0x7f01003d;
		public static final int leftsrc = 0x7f010033;
		public static final int length = 0x7f010007;
		public static final int lines = 0x7f010006;
		/** 加载中 view */
		public static final int loadingView= 0x7f010045;
		public static final int maxX = 0x7f010029;
		public static final int maxY = 0x7f01002b;
		public static final int minX = 0x7f010028;
		public static final int minY = 0x7f01002a;
		/** 左侧填充 */
		public static final int myleftpadding= 0x7f010037;
		/** 名称宽度 */
		public static final int mynamewidth= 0x7f010038;
		public static final int myrightpadding = 0x7f010036;
		public static final int name = 0x7f010008;
		public static final int name_width = 0x7f01002d;
		public static final int needdelete = 0x7f010032;
		public static final int number = 0x7f010042;
		public static final int offset = 0x7f010049;
		public static final int orientation = 0x7f010046;
		public static final int prb_clickable = 0x7f01000e;
		public static final int prb_defaultRating = 0x7f01000d;
		public static final int prb_symbolicTick = 0x7f01000f;
		public static final int prb_symbolicTickNormalColor = 0x7f010010;
		public static final int prb_symbolicTickSelectedColor = 0x7f010011;
		public static final int prb_tickNormalDrawable = 0x7f010012;
		public static final int prb_tickSelectedDrawable = 0x7f010013;
		public static final int prb_tickSpacing = 0x7f010014;
		public static final int prb_totalTicks = 0x7f01000c;
		public static final int ptrAdapterViewBackground = 0x7f010025;
		public static final int ptrAnimationStyle = 0x7f010021;
		public static final int ptrDrawable = 0x7f01001b;
		public static final int ptrDrawableBottom = 0x7f010027;
		public static final int ptrDrawableEnd = 0x7f01001d;
		public static final int ptrDrawableStart = 0x7f01001c;
		public static final int ptrDrawableTop = 0x7f010026;
		public static final int ptrHeaderBackground = 0x7f010016;
		public static final int ptrHeaderSubTextColor = 0x7f010018;
		public static final int ptrHeaderTextAppearance = 0x7f01001f;
		public static final int ptrHeaderTextColor = 0x7f010017;
		public static final int ptrListViewExtrasEnabled = 0x7f010023;
		public static final int ptrMode = 0x7f010019;
		public static final int ptrOverScroll = 0x7f01001e;
		public static final int ptrRefreshableViewBackground = 0x7f010015;
		public static final int ptrRotateDrawableWhilePulling = 0x7f010024;
		public static final int ptrScrollingWhileRefreshingEnabled = 0x7f010022;
		public static final int ptrShowIndicator = 0x7f01001a;
		public static final int ptrSubHeaderTextAppearance = 0x7f010020;
		public static final int rightText = 0x7f01003c;
		public static final int rightsrc = 0x7f010034;
		public static final int selected = 0x7f010039;
		public static final int selecttype = 0x7f01003b;
		public static final int showbottomline = 0x7f010009;
		public static final int src = 0x7f010002;
		public static final int srcgray = 0x7f01003f;
		public static final int text = 0x7f010000;
		public static final int textSize = 0x7f01002e;
		public static final int titletype = 0x7f01003e;
		public static final int type = 0x7f010041;
		public static final int unit = 0x7f010031;
		public static final int width = 0x7f010003;
	}

	public static final class array {
		public static final int selected_dialog_items = 0x7f070000;
	}

	/**
	 *  Animation resources
	 *
	 */
	public static final class anim {
		public static final int activity_translate_in = 0x7f040000;
		public static final int activity_translate_out = 0x7f040001;
		public static final int menuhide = 0x7f040002;
		public static final int menushow = 0x7f040003;
		public static final int popup_enter = 0x7f040004;
		public static final int popup_exit = 0x7f040005;
		public static final int progress_round = 0x7f040006;
		public static final int reverse_anim = 0x7f040007;
		public static final int rotating = 0x7f040008;
		public static final int slide_from_bottom = 0x7f040009;
		public static final int slide_in_from_bottom = 0x7f04000a;
		public static final int slide_in_from_top = 0x7f04000b;
		public static final int slide_left_in = 0x7f04000c;
		public static final int slide_left_out = 0x7f04000d;
		public static final int slide_out_bottom = 0x7f04000e;
		public static final int slide_out_to_bottom = 0x7f04000f;
		public static final int slide_out_to_top = 0x7f040010;
		public static final int slide_right_in = 0x7f040011;
		public static final int slide_right_out = 0x7f040012;
	}
}
