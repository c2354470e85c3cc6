/*
 * Lets the user pick images from the device's albums, up to a limit, and hands the picks back to
 * the calling screen. The "type" extra selects which static bpCollection map is read in onCreate
 * and written in submit. onCreate seeds selectedDataList from that map and works out the limit.
 * initDatas then builds the bucket list, with a combined bucket at index 0, and the grid and popup
 * are wired over it. The grid click listener and the bucket popup share several fields: dataList
 * (the images shown), selectedDataList, selectNum, count and currentPos.
 */
package com.galnovia.guyang.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.activity.seller.SellerReconcileErrorDealActivity;
import com.galnovia.guyang.adapter.AlbumGridViewAdapter;
import com.galnovia.guyang.utils.AlbumHelper;
import com.galnovia.guyang.utils.ImageBucket;
import com.galnovia.guyang.utils.ImageItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends BaseActivity implements Serializable {

	private static final long serialVersionUID = 1L;

	private AlbumHelper helper;
	private ArrayList<ImageItem> dataList; // 存放的是某个指定项目的下的所有图片
	public static List<ImageBucket> contentList; // 存放所有项目和下面各自的图片
	public static Bitmap bimap;

	private int selectNum = 0; // 已选中的图片数量
	private ArrayList<ImageItem> selectedDataList; // 已经选中的图片
	private PopupWindow pop = null;
	private GridView album_gridview;
	private TextView album_popwinwow_title;
	private TextView album_popwinwow_number;
	private TextView album_selectnum;
	private TextView album_totalnum;
	private LinearLayout album_showpopwindow;
	private LinearLayout album_submit;
	private View parentView;
	private BaseAdapter adapter;
	private Context mContext;
	private DisplayMetrics dm;

	private BaseAdapter popAdapter;
	private ListView lv;
	/**
	 * Index in contentList of the bucket shown in the grid. It starts at 0, the combined bucket,
	 * and PopAdapter uses it to highlight the current row.
	 */
	private int currentPos = 0;
	private int count; // 最多可以选择的图片数量
	private ArrayList<ImageItem> allList; // 所有项目中的所有图片

	/**
	 * Result code passed to setResult in submit.
	 */
	private final static int ALBUM_PICTURE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		parentView = getLayoutInflater().inflate(R.layout.activity_album, null);
		setContentView(parentView);

		mContext = this;
		dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);

		// Decoded on every onCreate into a static field, so the last decoded bitmap is what other
		// classes see.
		bimap = BitmapFactory.decodeResource(getResources(),
				R.drawable.alipay);

		selectedDataList = new ArrayList<ImageItem>();

		// Equal strings select the source map; "EvaluationOrdersActivity" reads key 0 of
		// EvaluationActivity's map, matching what submit writes back.
		if ("EvaluationOrdersActivity".equals(getIntent().getStringExtra(
				"type"))) {
			selectedDataList.addAll(EvaluationActivity.bpCollection.get(0));
		} else if ("SellerReconcileErrorDealActivity".equals(getIntent()
				.getStringExtra("type"))) {
			// This entry now refers to selectedDataList itself, so picks made here are visible in
			// that map even before submit(). Any earlier selection stored there is carried over
			// into this list first.
			if (SellerReconcileErrorDealActivity.bpCollection.get(0) != null) {
				selectedDataList.addAll(SellerReconcileErrorDealActivity.bpCollection.get(0));
			}
			SellerReconcileErrorDealActivity.bpCollection.put(0,
					selectedDataList);
		} else {
			// Any other or missing type uses EvaluationOrdersActivity's map under its currentItem
			// key.
			selectedDataList
					.addAll(EvaluationOrdersActivity.bpCollection
							.get(EvaluationOrdersActivity.currentItem));
		}

		// Splits the preloaded selection into two groups. Items with a "_take_photo_" path and a
		// bitmap count as photos taken elsewhere and shrink the limit. Other items with a path
		// count as already selected here. Items with a null path count as neither.
		int temp = 0;
		for (int i = 0; i < selectedDataList.size(); i++) {
			if (selectedDataList.get(i).imagePath != null
					&& selectedDataList.get(i).imagePath.contains("_take_photo_")
					&& selectedDataList.get(i).getBitmap() != null) {
				temp++;
			} else {
				if (selectedDataList.get(i).imagePath != null) {
					selectNum++;
				}
			}

		}
		// Example: two taken photos plus one album image gives temp 2, so count is 3 and selectNum
		// is 1; the grid then allows two more picks.
		count = 5 - temp;

		// initDatas must run first, because initViews reads contentList.get(0) and passes dataList
		// to the grid adapter. The popup listeners rely on the views and adapter set up by
		// initViews.
		initDatas();
		initViews();
		initListeners();

		initPopupwindow();
	}

	@SuppressWarnings("deprecation")
	private void initPopupwindow() {
		pop = new PopupWindow(this);

		View view = getLayoutInflater()
				.inflate(R.layout.album_popupwindow, null);

		pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		// A non-null background lets this focusable, outside-touchable window be dismissed by a
		// touch outside it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);

		pop.setContentView(view);
		LinearLayout parent = (LinearLayout) view.findViewById(R.id.parent);
		lv = (ListView) view.findViewById(R.id.album_popupwindow_lv);

		popAdapter = new PopAdapter(contentList);
		lv.setAdapter(popAdapter);

		// A tap on the popup's root layout, outside the list rows, closes it.
		parent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View convertView,
					int position, long id) {
				currentPos = position;
				// Switching buckets only changes which images are shown; selectedDataList and
				// selectNum are kept.
				album_popwinwow_title.setText(contentList.get(position)
						.bucketName);
				album_popwinwow_number.setText(contentList.get(position).count
						+ "");
				// 更换dataList后再adapter.notifyDataSetChanged()前需要先清除dataList以前的数据
				dataList.clear();
				// Position 0 is the combined bucket, so the remaining buckets are concatenated,
				// giving the same images as allList.
				if (position == 0) {
					for (int i = 1; i < contentList.size(); i++) {
						dataList.addAll(contentList.get(i).imageList);
					}
				} else {
					dataList.addAll(contentList.get(position).imageList);
				}
				adapter.notifyDataSetChanged();
				pop.dismiss();
			}
		});
	}

	private void initDatas() {

		helper = AlbumHelper.getHelper();
		helper.init(this);

		contentList = helper.getImagesBucketList(false);

		dataList = new ArrayList<ImageItem>();
		// Removes every bucket whose name contains "images". The i-- re-checks the index that the
		// next bucket has just shifted into.
		for (int i = 0; i < contentList.size(); i++) {
			if (contentList.get(i).bucketName.contains("images")) {
				contentList.remove(i);
				i--;
			}
		}

		// allList gathers the images of the buckets left after the filter, so the combined bucket
		// excludes the removed ones.
		allList = new ArrayList<ImageItem>();
		for (int i = 0; i < contentList.size(); i++) {
			allList.addAll(contentList.get(i).imageList);
		}
		ImageBucket ib = new ImageBucket();
		ib.bucketName = "相机胶卷";
		ib.count = allList.size();
		ib.imageList = allList;
		// Inserting at 0 shifts every real bucket down by one, which is why the popup treats
		// position 0 separately.
		contentList.add(0, ib);

		// dataList is a copy of the first bucket's imageList, not the same list object.
		dataList = new ArrayList<ImageItem>(allList);
	}

	private void initViews() {
		album_gridview = (GridView) findViewById(R.id.album_gridview);
		album_popwinwow_title = (TextView) findViewById(R.id.album_popwinwow_title);
		album_popwinwow_title.setText(contentList.get(0).bucketName);
		album_popwinwow_number = (TextView) findViewById(R.id.album_popwinwow_number);
		album_popwinwow_number.setText(contentList.get(0).count + "");

		album_selectnum = (TextView) findViewById(R.id.album_selectnum);
		album_selectnum.setText(selectNum + "");
		album_totalnum = (TextView) findViewById(R.id.album_totalnum);
		album_totalnum.setText(count + "");

		album_showpopwindow = (LinearLayout) findViewById(R.id.album_showpopwindow);

		album_submit = (LinearLayout) findViewById(R.id.album_submit);

		// The adapter gets the dataList and selectedDataList objects themselves, so the popup's
		// clear/addAll followed by notifyDataSetChanged updates the grid.
		adapter = new AlbumGridViewAdapter(this, dataList, selectedDataList); // 已选中的图片传给适配器

		album_gridview.setAdapter(adapter);
	}

	private void initListeners() {
		album_showpopwindow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showPopWindow();
			}
		});

		album_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				submit();
			}
		});

		album_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View convertView,
					int position, long id) {
				AlbumGridViewAdapter.ViewHolder holder = (AlbumGridViewAdapter.ViewHolder) convertView
						.getTag();
				// While selectNum is below count, a tap toggles the image. At the limit, a tap can
				// only deselect. Example: count 3 and selectNum 3 shows the toast for an
				// unselected image but still removes a selected one.
				if (count > selectNum) {
					if (selectedDataList.contains(dataList.get(position))) {
						holder.choosetoggle.setVisibility(View.GONE);
						selectedDataList.remove(dataList.get(position));
						selectNum--;
					} else {
						holder.choosetoggle.setVisibility(View.VISIBLE);

						selectedDataList.add(dataList.get(position));// 传入的参数是该图片的实体类
						selectNum++;
					}
				} else {
					if (selectedDataList.contains(dataList.get(position))) {
						holder.choosetoggle.setVisibility(View.GONE);
						selectedDataList.remove(dataList.get(position));
						selectNum--;
					} else {
						Toast.makeText(AlbumActivity.this,
								"图库最多只能选择" + count + "张照片哟", Toast.LENGTH_LONG)
								.show();
					}
				}
				album_selectnum.setText(selectNum + "");
			}
		});
	}

	private void showPopWindow() {
		// A new adapter is set before showing, so the highlighted row follows the current
		// currentPos.
		popAdapter = new PopAdapter(contentList);
		lv.setAdapter(popAdapter);

		pop.showAsDropDown(album_showpopwindow);
	}

	private void submit() {
		Intent i = new Intent();
		// An empty Intent is returned; the caller receives the selection through the static map,
		// not through the result.
		this.setResult(ALBUM_PICTURE, i);
		if ("EvaluationOrdersActivity".equals(getIntent().getStringExtra(
				"type"))) {
			// Key 0 of EvaluationActivity's map is replaced with the selection list; it is the
			// same key that onCreate read from.
			EvaluationActivity.bpCollection.put(0, selectedDataList);
		} else if ("SellerReconcileErrorDealActivity".equals(getIntent()
				.getStringExtra("type"))) {
			SellerReconcileErrorDealActivity.bpCollection.put(0,
					selectedDataList);
		} else {
			EvaluationOrdersActivity.bpCollection.put(
					EvaluationOrdersActivity.currentItem, selectedDataList);
		}
		finish();
	}

	/**
	 * Finishes without setResult or writing the map, so result code 2 is not returned. The Seller
	 * branch map still holds selectedDataList from onCreate.
	 */
	public void back(View v) {
		finish();
	}

	/**
	 * Callback receiving an ImageView, a loaded Bitmap and optional extra arguments.
	 */
	public interface ImageCallback {
		public void imageLoad(ImageView imageView, Bitmap bitmap,
				Object... params);
	}

	/**
	 * Caches the row views of the bucket popup so that recycled rows skip findViewById.
	 */
	private class LoViewHolder {
		LinearLayout item_album_popupwindow_parent;
		ImageView item_album_popupwindow_img;
		TextView item_album_popupwindow_name;
		TextView item_album_popupwindow_count;
	}

	/**
	 * Lists the buckets in the popup: one row per bucket, with a thumbnail, its name and its
	 * count.
	 */
	private class PopAdapter extends BaseAdapter {
		private List<ImageBucket> contentList;

		public PopAdapter(List<ImageBucket> contentList) {
			this.contentList = contentList;
		}

		@Override
		public int getCount() {
			return contentList.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Returns the position, not the bucket; rows are looked up directly in contentList.
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LoViewHolder holder = null;
			if (convertView == null) {
				holder = new LoViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_album_popupwindow, null);
				holder.item_album_popupwindow_parent = (LinearLayout) convertView
						.findViewById(R.id.item_album_popupwindow_parent);
				holder.item_album_popupwindow_img = (ImageView) convertView
						.findViewById(R.id.item_album_popupwindow_img);
				holder.item_album_popupwindow_name = (TextView) convertView
						.findViewById(R.id.item_album_popupwindow_name);
				holder.item_album_popupwindow_count = (TextView) convertView
						.findViewById(R.id.item_album_popupwindow_count);
				convertView.setTag(holder);
			} else {
				holder = (LoViewHolder) convertView.getTag();
			}

			ImageBucket ib = contentList.get(position);
			// The first image of each bucket is used as its thumbnail; an empty bucket shows none.
			ImageItem ii = ib.imageList.isEmpty() ? null : ib.imageList.get(0);

			// Only the row at currentPos gets albumPopColor1; every other row is reset to
			// albumPopColor0, since recycled views keep their old background.
			if (position == currentPos) {
				holder.item_album_popupwindow_parent
						.setBackgroundColor(getResources().getColor(
								R.color.albumPopColor1));
			} else {
				holder.item_album_popupwindow_parent
						.setBackgroundColor(getResources().getColor(
								R.color.albumPopColor0));
			}
			holder.item_album_popupwindow_img.setImageBitmap(ii != null ? ii.getBitmap() : null);
			holder.item_album_popupwindow_name.setText(ib.bucketName);
			holder.item_album_popupwindow_count.setText(ib.count + "");

			return convertView;
		}
	}
}
