/*
 * Hosts four member-card fragments in a swipeable pager with a tappable header row, and a popup
 * for posting a shop activity made of text and an optional picture. onCreate fills fragmentList,
 * initViews builds the pager adapter, and initListeners wires the clicks and the pager. Header
 * clicks and page swipes both set pager and go through changeState, which recolours the header.
 * The posting path runs showPopupWindow → Init (picture picker) → onActivityResult →
 * selectUriOrExtras → saveImage, which sets currentImage and appends it to pics. Send then either
 * uploads currentImage before calling createShopHistory, or calls createShopHistory directly.
 */
package com.galnovia.guyang.activity.seller;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseFragmentActivity;
import com.galnovia.guyang.fragment.sellermembership.FragmentMemberHistory;
import com.galnovia.guyang.fragment.sellermembership.FragmentMemberPay;
import com.galnovia.guyang.fragment.sellermembership.FragmentMemberRecord;
import com.galnovia.guyang.fragment.sellermembership.FragmentMembershipAll;
import com.galnovia.guyang.http.HttpFile;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.utils.Config;
import com.galnovia.guyang.utils.ImageItem;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.UploadUtil;
import com.galnovia.guyang.utils.Utils;
import com.galnovia.guyang.utils.url.UrlUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SellerMembershipCardActivity extends BaseFragmentActivity implements OnClickListener {
 
	private RelativeLayout rl_promotion;
	private TextView tv_inter_vip;
	private View background_view;
	private Context mContext;
	PopupWindow popupwindow;
	ArrayList<ImageItem> pics;
	GridAdapter gAdapter;
	private String path = Environment.getExternalStorageDirectory() + "/vtobank/img/comm/";
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; TAKE_PICTURE
	 * and ALBUM_PICTURE must stay distinct so the two results can be told apart.
	 */
	private static final int TAKE_PICTURE = 1;
	private static final int RESULT_CODE = 1;
	private static final int ALBUM_PICTURE = 2;
	private PopupWindow pop = null;
	private LinearLayout ll_popup;
	private View parentView;
	private LayoutInflater inflater;
	private ImageItem currentImage;
	private LinearLayout back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Kept in a field because the picture picker popup is shown anchored to this root view at
		// the bottom of the screen.
		parentView = getLayoutInflater().inflate(R.layout.activity_seller_cards, null);
		setContentView(parentView);
		// List order fixes the tab index: the header layouts 1 to 4 map to indexes 0 to 3, and
		// createShopHistory casts index 3 to FragmentMemberHistory, so reordering breaks both.
		fragmentList = new ArrayList<Fragment>();
		fragmentList.add(new FragmentMembershipAll());
		fragmentList.add(new FragmentMemberRecord());
		fragmentList.add(new FragmentMemberPay());
		fragmentList.add(new FragmentMemberHistory());
		initViews();
		initListeners();
	}
	
	private ViewPager seller_cards_vp;
	private LinearLayout seller_cards_layout1,seller_cards_layout2,seller_cards_layout3,seller_cards_layout4;
	private TextView seller_cards_text1,seller_cards_text2,seller_cards_text3,seller_cards_text4;
	private ImageView seller_cards_img1,seller_cards_img2,seller_cards_img3,seller_cards_img4;
	private FragmentPagerAdapter adapter;
	private ArrayList<Fragment> fragmentList;
	/**
	 * Index of the selected tab, written by header clicks and by onPageSelected before changeState
	 * reads it to pick currentTab.
	 */
	private int pager;
	private Fragment currentTab;
	private void initViews() {
		inflater = LayoutInflater.from(mContext);
		rl_promotion = (RelativeLayout) findViewById(R.id.rl_promotion);
		tv_inter_vip = (TextView) findViewById(R.id.tv_inter_vip);
		background_view = findViewById(R.id.background_view);
		
		seller_cards_layout1 = (LinearLayout) findViewById(R.id.seller_cards_layout1);
		seller_cards_layout2 = (LinearLayout) findViewById(R.id.seller_cards_layout2);
		seller_cards_layout3 = (LinearLayout) findViewById(R.id.seller_cards_layout3);
		seller_cards_layout4 = (LinearLayout) findViewById(R.id.seller_cards_layout4);
		seller_cards_text1 = (TextView) findViewById(R.id.seller_cards_text1);
		seller_cards_text2 = (TextView) findViewById(R.id.seller_cards_text2);
		seller_cards_text3 = (TextView) findViewById(R.id.seller_cards_text3);
		seller_cards_text4 = (TextView) findViewById(R.id.seller_cards_text4);
		seller_cards_img1 = (ImageView) findViewById(R.id.seller_cards_img1);
		seller_cards_img2 = (ImageView) findViewById(R.id.seller_cards_img2);
		seller_cards_img3 = (ImageView) findViewById(R.id.seller_cards_img3);
		seller_cards_img4 = (ImageView) findViewById(R.id.seller_cards_img4);
		seller_cards_vp = (ViewPager) findViewById(R.id.seller_cards_vp);
	
		back = (LinearLayout) findViewById(R.id.back);
		// Returns the same fragment instances held in fragmentList rather than creating new ones;
		// it is only attached to the pager later in initListeners.
		adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return fragmentList.size();
			}

			@Override
			public Fragment getItem(int position) {
				return fragmentList.get(position);
			}
		};
		// Shows the first tab's indicator at start-up to match page 0; the header text colours are
		// left as the layout defines them until the first changeState.
		seller_cards_img1.setVisibility(View.VISIBLE);
 
	}
 
	

	private void initListeners() {
		rl_promotion.setOnClickListener(this);
		tv_inter_vip.setOnClickListener(this);
		
		seller_cards_layout1.setOnClickListener(this);
		seller_cards_layout2.setOnClickListener(this);
		seller_cards_layout3.setOnClickListener(this);
		seller_cards_layout4.setOnClickListener(this);
	
		back.setOnClickListener(this);
		// With four pages, a limit of 4 keeps every fragment alive, so switching tabs does not
		// destroy and rebuild them.
		seller_cards_vp.setOffscreenPageLimit(4);
		seller_cards_vp.setAdapter(adapter);
		// Swipes also route through changeState, so the header stays in step whether the user
		// swipes or taps a header.
		seller_cards_vp.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				pager = position;
				changeState(pager);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}
  
	
	@Override
	public void onClick(View v) {
		// Header layouts 1 to 4 select pages 0 to 3; back closes the screen, and the points label
		// opens the points screen.
		switch (v.getId()) {
	    case R.id.back:
	    	finish();
			break;
		case R.id.tv_inter_vip://查看积分
			intervip();
			break;
		case R.id.rl_promotion:
			showPopupWindow();
			break;
		case R.id.seller_cards_layout1:
			pager = 0;
			changeState(pager);
			break;
		case R.id.seller_cards_layout2:
			pager = 1;
			changeState(pager);
			break;
		case R.id.seller_cards_layout3:
			pager = 2;
			changeState(pager);
			break;
		case R.id.seller_cards_layout4:
			pager = 3;
			changeState(pager);
			break;
	 
		default:
			break;
		}
	}
	//查看积分
	private void intervip() {
		startActivity(new Intent(mContext, InterVipIntegralAty.class));
		
	}

	/**
	 * 对店铺进行推广
	 */
	private void showPopupWindow() {
		// 一个自定义的布局，作为显示的内容
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_membership, null);

		RelativeLayout layout = (RelativeLayout) contentView.findViewById(R.id.rl_membership);
		final EditText et_content = (EditText) contentView.findViewById(R.id.et_content);
		GridView gv_pic = (GridView) contentView.findViewById(R.id.gv_pic);
		Button bt_cancel = (Button) contentView.findViewById(R.id.bt_cancel);
		Button bt_send = (Button) contentView.findViewById(R.id.bt_send);

		// Focusable so the EditText can receive keyboard input; outside touches are set not to
		// dismiss it, leaving cancel and a successful send as the buttons that close it.
		popupwindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		popupwindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupwindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupwindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupwindow.setTouchable(true);
		popupwindow.setFocusable(true);
		popupwindow.setOutsideTouchable(false);// 这个是点外部是否消失

		// Hides the dimming view however the popup is closed, undoing the setVisibility(VISIBLE)
		// done just before showing.
		popupwindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				background_view.setVisibility(View.GONE);
			}
		});

		// 设置好参数之后再show
		background_view.setVisibility(View.VISIBLE);
		popupwindow.showAtLocation(rl_promotion, Gravity.CENTER_HORIZONTAL, 0, 0);
		popupwindow.update();
		// Every opening starts a fresh list holding one placeholder item flagged as last item, and
		// clears currentImage so a picture from an earlier opening is not sent.
		pics = new ArrayList<ImageItem>();
		currentImage = null;
		ImageItem item = new ImageItem();
		item.setLastItem(true);
		pics.add(item);
		gAdapter = new GridAdapter(pics);
		gv_pic.setAdapter(gAdapter);

		bt_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popupwindow.dismiss();
			}

		});
		bt_send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Whitespace-only or empty text is rejected with a toast by isEmptyTold. Otherwise
				// a picked picture is uploaded first, and plain text goes straight to
				// createShopHistory with null images.
				if(!isEmptyTold(et_content.getText().toString().trim())){
					if(currentImage!=null){
						uploadimgsAndRelease(pics,et_content.getText().toString().trim());
					}else{
						try {
							createShopHistory(null,et_content.getText().toString().trim());
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				}
			}

		});
		gv_pic.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The picker opens only for position 0 while the placeholder is still first. After
				// one picture, onActivityResult drops the placeholder: [placeholder] →
				// [placeholder, img] → [img]. From then on, taps no longer open the picker during
				// this opening.
				if (pics.get(0).isLastItem && position == 0) {
					ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.activity_translate_in));
					pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
				}
			}
		});
		gAdapter.notifyDataSetChanged();
		// Rebuilds the picker popup on each opening, so pop and ll_popup exist before the grid
		// click handler above uses them.
		Init();
	};

	/**
	 * Returns true, after showing a toast, only for the exact empty string; callers trim first, so
	 * "  " also counts as empty.
	 */
	protected boolean isEmptyTold(String string) {
		boolean isCheck = "".equals(string);
		if(isCheck){
			T.showShort(mContext, "不能输入空内容!");
		}
		return isCheck;
	}

	/**
	 * Only currentImage is uploaded, under the fixed params bankcode, shopCode and
	 * usefor=shopActivity; a progress dialog is started first.
	 */
	protected void uploadimgsAndRelease(ArrayList<ImageItem> pathinfo,final String content) {
		Utils.startProgressDialog(SellerMembershipCardActivity.this, null);
			// 上传图片
		final Map<String, String> params = new HashMap<String, String>();
		params.put("bankcode", Config.bankCode);
		params.put("shopCode", user.shopCode);
		params.put("usefor", "shopActivity");
		String fileName = UploadUtil.getRandomFileName(".jpg");
		// Writes the bitmap to a random .jpg name, then reloads it through convertToBitmap with
		// 640 and 480 as arguments.
		Bitmap bm = UploadUtil.convertToBitmap(UploadUtil.saveFile(currentImage.getBitmap(), fileName).getAbsolutePath(), 640, 480);
		// Saving under the same fileName overwrites the first file, so the uploaded file is the
		// reloaded version.
		final HttpFile file = new HttpFile(UploadUtil.saveFile(bm, fileName));
		new HttpServ(mContext).uploadFile(params, new HttpResponse() {
			@Override
			public void success(int what, JSONObject data) {
				try {
					// The upload response's "msg" value becomes the images argument of the
					// activity request; a JSONException shows a send-failed toast instead.
					createShopHistory(getValue(data, "msg"),content);
				} catch (JSONException e) {
					e.printStackTrace();
					T.showShort(mContext, "发送失败");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}
		}, file);
	}
	/**
	 * Builds a GET URL for the create-activity endpoint, with the text URL-encoded as UTF-8 and a
	 * null content sent as an empty summary.
	 */
	protected void createShopHistory(String images,String content)throws UnsupportedEncodingException {
		String url;
		if(images==null){
			// The text is URL-encoded as UTF-8. Null content gives an empty
			// summary.
			url = UrlUtils.getInstance().createShopActivity() + "?activitySummary=" + 
				URLEncoder.encode(content!=null?content:"","utf-8");
		}else{
			// Commas are removed from the uploaded-image value before it is appended without
			// encoding, e.g. "a,b" becomes "ab".
			String photos = images.contains(",")?images.replace(",", ""):images;
			url = UrlUtils.getInstance().createShopActivity() + "?activitySummary=" + 
					URLEncoder.encode(content!=null?content:"","utf-8")+"&activityPhotos=" + photos;
		}
		HttpServ httpServ = new HttpServ(mContext);
		// On success: toast, close the posting popup, then call lazyLoad on the history fragment
		// at index 3 to refresh it.
		httpServ.getHttp2(url, new HttpResponse() {
			@Override
			public void success(int what, JSONObject data) {
	 			//发送成功
				T.showShort(mContext,"发送成功");
				popupwindow.dismiss();
				((FragmentMemberHistory)fragmentList.get(3)).lazyLoad();
			}
		});
	}
   
		/**
		 * Holds the same list object as pics, so additions and removals made elsewhere appear
		 * after notifyDataSetChanged. getItem returns the position, not the ImageItem.
		 */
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
				return null != data ? data.size() : 0;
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
				ViewHolder holder;
				// Standard holder reuse: a new row is inflated only when no recycled view is
				// offered, and the ImageView lookup is cached in the tag.
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = inflater.inflate(R.layout.item_evalute_orders_showedimage, parent,false);
					holder.item_evalute_orders_image = (ImageView) convertView.findViewById(R.id.item_evalute_orders_image);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// The placeholder shows the add-picture drawable as its background; real items
				// show their bitmap.
				if (data.get(position).isLastItem()) {
					holder.item_evalute_orders_image.setBackgroundResource(R.drawable.add_pic_membership);
				} else {
					holder.item_evalute_orders_image.setImageBitmap(data.get(position).getBitmap());
				}

				return convertView;
			}

			private class ViewHolder {
				ImageView item_evalute_orders_image;
			}
		}

	

	/**
	 * Builds the bottom picker with camera, album and cancel. Tapping the outer area or cancel
	 * dismisses it and clears the slide-in animation that the grid click started on ll_popup.
	 */
	public void Init() {

		pop = new PopupWindow(this);
		View view = getLayoutInflater().inflate(R.layout.item_popupwindows, null);
		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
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
				// pics still counts the placeholder, so five entries mean the placeholder plus
				// four pictures, matching the four-picture message.
				if(pics.size()>=5){
					T.showShort(mContext, "最多上传四张图片");
				}else {
					// No output file is passed, so the camera returns a small bitmap in the "data"
					// extra, which selectUriOrExtras reads when getData() is null.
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
				if(pics.size()>=5){
					T.showShort(mContext, "最多上传四张图片");
				}else {
					// Picking from the gallery returns a content Uri in getData(), which
					// selectUriOrExtras sends to saveImageForUri.
					Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(intent, ALBUM_PICTURE);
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
		// resultCode is not checked. A cancelled pick returns null data, which selectUriOrExtras
		// ignores. Request code 16 is handled like the others but without the storage check.
		switch (requestCode) {

		case TAKE_PICTURE:
			String status = Environment.getExternalStorageState();
			if (status.equals(Environment.MEDIA_MOUNTED)) {// 判断是否有SD卡
				selectUriOrExtras(data);
			} else {
				T.showShort(mContext, "SD卡不可用");
				// Returning here skips the placeholder removal and the grid refresh below.
				return;
			}
			break;
		case ALBUM_PICTURE:
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				selectUriOrExtras(data);
				
			} else {
				T.showShort(mContext, "SD卡不可用");
				return;
			}
			break;
		case 16:
			selectUriOrExtras(data);
			break;

		}
		// Removes index 0 once anything has been added. With [placeholder, img] this drops the
		// placeholder; with a lone [img] the size is 1 and nothing is removed.
		if (pics.size()>1) {
			pics.remove(0);
		}
		gAdapter.notifyDataSetChanged();
	}

	/**
	 * A result carrying a Uri comes from the gallery; otherwise the bitmap is taken from the
	 * extras, as the camera returns it. Null data does nothing.
	 */
	private void selectUriOrExtras(Intent data) {
		if (null != data) {
			if (null != data.getData()) {
				saveImageForUri(data);
			} else {
				Bitmap head = (Bitmap) data.getExtras().getParcelable("data");
				saveImage(head);
			}

		}
	}

	/**
	 * Takes the file path from column index 1 of the first row, so it depends on the provider's
	 * column order. The other getString results are discarded. If decoding yields null, saveImage
	 * ignores it.
	 */
	private void saveImageForUri(Intent data) {
		Uri uri = data.getData();
		ContentResolver cr = this.getContentResolver();
		Cursor cursor = cr.query(uri,null,null,null,null);
		cursor.moveToFirst();
		cursor.getString(0);
		String imgPath = cursor.getString(1);
		cursor.getString(2);
		cursor.getString(3);

		cursor.close();
		Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
		saveImage(bitmap);

	}

	/**
	 * Saves to a random .jpg, reloads it through convertToBitmap with 1280 and 960 as arguments,
	 * and overwrites the file. currentImage still keeps the original bitmap, and that bitmap is
	 * what the upload re-encodes. The id and thumbnail path share the "_take_photo_" plus hashCode
	 * value.
	 */
	private void saveImage(Bitmap head) {
		if (head != null) {
			String fileName = UploadUtil.getRandomFileName(".jpg");
			String imgFilePath = UploadUtil.saveFile(head, fileName).getAbsolutePath();
			Bitmap bm = UploadUtil.convertToBitmap(imgFilePath, 1280, 960);
			UploadUtil.saveFile(bm, fileName);
			currentImage = new ImageItem();
			currentImage.setBitmap(head);
			currentImage.setImageId("_take_photo_" + head.hashCode());
			currentImage.setImagePath(imgFilePath);
			currentImage.setThumbnailPath("_take_photo_" + head.hashCode());
			pics.add(currentImage);
		}
	}
 
	
	/**
	 * Resets all header text to black, then highlights one tab, moves the pager, and shows only
	 * that tab's indicator. Positions outside 0 to 3 only reset the text. currentTab is read from
	 * the pager field rather than position, so callers set pager first.
	 */
	private void changeState(int position){
		resetViews();
		switch (position) {
		case 0:
			seller_cards_text1.setTextColor(getResources().getColor(R.color.mainColor));
			seller_cards_vp.setCurrentItem(0);
			seller_cards_img1.setVisibility(View.VISIBLE);
			seller_cards_img2.setVisibility(View.GONE);
			seller_cards_img3.setVisibility(View.GONE);
			seller_cards_img4.setVisibility(View.GONE);
			break;
		case 1:
			seller_cards_text2.setTextColor(getResources().getColor(R.color.mainColor));
			seller_cards_vp.setCurrentItem(1);
			seller_cards_img1.setVisibility(View.GONE);
			seller_cards_img2.setVisibility(View.VISIBLE);
			seller_cards_img3.setVisibility(View.GONE);
			seller_cards_img4.setVisibility(View.GONE);
			break;
		case 2:
			seller_cards_text3.setTextColor(getResources().getColor(R.color.mainColor));
			seller_cards_vp.setCurrentItem(2);
			seller_cards_img1.setVisibility(View.GONE);
			seller_cards_img2.setVisibility(View.GONE);
			seller_cards_img3.setVisibility(View.VISIBLE);
			seller_cards_img4.setVisibility(View.GONE);
			break;
		case 3:
			seller_cards_text4.setTextColor(getResources().getColor(R.color.mainColor));
			seller_cards_vp.setCurrentItem(3);
			seller_cards_img1.setVisibility(View.GONE);
			seller_cards_img2.setVisibility(View.GONE);
			seller_cards_img3.setVisibility(View.GONE);
			seller_cards_img4.setVisibility(View.VISIBLE);
			break;
		 
		default:
			break;
		}
		currentTab = fragmentList.get(pager);
	}
	
	/**
	 * Clears only the text colours; the indicator images are set explicitly in each case of
	 * changeState.
	 */
	private void resetViews() {
		seller_cards_text1.setTextColor(getResources().getColor(R.color.black));
		seller_cards_text2.setTextColor(getResources().getColor(R.color.black));
		seller_cards_text3.setTextColor(getResources().getColor(R.color.black));
		seller_cards_text4.setTextColor(getResources().getColor(R.color.black));
	 
	 
	} 
}
