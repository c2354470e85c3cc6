/*
 * Lets the user rate and review each item of one order, named by the "orderTradeNo" extra, and
 * sends all reviews in a single request. onCreate creates the per-row maps, then getShopInfo loads
 * the order and fills needList, submitList and those maps, all keyed by list position, before
 * MAdapter draws one row per item. Each row's rating bar, text box and photo grid write back into
 * the maps, and the bottom popup adds camera photos to the row held in currentItem. The confirm
 * button validates every row, upImg uploads each row's photos, and commSubmit sends the serialized
 * submitList once state is 1 or 3.
 */
package com.galnovia.guyang.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.http.HttpFile;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.model.CommBeans;
import com.galnovia.guyang.model.CommBeans.CommJsonItem;
import com.galnovia.guyang.model.CommBeans.CommNeedItem;
import com.galnovia.guyang.utils.EditTextUtils;
import com.galnovia.guyang.utils.ImageItem;
import com.galnovia.guyang.utils.ImageUtils;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.UploadUtil;
import com.galnovia.guyang.utils.Utils;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.ProperRatingBar;
import com.galnovia.guyang.view.ProperRatingBar.OnRatingBarChangeListener;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单评价页面
 */

@SuppressLint({ "InflateParams", "ViewHolder" })
public class EvaluationOrdersActivity extends BaseActivity implements OnClickListener, Serializable {
	private TextView evalutionorders_submit;
	private TextView evalutionorders_shopname;
	private RelativeLayout evalutionorders_shoplayout;
	private ListView evalutionorders_lv;
	private Button btn_sure;
	private BaseAdapter mAdapter;
	// Every GridAdapter made by MAdapter.getView is appended here on each row draw; a row's photo
	// button picks the entry at that row's position as the grid to refresh.
	private List<GridAdapter> listAdapters;
	// Star rating per row position; getShopInfo seeds each row with 5, the rating bar listener
	// overwrites it, and onClick turns it into the submitted mark.
	private HashMap<Integer, Integer> evalutionScores;
	// Review text per row, written only by the row's text watcher, so a row that was never typed
	// in has no entry and blocks submission.
	private HashMap<Integer, String> evalutionContents;
	// Price and quantity line shown under each item name, built once in getShopInfo.
	private HashMap<Integer, String> goodsDescription;
	private String orderTradeNo;
	private String shopId;
	private String shopName;
	private String shopcode;
	// Photos chosen for each row position, capped at five by the popup buttons and
	// onActivityResult; it is static, and onCreate replaces it with an empty map each time.
	public static HashMap<Integer, ArrayList<ImageItem>> bpCollection;
	// Display data for each order line in server order; its index is the row position used as the
	// key in every map.
	private List<CommNeedItem> needList;
	// Parallel to needList, one entry per line at the same index, carrying detailId, mark, desc
	// and imgs; commSubmit serializes it with Gson.
	private List<CommJsonItem> submitList;
	// Grid of the row whose photo button was last tapped; onActivityResult refreshes it after a
	// camera result.
	private GridAdapter gAdapter;

	private HttpServ hs;
	private Context context;
	private PopupWindow pop = null;
	// Row position the popup acts on, set when a row's photo button is tapped.
	public static int currentItem;
	private LinearLayout ll_popup;
	private View parentView;
	private static final int TAKE_PICTURE = 0x000001;
	private static final int ALBUM_PICTURE = 2;
	// Result code handed back to the caller after a successful submission.
	private static final int RESULT_CODE = 1;
	private static final long serialVersionUID = 1L;
	// state为0是没上传图片 1是没传图片的提交 2是图片的上传 3是带图片的提交
	private int state = 0;

	// 评价数据的实体类
	private CommBeans cb = new CommBeans();

