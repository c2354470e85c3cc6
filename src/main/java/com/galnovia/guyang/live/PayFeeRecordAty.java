/*
 * Shows the user's paid fee records, grouped by month, in pages fetched from the server. Pulling
 * down reloads from the start and pulling up fetches the next page. getData builds the query from
 * the current payment type and an offset, parses each month and its bills into beans, then either
 * replaces or appends them in the month adapter. For types other than "01", a filter popup built
 * from the available functions lets the user switch payment type, which reloads from offset 0.
 */
package com.galnovia.guyang.live;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.ValueCallback;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.MyScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.model.live.LivePayFeeBean;
import com.galnovia.guyang.model.live.PayFeeRecordMainBean;
import com.galnovia.guyang.model.live.PayFeeRecordSubBean;
import com.galnovia.guyang.serv.data.LifeServ;
import com.galnovia.guyang.utils.DensityUtil;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.LoadFrameLayout;
import com.galnovia.guyang.view.TitleView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class PayFeeRecordAty extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<MyScrollView> {
	private ListView lv_main_floor;// 主列表
	private LoadFrameLayout lfl;// 加载框架

	private TitleView tit;

	private PullToRefreshScrollView pullrefresh_scrollview;

	private PayFeeRecordMainAdapter adapter;

	private HttpServ hs;// 网络
	
	private Context context;
	
	private LifeServ ls;// 生活服务
	
	private String currentPaymentType;
	
	private PopupWindow popupWindow;
	
	/**
	 * Offset of the most recently loaded page; it changes only after a response parses, so after a
	 * failed pull-up the next pull-up asks for the same offset again.
	 */
	private int begin = 0;// 起始位置
    /**
     * Page size, sent as fetchSize and added to begin for the next page; after pages at 0 and 10
     * have loaded, the next pull-up requests begin=20.
     */
    private int lengh = 10;// 每次请求数据个数
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_payfee_record);
		context = this;
		initView();
		initData();
		addEvent();
	}

	private void initView() {
		tit = (TitleView) findViewById(R.id.tit);
		lv_main_floor = (ListView) findViewById(R.id.lv_main_floor);
		lfl = (LoadFrameLayout) findViewById(R.id.lfl);
		pullrefresh_scrollview = (PullToRefreshScrollView) findViewById(R.id.pullrefresh_scrollview);
	}

	private void initData() {
		hs = new HttpServ(context);
		ls = new LifeServ(context);
		adapter = new PayFeeRecordMainAdapter(context);
		lv_main_floor.setAdapter(adapter);
		pullrefresh_scrollview.setMode(PullToRefreshBase.Mode.BOTH);
		// 获取上级页面传递的类型
		currentPaymentType = getIntent().getStringExtra("fatherPaymentType");
		// The popup is built only once the available-function list arrives, so until then
		// popupWindow stays null and tapping the right title does nothing; type "01" gets no
		// filter, so its right text is cleared.
		if (!"01".equals(currentPaymentType)) {// 若不是话费充值
			ls.getAvailableFun("02", new ValueCallback<List<LivePayFeeBean>>() {
				@Override
				public void onReceiveValue(List<LivePayFeeBean> data) {
					initPop(data);// 初始化筛选弹层
				}
			});
		}else{
			tit.setName("手机充值记录");
			tit.setRightText("");
		}
		// The first page loads at offset 0 without waiting for the filter list.
		getData(false);// 初始化数据
	}
	
	private void getData(final boolean next) {
		// Closes any running refresh indicator before the request; end() closes it again when the
		// request finishes.
		pullrefresh_scrollview.onRefreshComplete();// 先完成拉动刷新
		String url = UrlUtils.getInstance().queryPaiedPayment()+"?paymentType="+currentPaymentType;
        // Pull-up asks for the page after begin and every other call restarts at 0; with begin=10
        // and lengh=10, offset is 20.
        final int offset;
        if (next) {
            offset = begin + lengh;
        } else {
            offset = 0;
        }
        url += "&begin="+offset+"&fetchSize="+lengh;
		hs.getHttp2(url, new HttpResponse() {
			public void success(int what, JSONObject data) {
				try {
					// Each dataList element is one month, and its bills array becomes that month's
					// sub list.
					JSONArray array = getValue(new JSONArray(), data, "dataList");
					List<PayFeeRecordMainBean> mianList = new ArrayList<PayFeeRecordMainBean>();// 父类数据
					PayFeeRecordMainBean mianBean;
					for (int i = 0; i < array.length(); i++) {
						mianBean = new PayFeeRecordMainBean();
						JSONObject jObj = array.getJSONObject(i);
						mianBean.month = getValue(jObj, "month");// 月份
						JSONArray subArray = getValue(new JSONArray(), jObj, "bills");
						mianBean.subList = new ArrayList<PayFeeRecordSubBean>();
						for(int j = 0; j < subArray.length(); j++){
							JSONObject subObj = subArray.getJSONObject(j);
							PayFeeRecordSubBean subBean = new PayFeeRecordSubBean();
							subBean.date = getValue(subObj, "day_of_week");
							subBean.time = getValue(subObj, "day_of_year");
							subBean.imgUrl = getValue(subObj, "img_url");
							// The amount is stored already formatted with the "¥  " prefix, so the
							// sub adapter shows it as is.
							subBean.money = "¥  " +  MathUtils.f(getValue(0.00, subObj, "total_amt"));
							subBean.desc = getValue(subObj, "desc");
							subBean.paymentType = getValue(subObj, "payment_type");
							mianBean.subList.add(subBean);
						}
						mianList.add(mianBean);
					}
					// Adapter and offset change only after the whole response has parsed, so a
					// JSONException leaves the list and begin as they were.
					begin = offset;
					if (next) {
					    adapter.addAll(mianList);
                    } else {
                        adapter.setList(mianList);
                    }
					// The empty view depends on the whole adapter, so an empty next page keeps the
					// rows already shown.
					if(adapter.getCount() == 0){
						lfl.showEmptyView();
					}else{
						lfl.showContentView();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
            public void end(int what) {
                super.end(what);
                // Also closes the refresh indicator once the request reports its end, whatever
                // success did.
                pullrefresh_scrollview.onRefreshComplete();
            }
		});
	}

	private void addEvent() {
		//设置title栏上的筛选监听
		tit.setListener(new TitleView.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClickRight(Context context) {
				T.showShort(context, "筛选");
				//显示筛选弹层
				if(popupWindow != null){
					// This four-argument overload takes a gravity and needs API 19, which the
					// NewApi suppression covers.
					popupWindow.showAsDropDown(tit.findViewById(R.id.tv_right_text), DensityUtil.dip2px(-5), DensityUtil.dip2px(10), 5);
				}
			}
		});
		pullrefresh_scrollview.setOnRefreshListener(this);
	}
	
	private void initPop(final List<LivePayFeeBean> lists) {
		//筛选资料
		final List<String> names = new ArrayList<>();
		// Position 0 is "全部", so any other position p maps to lists.get(p - 1).
		names.add("全部");
		for(LivePayFeeBean item: lists){
			names.add(item.name);
		}
		
		//生成弹层和内容布局
		ListView lv = (ListView) LayoutInflater.from(this).inflate(R.layout.pop_marketing_switch, null);
		// Focusable is true, which together with the background drawable lets the popup take
		// touches and close on outside taps.
		popupWindow = new PopupWindow(lv, DensityUtil.dip2px(100), LayoutParams.WRAP_CONTENT, true);
		ArrayAdapter<String> adapter = new ArrayAdapter<>(context,R.layout.payfeee_record_list_pop, names);
		lv.setAdapter(adapter);
		
		//设置筛选项的点击逻辑
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				//筛选项的点击事件，1.更换title对应名字
				tit.setRightText(names.get(position));
				//2.更换paymentType
				if(position > 0) {
					// Tapping position 2 selects lists.get(1).paymentType; "全部" falls back to
					// "02", the same code used to fetch the filter list.
					currentPaymentType = lists.get(position - 1).paymentType;
				}else{
					currentPaymentType = "02";
				}
				//3.重新加载数据
				getData(false);
				//4.取消popupWindow显示
				popupWindow.dismiss();
			}
		});
		//点击白色部分以外退出（区域全屏）
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		//可以点击
		popupWindow.setTouchable(true);
	}
	
	//下拉刷新和上拉刷新
	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<MyScrollView> refreshView) {
		// Pull-down replaces the list starting from offset 0.
		getData(false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
		// Pull-up appends the page that follows begin.
		getData(true);
	}
}
