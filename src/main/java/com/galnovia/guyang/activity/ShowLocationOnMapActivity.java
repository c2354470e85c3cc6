/*
 * Shows a shop's position on a Baidu map together with the device's live position. onCreate reads
 * the shop's coordinates and labels from the intent extras, builds the map and places the shop
 * marker. It then starts a background loop that posts a message to gpsHandler about every 200 ms.
 * The handler copies the shared Utils.latlon into locationLL and moves a second marker,
 * recentering the map only while follow mode is chosen in the radio group. onDestroy clears the
 * volatile polling flag and sets Utils.isGpsActivityOver, which stops the loop and makes the
 * handler ignore any ticks still queued.
 */
package com.galnovia.guyang.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.utils.Utils;

import java.util.ArrayList;

public class ShowLocationOnMapActivity extends BaseActivity {

	/**
	 * Lets the anonymous click listener refer to the activity itself.
	 */
	private ShowLocationOnMapActivity instance = this;

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private LinearLayout ll_back;// 返回
	private TextView tv_name;
	private TextView tv_address;
	private RadioButton rb_normal;// 普通
	
	private RadioGroup.OnCheckedChangeListener radioButtonListener;
	// 初始化全局 bitmap 信息，不用时及时 recycle
	private BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.drawable.map_store);
	private Marker mMarkerA;// 标注A
	private Marker mMarkerFollow = null;// 定位标注
	/**
	 * Device-position icon, recycled together with bdA in onDestroy.
	 */
	private BitmapDescriptor bitMapFollow = BitmapDescriptorFactory.fromResource(R.drawable.icon_geo);//定位图标
	private LatLng locationLL;
	/**
	 * Written by the radio group listener and read by gpsHandler on every tick to decide whether
	 * the map recenters.
	 */
	private boolean isFollow = false;// 是否跟随
	private String outDetailsll;
	private String outDetailsName;
	private String outDetailsAdrressStr;
	private Double outDetailsLongitude;// 经度
	private Double outDetailsLatitude;// 纬度
	/**
	 * Written on the main thread in onDestroy and read by the worker loop; volatile makes the loop
	 * see the change.
	 */
	private volatile boolean polling = true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_overlay);
		// Order matters: initBundle must run before initView, because initOverlay inside initView
		// reads the parsed coordinates. initView must run before initListener, because it assigns
		// ll_back.
		initBundle();
		initView();
		initListener();
		initRadioGroup();
		// Cleared before the thread starts so that gpsHandler accepts ticks for this activity.
		Utils.isGpsActivityOver = false;
		// 开启gps线程
		new Thread(new MyThread()).start();
	}
	
	private void initListener() {
		// 返回
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				instance.finish();
			}
		});
	}

	private void initView() {
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		mBaiduMap.setMapStatus(msu);
		mMapView.showScaleControl(false);
		initOverlay();
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_name.setText(outDetailsName);
		tv_address= (TextView) findViewById(R.id.tv_address);
		tv_address.setText(outDetailsAdrressStr);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
	}
	
	/**
	 * 初始化 传过来的数据
	 */
	private void initBundle(){
		Bundle detailsBundle = getIntent().getExtras();
		// Requires the "ll" extra to hold two comma-separated numbers, longitude first.
		outDetailsll=detailsBundle.getString("ll");
		outDetailsName=detailsBundle.getString("name");
		outDetailsAdrressStr=detailsBundle.getString("address");
		// Example: "120.5,30.2" gives jw = {"120.5","30.2"}, so the longitude is 120.5 and the
		// latitude is 30.2.
		String[] jw = outDetailsll.split(",");
		if (jw[0] != null) {
			outDetailsLongitude = Double.valueOf(jw[0]);// 经度
		}
		if (jw[1] != null) {
			outDetailsLatitude = Double.valueOf(jw[1]);// 纬度
		}
	}
	
	/**
	 * 跟随模式选择
	 */
	private void initRadioGroup() {
		RadioGroup group = (RadioGroup) this.findViewById(R.id.radio_group);
		rb_normal = (RadioButton) this.findViewById(R.id.rb_normal);
		radioButtonListener = new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rb_normal) {
					isFollow = false;
				}
				if (checkedId == R.id.rb_follow) {
					isFollow = true;
				}
			}
		};
		group.setOnCheckedChangeListener(radioButtonListener);
	}
	
	/**
	 * 点定位
	 */
	private void drawLocation(boolean update) {
		//定位标注
		if (mMarkerFollow == null) {
			// The first fix creates the device marker, with the same zIndex of 9 as the shop
			// marker.
			OverlayOptions ooA = new MarkerOptions().position(locationLL)
					.icon(bitMapFollow).zIndex(9).draggable(true);
			mMarkerFollow = (Marker) mBaiduMap.addOverlay(ooA);
		} else {
			// Later fixes move the existing marker instead of adding more overlays.
			mMarkerFollow.setPosition(locationLL);
		}
		// update is true for the location button and for follow mode; it recenters the map on the
		// device.
		if (update) {// 地图跟随
			// 定义地图状态
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(locationLL);
			mBaiduMap.setMapStatus(u);
		}
	}

	/**
	 * 添加覆盖物
	 */
	public void initOverlay() {
		// 添加A标注
		LatLng llA = new LatLng(outDetailsLatitude, outDetailsLongitude);
		// LatLng takes latitude first, so the order is swapped relative to the "ll" extra.
		OverlayOptions ooA = new MarkerOptions().position(llA).icon(bdA)
				.zIndex(9).draggable(true);
		// Each call, including the one from resetOverlay, adds a new shop marker and replaces the
		// mMarkerA reference.
		mMarkerA = (Marker) mBaiduMap.addOverlay(ooA);
		ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
		giflist.add(bdA);
		// 地图中心移到标注A
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(llA);
		mBaiduMap.setMapStatus(u);

		mBaiduMap.setOnMarkerDragListener(new BaiduMap.OnMarkerDragListener() {
			@Override
			public void onMarkerDrag(Marker marker) {
			}

			@Override
			public void onMarkerDragEnd(Marker marker) {
			}

			@Override
			public void onMarkerDragStart(Marker marker) {
			}
		});

	}
	
	/**
	 * 地图中心移到店铺位置
	 */
	private void showDetail() {
		// mMarkerA is set by initOverlay during onCreate, so this recenters on the shop's parsed
		// coordinates.
		if(mMarkerA!=null){
			LatLng llA = new LatLng(outDetailsLatitude, outDetailsLongitude);
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(llA);
			mBaiduMap.setMapStatus(u);
		}
	}

	/**
	 * 退出
	 * 
	 * @param view
	 */
	public void back(View view) {
		finish();
	}
	
	/**
	 * 点定位
	 * 
	 * @param view
	 */
	public void location(View view) {
		// locationLL stays null until a tick finds Utils.latlon set, so the button has no effect
		// before the first fix.
		if (locationLL != null) {
			drawLocation(true);
		}
	}

	/**
	 * 单击
	 * 
	 * @param view
	 */
	public void clickShop(View view) {
		// Checking rb_normal fires the radio listener, which sets isFollow to false. The next GPS
		// tick then leaves the map centered on the shop.
		rb_normal.setChecked(true);
		showDetail();
	}

	/**
	 * 复位
	 * 
	 * @param view
	 */
	public void resetOverlay(View view) {
		initOverlay();
	}

	@Override
	protected void onPause() {
		// MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// MapView的生命周期与Activity同步，当activity销毁时需调用MapView.destroy()
		mMapView.onDestroy();
		// 回收 bitmap 资源
		bdA.recycle();
		// Both descriptors are released after the map view is destroyed, so no overlay still draws
		// with them.
		bitMapFollow.recycle();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView = null;
		// gpsHandler checks both of these flags, so messages queued before the loop stops are
		// dropped.
		Utils.isGpsActivityOver = true;
		polling = false;
		super.onDestroy();
	}

	public class MyThread implements Runnable {
		@Override
		public void run() {
			// The loop exits at most one 200 ms sleep after polling is cleared. An interrupt is
			// only printed, and the loop continues.
			while (polling) {
					try {
						Thread.sleep(200);
						Message message = new Message();
						message.what = 1;
						gpsHandler.sendMessage(message);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	
	// 接收gps信息
	@SuppressLint("HandlerLeak")
	Handler gpsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
				// 更新自己的位置
				if (polling && (!Utils.isGpsActivityOver) && (Utils.latlon != null)) {
					// Utils.latlon is read as index 0 = latitude and index 1 = longitude.
					locationLL = new LatLng(Utils.latlon[0],Utils.latlon[1]);
					drawLocation(isFollow);
				}
			}
		};
}