	// The maps are created before initData because getShopInfo's asynchronous callback fills them,
	// and initViews must run before initListeners and getShopInfo, which use the views it finds.
	@SuppressLint("UseSparseArrays")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated by hand so parentView can later anchor the popup through showAtLocation.
		parentView = LayoutInflater.from(this).inflate(R.layout.activity_evalute_orders, null,false);
		setContentView(parentView);
		context = this;
		listAdapters = new ArrayList<GridAdapter>();
		evalutionScores = new HashMap<Integer, Integer>();
		evalutionContents = new HashMap<Integer, String>();
		goodsDescription = new HashMap<Integer, String>();
		bpCollection = new HashMap<Integer, ArrayList<ImageItem>>();
		needList = new ArrayList<>();
		submitList = new ArrayList<>();
		initViews();
		initData();
		initListeners();
		Init();
	}

	private void initData() {
		// getExtras() must not be null; a missing key yields "", which is still appended to the
		// request URL.
		orderTradeNo = getIntent().getExtras().getString("orderTradeNo", "");
		getShopInfo();
	}

	/**
	 * 获取里面具体的商品信息
	 */
	private void getShopInfo() {
		// hs is created here and reused by upImg and commSubmit, so those rely on getShopInfo
		// having run first.
		hs = new HttpServ(context);
		// The trade number is appended unencoded, e.g. "AB12" gives base + "?orderTradeNo=AB12".
		String shopUrl = UrlUtils.getInstance().getOrderByTradeNo() + "?orderTradeNo=" + orderTradeNo;
		hs.getHttp2(shopUrl, new HttpResponse() {

			@Override
			public void success(int what, JSONObject data) {
				try {
					shopId = data.optString("shopId");
					shopName = data.optString("shopName");
					shopcode = data.optString("shopCode");
					// A missing "detail" array throws and is caught below, leaving the list empty;
					// missing string fields become "" through optString.
					JSONArray jArray = data.getJSONArray("detail");
					for (int i = 0; i < jArray.length(); i++) {
						CommNeedItem cni = cb.new CommNeedItem();
						CommJsonItem cji = cb.new CommJsonItem();
						cni.goodsId = jArray.getJSONObject(i).optString("goodsId");
						cni.goodsName = jArray.getJSONObject(i).optString("goodsName");
						cni.goodscode = jArray.getJSONObject(i).optString("goodsCode");
						cni.detailId = jArray.getJSONObject(i).optString("id");
						// Line total is price times number, e.g. price 12.5 and number 3 give
						// "37.5"; a missing or non-numeric price throws and skips the rest of the
						// callback.
						cni.totalPrice = "" + (jArray.getJSONObject(i).getDouble("price") * jArray.getJSONObject(i).optInt("number")) ;
						cni.num = jArray.getJSONObject(i).optString("number");
						// Image address is imgDir and goodsImg joined by a slash, e.g. "dir" and
						// "a.jpg" give "dir/a.jpg".
						cni.goodImgUrl = jArray.getJSONObject(i).optString("imgDir")+"/"+jArray.getJSONObject(i).optString("goodsImg");
						needList.add(cni);
						// Shares the index of needList, so the submitted detailId lines up with
						// the displayed row.
						cji.detailId = cni.detailId;
						submitList.add(cji);
					}
					// Seeds per-row state for every position: an empty photo list, a default
					// rating of 5 and the description text.
					for (int i = 0; i < needList.size(); i++) {
						ArrayList<ImageItem> bi = new ArrayList<ImageItem>();
						bpCollection.put(i, bi);
						evalutionScores.put(i, 5);
						goodsDescription.put(i, "总价：\u00a5" + MathUtils.f(needList.get(i).totalPrice) +
								"\t\t数量：" + needList.get(i).num);
					}

					// 填充界面上的值
					evalutionorders_shopname.setText(shopName);
					// The adapter exists only after the response arrives; until then mAdapter is
					// null.
					mAdapter = new MAdapter(needList, bpCollection);
					evalutionorders_lv.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

	// 初始化界面
	public void Init() {
		// Builds the bottom popup once; its content view holds camera, album and cancel buttons
		// plus a backdrop that dismisses it.
		pop = new PopupWindow(this);

		View view = LayoutInflater.from(context).inflate(R.layout.item_popupwindows, null);

		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);

		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		// A background drawable is what lets outside touches and the back key dismiss a
		// PopupWindow on older platform versions.
		pop.setBackgroundDrawable(new ColorDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);

		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
		Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
		Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
		parent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Five photos per row is the limit, checked before the camera opens;
				// onActivityResult checks it again.
				if (bpCollection.get(currentItem).size() >= 5) {
					Toast.makeText(EvaluationOrdersActivity.this, "最多上传五张图片", Toast.LENGTH_LONG).show();
				} else {
					// Without an output URI the camera app returns only a small Bitmap in the
					// "data" extra, which onActivityResult reads.
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					startActivityForResult(intent, TAKE_PICTURE);
					pop.dismiss();
					ll_popup.clearAnimation();
				}
			}
		});
		bt2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (bpCollection.get(currentItem).size() >= 5) {
					Toast.makeText(EvaluationOrdersActivity.this, "最多上传五张图片", Toast.LENGTH_LONG).show();
				} else {
					Intent intent = new Intent(EvaluationOrdersActivity.this, AlbumActivity.class);
					startActivityForResult(intent, ALBUM_PICTURE); // 异步方式启动,回调onActivityResult()
					overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out); // 动画效果
					pop.dismiss();
					ll_popup.clearAnimation();
				}
			}
		});
		bt3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A camera result is appended to the current row only when the row still has fewer than
		// five photos and the user did not cancel; album results add nothing here, and only the
		// adapters below are refreshed.
		switch (requestCode) {
		case TAKE_PICTURE:
			ArrayList<ImageItem> bi = bpCollection.get(currentItem);
			if (bi.size() < 5 && resultCode == RESULT_OK) {
				Bitmap bm = (Bitmap) data.getExtras().get("data");
				ImageItem item = new ImageItem();
				item.setBitmap(bm);
				// The ID and thumbnail path come from the bitmap's hash code and the image path is
				// empty, since the photo lives only in memory until upImg writes it to a file.
				item.setImageId("_take_photo_" + bm.hashCode());
				item.setImagePath("");
				item.setThumbnailPath("_take_photo_" + bm.hashCode());
				bi.add(item);
				bpCollection.put(currentItem, bi);
			}
			break;
		case ALBUM_PICTURE:
			break;
		default:
			break;
		}
		// gAdapter refreshes the row's grid; mAdapter redraws the rows so getView recomputes
		// whether each grid is shown.
		gAdapter.notifyDataSetChanged();
		mAdapter.notifyDataSetChanged();
	}

	private void initListeners() {
		evalutionorders_submit.setOnClickListener(this);
		evalutionorders_shoplayout.setOnClickListener(this);
		btn_sure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure:
			// Rows are checked in order and the method returns at the first row without text;
			// marks already written for earlier rows stay in submitList.
			for(int position=0;position<needList.size();position++){
				double markDou = evalutionScores.get(position);
				// The integer rating is widened to double and formatted with the pattern "0.0"
				// before being stored as text.
				submitList.get(position).mark = String.valueOf(MathUtils.f(markDou, "0.0"));
				// null means the text box of this row was never edited.
				if(evalutionContents.get(position)==null){
					T.showShort(context, "请输入评价内容哦");
					return;
				}
				String desc = evalutionContents.get(position);
				// An empty string means text was typed and then cleared.
				if (desc != null && desc.length() != 0) {
					try {
						// Encoded twice, so "a b" becomes "a+b" and then "a%2Bb", and "%" signs
						// from the first pass become "%25".
						desc = URLEncoder.encode(URLEncoder.encode(desc, "utf-8"), "utf-8");
						submitList.get(position).desc=desc;
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else {
					T.showShort(context, "请输入评价内容哦");
					return;
				}
			}
			// Every tap starts from state 1 here. upImg sets state 2 when any row has images, so the
			// commSubmit call below returns at once and the last upload callback submits instead;
			// with no images state stays 1 and commSubmit sends right away.
			state = 1;
			upImg();
			commSubmit();
			break;
		case R.id.evalutionorders_shoplayout:
			// Shop details open only when the order returned a non-empty shop code.
			if(shopcode != null && shopcode.length()!=0){
				ShopDetailActivity.actionStart(this,null,shopcode);
			}
			break;
		}
	}

	// 初始化view
	private void initViews() {
		evalutionorders_submit = (TextView) findViewById(R.id.evalutionorders_submit);
		evalutionorders_shopname = (TextView) findViewById(R.id.evalutionorders_shopname);
		evalutionorders_shoplayout = (RelativeLayout) findViewById(R.id.evalutionorders_shoplayout);
		evalutionorders_lv = (ListView) findViewById(R.id.evalutionorders_lv);
		btn_sure = (Button) findViewById(R.id.btn_sure);
	}

	// Finishes without setting a result; the View parameter matches the signature XML onClick
	// handlers need.
	public void back(View v) {
		finish();
	}

	// 上传图片

	private void upImg() {
		// A progress dialog stays up while uploads run; positions is a countdown with one entry
		// per row that has photos, shrunk in each upload's end callback.
		Utils.startProgressDialog(EvaluationOrdersActivity.this, "");
		final List<String> positions = new ArrayList<String>();
		for (int i = 0; i < needList.size(); i++) {
			final int position = i;
			String goodscode = needList.get(i).goodscode;
			final List<ImageItem> listImgs = bpCollection.get(i);
			// Rows without photos are skipped and leave state untouched.
			if (listImgs == null || listImgs.size() == 0) {
				continue;
			}
			positions.add("" + i);
			Map<String, String> map = new HashMap<String, String>();
			// Each upload request carries the shop code, the row's goods code and a usage tag of
			// "userComment".
			map.put("shopCode", shopcode);
			map.put("goodsCode", goodscode);
			map.put("usefor", "userComment");
			
			HttpFile[] files = new HttpFile[listImgs.size()];
			for (int j = 0; j < listImgs.size(); j++) {
				// Any photo sets state 2, which makes the commSubmit call that follows upImg in
				// onClick return without sending.
				state = 2;
				String fileName = UploadUtil.getRandomFileName(".jpg");
				// Each bitmap is written to a random .jpg, read back through convertToBitmap with
				// 640 and 480, and written again under the same name, so the file uploaded is the
				// re-read bitmap.
				String filePath = UploadUtil.saveFile(listImgs.get(j).getBitmap(), fileName).getAbsolutePath();
				Bitmap bm = UploadUtil.convertToBitmap(filePath, 640, 480);
				files[j] = new HttpFile(UploadUtil.saveFile(bm, fileName));
			}
			hs.uploadFile(map, new HttpResponse() {
				@Override
				public void success(int what, JSONObject data) {
					try {
						// The response's "msg" value, read through getValue, becomes the imgs
						// field of the row captured in position.
						String msg = getValue(data, "msg");
						
						submitList.get(position).imgs = msg;
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Submits with state 3 only when positions is already empty at this point;
					// entries are removed only in end below.
					if (positions.size() == 0) {
						state = 3;
						T.showShort(context, "上传成功");
						commSubmit();
					}
				}

				@Override
				public void error(int what, int errorCode, String msg) {
					if (positions.size() == 0) {
						T.showShort(context, "上传失败");
					}
				}

				@Override
				public void end(int what) {
					// end removes one entry per finished upload, whether it succeeded or failed;
					// the last one closes the dialog.
					if (positions.size() > 0) {
						positions.remove(0);
					}
					if (positions.size() == 0) {
						Utils.stopProgressDialog();
					}

				}
			}, files);
		}
		// With no photos no upload starts, so the dialog closes here and state stays 1 for the
		// immediate submit.
		if (positions.size() == 0) {
			Utils.stopProgressDialog();
		}
	}

	// 将arraylist转化成String
	public String listToString(ArrayList<String> list) {

		// Joins with commas by prefixing each item and dropping the first character, e.g.
		// ["a","b"] gives ",a,b" then "a,b"; an empty list gives "".
		String str = "";
		for (String temp : list) {
			str = str + "," + temp;
		}
		if (str.length() > 0) {
			return str.substring(1);
		} else {
			return "";
		}

	}

	private void commSubmit() {
		// State 0 means confirm was never tapped and 2 means uploads are pending, so only 1 and 3
		// send.
		if (state != 1 && state != 3)
			return;

		String shopUrl = UrlUtils.getInstance().commentOrderAPX() + "?";
		Gson gson = new Gson();
		// Without photos every imgs field is cleared so the request carries "" for each line.
		if (state == 1) {
			for (int k = 0; k < submitList.size(); k++) {
				submitList.get(k).imgs = "";
			}
		}
		
		// The Gson JSON is appended as a raw query value; only desc was URL-encoded earlier in
		// onClick.
		shopUrl = shopUrl + "commJsonarray=" + gson.toJson(submitList);
		hs.getHttp2(shopUrl, new HttpResponseOld() {

			@Override
			public void successOld(int what, String response) {
				String strJson = response;
				String strMsg = "";
				try {
					// A result of 0 counts as success; a body that is not JSON, or any other
					// result, shows the failure message.
					if (new JSONObject(strJson).getInt("result") == 0) {
						Intent i = new Intent();
						i.putExtra("isOk", "yes");
						// The result is set before finish so the caller receives "isOk" with
						// RESULT_CODE.
						setResult(RESULT_CODE, i);
						finish();
						strMsg = "评价成功";
						OrdersActivity.sendBroadcast(context);
					} else {
						strMsg = "评价失败";
					}
				} catch (JSONException e) {
					e.printStackTrace();
					strMsg = "评价失败";
				}

				T.showShort(context, strMsg);
			}

			@Override
			public void error(int what, int errorCode, String msg) {
				String strMsg = "评价失败";
				T.showShort(context, strMsg);
			}
		});

	}

	// Shows one row's photos from the same ArrayList object held in bpCollection, so removing an
	// item here also removes it from what upImg uploads.
	public class GridAdapter extends BaseAdapter {

		private ArrayList<ImageItem> data;

		public GridAdapter setData(ArrayList<ImageItem> data) {
			this.data = data;
			return this;
		}

		public GridAdapter(ArrayList<ImageItem> data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			// A null list counts as empty.
			return data != null ? data.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// getItem returns the position itself, not the ImageItem.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Recycled grid cells reuse their holder, so only the bitmap and delete listener are
			// reset below.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_evalute_orders_showedimage, parent,
						false);
				holder.item_evalute_orders_image = (ImageView) convertView
						.findViewById(R.id.item_evalute_orders_image);
				holder.item_evalute_orders_delete = (ImageView) convertView
						.findViewById(R.id.item_evalute_orders_delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.item_evalute_orders_image.setImageBitmap(data.get(position).getBitmap());
			holder.item_evalute_orders_delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removes from the shared list, then refreshes both the last tapped grid and
					// this one.
					data.remove(position);
					gAdapter.notifyDataSetChanged();
					GridAdapter.this.notifyDataSetChanged();
				}
			});
			return convertView;
		}

		private class ViewHolder {
			ImageView item_evalute_orders_image;
			ImageView item_evalute_orders_delete;
		}
	}

	// Builds the order rows and binds each to the shared per-position maps.
	private class MAdapter extends BaseAdapter {

		private List<CommNeedItem> data;
		private HashMap<Integer, ArrayList<ImageItem>> bitmaps;

		public MAdapter(List<CommNeedItem> data, HashMap<Integer, ArrayList<ImageItem>> bitmaps) {
			this.data = data;
			this.bitmaps = bitmaps;
		}

		@Override
		public int getCount() {
			return data != null ? data.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = new ViewHolder();
			// convertView is ignored and a new row is inflated each call, so each TextWatcher is
			// added to a fresh EditText rather than stacking on a recycled one.
			View view = LayoutInflater.from(context).inflate(R.layout.item_evalute_orders, null);
			holder.item_evalute_orders_tradepic = (ImageView) view.findViewById(R.id.item_evalute_orders_tradepic);
			holder.item_evalute_orders_tradename = (TextView) view.findViewById(R.id.item_evalute_orders_tradename);
			holder.item_evalute_orders_tradecontent = (TextView) view
					.findViewById(R.id.item_evalute_orders_tradecontent);
			holder.item_evalute_orders_tradeevalution = (ProperRatingBar) view
					.findViewById(R.id.item_evalute_orders_tradeevalution);
			holder.item_evalute_orders_evalute = (EditText) view.findViewById(R.id.item_evalute_orders_evalute);
			holder.item_evalute_orders_showPic = (LinearLayout) view.findViewById(R.id.item_evalute_orders_showPic);
			holder.item_evalute_orders_tradepicgrid = (GridView) view
					.findViewById(R.id.item_evalute_orders_tradepicgrid);
			view.setTag(holder);
			holder.item_evalute_orders_tradename.setText(data.get(position).goodsName);
			ImageUtils.imgLoader(needList.get(position).goodImgUrl, holder.item_evalute_orders_tradepic);
			ArrayList<ImageItem> bitmapItem = bpCollection.get(position);
			// A new GridAdapter is made per draw and wraps the row's list from bpCollection.
			GridAdapter gAdapter = new GridAdapter(bitmapItem);
			listAdapters.add(gAdapter);
			holder.item_evalute_orders_tradepicgrid.setAdapter(gAdapter);
			// The grid is hidden while the row has no photos.
			if (bitmapItem.size() <= 0) {
				holder.item_evalute_orders_tradepicgrid.setVisibility(View.GONE);
			} else {
				holder.item_evalute_orders_tradepicgrid.setVisibility(View.VISIBLE);
			}

			// Unboxing relies on getShopInfo having seeded a score for every position.
			int score = evalutionScores.get(position);
			holder.item_evalute_orders_tradeevalution.setRating(score);
			// Text is restored before initListeners attaches the watcher, so restoring it does not
			// fire afterTextChanged.
			holder.item_evalute_orders_evalute.setText(evalutionContents.get(position));
			holder.item_evalute_orders_tradecontent.setText(goodsDescription.get(position));
			initListeners(holder, position);
			return view;
		}

		private void initListeners(final ViewHolder holder, final int position) {
			holder.item_evalute_orders_tradepic.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent it = new Intent(EvaluationOrdersActivity.this, GoodsDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("goodsId", needList.get(position).goodsId);
					it.putExtras(bundle);
					startActivity(it);
				}
			});
			holder.item_evalute_orders_showPic.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Hides the keyboard, slides the popup in at the bottom, and records this row
					// and its grid so onActivityResult knows where a photo goes.
					EditTextUtils.hideKeyBoard((Activity)context);
					ll_popup.startAnimation(
							AnimationUtils.loadAnimation(EvaluationOrdersActivity.this, R.anim.activity_translate_in));
					pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
					currentItem = position;
					gAdapter = listAdapters.get(position);
				}
			});
			holder.item_evalute_orders_tradeevalution.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
				@Override
				public void onRatingChanged() {
					// The bar's current rating replaces the stored score for this row.
					evalutionScores.put(position, holder.item_evalute_orders_tradeevalution.getRating());
				}
			});
			holder.item_evalute_orders_evalute.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Stores the full text on every edit, so clearing the box leaves "" and fails
					// the check in onClick.
					evalutionContents.put(position, s.toString());
				}
			});
			holder.item_evalute_orders_tradepicgrid.setOnItemLongClickListener(new OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View convertView, final int position,
						long id) {
					// Returning false leaves long presses unconsumed.
					return false;
				}
			});
		}

		private class ViewHolder {
			ImageView item_evalute_orders_tradepic;
			TextView item_evalute_orders_tradename;
			TextView item_evalute_orders_tradecontent;
			ProperRatingBar item_evalute_orders_tradeevalution;
			EditText item_evalute_orders_evalute;
			LinearLayout item_evalute_orders_showPic;
			GridView item_evalute_orders_tradepicgrid;
		}
	}
}
