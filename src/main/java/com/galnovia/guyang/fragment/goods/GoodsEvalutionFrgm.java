/*
 * Shows the rating, comment count and comment list for a goods item or a shop, either as a short
 * preview or as a full, pageable list. The host hands over the identifiers through onReceiveValue,
 * which must run after onCreateView because it uses the inflated views and starts the first load.
 * getListData builds a URL for the chosen source, fetches it through HttpServ, fills the header
 * from the response and passes the comment array to parseData. parseData turns each comment into a
 * map in dataEvaluation, which both adapters read by position, and sets pageIndex to -1 when the
 * last page has arrived.
 */
package com.galnovia.guyang.fragment.goods;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.GoodsEvalutionActivity;
import com.galnovia.guyang.activity.ShopEvaluationActivity;
import com.galnovia.guyang.activity.ViewPictureAty;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.utils.Config;
import com.galnovia.guyang.utils.ImageUtils;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.ParamUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.HorizontalListView;
import com.galnovia.guyang.view.ListViewForScrollView;
import com.galnovia.guyang.view.LoadFrameLayout;
import com.galnovia.guyang.view.ProperRatingBar;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsEvalutionFrgm extends Fragment implements
		ValueCallback<Bundle> {

	private android.content.Context context;
	private ProperRatingBar ratingbar;
	private PullToRefreshListView lv_evaluation;
	private ListViewForScrollView lv_evaluation2;
	private LoadFrameLayout lfl;
	private TextView tv_evaluation_quantity;
	private RelativeLayout rl_goods_evalution;
	private String goodsId;
	private String shopCode;
	private String shopId;
	private String mark;
	private ImageView iv_right;
	private TextView tv_score;

	private EvaluationAdapter adapter;
	/**
	 * Each map holds the keys name, time, mark and description, and holds imgs only when the
	 * comment has pictures; rows are looked up by list position.
	 */
	private ArrayList<HashMap<String, Object>> dataEvaluation = new ArrayList<HashMap<String, Object>>();
	/**
	 * Number of the last page that received a response, or -1 once no further page should be
	 * requested.
	 */
	private int pageIndex = 1;
	/**
	 * 1 loads goods comments by goodsId, 2 loads shop comments by shopCode and 3 loads them by
	 * shopId; the value is also the first argument to getHttp2.
	 */
	private int state = 1;

	/**
	 * In preview mode the list never shows more than this many rows, however many are loaded.
	 */
	private final int LITTLE_SHOW_COUNT = 5;
	
	private HttpServ httpServ;

	// 是否显示全部评论
	private boolean showAll = false;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		View v = LayoutInflater.from(context).inflate(
				R.layout.frgm_goods_evalution, null);
		initViews(v);
		// Created after the views are bound, since getListData needs both the client and the list
		// view.
		httpServ=new HttpServ(context);
		initListeners();
		return v;
	}

	/**
	 * @name   从Activity获得是否显示全部
	 * @param context
	 */
	private void setShowAll(Context context) {
		// Both full-list activities switch to full mode; any other host, including null, gets the
		// preview.
		if (context instanceof GoodsEvalutionActivity) {
			showAll = true;
		} else if (context instanceof ShopEvaluationActivity) {
			showAll = true;
		} else {
			showAll = false;
		}
	}

	/**
	 * @name   初始化控件
	 * @param v
	 */
	private void initViews(View v) {
		ratingbar = (ProperRatingBar) v.findViewById(R.id.ratingbar);
		lv_evaluation = (PullToRefreshListView) v
				.findViewById(R.id.lv_evaluation);
		lv_evaluation2 = (ListViewForScrollView) v
				.findViewById(R.id.lv_evaluation2);
		lfl = (LoadFrameLayout) v.findViewById(R.id.lfl);
		tv_evaluation_quantity = (TextView) v
				.findViewById(R.id.tv_evaluation_quantity);
		tv_score = (TextView) v.findViewById(R.id.tv_score);
		rl_goods_evalution = (RelativeLayout) v
				.findViewById(R.id.rl_goods_evalution);
		iv_right = (ImageView) v.findViewById(R.id.iv_right);

	}

	/**
	 * @name  添加控件监听
	 */
	private void initListeners() {
		// These gestures only fire in full mode, because onReceiveValue disables pull-to-refresh
		// for the preview.
		lv_evaluation
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					// 刷新
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getListData();
					}

					// 加载更多
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getListData(true);
					}

				});
		rl_goods_evalution.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// In full mode the header click does nothing; in preview mode the full activity
				// opens only after at least one comment has loaded.
				if (!showAll) {
					if (dataEvaluation.size() > 0) {
						openGoodsEvalutionAty();
					} else {
						T.showShort(context, "暂无评价");
					}
				}
			}
		});
	}

	private void getListData() {
		getListData(false);
	}

	/**
	 * @name  加载数据
	 * @param next
	 */
	private void getListData(final boolean next) {
		// A pull-down passes next as false, so it can still reload page 1 after the last page was
		// reached.
		if(pageIndex < 0 && next) {
			T.showShort(context, "已经是最后一页了！");
			lv_evaluation.onRefreshComplete();
			return;
		}
		// The requested page is kept aside and only stored in pageIndex once a response arrives.
		final int page = next ? pageIndex +1 : 1;
		
		String url = "";
		if(state==1){
			url = UrlUtils.getInstance().goodsComment()+"&goodsId="+goodsId+"&pageNum="+page;
		}else if(state==2){
			url = UrlUtils.getInstance().cardComment()+"?shopCode="+shopCode+"&pageNum="+page;
		}else{
			url = UrlUtils.getInstance().cardComment()+"?shopId="+shopId+"&pageNum="+page;
		}
		
		httpServ.getHttp2(state, url, false, new HttpResponseOld() {

			@Override
			public void successOld(int what, String response) {
				// Stored before parsing so parseData can overwrite it with -1, and so the catch
				// block sees which page failed.
				pageIndex = page;
				try {
					JSONObject jObj = new JSONObject(response);
					if(what==1){
						JSONObject goods = jObj.getJSONObject("goods");
						// The stars are truncated to a whole number: a mark of "4.8" shows 4 stars
						// while the text reads "4.8 分".
						double score = Double.valueOf(goods.getString("mark"));
						ratingbar.setRating((int) score);
						tv_score.setText(goods.getString("mark") + " 分");

						if (showAll) {
							tv_evaluation_quantity.setText(goods
									.getString("markCount") + "条评价");
						} else {
							tv_evaluation_quantity.setText("查看全部"
									+ goods.getString("markCount") + "条评价");
						}
						JSONArray comments = jObj.getJSONArray("comments");
						// An empty array still reaches parseData, so old rows are cleared and the
						// empty view can appear.
						if (comments != null && (comments.length() == 0 || !"null".equals(comments.getString(0)))) {
							parseData(comments, next);
							adapter.notifyDataSetChanged();
						} 
					}else{
						// Only result 0 updates the view; any other result leaves the header and
						// the rows unchanged.
						int result = HttpResponse.getValue(1, jObj, "result");
						if(result == 0){
							JSONObject data = jObj.getJSONObject("data");
							String shopMark = HttpResponse.getValue(data, "shopMark");
							double score = MathUtils.str2dou(shopMark);
							ratingbar.setRating((int) score);
							tv_score.setText(shopMark + " 分");

							if (showAll) {
								tv_evaluation_quantity.setText(HttpResponse.getValue(data, "shopCommNum")+ "条评价");
							} else {
								tv_evaluation_quantity.setText("查看全部"
										+ HttpResponse.getValue(data, "shopCommNum") + "条评价");
							}
							JSONArray comments = HttpResponse.getValue(new JSONArray(), data, "dataList");
							parseData(comments, next);
							adapter.notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A parse failure on a page after the first is treated as the end of the data;
					// on page 1 the exception text is shown instead.
					if (pageIndex > 1) {
						pageIndex = -1;
						T.showShort(context, "已为您加载全部评论");
					} else {
						T.testShow(context, e.toString());
					}
				}

			}

			@Override
			public void start(int what) {
				super.start(what);
			}
			@Override
			public void end(int what) {
				super.end(what);
				// Stops the refresh indicator that either pull gesture started.
				lv_evaluation.onRefreshComplete();
			}
		});
	}
	
	/**
	 *@name 打开商品评论界面 
	 */
	private void openGoodsEvalutionAty() {

		// The target is GoodsEvalutionActivity, so the fragment it hosts runs in full mode and
		// does not reopen itself.
		Intent it = new Intent(context, GoodsEvalutionActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("goodsId", goodsId);
		bundle.putString("shopCode", shopCode);
		bundle.putString("mark", mark);
		it.putExtras(bundle);
		startActivity(it);
	}

	@SuppressWarnings("unchecked")
	protected void parseData(JSONArray jArray, boolean next) throws JSONException {
		// 如果返回的数据少于10就代表全部加载完毕了
		if(jArray.length() < 10) {
			pageIndex = -1;
		}
			
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < jArray.length(); i++) {
			org.json.JSONObject jObject = jArray.getJSONObject(i);

			HashMap<String, Object> comments = new HashMap<String, Object>();
			// The keys stored here are the ones EvaluationAdapter.getView reads back.
			comments.put("name", jObject.getString("userNameMask"));
			comments.put("time", jObject.getString("createTimes"));
			comments.put("mark", jObject.getString("mark"));
			try {
				// The text arrives URL-encoded. If decoding throws, the description key stays
				// absent and the row shows empty text.
				String description = URLDecoder.decode(
						jObject.getString("description"), "utf-8");
				comments.put("description", description);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			String dir = jObject.getString("commentImgDir");
			String imgs = jObject.getString("imgs");
			String goodsCode = jObject.optString("goodsCode");
			ArrayList<String> imgsList = new ArrayList<String>();
			// The imgs string serves only as a non-empty check; the file names come from the img
			// array.
			if (imgs != null && imgs.length() > 0) {
				JSONArray arrayImg = jObject.getJSONArray("img");
				for (int j = 0; j < arrayImg.length(); j++) {
					if(ParamUtils.isEmpty(arrayImg.optString(j)))
						continue;
					// optString returns an empty string when goodsCode is missing. Codes that
					// contain "BD" get a directory built from Config.fileUrl, the shopCode and
					// createTimes with every '-' removed, in place of commentImgDir.
					if(goodsCode.contains("BD")){
						dir = Config.fileUrl+"/upload/bank/shop/"+jObject.optString("shopCode")+"/pay_bill_comment/"+jObject.getString("createTimes").replace("-", "");
						imgsList.add(dir + "/" + arrayImg.getString(j));
						
					}else{
					imgsList.add(dir + "/" + arrayImg.getString(j));
					}
				}
				// Comments without pictures have no imgs key, which getView treats like an empty
				// list.
				comments.put("imgs", imgsList);
			}
			
			list.add(comments);
		}
		// A next page is appended; a first-page load replaces all rows.
		if (next) {
			dataEvaluation.addAll(list);
		}else{
			dataEvaluation.clear();
			dataEvaluation.addAll(list);
		}
		if(showAll) {
			// The empty view appears only in full mode, and only when the last page is reached
			// with no rows at all.
			if(pageIndex == -1 && dataEvaluation.size() == 0)
				lfl.showEmptyView();
			else
				lfl.showContentView();
		}else
			lfl.showContentView();
		
	}

	private class EvaluationAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			int count = 0;
			if (null != dataEvaluation)
				count = dataEvaluation.size();
			// For example, with 12 rows loaded the preview reports 5, while full mode reports 12.
			if (!showAll && count > LITTLE_SHOW_COUNT)
				count = LITTLE_SHOW_COUNT;
			return count;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the row map; rows are read from dataEvaluation directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_goods_evaluation, null);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.ratingbar = (ProperRatingBar) convertView
						.findViewById(R.id.ratingbar);
				holder.tv_content = (TextView) convertView
						.findViewById(R.id.tv_content);
				holder.hlv_img = (HorizontalListView) convertView
						.findViewById(R.id.hlv_img);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			HashMap<String, Object> item = dataEvaluation.get(position);
			
			String phone = item.get("name").toString();
			holder.tv_name.setText(phone);
			holder.tv_time.setText((String) item.get("time"));
			// Like the header, the row rating is truncated, so a mark of "3.5" shows 3 stars.
			double score = Double.valueOf((String) item.get("mark"));
			holder.ratingbar.setRating((int) score);
			holder.tv_content.setText((String) item.get("description"));

			@SuppressWarnings("unchecked")
			final
			ArrayList<String> imgsList = (ArrayList<String>) item.get("imgs");
			if (imgsList != null && imgsList.size() > 0) {
				holder.hlv_img.setVisibility(View.VISIBLE);
				// A fresh adapter is made on each bind, because recycled row views may belong to a
				// different comment.
				HlvPhotosAdapter hlvAdapter = new HlvPhotosAdapter(position);
				holder.hlv_img.setAdapter(hlvAdapter);
			} else {
				holder.hlv_img.setVisibility(View.GONE);
			}
			return convertView;
		}

	}

	@Override
	public void onReceiveValue(Bundle bundle) {
		goodsId = bundle.getString("goodsId");
		// Later keys take precedence: a bundle with both goodsId and shopCode yields state 2. If
		// no key is non-empty, state keeps its previous value, which starts at 1.
		if (goodsId!=null && !"".equals(goodsId))
			state=1;
		shopCode = bundle.getString("shopCode");
		shopId = bundle.getString("shopId");
		if (shopCode!=null && !"".equals(shopCode))
			state=2;
		else if (shopId!=null && !"".equals(shopId))
			state=3;
		
		// Uses the attached activity, so this must run while the fragment is attached.
		setShowAll(getActivity());
		adapter = new EvaluationAdapter();
		// Full mode binds the pull-to-refresh list and enables both pull directions; the preview
		// binds the embedded list and hides the loading frame.
		if (showAll) {
			lv_evaluation.setAdapter(adapter);
			iv_right.setVisibility(View.INVISIBLE);
			lv_evaluation.setMode(PullToRefreshBase.Mode.BOTH);
			lfl.showContentView();
		} else {
			lv_evaluation.setMode(PullToRefreshBase.Mode.DISABLED);
			lv_evaluation2.setAdapter(adapter);
			lfl.setVisibility(View.GONE);
		}
		getListData();

	}


	private static class ViewHolder {
		TextView tv_name;
		TextView tv_time;
		ProperRatingBar ratingbar;
		TextView tv_content;
		HorizontalListView hlv_img;
	}
	public class HlvPhotosAdapter extends BaseAdapter {

		private ArrayList<String> imgList;
		private int selectIndex = -1;

		@SuppressWarnings("unchecked")
		public HlvPhotosAdapter(int position) {
			// Reads the image list of the comment at this row when the adapter is created; the
			// list must be non-empty, since getCount calls size() on it.
			imgList = (ArrayList<String>) dataEvaluation.get(position)
					.get("imgs");
		}

		@Override
		public int getCount() {
			return imgList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final	PhotoViewHolder holder;

			if (convertView == null) {
				holder = new PhotoViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.horizontal_list_item, null);
				holder.mImage = (ImageView) convertView
						.findViewById(R.id.img_list_item);
				convertView.setTag(holder);
			} else {
				holder = (PhotoViewHolder) convertView.getTag();
			}
			if (position == selectIndex) {
				convertView.setSelected(true);
			} else {
				convertView.setSelected(false);
			}
			String urlStr = imgList.get(position);
			holder.mImage.setTag("URL_" + urlStr);
			// 通过img加载url 那图片
			ImageUtils.imgLoader(urlStr, holder.mImage);
			// //////////点击查看大图///////////////
			holder.mImage.setOnClickListener(new  View.OnClickListener(){

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),ViewPictureAty.class);
					// Any picture of a comment opens the viewer with that comment's whole list; no
					// tapped position is passed.
					intent.putStringArrayListExtra("list", imgList);
					startActivity(intent);
				}
				
			});
			
			return convertView;
		}

	}
	
	private static class PhotoViewHolder {

		private ImageView mImage;
	}

}
