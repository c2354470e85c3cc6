/*
 * Lets a seller report a problem with one reconciliation bill. It loads the bill's amounts using
 * the id from the launching Intent, then collects a written description and up to five photos and
 * submits them. onCreate runs the setup steps in a fixed order, and initData creates the shared
 * image list that the grid adapter, popup buttons and camera result all read. On submit, any
 * photos are uploaded first, and the upload's success callback then sends the description with the
 * returned image reference. A server answer of "OK" closes this screen and the bill detail screen,
 * then opens another screen through CommonFrgmAty.
 */
package com.galnovia.guyang.activity.seller;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.AlbumActivity;
import com.galnovia.guyang.activity.CommonFrgmAty;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.adapter.base.BaseAdapter;
import com.galnovia.guyang.application.BaseApplication;
import com.galnovia.guyang.http.HttpFile;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.utils.EditTextUtils;
import com.galnovia.guyang.utils.ImageItem;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.UploadUtil;
import com.galnovia.guyang.utils.Utils;
import com.galnovia.guyang.utils.url.UrlUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SellerReconcileErrorDealActivity extends BaseActivity {

    /**
     * Outer reference used as the Context inside the anonymous listeners and callbacks below.
     */
    private SellerReconcileErrorDealActivity instance = this;
    private TextView tab_seller_reconcilization_a_num1, tab_seller_reconcilization_a_num2, tab_seller_reconcilization_a_num3, tab_seller_reconcilization_a_num4;
    private TextView tab_seller_reconcilization_a_num5, tab_seller_reconcilization_a_num6, tab_seller_reconcilization_a_num7, tab_seller_reconcilization_a_num8;
    private String billId = null;
    private EditText et_desc = null;
    private PopupWindow pop = null;
    private LinearLayout ll_uploadimage, ll_popup;
    //拍照请求码
    private static final int TAKE_PICTURE = 0x000001;
    //相册请求码
    private static final int ALBUM_PICTURE = 0x000002;
    //图片适配器
    private BaseAdapter<ImageItem> gAdapter;
    //展示视图
    private GridView gv;
    /**
     * Only key 0 is used; it holds the images picked for this report. initData replaces the map
     * every time the screen is created, so earlier picks are dropped.
     */
    public static HashMap<Integer, ArrayList<ImageItem>> bpCollection;
    private View rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView=View.inflate(this, R.layout.activity_seller_reconcile_error, null);
        setContentView(rootView);
        // The launching Intent must carry an "id" extra; if it has no extras at all, getExtras()
        // returns null and this line throws.
        billId = getIntent().getExtras().getString("id");
        // Views are looked up before listeners are attached. The popup and ll_popup created in
        // init() are only read when a click happens, after onCreate has finished.
        initViews();
        initListeners();
        initData();
        init();
        initAdapter();

    }

    private TextView tv_btn;

    private void initViews() {
        tab_seller_reconcilization_a_num1 = (TextView) findViewById(R.id.tab_seller_reconcilization_a_num1);
        tab_seller_reconcilization_a_num2 = (TextView) findViewById(R.id.tab_seller_reconcilization_a_num2);
        tab_seller_reconcilization_a_num3 = (TextView) findViewById(R.id.tab_seller_reconcilization_a_num3);
        tab_seller_reconcilization_a_num4 = (TextView) findViewById(R.id.tab_seller_reconcilization_a_num4);
        tab_seller_reconcilization_a_num5 = (TextView) findViewById(R.id.tab_seller_reconcilization_a_num5);
        tab_seller_reconcilization_a_num6 = (TextView) findViewById(R.id.tab_seller_reconcilization_a_num6);
        tab_seller_reconcilization_a_num7 = (TextView) findViewById(R.id.tab_seller_reconcilization_a_num7);
        tab_seller_reconcilization_a_num8 = (TextView) findViewById(R.id.tab_seller_reconcilization_a_num8);
        tv_btn = (TextView) findViewById(R.id.tv_btn);
        et_desc = (EditText) findViewById(R.id.et_desc);
        ll_uploadimage = (LinearLayout) findViewById(R.id.ll_uploadimage);
        gv = (GridView) findViewById(R.id.gv);
    }

    private void initListeners() {
        tv_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // getText().toString() never returns null, so in practice only the empty check
                // applies; text made only of spaces is accepted.
                String describe = et_desc.getText().toString();
                if (describe == null || describe.length() == 0) {
                    Toast.makeText(instance, "请输入详细说明再提交", Toast.LENGTH_LONG).show();
                } else {
                    // With photos, upLoadImg sets upload to 1 before returning, so the check below
                    // shows the wait message and the description is sent later from the upload
                    // callback. Without photos, upload is still 0 and the description is sent at
                    // once.
                    int size = bpCollection.get(0).size();
                    if (size != 0) {
                        upLoadImg();
                    }
                    if (upload == 0) {
                        errorHandleajax(describe);
                    } else if (upload == 1) {
                        T.showShort(mContext, "正在上传图片请稍等...");
                    } else if (upload == 2) {
                        T.showShort(mContext, "上传图片失败请重试");
                    }
                }
            }
        });
        ll_uploadimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before the photo popup slides up from the bottom so it is not
                // covered.
                EditTextUtils.hideKeyBoard(instance);
                ll_popup.startAnimation(AnimationUtils.loadAnimation(instance, R.anim.activity_translate_in));
                pop.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            }
        });
    }

    /**
     * Sends the description and any uploaded image reference for this bill as query parameters of
     * a GET request.
     */
    private void errorHandleajax(String describe) {
        String desc = describe;
        try {
            // The description is free text, so it is URL-encoded before going into the query
            // string. If encoding fails, the raw text is used.
            desc = URLEncoder.encode(describe, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // imgs stays null unless an upload has succeeded, so a report without photos sends an
        // empty imgs parameter.
        String url = UrlUtils.getInstance().errorHandleajax() + "?id=" + billId + "&desc=" + desc + "&imgs=" + (imgs == null ? "" : imgs);
        HttpServ httpServ = new HttpServ(instance);
        httpServ.getHttp2(url,new HttpResponseOld() {
            @Override
            public void successOld(int what, String response) {
                // The raw response body is compared with "OK", ignoring case. Any other body
                // counts as failure and leaves the screen open so the user can try again.
                if ("OK".equalsIgnoreCase(response)) {
                    Toast.makeText(instance, "提交成功", Toast.LENGTH_LONG).show();
                    BaseApplication.getInstance().finishActivity(SellerReconciliationDetailActivity.class);
                    instance.finish();
                    // Screen code 6 and type 2 are passed to CommonFrgmAty as they stand.
                    Bundle b=new Bundle();
                    b.putInt("type",2);
                    CommonFrgmAty.startAty(SellerReconcileErrorDealActivity.this,6,b);
                } else {
                    Toast.makeText(instance, "提交失败", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void initData() {
        // Fetches the amounts to show for this bill.
        String url = UrlUtils.getInstance().errorHandle() + "?id=" + billId;
        HttpServ httpServ = new HttpServ(instance);
        httpServ.getHttp2(url, new HttpResponseOld() {
            @Override
            public void successOld(int what, String response) {
                JSONObject jObj = null;
                try {
                    jObj = new JSONObject(response);
                    // Each field goes through value2show. If a lookup throws JSONException, the
                    // fields after it keep their layout text.
                    tab_seller_reconcilization_a_num1.setText(value2show(HttpResponse.getValue(jObj, "arrivedAmount")));
                    tab_seller_reconcilization_a_num2.setText(value2show(HttpResponse.getValue(jObj, "transingAmount")));
                    tab_seller_reconcilization_a_num3.setText(value2show(HttpResponse.getValue(jObj, "tradeAmount")));
                    tab_seller_reconcilization_a_num4.setText(value2show(HttpResponse.getValue(jObj, "sevfeeAmount")));
                    tab_seller_reconcilization_a_num5.setText(value2show(HttpResponse.getValue(jObj, "notArriveAmount")));
                    tab_seller_reconcilization_a_num6.setText(value2show(HttpResponse.getValue(jObj, "ecAmount")));
                    tab_seller_reconcilization_a_num7.setText(value2show(HttpResponse.getValue(jObj, "lastAmount")));
                    tab_seller_reconcilization_a_num8.setText(value2show(HttpResponse.getValue(jObj, "lastEcAmount")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        // The image list is created right away, without waiting for the response, so it exists
        // before any popup button or grid row reads it.
        bpCollection = new HashMap<Integer, ArrayList<ImageItem>>();
        ArrayList<ImageItem> bi = new ArrayList<ImageItem>();
        bpCollection.put(0, bi);
    }

    /**
     * Puts the currency sign after any leading sign, for example "-12.5" becomes "-¥12.5", "+3"
     * becomes "¥3" and "7" becomes "¥7". An empty string is returned unchanged, and null input
     * would throw.
     */
    private String value2show(String value) {
        if (value.length() > 0) {
            if (value.charAt(0) == '-') {
                value = value.replaceFirst("-", "-\u00A5");
            } else if (value.charAt(0) == '+') {
                // The plus sign is escaped because replaceFirst treats its first argument as a
                // regular expression.
                value = value.replaceFirst("\\+", "\u00A5");
            } else {

                value = "\u00A5" + value;
            }
        }
        return value;
    }

    private void init() {
        // Builds the bottom popup with the camera, album and cancel choices. It is shown from
        // ll_uploadimage's click handler.
        pop = new PopupWindow(this);
        View view = LayoutInflater.from(instance).inflate(R.layout.item_popupwindows, null);
        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        pop.setWidth(LayoutParams.MATCH_PARENT);
        pop.setHeight(LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that dismissal by outside touch and the back key,
        // enabled below, takes effect.
        pop.setBackgroundDrawable(new ColorDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);
        RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
        Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
        Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
        Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
        // Tapping the area around the buttons closes the popup and stops the slide-in animation
        // started when it was shown.
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The five-image limit is checked here before launching, and checked again when
                // the camera result arrives.
                if (bpCollection.get(0).size() >= 5) {
                    T.showLong(instance, "最多上传五张图片");
                } else {
                    // No output file is given, so the camera app returns only a small bitmap in
                    // the "data" extra, which onActivityResult reads.
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(intent, TAKE_PICTURE);
                    pop.dismiss();
                    ll_popup.clearAnimation();
                }
            }
        });
        bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bpCollection.get(0).size() >= 5) {
                    T.showLong(instance, "最多上传五张图片");
                } else {
                    Intent intent = new Intent(instance, AlbumActivity.class);
                    // The type extra tells the album screen which caller opened it.
                    intent.putExtra("type", "SellerReconcileErrorDealActivity");
                    startActivityForResult(intent, ALBUM_PICTURE);
                    overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
                    pop.dismiss();
                    ll_popup.clearAnimation();
                }
            }
        });
        bt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
    }

    private void initAdapter() {
        gAdapter = new BaseAdapter<ImageItem>(instance, R.layout.item_evalute_orders_showedimage) {
            @Override
            public void getItemView(View v, List<ImageItem> list, final int position) {
                ImageView iv = findView(v, R.id.item_evalute_orders_image);
                iv.setImageBitmap(list.get(position).getBitmap());
                ImageView ivDelete = (ImageView) findView(v, R.id.item_evalute_orders_delete);
                ivDelete.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Removes the row's image by the position captured when the row was bound,
                        // stores the same list under key 0 again, and hands it to the adapter to
                        // redraw the grid.
                        ArrayList<ImageItem> bi = bpCollection.get(0);
                        bi.remove(position);
                        bpCollection.clear();
                        bpCollection.put(0, bi);
                        gAdapter.setList(bi);
                    }
                });
            }
        };
        gv.setAdapter(gAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TAKE_PICTURE:
                ArrayList<ImageItem> bi = bpCollection.get(0);
                // A cancelled capture, or a list that already holds five images, adds nothing.
                if (bpCollection.get(0).size() < 5 && resultCode == RESULT_OK) {
                    Bitmap bm = (Bitmap) data.getExtras().get("data");
                    ImageItem item = new ImageItem();
                    item.setBitmap(bm);
                    // A photo taken with the camera exists only in memory, so its id and thumbnail
                    // key come from the bitmap's hash and its path is left empty.
                    item.setImageId("_take_photo_" + bm.hashCode());
                    item.setImagePath("");
                    item.setThumbnailPath("_take_photo_" + bm.hashCode());
                    bi.add(item);
                    bpCollection.put(0, bi);
                }
                break;

            default:
                break;
        }
        // The grid is shown and refreshed from key 0 after every result, including the album
        // request, which has no case of its own.
        gv.setVisibility(View.VISIBLE);
        gAdapter.setList(bpCollection.get(0));
    }

    public void back(View v) {
        this.finish();
    }

    /**
     * Upload state: 0 none started, 1 in progress, 2 failed, 3 succeeded. imgs holds the "msg"
     * value returned by the upload.
     */
    private int upload = 0;
    private String imgs = null;

    private void upLoadImg() {
        // Stops a second upload from starting while one is in progress.
        if (upload == 1)
            return;
        upload = 1;
        Map<String, String> map = new HashMap<String, String>();
        map.put("shopcode", user.shopCode);
        map.put("usefor", "shop_validation");
        int size = bpCollection.get(0).size();
        HttpFile[] files = new HttpFile[size];
        // Each bitmap is saved under a random .jpg name, read back through convertToBitmap with
        // 640 and 480, saved again under the same name, and wrapped for upload.
        for (int j = 0; j < size; j++) {
            String fileName = UploadUtil.getRandomFileName(".jpg");
            Bitmap bm = UploadUtil.convertToBitmap(UploadUtil
                    .saveFile(bpCollection.get(0).get(j).getBitmap(), fileName).getAbsolutePath(), 640, 480);
            files[j] = new HttpFile(UploadUtil.saveFile(bm,
                    fileName));
        }
        Utils.startProgressDialog(instance, null);
        HttpServ httpServ = new HttpServ(instance);
        httpServ.uploadFile(UrlUtils.getInstance().shopValidationImgUpload(), map, new HttpResponse() {
            @Override
            public void error(int what, int errorCode, String msg) {
                super.error(what, errorCode, msg);
                // Marks failure. Only state 1 blocks upLoadImg, so the next submit tap starts a
                // new upload.
                upload = 2;
            }

            @Override
            public void success(int what, JSONObject data) {
                try {
                    // The description is read again here, so edits made while the upload ran are
                    // included in what is sent.
                    upload = 3;
                    imgs = getValue(data, "msg");
                    String describe = et_desc.getText().toString();
                    errorHandleajax(describe);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, files);

    }
}
