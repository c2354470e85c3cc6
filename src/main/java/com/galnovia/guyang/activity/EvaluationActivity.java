/*
 * Lets the user rate and review a paid bill or card purchase and attach up to five camera photos.
 * onCreate loads the transaction by the code in the intent, fills the shop header when the server
 * answers, and wires up the rating bar, the photo popup and the submit button. Photos gather in
 * list 0 of the static bpCollection, which the grid adapter shows and lets the user prune. On
 * submit, any photos are uploaded first. isUploadImg blocks the direct submit until the upload's
 * success handler stores the returned names in imgs and calls submit again, which posts the
 * comment and closes with RESULT_OK.
 */
package com.galnovia.guyang.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.adapter.base.BaseAdapter;
import com.galnovia.guyang.http.HttpFile;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.utils.Config;
import com.galnovia.guyang.utils.EditTextUtils;
import com.galnovia.guyang.utils.ImageItem;
import com.galnovia.guyang.utils.ImageUtils;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.Time;
import com.galnovia.guyang.utils.UploadUtil;
import com.galnovia.guyang.utils.Utils;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.ProperRatingBar;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("UseSparseArrays")
public class EvaluationActivity extends BaseActivity {
    /**
     * Self reference for the anonymous listeners and callbacks, where this would mean the
     * listener.
     */
    private Activity instance = this;
    /**
     * Bottom popup offering camera, album or cancel. It is built in init and anchored to
     * parentView.
     */
    private PopupWindow pop = null;
    private View parentView;
    private LinearLayout ll_popup;
    /**
     * Request codes for the camera and album screens. onActivityResult handles only the camera
     * code, whose value is 1.
     */
    private static final int TAKE_PICTURE = 0x00000001;
    private static final int ALBUM_PICTURE = 0x00000002;
    LinearLayout ll_back;
    TextView btn_sure;
    ProperRatingBar item_evalute_orders_tradeevalution;
    ImageView item_evalute_orders_tradepic;
    TextView item_evalute_orders_evalute, item_evalute_orders_tradename, item_evalute_orders_tradecontent, evalutionorders_shopname, item_evalute_orders_time;
    ;
    LinearLayout item_evalute_orders_showPic;
    /**
     * Key 0 holds the attached photos. The map is public and static, so initData replaces it on
     * each onCreate.
     */
    public static HashMap<Integer, ArrayList<ImageItem>> bpCollection;
    GridView item_evalute_orders_tradepicgrid;
    RelativeLayout evalutionorders_shoplayout;
    private BaseAdapter<ImageItem> gAdapter;
    /**
     * 1 looks the transaction up by billCode and 2 by consumeCode. Any other value skips the
     * lookup and leaves the codes unset.
     */
    private int evalutionType = 0;
    private String image, name, money, shopCode, time;
    /**
     * Filled from the server reply in getInfo and sent with the comment. It stays null until that
     * reply arrives.
     */
    private String consumeCode;
    private static final int RESULT_CODE = 1;
    /**
     * True while a photo upload is pending. Submit does nothing while it is set.
     */
    private boolean isUploadImg = false;
    /**
     * Star rating, updated from the bar on every change. It stays 0 if the bar is never touched.
     */
    private int mark = 0;
    /**
     * Comma-separated image names returned by the upload and sent as the imgs parameter. It is
     * empty when no photos were attached.
     */
    private String imgs = "";
    private String code = "";
    private String vipCardCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parentView = LayoutInflater.from(this).inflate(R.layout.activity_evaluation, null);
        setContentView(parentView);
        // Views are looked up first because the later steps attach listeners, the popup anchor and
        // the grid adapter to them.
        initView();
        initData();
        initListener();
        init();
        initAdapter();
    }

    private void initAdapter() {
        // Grid adapter for the photo thumbnails. Each cell shows its bitmap and a delete icon.
        gAdapter = new BaseAdapter<ImageItem>(instance, R.layout.item_evalute_orders_showedimage) {
            @Override
            public void getItemView(View v, final List<ImageItem> list, final int position) {
                ImageView iv = (ImageView) findView(v, R.id.item_evalute_orders_image);
                iv.setImageBitmap(list.get(position).getBitmap());
                ImageView iv_delete = (ImageView) findView(v, R.id.item_evalute_orders_delete);
                iv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<ImageItem> bi = bpCollection.get(0);
                        // position is the cell's index captured when it was bound. The shortened
                        // list is put back under key 0 and passed to setList so the grid redraws
                        // without that photo.
                        bi.remove(position);
                        bpCollection.clear();
                        bpCollection.put(0, bi);
                        gAdapter.setList(bi);
                    }
                });
            }
        };
        item_evalute_orders_tradepicgrid.setAdapter(gAdapter);
    }

    private void initListener() {
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order matters here. When photos exist, upLoadImg sets isUploadImg, so the
                // following submit returns at once and the upload callback submits later. With no
                // photos the flag stays false and submit sends right away.
                upLoadImg();
                submit();
            }
        });
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                instance.finish();
            }
        });
        evalutionorders_shoplayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShopDetailActivity.actionStart(instance, null, shopCode);
            }
        });
        item_evalute_orders_showPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditTextUtils.hideKeyBoard(instance);
                ll_popup.startAnimation(AnimationUtils.loadAnimation(instance, R.anim.activity_translate_in));
                pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
            }
        });
        item_evalute_orders_tradeevalution.setOnRatingBarChangeListener(new ProperRatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged() {
                mark = item_evalute_orders_tradeevalution.getRating();
            }
        });

    }

    private void submit() {
        // Sends only when no upload is pending and the review text is not empty.
        if (!isUploadImg) {
            String desc = item_evalute_orders_evalute.getText().toString().trim();
            if ("".equals(desc) || desc.equals(null)) {
                T.showShort(instance, "评价内容不能为空");
            } else {
                String str = "";
                try {
                    // The text is encoded twice, so a space becomes "+" on the first pass and
                    // "%2B" on the second.
                    str = URLEncoder.encode(desc, "utf-8");
                    str = URLEncoder.encode(str, "utf-8");
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
                // The query always carries consumeCode, whichever evaluation type loaded the page,
                // along with the current mark and imgs.
                String command = UrlUtils.getInstance().createBillDiscountOrVipCardComment()
                        + "?consumeCode=" + consumeCode + "&desc="
                        + str + "&mark=" + mark +
                        "&imgs=" + imgs;

                HttpServ httpServ = new HttpServ(instance);
                httpServ.getHttp2(command, new HttpResponseOld() {
                    @Override
                    public void successOld(int what, String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            // Result 0 means success: the "OK" text from data is shown, RESULT_OK
                            // is returned and the screen closes. Any other result shows the
                            // server's msg and keeps the form open.
                            if (obj.optInt("result") == 0) {
                                JSONObject data = obj.getJSONObject("data");
                                T.showShort(instance, data.optString("OK"));
                                setResult(RESULT_OK);
                                instance.finish();
                            } else {
                                T.showShort(instance, obj.optString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    private void upLoadImg() {
        // Upload parameters depend on the evaluation type. Only type 1 sends the date, only type 2
        // sends goodsCode, and any other type sends an empty map.
        Map<String, String> map = new HashMap<String, String>();
        if (evalutionType == 1) {
            map.put("bankcode", Config.bankCode);
            map.put("shopCode", shopCode);
            map.put("usefor", "payBillComment");
            map.put("date", Time.f(new Date(), "yyyyMMdd"));
        } else if (evalutionType == 2) {
            map.put("bankcode", Config.bankCode);
            map.put("goodsCode", vipCardCode);
            map.put("usefor", "userComment");
            map.put("shopCode", shopCode);
        }
        int size = bpCollection.get(0).size();
        // With no photos nothing is uploaded and the flag stays false, so the submit that follows
        // proceeds.
        if (size == 0) {
            isUploadImg = false;
        } else {
            isUploadImg = true;
            HttpFile[] file = new HttpFile[size];
            // Each photo is saved under a random .jpg name, read back through
            // UploadUtil.convertToBitmap with 640 and 480, and saved again under that same name as
            // the file to send.
            for (int j = 0; j < size; j++) {
                String str = UploadUtil.getRandomFileName(".jpg");
                String path = UploadUtil.saveFile(bpCollection.get(0).get(j).getBitmap(), str).getAbsolutePath();
                Bitmap bm = UploadUtil.convertToBitmap(path, 640, 480);
                file[j] = new HttpFile(UploadUtil.saveFile(bm, str));
            }
            // Shows a progress dialog for the upload.
            Utils.startProgressDialog(instance,null);
            String url = Config.fileUrl + "/uploadimgs.do?usefor=payBillComment&shopCode=" + shopCode + "&date=" + Time.f(new Date(), "yyyyMMdd");
            HttpServ httpServ = new HttpServ(instance);
            httpServ.uploadFile(map, new HttpResponse() {
                @Override
                public void success(int what, JSONObject data) {
                    String str=data.optString("msg");
                    // A leading comma is dropped, e.g. ",a.jpg,b.jpg" becomes "a.jpg,b.jpg".
                    // Otherwise msg is stored as it is.
                    if(str.startsWith(",")){
                        imgs = str.substring(1, str.length());
                    }else{
                        imgs = data.optString("msg");
                    }
                    // The flag is cleared before calling submit again, since submit returns at
                    // once while it is set.
                    isUploadImg = false;
                    submit();
                }

                @Override
                public void error(int what, int errorCode, String msg) {
                    // Leaves isUploadImg true, so submit is reached again only through another
                    // press of the button, which reruns upLoadImg.
                    super.error(what, errorCode, msg);
                }
            }, file);
        }
    }

    private void initData() {
        // Starts a fresh empty photo list under key 0 on every creation, replacing anything left
        // in the static map.
        bpCollection = new HashMap<Integer, ArrayList<ImageItem>>();
        ArrayList<ImageItem> bi = new ArrayList<ImageItem>();
        bpCollection.put(0, bi);
        Bundle bundle = getIntent().getExtras();
        // Reads the evaluation type and lookup code passed by the caller.
        evalutionType = bundle.getInt("evalutionType");
        code = bundle.getString("code");
        getInfo(code);
    }

    private void getInfo(String code) {
        String command;
        // Type 1 queries by billCode and type 2 by consumeCode. Any other type returns before any
        // request is made.
        if (evalutionType == 1) {
            command = UrlUtils.getInstance().getCommentInfo() + "?billCode=" + code;
        } else if (evalutionType == 2) {
            command = UrlUtils.getInstance().getCommentInfo() + "?consumeCode=" + code;
        } else {
            return;
        }
        HttpServ httpServ = new HttpServ(instance);
        httpServ.getHttp2(command, new HttpResponseOld() {
            @Override
            public void successOld(int what, String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.optInt("result") == 0) {
                        JSONObject data = obj.getJSONObject("data");
                        consumeCode = data.optString("consumeCode");
                        shopCode = data.optString("shopCode");
                        vipCardCode=data.optString("vipCardCode");
                        money = data.optString("realAmt");
                        name = data.optString("shopName");
                        time = Time.f(data.getJSONObject("consumeTime").optLong("time"), "yyyy-MM-dd HH:mm");
                        // The shop image URL is built under "/upload/bank/shop/" plus the shop
                        // code and the image name from the reply.
                        image = Config.fileUrl + "/upload/bank/shop/" + shopCode + "/" + data.optString("shopImg");
                        // The header is filled only on result 0. Other replies leave it as laid
                        // out.
                        updateShopInfo();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void updateShopInfo() {
        ImageUtils.imgLoader(image, item_evalute_orders_tradepic);
        item_evalute_orders_tradename.setText(name);
        // The amount is passed through MathUtils.f and shown after a yen sign.
        item_evalute_orders_tradecontent.setText("消费金额：  ¥" + MathUtils.f(money));
        evalutionorders_shopname.setText(name);
        // The time row becomes visible only once a time is known.
        item_evalute_orders_time.setVisibility(View.VISIBLE);
        item_evalute_orders_time.setText("交易时间：" + time);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only request code 1 is handled, which equals TAKE_PICTURE. The camera intent returns
            // its picture as a Bitmap in the "data" extra, and the photo is added only when fewer
            // than five are attached and the result is RESULT_OK.
            case 1:
                ArrayList<ImageItem> bi = bpCollection.get(0);
                if (bpCollection.get(0).size() < 5 && resultCode == Activity.RESULT_OK) {
                    Bundle extras = data.getExtras();
                    Bitmap bm = (Bitmap) extras.get("data");
                    ImageItem imageItem = new ImageItem();
                    imageItem.setBitmap(bm);
                    // The id and thumbnail path come from the bitmap's hash code. The image path
                    // is empty because the photo was never read from a file.
                    imageItem.setImageId("_take_photo_" + bm.hashCode());
                    imageItem.setImagePath("");
                    imageItem.setThumbnailPath("_take_photo_" + bm.hashCode());
                    bi.add(imageItem);
                    bpCollection.put(0, bi);
                }
                break;
        }
        // Runs for every result, including album and cancelled ones, so the grid is shown and
        // refreshed from list 0 whatever came back.
        item_evalute_orders_tradepicgrid.setVisibility(View.VISIBLE);
        gAdapter.setList(bpCollection.get(0));
    }

    private void init() {
        pop = new PopupWindow(this);
        View view = LayoutInflater.from(instance).inflate(R.layout.item_popupwindows, null);
        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        pop.setWidth(LayoutParams.MATCH_PARENT);
        pop.setHeight(LayoutParams.WRAP_CONTENT);
        // The popup is focusable and closes on outside touches, and it is given a background,
        // which PopupWindow needs on many platform versions for outside touches to dismiss it.
        pop.setBackgroundDrawable(new ColorDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);
        RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
        Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
        Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
        Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
        // Tapping the popup's root layout closes it the same way cancel does, and stops the
        // slide-in animation.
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
                // Both the camera and album buttons refuse to open once five photos are attached,
                // and they show a toast instead.
                if (bpCollection.get(0).size() >= 5) {
                    T.showLong(instance, "最多上传五张图片");
                } else {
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
                    // Tells the album screen which caller opened it. It is opened with the
                    // ALBUM_PICTURE request code, which onActivityResult does not add to the photo
                    // list.
                    intent.putExtra("type", "EvaluationOrdersActivity");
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

    private void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        // The sure button is looked up as a Button and kept in a TextView field, which works
        // because Button extends TextView.
        btn_sure = (Button) findViewById(R.id.btn_sure);
        item_evalute_orders_tradepic = (ImageView) findViewById(R.id.item_evalute_orders_tradepic);
        item_evalute_orders_tradename = (TextView) findViewById(R.id.item_evalute_orders_tradename);
        item_evalute_orders_tradecontent = (TextView) findViewById(R.id.item_evalute_orders_tradecontent);
        item_evalute_orders_tradeevalution = (ProperRatingBar) findViewById(R.id.item_evalute_orders_tradeevalution);
        item_evalute_orders_evalute = (TextView) findViewById(R.id.item_evalute_orders_evalute);
        item_evalute_orders_showPic = (LinearLayout) findViewById(R.id.item_evalute_orders_showPic);
        item_evalute_orders_tradepicgrid = (GridView) findViewById(R.id.item_evalute_orders_tradepicgrid);
        evalutionorders_shopname = (TextView) findViewById(R.id.evalutionorders_shopname);
        evalutionorders_shoplayout = (RelativeLayout) findViewById(R.id.evalutionorders_shoplayout);
        item_evalute_orders_time = (TextView) findViewById(R.id.item_evalute_orders_time);
    }
}
