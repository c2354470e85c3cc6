/*
 * Shows shops from a paged web endpoint as markers on a Baidu map, with a popup for the tapped
 * shop and a marker for the device location. onCreate reads the title and base URL from the intent
 * extras, and getShopListData sends the first request. handleDatas appends the JSON rows to
 * shopList, updates the paging counters and calls showMyPOI, which copies one 10-row slice into
 * showList and draws it. The arrow buttons either move between slices already held or fetch the
 * next 10 rows. A background MyThread posts to gpsHandler every 200 ms, and each post redraws the
 * location marker from Utils.latlon until onDestroy stops the loop.
 */
package com.galnovia.guyang.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.serv.action.StartAtyServ;
import com.galnovia.guyang.utils.Config;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapActivity extends BaseActivity {

	/**
	 * Outer reference used as the Context inside anonymous listeners, where this would be the
	 * listener object.
	 */
	private MapActivity instance = MapActivity.this;

	private LinearLayout back_home;
	private LinearLayout back;

	private TextView classification;
	private TextView address;
	private View contentView;
	private TextView store_name;
	private TextView store_address;
	private ListView listViewDetails;

	private MapView mMapView;
	private BaiduMap mBaiduMap;

	/**
	 * Goods ids read by row position when an item in the popup list is tapped: the row at position
	 * n opens the goods with detailId.get(n).
	 */
	private List<String> detailId = new ArrayList<String>();

	private HttpServ httpServ;
	private HttpServ.HttpCallBack httpCallBack;
	private String baseUrl;

	/**
	 * Popup height in pixels, set in onCreate from 90 dp through Utils.dip2px; it also sets the
	 * popup's vertical offset.
	 */
	private int pix;

	// 分页 显示
	private TextView tv_show_page_number;
	private LinearLayout ll_left, ll_right, ll_location;
	private RelativeLayout rl_page_manage;
	// 全部页数
	private int totalPage = 0;
	// 当前页
	private int currentPage = 0;
	// 显示当前页
	private int showPage = 0;

	/**
	 * Every row loaded so far, in request order; it only grows, so 1-based page n is rows (n-1)*10
	 * up to n*10-1. In the paging fields, totalPage counts pages held, currentPage counts full
	 * pages fetched and becomes -1 once a reply has fewer than 10 rows, and showPage is the
	 * 1-based page now drawn.
	 */
	private ArrayList<HashMap<String, String>> shopList = new ArrayList<>();
	// 显示用数据
	private ArrayList<HashMap<String, String>> showList = new ArrayList<>();

	/**
	 * Only one location marker stays on the map because the old one is removed before each redraw;
	 * marker clicks also compare against it by identity.
	 */
	private Marker mMarkerFollow = null;// 精度数据
	/** 标志位图标 */
	private BitmapDescriptor bitMapFollow = BitmapDescriptorFactory.fromResource(R.drawable.icon_geo);
	// 单击定位
	private boolean isFollow = false;

	/**
	 * Read by the MyThread loop on its own thread and cleared on the main thread in onDestroy;
	 * volatile makes the change visible to that thread so the loop ends.
	 */
	private volatile boolean polling = true;

	private PopupWindow pupupWindow;

	private String title;

	/**
	 * Created on the main thread, so handleMessage runs there and may touch the map. Each message
	 * redraws the location marker at Utils.latlon (arr[0] latitude, arr[1] longitude) unless
	 * Utils.isGpsActivityOver is set, and the map recenters only while isFollow is true.
	 */
	@SuppressLint("HandlerLeak")
	Handler gpsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!Utils.isGpsActivityOver) {
				double[] arr = Utils.latlon;
				if (arr != null) {
					LatLng ll = new LatLng(arr[0], arr[1]);
					// 清除前一个精度位置
					if (mMarkerFollow != null) {
						mMarkerFollow.remove();
					}
					// zIndex 9 equals the row index of the tenth shop on a page, which is why
					// onMarkerClick checks for mMarkerFollow before reading the index.
					OverlayOptions ooA = new MarkerOptions().position(ll).icon(bitMapFollow).zIndex(9).draggable(true);
					// 添加精度位置
					mMarkerFollow = (Marker) mBaiduMap.addOverlay(ooA);
					if (isFollow) {
						// 移动到位置
						MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
						mBaiduMap.setMapStatus(u);
					}
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		// The starting intent must carry "title" and "url" extras; later requests append
		// "&begin=...&length=10" and location parameters to the url.
		Bundle bundle = getIntent().getExtras();
		title = bundle.getString("title");
		baseUrl = bundle.getString("url");

		initViews();
		initListeners();
		initData();
		// pix is set after initData starts the request, but it is read only when a popup is shown.
		pix = Utils.dip2px(instance, 90.0F);
		// The flag is cleared before the thread starts so gpsHandler acts on its messages;
		// onDestroy sets it back.
		Utils.isGpsActivityOver = false;
		new Thread(new MyThread()).start(); // 开启定位
	}

	private void initViews() {
		back_home = (LinearLayout) findViewById(R.id.back_home);
		back = (LinearLayout) findViewById(R.id.back);

		classification = (TextView) findViewById(R.id.classification);
		classification.setText(title);
		address = (TextView) findViewById(R.id.city_info);
		if (Config.show_city != null) {
			address.setText(Config.show_city);
		}
		// Inflated once and reused by every popup; its click listener is replaced on each marker
		// tap.
		contentView = getLayoutInflater().inflate(R.layout.pop_surrounding_onmap, null, false);
		store_name = (TextView) contentView.findViewById(R.id.store_name);
		store_address = (TextView) contentView.findViewById(R.id.store_address);
		listViewDetails = (ListView) contentView.findViewById(R.id.details);
		mMapView = (MapView) findViewById(R.id.bmapView);
		// 显示缩放控件，不显示比例尺控件
		mMapView.showZoomControls(true);
		mMapView.showScaleControl(false);
		mBaiduMap = mMapView.getMap();
		// 页码控制
		tv_show_page_number = (TextView) findViewById(R.id.tv_show_page_number);
		ll_left = (LinearLayout) findViewById(R.id.ll_left);
		ll_right = (LinearLayout) findViewById(R.id.ll_right);
		ll_location = (LinearLayout) findViewById(R.id.ll_location);
		rl_page_manage = (RelativeLayout) findViewById(R.id.rl_page_manage);

		// The page bar stays hidden until handleDatas has at least one shop.
		rl_page_manage.setVisibility(View.GONE);
	}

	@SuppressWarnings("deprecation")
	private void initListeners() {
		back_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				sas.goMain(1);
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			public boolean onMarkerClick(Marker maker) {
				// showMyPOI set each shop marker's zIndex to its index in showList, so the z-index
				// doubles as the row index.
				final int position = maker.getZIndex();
				// 定位标注等不对应当前页商户的标注
				if (maker == mMarkerFollow || position < 0 || position >= showList.size()) {
					return false;
				}
				double latitude = Double.valueOf(showList.get(position).get("latitude"));
				double longitude = Double.valueOf(showList.get(position).get("longitude"));
				LatLng ll = new LatLng(latitude, longitude);

				maker.setToTop();
				// 移动到位置
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);

				showDetailsPopWindow(showList.get(position).get("name"), showList.get(position).get("address"));

				// Replaced on each marker tap so it captures this marker's position; a tap opens
				// the shop details only when the row's code is not empty.
				contentView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						String s = showList.get(position).get("id");
						String shopCode = showList.get(position).get("code");
						if (shopCode.length() != 0) { // 1. 商户
							new StartAtyServ(instance).goShopDetail(shopCode);
						}
					}
				});
				return false;
			}

			private void showDetailsPopWindow(final String shopName, final String shopAddress) {

				pupupWindow = makePopupWindow(shopName, shopAddress);

				listViewDetails.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
						pupupWindow.dismiss();

						String id = detailId.get(position);
						Intent intent = new Intent(MapActivity.this, GoodsDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("goodsId", id);
						intent.putExtras(bundle);
						MapActivity.this.startActivity(intent);
					}
				});

				// A y offset of minus five sixths of pix lifts the popup above the map center; for
				// example pix 270 gives -225 pixels.
				pupupWindow.showAtLocation((View) findViewById(R.id.bmapView), Gravity.CENTER, 0, (-pix) * 5 / 6);
			}
		});

		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			public void onMapClick(LatLng point) {
			}

			/**
			 * 地图内 Poi 单击事件回调函数
			 *
			 * @param poi
			 *            点击的 poi 信息
			 */
			public boolean onMapPoiClick(MapPoi poi) {
				return false;
			}
		});
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			/**
			 * 手势操作地图，设置地图状态等操作导致地图状态开始改变。
			 * 
			 * @param status
			 *            地图状态改变开始时的地图状态
			 */
			public void onMapStatusChangeStart(MapStatus status) {
			}

			/**
			 * 地图状态变化中
			 * 
			 * @param status
			 *            当前地图状态
			 */
			public void onMapStatusChange(MapStatus status) {
			}

			/**
			 * 地图状态改变结束
			 * 
			 * @param status
			 *            地图状态改变结束后的地图状态
			 */
			public void onMapStatusChangeFinish(MapStatus status) {
			}
		});

		ll_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 不在第一页时，显示上一页
				if (showPage > 1) {
					showPage--;
					showMyPOI();
				}
			}
		});
		ll_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// currentPage -1 means the server has no more rows, so only pages already held can
				// be shown.
				if (currentPage != -1) {
					// 1.还有已加载的页时直接显示下一页
					if (showPage < totalPage) {
						showPage++;
						showMyPOI();
					} else {
						// 1.点击右侧向后台请求数据
						int begin = currentPage * 10 + 1;
						String pageParam = "&begin=" + begin + "&length=" + 10;
						String url = baseUrl + pageParam + getLatLon();

						httpServ.getHttpPlain(url, true, httpCallBack);
					}
				} else { // 2.数据已全部加载
					if (showPage < totalPage) {
						showPage++;
						showMyPOI();
					} else {
						T.showShort(instance, "已经到最后一页了");
					}
				}
			}
		});
		ll_location.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 获取经纬度,显示在地图上
				double[] arr = Utils.latlon;
				if (arr != null) {
					LatLng ll = new LatLng(arr[0], arr[1]);
					// 清除前一个精度位置
					if (mMarkerFollow != null) {
						mMarkerFollow.remove();
					}
					OverlayOptions ooA = new MarkerOptions().position(ll).icon(bitMapFollow).zIndex(9).draggable(true);
					// 添加精度位置
					mMarkerFollow = (Marker) mBaiduMap.addOverlay(ooA);

					// 移动到位置
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
					mBaiduMap.setMapStatus(u);
				}
			}
		});
	}

	private void initData() {
		getShopListData();
	}

	// 弹出框设置
	private PopupWindow makePopupWindow(String shopName, String shopAddress) {
		store_name.setText(shopName);
		store_address.setText(shopAddress);
		// Width is four fifths of Utils.screenWidth with integer division done first: 1080 gives
		// 216 * 4 = 864. With a background drawable set and outside touches enabled, a tap outside
		// closes the popup.
		PopupWindow popupWindow = new PopupWindow(contentView, Utils.screenWidth / 5 * 4, pix);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		return popupWindow;
	}

	@Override
	protected void onPause() {
		// 在activity执行onPause时执行mMapView. onPause
		// ()，实现地图生命周期管理
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 在activity执行onResume时执行mMapView.onResume ()，实现地图生命周期管理
		mMapView.onResume();

		// Redraws the page held in showPage when the screen returns; this does nothing while no
		// page is loaded (totalPage 0). Any popup left open is then closed.
		showMyPOI();

		if (pupupWindow != null) {
			pupupWindow.dismiss();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		mMapView.onDestroy();
		// Makes gpsHandler ignore messages still queued, and ends the MyThread loop after its
		// current sleep.
		Utils.isGpsActivityOver = true;
		polling = false;
	}

	// 显示OnMap
	private void showMyPOI() {
		// With no page loaded, the map and showList stay as they are.
		if (totalPage == 0) {
			return;
		}
		// 1. 清空地图和显示数据
		mBaiduMap.clear();
		// The map clear also removes the location marker; drawFollow or the next gpsHandler
		// message adds it again.
		showList.clear();
		// 2. 计算当前页的数据范围
		int start = (showPage - 1) * 10;
		int end = 0;
		if (start + 10 < shopList.size()) {
			end = start + 10;
		} else {
			end = shopList.size();
		}

		for (int i = start; i < end; i++) {
			showList.add(shopList.get(i));
		}
		// 3. 在地图上添加标注
		if (showList.size() > 0) {
			// One icon descriptor is shared by every marker on the page.
			BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.drawable.map_store);

			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			for (int i = 0; i < showList.size(); i++) {
				// Coordinates are stored as strings and parsed here; text that is not a number
				// throws NumberFormatException, which nothing here catches.
				double latitude = Double.valueOf(showList.get(i).get("latitude"));
				double longitude = Double.valueOf(showList.get(i).get("longitude"));

				LatLng ll = new LatLng(latitude, longitude);

				MarkerOptions makerO = new MarkerOptions();
				// The row index goes into zIndex so onMarkerClick can find the shop again.
				makerO.zIndex(i);
				OverlayOptions oo = makerO.icon(bd).position(ll);
				mBaiduMap.addOverlay(oo);

				builder.include(ll);
			}

			// 显示所有点
			LatLngBounds bounds = builder.build();
			// Fits the camera to a box around all markers of the page.
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(bounds);
			mBaiduMap.animateMapStatus(u);
		}
		// 4. 显示页码
		tv_show_page_number.setText("第" + showPage + "页");
	}

	// 处理获取商户集合数据
	protected void handleDatas(String content) {
		try {
			JSONArray jArray = new JSONArray(content);

			// A reply shorter than 10 rows is the last one: if it has rows they form one more
			// page, and currentPage becomes -1 to stop further requests. An empty reply leaves
			// totalPage unchanged. A full reply adds one page, so currentPage 1 becomes 2 and
			// totalPage becomes 2.
			if (jArray.length() < 10) {
				if (jArray.length() > 0) {
					// 页数为currentPage + 1
					totalPage = currentPage + 1;
				}
				currentPage = -1;
			} else {
				currentPage++;
				totalPage = currentPage;
			}

			for (int i = 0; i < jArray.length(); i++) {
				// getString throws JSONException for a missing key, which stops the loop after the
				// paging counters have already changed; rows added before it stay in shopList.
				JSONObject jObject = jArray.getJSONObject(i);
				HashMap<String, String> o = new HashMap<>();
				o.put("id", jObject.getString("id"));
				o.put("code", jObject.getString("code"));
				o.put("imgUrl", jObject.getString("imgDir") + "/" + jObject.getString("imgName"));
				o.put("name", jObject.getString("name"));
				o.put("mark", jObject.getString("mark"));
				o.put("address", jObject.getString("address"));
				o.put("priceQuantity", jObject.getString("markCount"));
				o.put("typeName", jObject.getString("typeName"));
				o.put("perConsume", jObject.getString("perConsume"));
				o.put("latitude", jObject.getString("latitude"));
				o.put("longitude", jObject.getString("longitude"));
				shopList.add(o);
			}

			if (shopList.size() > 0) {
				rl_page_manage.setVisibility(View.VISIBLE);
			}

			// 5. 显示到地图上,总页位置
			showPage = totalPage;
			showMyPOI();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void getShopListData() {
		// The HttpServ and its single callback created here are reused by the next-page button.
		// Both success and failure end with drawFollow, so the location marker is drawn even when
		// the list request fails.
		httpServ = new HttpServ(instance);
		httpCallBack = httpServ.new HttpCallBack();

		httpCallBack.setFailurePlainLisenter(new HttpServ.FailurePlainLisenter() {
			@Override
			public void onFailurePlain(int statusCode, String content) {
				// 1.画当前用户位置
				drawFollow();
			}
		});

		// 1. 设置请求成功的回调方法
		httpCallBack.setSuccessPlainListener(new HttpServ.SuccessPlainListener() {
			@Override
			public void onSuccessPlain(int statusCode, String content) {
				// 1.数据填充到List中
				handleDatas(content);
				// 1.画当前用户位置
				drawFollow();
			}
		});

		// 2. 拼接分页参数
		int begin = currentPage * 10 + 1;
		String pageParam = "&begin=" + begin + "&length=" + 10;
		String url = baseUrl + pageParam + getLatLon();

		// 2. 访问服务
		httpServ.getHttpPlain(url, true, httpCallBack);
	}

	private String getLatLon() {
		return Utils.getLatLon();
	}

	private void drawFollow() {
		// 获取经纬度,显示在地图上
		double[] arr = Utils.latlon;
		if (arr != null) {
			LatLng llA = new LatLng(arr[0], arr[1]);
			// 清除前一个精度位置
			if (mMarkerFollow != null) {
				mMarkerFollow.remove();
			}
			OverlayOptions ooA = new MarkerOptions().position(llA).icon(bitMapFollow).zIndex(9).draggable(true);
			// 添加精度位置
			mMarkerFollow = (Marker) mBaiduMap.addOverlay(ooA);

			// In the success callback this runs after handleDatas, so the move to the user's
			// position comes after showMyPOI's bounds fit.
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(llA);
			mBaiduMap.setMapStatus(u);
		}
	}

	// 多线程处理定位
	public class MyThread implements Runnable {
		@Override
		public void run() {
			// An interrupt is only logged. The loop keeps running while polling.
			while (polling) {
				try {
					// Each 200 ms tick posts what=1 to gpsHandler, so all drawing happens on the
					// main thread.
					Thread.sleep(200);// 线程暂停200毫秒
					Message message = new Message();
					message.what = 1;
					gpsHandler.sendMessage(message);// 发送消息
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
