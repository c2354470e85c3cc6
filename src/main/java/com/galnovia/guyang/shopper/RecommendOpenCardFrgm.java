/*
 * Shows the current shopper's list of other shops' VIP cards, with each row drawing the card face,
 * a QR code, the minimum opening amount, the expected annual rate and the holder count. onCreate
 * finds the list view, attaches an adapter that starts empty, then asks VIPServ for the cards by
 * the user's shop code and fills the adapter in the callback. Tapping a row opens that card's
 * goods detail by card code and closes this screen. The row binder and the click handler both
 * index the same adapter list by position.
 */
package com.galnovia.guyang.shopper;

import android.view.View;
import android.webkit.ValueCallback;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.karics.library.zxing.encode.CodeCreator;
import com.galnovia.guyang.R;
import com.galnovia.guyang.adapter.base.BaseAdapter;
import com.galnovia.guyang.base.BaseFragment;
import com.galnovia.guyang.model.VIPCardBean;
import com.galnovia.guyang.serv.data.VIPServ;
import com.galnovia.guyang.utils.Config;
import com.galnovia.guyang.utils.ImageUtils;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.ParamUtils;
import com.galnovia.guyang.utils.ResourcesUtils;
import com.galnovia.guyang.utils.TextUtil;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.vip.VIPView;

import java.util.List;

//推荐开卡列表界面
public class RecommendOpenCardFrgm extends BaseFragment implements AdapterView.OnItemClickListener {

	private ListView							lv ;
	private BaseAdapter<VIPCardBean>			adapter ;
	
	@Override
	public int getLayoutResID() {
		return R.layout.frgm_recommendopencard;
	}

	@Override
	public void onCreate() {
		// initView must run first because initdata sets the adapter on lv and addEvent adds the
		// click listener to it; in any other order lv is still null.
		initView() ;
		initdata() ;
		addEvent() ;
	}

	private void initView() {
		lv = (ListView) findView(R.id.lv) ;
	}
	
	private void initdata() {
		//加载商户VIP卡列表
		adapter = new BaseAdapter<VIPCardBean>(mContext, R.layout.shopperrecommendopencard_item) {

			// Called for each visible row; list is the adapter's current list and position picks
			// the card, so every field below comes from the same bean.
			@Override
			public void getItemView(View v, final List<VIPCardBean> list, final int position) {
				VIPView vip_view = (VIPView)findView(v, R.id.vip_view) ;//会员卡
				final ImageView iv = (ImageView) findView(v, R.id.iv) ;//二维码
				TextView tv_qicunjine = (TextView) findView(v, R.id.tv_qicunjine) ;//起存金额
				TextView tv_nianhuashouyilv = (TextView) findView(v, R.id.tv_nianhuashouyilv) ;//预期年化收益率
				TextView tv_bankarenshu = (TextView) findView(v, R.id.tv_bankarenshu) ;//持有人数
				
				//初始化VIP会员卡
				int level = Integer.valueOf(list.get(position).getCard_level()) ;
				// The image URL stays empty when the card has no image name; otherwise it joins
				// the file host with the shop code, card code and image name under the upload
				// path. card_level, parsed just above with Integer.valueOf, throws
				// NumberFormatException if it is not numeric.
				String urlStr = "" ;
				if(!ParamUtils.isEmpty(list.get(position).getCard_img())){
					urlStr = Config.fileUrl + "/upload/bank/shop/" +
						list.get(position).getShop_code() + "/vipcard/" + 
						list.get(position).getCard_code() + "/imgs/" + 
						list.get(position).getCard_img() ;
				}
				// The discount rate is multiplied by ten before being turned into text, and the
				// third argument is passed empty.
				vip_view.init(list.get(position).getShop_name(), list.get(position).getDiscount_rate()*10+"", "", level,urlStr) ;
				
				//生成VIP会员卡的二维码
				iv.post(new Runnable() {
					
					// The QR work is posted to the image view so that it runs after layout, when
					// getWidth and getHeight give the bitmap its real size instead of zero. The
					// URL carries cardCode and the signed-in user's code, the same cardCode key
					// that CaptureUtils.getQrInfo reads back from a scan.
					@Override
					public void run() {
						try {
							String url = UrlUtils.getInstance().marketingtShopVipCard() + "?cardCode=" + 
									list.get(position).getCard_code() + "&userCode=" + user.code ;
							iv.setImageBitmap(CodeCreator.createQRCode(url, iv.getWidth(),iv.getHeight()));
							// The tag is set to "QR_" plus the URL before the preview handler is
							// attached.
							iv.setTag("QR_" + url) ;
							//添加图片放大浏览事件
							ImageUtils.previewImage(iv) ;
							
						} catch (WriterException e) {
							// An encoding failure only prints the trace, so the image view stays
							// empty.
							e.printStackTrace();
						}
					}
				}) ;
				
				// Each label is set as plain text and the value is appended in mainColor; the
				// holder count reverses this, with the coloured number first and the plain suffix
				// after it.
				int color = ResourcesUtils.getColor(R.color.mainColor);
				tv_qicunjine.setText("起存金额") ;
				tv_qicunjine.append(TextUtil.getText("¥"+MathUtils.f(list.get(position).getMin_open_amt()), -1, color)) ;
				tv_nianhuashouyilv.setText("预期年化收益率") ;
				String rate = MathUtils.f(list.get(position).getInterest_rate()) ;
				tv_nianhuashouyilv.append(TextUtil.getText(rate+"%", -1, color)) ;
				tv_bankarenshu.setText(TextUtil.getText(list.get(position).getHold_num()+"", -1, color)) ;
				tv_bankarenshu.append("人办卡") ;
			}
		} ;
		lv.setAdapter(adapter) ;
		
		//获得商户VIP会员卡列表
		VIPServ vs = new VIPServ(mContext) ;
		vs.getOtherVipCard(user.shopCode, new ValueCallback<List<VIPCardBean>>() {

			@Override
			public void onReceiveValue(List<VIPCardBean> list) {
				// The callback replaces the adapter's whole list; until it arrives the list view
				// shows no rows.
				adapter.setList(list) ;
			}
		}) ;
	}
	
	private void addEvent() {
		lv.setOnItemClickListener(this) ;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// arg2 is the tapped row's position, used to pick the card code from the adapter list;
		// finish runs after the navigation call and closes this screen.
		sas.goVipGoodsDetail(adapter.getList().get(arg2).getCard_code()) ;
		finish();
	}
}
