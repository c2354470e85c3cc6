/*
 * Drives the home tab: it binds the layout, fetches a banner list and a home payload over HTTP,
 * and routes taps to other screens. onCreate looks up views, then sets up data, then attaches
 * listeners; initData builds the helpers and the shop grid adapter before firing both requests,
 * and pull-to-refresh repeats the two requests. The chosen area lives in static User fields backed
 * by the "userArea" preferences, which onResume, the home payload and the city-switch dialog all
 * read and write. location compares the located address with the static city list filled from the
 * home payload and offers a switch while User.cityDialogCanShow allows it.
 */
package com.galnovia.guyang.home;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.MyScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.karics.library.zxing.android.CaptureActivity;
import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.CitiesActivity;
import com.galnovia.guyang.activity.CommonFrgmAty;
import com.galnovia.guyang.activity.MessageActivity;
import com.galnovia.guyang.activity.membercard.MyMembershipCardListAty;
import com.galnovia.guyang.adapter.base.BaseAdapter;
import com.galnovia.guyang.base.BaseFragment;
import com.galnovia.guyang.finance.CarLoanApplyAty;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.model.home.CityModel;
import com.galnovia.guyang.model.user.User;
import com.galnovia.guyang.serv.action.CaptureSaoQRServ;
import com.galnovia.guyang.serv.action.StartAtyServ;
import com.galnovia.guyang.utils.DensityUtil;
import com.galnovia.guyang.utils.ImageUtils;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.ResourcesUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.TextUtil;
import com.galnovia.guyang.utils.Utils;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.CustomDialog;
import com.galnovia.guyang.view.IcoNumberLayout;
import com.galnovia.guyang.view.advertisement.SlideShowView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFrgm extends BaseFragment implements View.OnClickListener {

	/**
	 * Request code passed to the scanner activity and checked again in onActivityResult; both
	 * places must use this same value.
	 */
	public static final int REQUEST_CODE_SCAN_HOME = 1;
	/**
	 * Intent extra key under which the scan result is read in onActivityResult.
	 */
	private static final String DECODED_CONTENT_KEY = "codedContent";
	
	private LinearLayout ll_title1;
	private LinearLayout ll_title2;
	private LinearLayout ll_addr;
	private TextView tv_addr;
	private LinearLayout ll_search;
	private EditText et_search;
	private ImageView iv_search_delete;
	private ImageView iv_kefu;
	private ImageView iv_kefu2;
	private ImageView iv_xiaoxi;
	private ImageView iv_xiaoxi2;
	private ImageView iv_saoyisao_white;
	private ImageView iv_lianmingka;
	private ImageView iv_search;
	private PullToRefreshScrollView mPullRefreshScrollView;
	private SlideShowView slideShowView;
	private LinearLayout ll_hot_buttonbar;
	
	private LinearLayout ll_saosao;
	private LinearLayout ll_vippay;
	private LinearLayout ll_huimai;
	private LinearLayout ll_waikuai;
	
	private LinearLayout ll_fujin;
	private LinearLayout ll_cheyouhui_more;
	private LinearLayout ll_xiche;
	private LinearLayout ll_weioxiubaoyang;
	private LinearLayout ll_huanluntai;
	private LinearLayout ll_jiayou;
	private LinearLayout ll_qicheanjie;
	
	private LinearLayout ll_jingxuanshangjia_more;
	private GridView gv_shopper;
	private IcoNumberLayout inl_xiaoxi;
	private IcoNumberLayout inl_xiaoxi2;
	private IcoNumberLayout inl_vippay;
	
	/**
	 * Shop grid adapter; created in initData and refilled by getHomeData through setList.
	 */
	private BaseAdapter<HomeShopperBean> adapter;
	/**
	 * Service number taken from the home payload; it stays null until that response arrives, and
	 * the call buttons check for this.
	 */
	private String kefuTelephone;
	
	@Override
	public int getLayoutResID() {
		return R.layout.frgm_home;
	}

	/**
	 * The order matters: views must be looked up before initData attaches the adapter to
	 * gv_shopper and before addEvent sets listeners on them.
	 */
	@Override
	public void onCreate() {
		initView();
		initData();
		addEvent();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Saved values only fill User.areaName when it is empty, so an area already chosen in
		// memory wins over the stored one.
		SharedPreferences sp = mContext.getSharedPreferences("userArea", Context.MODE_PRIVATE);
		String areaName = sp.getString("areaName", "");
		String areaCode = sp.getString("areaCode", "");
		if(areaName!=null&&areaName.length()>0){
			if(User.areaName==null||User.areaName.length()==0){
				User.areaName = areaName;
				User.areaCode = areaCode;
			}
		}
		// Falls back to the label and the area code "0" when neither memory nor preferences hold
		// an area; the home payload uses the same pair when it returns no cities.
		if(User.areaName!=null&&User.areaName.length()>0){
			tv_addr.setText(User.areaName);
		}else{
			tv_addr.setText("全部");
			User.areaName = "全部";
			User.areaCode = "0";
		}
		// On the first resume the city list may not be loaded yet, in which case location does
		// nothing; getHomeData calls it again once the list is filled.
		location();
	}

	/** 初始化界面*/
	private void initView() {
		ll_title1 = (LinearLayout) findView(R.id.ll_title1);
		ll_title2 = (LinearLayout) findView(R.id.ll_title2);
		ll_addr = (LinearLayout) findView(R.id.ll_addr);
		tv_addr = (TextView) findView(R.id.tv_addr);
		ll_search = (LinearLayout) findView(R.id.ll_search);
		et_search = (EditText) findView(R.id.et_search);
		iv_search_delete = (ImageView) findView(R.id.iv_search_delete);
		iv_kefu = (ImageView) findView(R.id.iv_kefu);
		iv_xiaoxi = (ImageView) findView(R.id.iv_xiaoxi);
		iv_saoyisao_white = (ImageView) findView(R.id.iv_saoyisao_white);
		iv_lianmingka = (ImageView) findView(R.id.iv_lianmingka);
		iv_search = (ImageView) findView(R.id.iv_search);
		iv_kefu2 = (ImageView) findView(R.id.iv_kefu2);
		iv_xiaoxi2 = (ImageView) findView(R.id.iv_xiaoxi2);
		mPullRefreshScrollView = (PullToRefreshScrollView) findView(R.id.prsv);
		slideShowView = (SlideShowView) findView(R.id.slideShowView);
		ll_hot_buttonbar = (LinearLayout) findView(R.id.ll_hot_buttonbar);
		
		ll_saosao = (LinearLayout) findView(R.id.ll_saosao);
		ll_vippay = (LinearLayout) findView(R.id.ll_vippay);
		ll_huimai = (LinearLayout) findView(R.id.ll_huimai);
		ll_waikuai = (LinearLayout) findView(R.id.ll_waikuai);
		ll_fujin = (LinearLayout) findView(R.id.ll_fujin);
		ll_cheyouhui_more = (LinearLayout) findView(R.id.ll_cheyouhui_more);
		ll_xiche = (LinearLayout) findView(R.id.ll_xiche);
		ll_weioxiubaoyang = (LinearLayout) findView(R.id.ll_weioxiubaoyang);
		ll_huanluntai = (LinearLayout) findView(R.id.ll_huanluntai);
		ll_jiayou = (LinearLayout) findView(R.id.ll_jiayou);
		ll_qicheanjie = (LinearLayout) findView(R.id.ll_qicheanjie);   
		ll_jingxuanshangjia_more = (LinearLayout) findView(R.id.ll_jingxuanshangjia_more);
		gv_shopper = (GridView) findView(R.id.gv_shopper);
		inl_xiaoxi = (IcoNumberLayout) findView(R.id.inl_xiaoxi);
		inl_xiaoxi2 = (IcoNumberLayout) findView(R.id.inl_xiaoxi2);
		inl_vippay = (IcoNumberLayout) findView(R.id.inl_vippay);
	}
	/**
	 * 初始化数据
	 */
	private void initData() {
		// hs and sas must exist before getADData and getHomeData run below, and before any click
		// reaches onClick.
		hs = new HttpServ(mContext);
		sas = new StartAtyServ(mContext);
		
		adapter = new BaseAdapter<HomeShopperBean>(mContext, R.layout.home_selectedshopper_item) {
			// Colour and 14sp pixel size are resolved once per adapter, not on every row bind.
			private final int mainColor = ResourcesUtils.getColor(R.color.mainColor);
			private final int _14sp = DensityUtil.sp2px(mContext, 14);
			
			@Override
			public void getItemView(View v, final List<HomeShopperBean> list, final int position) {
				ImageView iv = findView(v, R.id.iv);
				TextView tv_name = findView(v, R.id.tv_name);
				TextView tv_discount = findView(v, R.id.tv_discount);
				
				ImageUtils.imgLoader(list.get(position).imgUrl, iv);
				tv_name.setText(list.get(position).name);
				String discount = list.get(position).discount;
				int type = list.get(position).type;//0=尽享优惠；1=优惠买单；2=联名卡消费；
				//根据优惠类型判断是否显示优惠
				if(type==0){
					tv_discount.setText(TextUtil.getText("尽享优惠", -1, mainColor));
				}else if(MathUtils.parse(10.0, discount)!=10){
					// Splits the number at the dot so the whole part is drawn larger: for "8.5"
					// the index is 1, "8" is drawn at 14sp and ".5" at default size, both in the
					// main colour, followed by the unit character.
					int i = discount.indexOf(".");
					tv_discount.setText(TextUtil.getText(type==1?"优惠买单":"联名卡消费", -1, -1));	//对其进行截取输出
					if(i!=-1){
						tv_discount.append(TextUtil.getText(discount.substring(0, i), _14sp, mainColor));
						tv_discount.append(TextUtil.getText(discount.substring(i), -1, mainColor));
					}else{
						tv_discount.append(TextUtil.getText(discount, _14sp, mainColor));
					}
					tv_discount.append(TextUtil.getText("折", -1, -1));
				}else{
					tv_discount.setText("");
				}
				
				// The listener is set again on every bind, capturing this call's list and position
				// so a recycled view opens the shop it now shows.
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sas.goShopDetail(list.get(position).code);
					}
				});
			}
		};
		gv_shopper.setAdapter(adapter);
		
		getADData();
		getHomeData();
	}
	
	/**
	 * 点击事件
	 */
	private void addEvent() {
		ll_addr.setOnClickListener(this);
		et_search.setOnClickListener(this);
		ll_search.setOnClickListener(this);
		iv_kefu.setOnClickListener(this);
		iv_xiaoxi.setOnClickListener(this);
		iv_saoyisao_white.setOnClickListener(this);
		iv_lianmingka.setOnClickListener(this);
		iv_search.setOnClickListener(this);
		iv_kefu2.setOnClickListener(this);
		iv_xiaoxi2.setOnClickListener(this);
		
		ll_saosao.setOnClickListener(this);
		ll_vippay.setOnClickListener(this);
		ll_huimai.setOnClickListener(this);
		ll_waikuai.setOnClickListener(this);
		ll_fujin.setOnClickListener(this);
		ll_cheyouhui_more.setOnClickListener(this);
		ll_xiche.setOnClickListener(this);
		ll_weioxiubaoyang.setOnClickListener(this);
		ll_huanluntai.setOnClickListener(this);
		ll_jiayou.setOnClickListener(this);
		ll_qicheanjie.setOnClickListener(this);
		ll_jingxuanshangjia_more.setOnClickListener(this);
		
		
		// Fades in the second title bar as the page scrolls past the banner and the button bar.
		MyScrollView scrollView = mPullRefreshScrollView.getRefreshableView();
		scrollView.setOnScrollListener(new MyScrollView.OnScrollListener() {
			@Override
			public void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy) {
				// When the banner is hidden its height counts as 0, so the fade starts at the top
				// of the button bar.
				float ad_view_h = 0;
				if(slideShowView.getVisibility()==View.VISIBLE){
					ad_view_h = slideShowView.getHeight();
				}
				float ll_hot_buttonbar_h = ll_hot_buttonbar.getHeight();
				
				// Example: banner 300px, button bar 200px, y=400 gives alpha (400-300)/200 = 0.5;
				// y of 500 or more is fully opaque. A button bar of height 0 never reaches the
				// division, because any y that is not below the banner height also fails the
				// second test.
				if(y<ad_view_h){
					ll_title2.setVisibility(View.GONE);
					ll_title2.setAlpha(0);
				}else if(y<ad_view_h+ll_hot_buttonbar_h){
					ll_title2.setVisibility(View.VISIBLE);
					ll_title2.setAlpha((y-ad_view_h)/ll_hot_buttonbar_h);
				}else{
					ll_title2.setVisibility(View.VISIBLE);
					ll_title2.setAlpha(1);
				}
			}
		});
		
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<MyScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<MyScrollView> refreshView) {
				// Refresh goes through GetDataTask, which reloads both requests after its delay.
				new GetDataTask().execute();	//下拉刷新
			}
		});
	}
	
	/**
	 * 轮播广告数据处理
	 * @param result
	 */
	private void makeAdData(String result){
		try {
			JSONArray jArray = new JSONArray(result);
			ArrayList<String> goodsImgUrls = new ArrayList<String>();
			ArrayList<String> urls = new ArrayList<String>();
			ArrayList<String> names = new ArrayList<String>();
			for(int i=0;i<jArray.length();i++){
				JSONObject jObject = jArray.getJSONObject(i);
				String imgUrl = jObject.optString("pic");
				String url = jObject.optString("url");
				// Links shorter than 12 characters are stored as null, keeping the slot so the
				// lists stay aligned.
				if(url==null || url.length()<12) {
					url = null;
				}
				goodsImgUrls.add(imgUrl);
				urls.add(url);
				names.add(jObject.optString("name"));
			}
			// The title background is made transparent only when slides exist; an empty array
			// hides the banner instead. A parse failure is only logged and leaves the banner's
			// visibility as it was.
			if(jArray.length()>0){
				slideShowView.init(goodsImgUrls, urls, names);
				slideShowView.setVisibility(View.VISIBLE);
				ll_title1.setBackgroundResource(android.R.color.transparent);
			}else{
				slideShowView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 轮播广告
	 */
	private void getADData() {
		// Stops the running banner before a reload replaces its content.
		if(slideShowView!=null) slideShowView.stopPlay();
		String url = UrlUtils.getInstance().GetBankActivityList();
		hs.getHttp2(url, false, new HttpResponseOld() {
			@Override
			public void successOld(int what, String response) {
				makeAdData(response);
			}
			@Override
			public void end(int what) {
				super.end(what);
				// The first title bar is shown in end, after a successful or failed banner
				// request, rather than only on success.
				ll_title1.setVisibility(View.VISIBLE);
			}
		});
	}
	
	/**
	 * 获取首页数据
	 */
	private void getHomeData(){
		String url = UrlUtils.getInstance().getHomeData();
		hs.getHttp2(url, false, new HttpResponse() {
			@Override
			public void success(int what, JSONObject data) {
				JSONArray array;
				try {
					// Missing keys fall back to "N" and 0, so an absent flag hides the message dot
					// and the card badge gets 0.
					boolean hasNewMsg = getValue("N", data, "hasNewMsg").equals("Y");
					int mbNum = getValue(0, data, "mbNum");
					inl_xiaoxi.setColor(Color.WHITE);
					inl_xiaoxi2.setColor(Color.WHITE);
					inl_xiaoxi.setNumber(hasNewMsg?IcoNumberLayout.POINT:IcoNumberLayout.GONE);
					inl_xiaoxi2.setNumber(hasNewMsg?IcoNumberLayout.POINT:IcoNumberLayout.GONE);
					inl_vippay.setNumber(mbNum);
					kefuTelephone = getValue(data, "telephone");
					
					//城市
					array = getJArray(data, "cityList");
					// The static list is cleared in place, not replaced, so other code holding
					// Utils.cityList sees the new entries.
					if(Utils.cityList==null){
						Utils.cityList=new ArrayList<CityModel>();
					}else{
						Utils.cityList.clear();
					}
					for(int i=0;i<array.length();i++){
						JSONObject j = array.getJSONObject(i);
						String code = getValue(j, "code");
						String name = getValue(j, "name");
						
						CityModel model = new CityModel();
						model.code=code;
						model.name=name;
						Utils.cityList.add(model);
					}
					// With no cities the area is reset to the default and saved under the same
					// keys onResume reads.
					if(array.length()==0) {
						User.areaName="全部";
						User.areaCode="0";
						tv_addr.setText("全部");
						SharedPreferences sp = mContext.getSharedPreferences("userArea", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("areaName", User.areaName);
						editor.putString("areaCode", User.areaCode);
						editor.commit();
					}
					// Runs after the city list is rebuilt, since location searches that list.
					location();
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				
				//精选商家
				try {
					List<HomeShopperBean> list = new ArrayList<HomeShopperBean>();
					array = getJArray(data, "shopList");
					for(int i=0;i<array.length();i++){
						HomeShopperBean bean = new HomeShopperBean();
						JSONObject j = array.getJSONObject(i);
						bean.code = getValue(j, "code");
						bean.imgUrl = getValue(j, "imgUrl");
						bean.name = getValue(j, "name");
						// An empty discount is stored as "10", which the adapter treats as no
						// discount; otherwise the value is multiplied by 10 and formatted with the
						// "0.0" pattern.
						if(getValue("", j, "discount").length()==0){
							bean.discount= "10";
						} else {
							bean.discount= MathUtils.f(getValue(1.0, j, "discount")*10, "0.0");
						}
						String discountTypeDesc = getValue(j, "discountTypeDesc");
						// Only "01" and "02" map to types 1 and 2; an empty or any other code
						// falls back to type 0.
						if(("").equals(discountTypeDesc)){
							bean.type=0;
						}else if(("01").equals(discountTypeDesc)){
							bean.type=1;
						}else if(("02").equals(discountTypeDesc)){
							bean.type=2;
						}else{
							bean.type=0;
						}
						list.add(bean);
					}
					adapter.setList(list);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void error(int what, int errorCode, String msg) {
				super.error(what, errorCode, msg);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.et_search://搜索
		case R.id.ll_search:
		case R.id.iv_search:
			sas.goSearch();
			break;
		case R.id.ll_saosao://扫一扫
		case R.id.iv_saoyisao_white:
		{
			Intent intent = new Intent(getActivity(), CaptureActivity.class);
			startActivityForResult(intent, REQUEST_CODE_SCAN_HOME);
		}
			break;
		case R.id.ll_vippay: //买单
		// Unlogged users are sent to login and a user of type "03" is refused; both return before
		// the card list opens.
		case R.id.iv_lianmingka: {
			if(!User.isLogin){
				T.showShort(getActivity(), "请登录");
				sas.goLogin("01");
				return;
			}else if("03".equals(user.userType)) {
				T.showShort(getActivity(), "请退出当前商户账户，以个人身份登录");
				return;
			}
			
			Intent intent = new Intent(getActivity(), MyMembershipCardListAty.class);
			startActivity(intent);
			break;
		}
		
		case R.id.ll_huimai: // 优惠买单
			sas.goShopList(4, "优惠买单商家");
			break;
		case R.id.ll_waikuai:// 外卖
			CommonFrgmAty.startAty(getActivity(), 0);
			break;
			
		case R.id.iv_kefu://客服电话
		case R.id.iv_kefu2:
			// A null or blank number shows an error toast instead of opening the dialer.
			if(kefuTelephone!=null&&!"".equals(kefuTelephone.trim())){
				Intent intent = new Intent(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:"+kefuTelephone));
				startActivity(intent);
			}else{
				T.showShort(mContext, "电话号码有误");
			}
			break;
		case R.id.ll_addr: //地址选择
			Intent intent = new Intent(getActivity(), CitiesActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_xiaoxi://消息中心
		case R.id.iv_xiaoxi2:
			startActivity(new Intent(getActivity(), MessageActivity.class));
			break;
		// Both this item and the featured-shops "more" button open the same list, type 1 with an
		// empty title.
		case R.id.ll_fujin://更多商家
			sas.goShopList(1, "");
			break;
		case R.id.ll_cheyouhui_more: //车友会
			sas.goShopListCarFriend("", "汽车服务商家");
			break;
		case R.id.ll_xiche://洗车
			sas.goShopListCarFriend("01", "汽车服务商家");
			break;
		case R.id.ll_weioxiubaoyang://维修保养
			sas.goShopListCarFriend("02", "汽车服务商家");
			break;
		case R.id.ll_huanluntai://换轮胎
			sas.goShopListCarFriend("03", "汽车服务商家");
			break;
		case R.id.ll_jiayou://加油
			sas.goShopListCarFriend("04", "汽车服务商家");
			break;
		case R.id.ll_qicheanjie://汽车按揭
			if(!User.isLogin){
				T.showShort(getActivity(), "请登录");
				sas.goLogin("01");
				return;
			}
			startActivity(new Intent(getActivity(), CarLoanApplyAty.class));
			break;
		case R.id.ll_jingxuanshangjia_more: //精选商家更多按钮
			sas.goShopList(1, "");
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs only for a successful scan started from this fragment; the content is handed to
		// saoAll, and a false return shows an invalid-code toast.
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_SCAN_HOME) {
			switch (resultCode) {
			case Activity.RESULT_OK:
				String content = data.getStringExtra(DECODED_CONTENT_KEY);
				CaptureSaoQRServ css = new CaptureSaoQRServ(mContext);
				boolean b = css.saoAll(content);
				if(!b) {
					T.showShort(getActivity(), "请扫描有效的二维码");
				}
				break;

			}
		}
	}

	/**
	 * One featured shop row; discount is the text shown in the grid, "10" meaning none, and type
	 * chooses the label: 0, 1 or 2.
	 */
	private class HomeShopperBean {
		String code;
		String imgUrl;
		String name;
		String discount;
		int type;
	}
	
	/**
	 * Waits 500 ms off the main thread, then on the main thread ends the refresh indicator and
	 * starts both requests again; their results arrive after the indicator has closed.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			// Simulates a background job.
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {

			mPullRefreshScrollView.onRefreshComplete();

			// 获取广告数据 获取首页数据
			getADData();
			getHomeData();
			
			super.onPostExecute(result);
			
		}
	}

	/**
	 * Shows at most one prompt: it takes the first city whose name appears inside
	 * Utils.baiduAddress and differs from User.areaName, stores it in Utils.cityName and
	 * Utils.cityCode, and clears the flag before showing the dialog. A matching city equal to the
	 * current area is skipped and the search continues. Any exception, such as a null areaName, is
	 * only logged.
	 */
	private void location() {
		try {
	        if(User.cityDialogCanShow){
	        	// 如果当前定位城市与本app城市信息不一致并且该城市属于本app中城市，询问是否切换
	        	if (Utils.cityList != null && Utils.cityList.size() > 0) {
	                for(int j = 0; j < Utils.cityList.size(); j++) {
	                	if(Utils.baiduAddress!=null&&Utils.baiduAddress.contains(Utils.cityList.get(j).name)){
	                		if(!User.areaName.equals(Utils.cityList.get(j).name)){//如果与存储的城市不同则提示
	                			Utils.cityName = Utils.cityList.get(j).name;
		                        Utils.cityCode=Utils.cityList.get(j).code;
	                			User.cityDialogCanShow=false;
	                			showCertificationDialog();
		                        break;
	                		}
	                	}
	                }
	            }
	        }
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	//当前位置变化------>>>>是否切换，对话框
	private void showCertificationDialog() {
		// Cancel keeps the flag false so no further prompts appear; confirm sets it true again,
		// adopts the located city, saves it under the keys onResume reads, and updates the address
		// label.
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				User.cityDialogCanShow=false;
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				User.cityDialogCanShow=true;
				User.areaName = Utils.cityName;
				User.areaCode = Utils.cityCode;
				//这里需要保存偏好
				SharedPreferences sp = mContext.getSharedPreferences("userArea", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("areaName", User.areaName);
				editor.putString("areaCode", User.areaCode);
				editor.commit();
				tv_addr.setText(User.areaName);
				dialog.dismiss();
			}
		});
		String content = "您当前位置发生变化，是否切换到 "+Utils.cityName;
		CustomDialog noticeDialog = builder.create(R.layout.dialog_certificate_layout, content, R.id.sure_tv, R.id.cancel_tv);
		noticeDialog.show();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
}
