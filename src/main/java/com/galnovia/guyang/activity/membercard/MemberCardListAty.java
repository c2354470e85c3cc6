/*
 * Lists member cards grouped by shop, fetched page by page from the memberCard endpoint, and lets
 * the user narrow the list with a two-level category popup and reorder it with a sort popup.
 * Categories come from a JSON asset parsed by getDataLists, and every query URL is built from the
 * shared currentQueryCondition, sequenceParam, currentPage and cached location string. Each new
 * query resets currentPage, empties mListDatasLevel1 and installs a fresh httpResponse, so
 * callbacks from earlier queries are dropped. handleDatas appends shop rows and flags the last
 * page, and the scroll listener keeps requesting pages until that flag is set. Each shop row nests
 * its own card list adapter.
 */
package com.galnovia.guyang.activity.membercard;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.ShopDetailActivity;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.adapter.SortChildrenListAdapter;
import com.galnovia.guyang.adapter.SortParentAdapter;
import com.galnovia.guyang.adapter.base.BaseAdapter;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.model.VIPCardBean;
import com.galnovia.guyang.serv.action.StartAtyServ;
import com.galnovia.guyang.utils.Config;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.ParamUtils;
import com.galnovia.guyang.utils.Utils;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.CustomPopupWindow;
import com.galnovia.guyang.view.ListViewForScrollView;
import com.galnovia.guyang.view.ProperRatingBar;
import com.galnovia.guyang.view.vip.VIPView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: 会员卡详单界面
 */
public class MemberCardListAty extends BaseActivity implements OnClickListener {

    /**
     * The activity itself, kept under this name as the Context for inflating views, building
     * adapters and starting intents.
     */
    private MemberCardListAty mContext = MemberCardListAty.this;
    // 商品分类
    private LinearLayout classification;
    /**
     * Inflated once in initViews and reused by every sort popup; it holds both the parent and
     * children category lists.
     */
    private View popSortView;
    private ListView parent;
    private ListView children;
    private TextView classification_name;
    private ImageView classification_img;
    private CustomPopupWindow sortPopupWindow = null;
    private SortParentAdapter adapterParent;
    private SortChildrenListAdapter adapterChildren;
    /**
     * Parent categories from getDataLists: entry 0 is the synthetic all-categories item, the
     * others carry a childrenList. It stays null if the asset's JSON fails to parse.
     */
    private ArrayList<HashMap<String, Object>> mDatas;
    private int nowChildrenSort = 0; // 当前选中的二级分类
    private int sortEnum = 0; // 保存分类状态(为0时代表没有选中过任何分类)

    // 商品排序
    private LinearLayout sequence;
    private View popSequenceView;
    private TextView default_sequence;
    private TextView sale_sequence;
    private TextView cheap_sequence;
    private TextView expensive_sequence;
    private TextView tv_distance;
    private CustomPopupWindow sequencePopupWindow = null;
    private TextView sequence_name;
    private ImageView sequence_img;
    /**
     * Either empty or an "&order=..." fragment; it is appended to every request, including scroll
     * pages, so a chosen order persists across paging.
     */
    protected String sequenceParam = "";

    // store first item selected index
    private int nowSort = 0;
    private ListView listview;
    /**
     * One map per shop, filled by handleDatas, with keys listBean, shopCode, address, name, mark,
     * mark_count, shopId and distance; it backs cardAdapterLevel1 and is only cleared when a new
     * query starts.
     */
    private List<HashMap<String, Object>> mListDatasLevel1;
    private BaseAdapter<HashMap<String, Object>> cardAdapterLevel1;

    /**
     * Index of the next page to request; handleDatas sets it to -1 once a short page arrives,
     * which stops the scroll loader.
     */
    private int currentPage = 0;
    /**
     * True when no request is in flight; the scroll loader checks it and clears it before sending,
     * so a second scroll event cannot queue a duplicate page.
     */
    private boolean isRefresh = true;
    private ArrayList<HashMap<String, String>> childrenDatas = new ArrayList<>();// 二级分类数据源

    /**
     * Category code sent as typeCode; empty means all categories.
     */
    private String currentQueryCondition = "";

    private HttpServ httpServ;
    /**
     * The only callback whose results are accepted; replacing it makes callbacks from earlier
     * queries ignore their responses.
     */
    private HttpResponseOld httpResponse;
    /**
     * Filled lazily by getLatLon and reused for every request once non-empty.
     */
    private String strLatLong = "";// 经纬度信息
    /**
     * Empty-state layout, shown by handleDatas when no shop rows have accumulated.
     */
    private LinearLayout sorry;

    /**
     * Page size sent as length, and also the threshold handleDatas uses to detect the last page.
     */
    private int length = 10;// 查询页数据长度

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_card_list);
        // initViews must run first: the first response's callback in initData uses
        // cardAdapterLevel1 and sorry, which initViews creates.
        initViews();
        initData();

    }

    private void initViews() {
        // Inflated without a parent because the view becomes the content of a popup window rather
        // than part of the activity layout.
        popSortView = LayoutInflater.from(mContext).inflate(
                R.layout.pop_goods_sort, null);
        parent = (ListView) popSortView.findViewById(R.id.parent);
        children = (ListView) popSortView.findViewById(R.id.children);
        classification = (LinearLayout) findViewById(R.id.classification);
        classification_name = ((TextView) findViewById(R.id.classification_name));
        classification_img = ((ImageView) findViewById(R.id.classification_img));

        popSequenceView = View
                .inflate(mContext, R.layout.pop_vipcards_sequence, null);
        sequence = (LinearLayout) findViewById(R.id.sequence);
        sequence_img = (ImageView) findViewById(R.id.sequence_img);
        sequence_name = (TextView) findViewById(R.id.sequence_name);
        default_sequence = (TextView) popSequenceView
                .findViewById(R.id.default_sequence);
        sale_sequence = (TextView) popSequenceView
                .findViewById(R.id.sale_sequence);
        cheap_sequence = (TextView) popSequenceView
                .findViewById(R.id.cheap_sequence);
        expensive_sequence = (TextView) popSequenceView
                .findViewById(R.id.expensive_sequence);
        tv_distance = (TextView) popSequenceView.findViewById(R.id.tv_distance);
        listview = (ListView) findViewById(R.id.list_mymembershipcard);

        findViewById(R.id.classification).setOnClickListener(this);
        findViewById(R.id.sequence).setOnClickListener(this);
        findViewById(R.id.sequence).setOnClickListener(this);

        sorry = (LinearLayout) findViewById(R.id.nodata_ll);

        mListDatasLevel1 = new ArrayList<>();

        // Each shop row shows the shop header and, below it, a ListViewForScrollView bound to a
        // new card adapter built from that shop's listBean on every getItemView call.
        cardAdapterLevel1 = new BaseAdapter<HashMap<String, Object>>(mListDatasLevel1, mContext,
                R.layout.item_member_card_list_level1) {
            @Override
            public void getItemView(View v, final List<HashMap<String, Object>> list, final int position) {
                TextView tvShopName = (TextView) findView(v, R.id.tvShopName);
                ProperRatingBar ratingBarShop = (ProperRatingBar) findView(v, R.id.ratingBarShop);
                TextView tvPriceCount = (TextView) findView(v, R.id.tvPriceCount);
                TextView tvDistance = (TextView) findView(v, R.id.tvDistance);
                TextView tv_address = (TextView) findView(v, R.id.tv_address);
                LinearLayout ll_to_shop = (LinearLayout) findView(v, R.id.ll_to_shop);
                ListViewForScrollView lvVipCard = (ListViewForScrollView) findView(v, R.id.lvVipCard);
                tvShopName.setText(String.valueOf(list.get(position).get("name")));
                tvPriceCount.setText(String.valueOf(list.get(position).get("mark_count")) + "人评价");
                tv_address.setText(list.get(position).get("address") + "");
                // The stored mark is parsed as a double and truncated, so a mark of 4.7 shows as 4
                // stars.
                double mark1 = Double.valueOf(String.valueOf(list.get(position).get("mark")));
                int mark2 = (int) mark1;

                ratingBarShop.setRating(mark2);
                String sDistance = String.valueOf(list.get(position).get("distance"));
                String distanceStr;
                // String.valueOf never returns null here; handleDatas stores "" when the shop has
                // no distance, which takes the blank branch. Values below 1000 show in metres,
                // e.g. 850 becomes "850m"; 2350 becomes 2.35 passed through MathUtils.f with "km"
                // appended.
                if (sDistance != null && sDistance.length() != 0) {
                    int distance = Integer.valueOf(sDistance);
                    if (distance < 1000) {
                        distanceStr = String.valueOf(distance) + "m";
                    } else {
                        distanceStr = MathUtils.f(Double.valueOf(Double.valueOf(distance) / 1000)) + "km";
                    }
                } else {
                    distanceStr = "";
                }

                tvDistance.setText(distanceStr);

                ll_to_shop.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // The tap on the shop header opens the shop detail with the shopCode from
                        // handleDatas.
                        ShopDetailActivity.actionStart(MemberCardListAty.this, null, (String) list.get(position).get("shopCode"));
                    }
                });
                // The VIPCardBean list built in handleDatas for this shop; final so the card click
                // listener below can index into it.
                final List<VIPCardBean> listData = (List<VIPCardBean>) list.get(position).get("listBean");

                BaseAdapter<VIPCardBean> cardAdapter = new BaseAdapter<VIPCardBean>(listData, mContext, R.layout.item_membercard_list) {

                    @Override
                    public void getItemView(View v, final List<VIPCardBean> datas, final int position) {
                        VIPView ivVipCard = (VIPView) findView(v, R.id.ivVipCard);
                        TextView tvShopName = (TextView) findView(v, R.id.tvShopName1);
                        TextView tvCardPrice = (TextView) findView(v, R.id.tvCardPrice);
                        TextView tvVipCount = (TextView) findView(v, R.id.tvVipCount);
                        TextView tv_interest_rate = (TextView) findView(v, R.id.tv_interest_rate);
                        VIPCardBean bean = datas.get(position);
                        // card_level arrives as a string and is parsed here; a non-numeric value
                        // would throw NumberFormatException during row rendering.
                        int level = Integer.valueOf(datas.get(position).getCard_level());
                        String urlStr = "";
                        // Without a card image the empty urlStr is passed to VIPView; otherwise
                        // the path is assembled from shop code, card code and file name under
                        // Config.fileUrl.
                        if (!ParamUtils.isEmpty(bean.getCard_img())) {
                            urlStr = Config.fileUrl + "/upload/bank/shop/" + bean.getShop_code() + "/vipcard/" + bean.getCard_code() + "/imgs/" + bean.getCard_img();
                        }
                        // discount_rate is multiplied by ten and turned into a string before
                        // VIPView receives it.
                        ivVipCard.init(bean.getShop_name(), bean.getDiscount_rate() * 10 + "", "", level, urlStr);
                        tvShopName.setText(bean.getCard_name());
                        // The span starts right after the four-character label, so the space,
                        // currency sign and amount are drawn red while the label keeps its default
                        // colour.
                        String str = "起存金额 ¥" + MathUtils.f(datas.get(position).getMin_open_amt());
                        int start = str.indexOf("起存金额");
                        int fstart = start + "起存金额".length();
                        int end = str.length();
                        SpannableStringBuilder style = new SpannableStringBuilder(str);
                        style.setSpan(new ForegroundColorSpan(Color.RED), fstart, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        tvCardPrice.setText(style);
                        // Formatted with the "0.0#" pattern; when MathUtils.isZero reports zero
                        // the whole rate line is hidden instead of showing a 0% rate.
                        String rate = MathUtils.f(datas.get(position).getInterest_rate(), "0.0#");
                        if (!MathUtils.isZero(rate)) {
                            String str2 = "年化收益率 " + rate + "%";
                            int start2 = str2.indexOf("年化收益率 ");
                            int fstart2 = start2 + "年化收益率 ".length();
                            int end2 = str2.length();
                            SpannableStringBuilder style2 = new SpannableStringBuilder(str2);
                            style2.setSpan(new ForegroundColorSpan(Color.RED), fstart2, end2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            tv_interest_rate.setText(style2);
                        } else {
                            tv_interest_rate.setVisibility(View.GONE);
                        }

                        tvVipCount.setText("办卡人数 " + datas.get(position).getHold_num());
                    }
                };
                lvVipCard.setAdapter(cardAdapter);
                // A card tap opens MemberCardGoodsDetailAty with that card's code; the position is
                // relative to this shop's inner list.
                lvVipCard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(mContext, MemberCardGoodsDetailAty.class);
                        intent.putExtra("cardCode", listData.get(position).getCard_code());
                        startActivity(intent);
                    }
                });
            }
        };

        listview.setAdapter(cardAdapterLevel1);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on the outer row goes to the shop detail through StartAtyServ, using the
                // same shopCode the header link uses.
                new StartAtyServ(mContext).goShopDetail(mListDatasLevel1.get(position).get("shopCode") + "");
            }
        });
        // 滑动到底部时加载下一页数据
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads only when the last item is visible, pages remain (currentPage is not -1)
                // and no request is in flight; isRefresh is cleared at once so repeated scroll
                // state changes cannot send the same page twice.
                if (view.getLastVisiblePosition() == view.getCount() - 1 && currentPage > -1 && isRefresh) {
                    isRefresh = false;
                    // Offsets step by ten per page: with currentPage 2 the request asks for
                    // begin=20 and length=10. It reuses the current httpResponse, so the result is
                    // accepted and appended.
                    int begin = currentPage * 10;
                    String pageParam = "&begin=" + begin + "&length=" + length;
                    String url = UrlUtils.getInstance().memberCard()
                            + "?typeCode=" + currentQueryCondition + pageParam
                            + sequenceParam + getLatLon();
                    httpServ.getHttp2(url, httpResponse);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
        children.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                // Entry 0 of every children list is the synthetic "全部" item holding the parent's
                // own code, so its title comes from typeNameReal, the parent's name; other entries
                // show their own typeName.
                HashMap<String, String> chosed = childrenDatas.get(position);
                String titleString;
                if (position == 0) {
                    titleString = chosed.get("typeNameReal").toString();
                } else {
                    titleString = chosed.get("typeName").toString();
                }
                classification_name.setText(titleString);
                adapterChildren.setSelectItem(position);
                adapterChildren.notifyDataSetInvalidated();
                sortPopupWindow.dismiss();

                // 查询
                currentPage = 0;
                // A fresh callback object makes any in-flight response from the previous category
                // ignore itself, and the list is cleared before the first page of the new category
                // is requested.
                httpResponse = newHttpResponse();
                mListDatasLevel1.clear();
                cardAdapterLevel1.notifyDataSetChanged();
                currentQueryCondition = chosed.get("code");
                int begin = currentPage * 10;
                String pageParam = "&begin=" + begin + "&length=" + length;
                String url = UrlUtils.getInstance().memberCard()
                        + "?typeCode=" + currentQueryCondition + pageParam
                        + sequenceParam + getLatLon();
                httpServ.getHttp2(url, httpResponse);

            }
        });

        parent.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                String titleString;
                // Entry 0 is the all-categories item: the query runs with an empty typeCode, the
                // popup closes and the children column is hidden.
                if (position == 0) {
                    titleString = mDatas.get(position).get("typeName").toString();
                    classification_name.setText(titleString);

                    currentPage = 0;
                    httpResponse = newHttpResponse();
                    mListDatasLevel1.clear();
                    cardAdapterLevel1.notifyDataSetChanged();
                    currentQueryCondition = "";
                    int begin = currentPage * 10;
                    String pageParam = "&begin=" + begin + "&length=" + length;
                    String url = UrlUtils.getInstance().memberCard()
                            + "?typeCode=" + currentQueryCondition + pageParam
                            + sequenceParam + getLatLon();
                    httpServ.getHttp2(url, httpResponse);
                    sortPopupWindow.dismiss();
                    children.setVisibility(View.INVISIBLE);
                } else {
                    // Any other parent only fills the children column with its childrenList; the
                    // popup stays open and no query is sent until a child is picked.
                    childrenDatas = (ArrayList<HashMap<String, String>>) mDatas
                            .get(position).get("childrenList");
                    adapterChildren = new SortChildrenListAdapter(mContext,
                            childrenDatas);
                    children.setAdapter(adapterChildren);
                    children.setVisibility(View.VISIBLE);
                }
                // The highlight is moved for both branches so the parent column reflects the last
                // tap.
                adapterParent.setSelectItem(position);
                adapterParent.notifyDataSetInvalidated();

            }
        });
    }

    /**
     * Sets a ListView's height to the base height plus the measured height of every item and the
     * dividers between them. For three items of 100px each, a 2px divider and base 0, the result
     * is 300 + 2 × 2 = 304. measure(0, 0) measures each item with unspecified constraints.
     */
    private static void setListViewHeightBasedOnChildren(ListView listView,
                                                         int height) {

        // 获取ListView对应的Adapter

        ListAdapter listAdapter = listView.getAdapter();

        if (listAdapter == null) {

            return;

        }

        int totalHeight = height;

        for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目

            View listItem = listAdapter.getView(i, null, listView);

            listItem.measure(0, 0); // 计算子项View 的宽高

            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度

        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();

        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度

        // params.height最后得到整个ListView完整显示需要的高度

        listView.setLayoutParams(params);

    }

    // 初始化数据
    private void initData() {
        // 加载分类
        mDatas = getDataLists();

        // Created here, before any popup selection can run, because every query path calls
        // getHttp2 on this instance.
        httpServ = new HttpServ(mContext);
        // The first request always starts at offset 0 with an empty category and no order
        // parameter.
        int begin = 0;
        String pageParam = "&begin=" + begin + "&length=" + length;
        String url = UrlUtils.getInstance().memberCard() + "?typeCode=" + currentQueryCondition
                + pageParam + sequenceParam + getLatLon();

        httpResponse = newHttpResponse();
        httpServ.getHttp2(url, httpResponse);
    }

    // start and end bracket every request. isRefresh stays false from start to end, which is
    // what the scroll loader checks before requesting another page. A callback that is no longer
    // the current httpResponse belongs to an earlier query and is ignored.
    private HttpResponseOld newHttpResponse() {
        return new HttpResponseOld() {
            @Override
            public void start(int what) {
                super.start(what);
                isRefresh = false;
            }

            @Override
            public void successOld(int what, String response) {
                // handleDatas runs before notifyDataSetChanged so the adapter sees the rows it has
                // just appended.
                if (this != httpResponse) return;
                handleDatas(response);
                cardAdapterLevel1.notifyDataSetChanged();
            }

            @Override
            public void end(int what) {
                super.end(what);
                // Only the current callback reopens the scroll loader; a stale callback ending
                // late must not flip isRefresh while the newer query is still loading.
                if (this == httpResponse) isRefresh = true;
            }
        };
    }

    // 解析分类数据文件
    private ArrayList<HashMap<String, Object>> getDataLists() {
        // 数据文件选择
        String str = null;
        try {
            // Categories come from a bundled asset, not the server. If opening fails, str stays
            // null and the parse below fails too.
            InputStream is = getAssets().open("search_classification.txt");
            str = Utils.convertStreamToString(is);
        } catch (IOException e) {
            e.printStackTrace();
        }

        ArrayList<HashMap<String, Object>> parentList = new ArrayList<>();
        try {
            // The list is built in two passes: first all level "1" objects become parents after
            // the synthetic all-categories entry, then each parent gets its children.
            JSONArray array = new JSONArray(str);

            // 添加一个"全部分类"的ITEM
            HashMap<String, Object> first = new HashMap<>();
            first.put("typeName", "全部分类");
            first.put("code", "");
            parentList.add(first);

            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = (JSONObject) array.get(i);

                // Only level "1" entries become parents; deeper entries appear only as children of
                // a matching parentCode.
                if (obj.getString("level") == "1"
                        || obj.getString("level").equals("1")) {
                    HashMap<String, Object> parent = new HashMap<>();
                    parent.put("code", obj.getString("code"));
                    parent.put("id", obj.getString("id"));
                    parent.put("path", obj.getString("path"));
                    parent.put("typeName", obj.getString("typeName"));
                    parentList.add(parent);
                }
            }
            // Starts at 1 to skip the all-categories entry, which never gets a childrenList.
            for (int j = 1; j < parentList.size(); j++) {
                ArrayList<HashMap<String, String>> childrenList = new ArrayList<>();
                HashMap<String, Object> parent = parentList.get(j);
                // Every children list begins with a "全部" entry carrying the parent's own code, so
                // choosing it queries the whole parent category. A parent with two matching
                // objects ends up with three entries.
                HashMap<String, String> children0 = new HashMap<>();
                children0.put("code", parent.get("code").toString());
                children0.put("id", parent.get("id").toString());
                children0.put("parentCode", parent.get("code").toString());
                children0.put("parentId", parent.get("id").toString());
                children0.put("path", parent.get("path").toString());
                children0.put("typeName", "全部");
                children0.put("typeNameReal", parent.get("typeName").toString());
                childrenList.add(children0);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = (JSONObject) array.get(i);
                    // Children are matched by scanning the entire array again for each parent
                    // whose code equals their parentCode.
                    if (parent.get("code") == obj
                            .getString("parentCode")
                            || parent.get("code").equals(
                            obj.getString("parentCode"))) {
                        HashMap<String, String> children = new HashMap<>();
                        children.put("code", obj.getString("code"));
                        children.put("id", obj.getString("id"));
                        children.put("parentCode",
                                obj.getString("parentCode"));
                        children.put("parentId", obj.getString("parentId"));
                        children.put("path", obj.getString("path"));
                        children.put("typeName", obj.getString("typeName"));
                        childrenList.add(children);
                    }
                }
                parent.put("childrenList", childrenList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // On a parse error the whole category list becomes null rather than a partial one.
            parentList = null;
        }
        return parentList;
    }

    /**
     * Utils.getLatLon is asked only while the cached string is empty, so an empty result is
     * retried on the next request. The returned string is appended to URLs exactly as given.
     */
    private String getLatLon() {
        if (strLatLong.length() == 0) {
            strLatLong = Utils.getLatLon();
        }
        return strLatLong;
    }
    
    /**
     * 解析服务器返回的会员卡数据
     *
     * @param str
     */
    protected void handleDatas(String str) {
        try {
            JSONObject jo1 = new JSONObject(str);
            // The shops sit under data.dataList; if either key is missing, the JSONException skips
            // the page, including the empty-state update.
            JSONArray jArray = jo1.getJSONObject("data").getJSONArray("dataList");
            // A page shorter than length marks the end: with length 10, a page of 10 moves
            // currentPage from 0 to 1, while a page of 7 sets it to -1 and the scroll loader
            // stops.
            if(jArray.length()<length){
            	currentPage = -1;
            }else{
            	currentPage++;
            }
            
            // Each shop is added to mListDatasLevel1 as soon as it is parsed, so a JSONException
            // in a later shop keeps the shops already added.
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jobj = jArray.getJSONObject(i);
                JSONArray jArrResult = jobj.getJSONArray("result");
                String shopCode = jobj.optString("code");
                String address = jobj.optString("address");
                List<VIPCardBean> listData = new ArrayList<>();
                for (int j = 0; j < jArrResult.length(); j++) {
                    VIPCardBean bean = new VIPCardBean();
                    JSONObject jo = jArrResult.getJSONObject(j);
                    // getString, getDouble and getInt throw when a key is missing, aborting the
                    // remaining parse; optString fields such as card_img and interest_rate default
                    // to an empty string instead.
                    String id = jo.getString("id");
                    double discount_rate = jo.getDouble("discount_rate");
                    String card_summary = jo.getString("card_summary");
                    int hold_num = jo.getInt("hold_num");
                    String card_code = jo.getString("card_code");
                    String min_open_amt = jo.getString("min_open_amt");
                    String discount_info = jo.getString("discount_info");
                    String card_name = jo.getString("card_name");
                    String card_level = jo.getString("card_level");
                    String card_img = jo.optString("card_img");
                    String interest_rate = jo.optString("interest_rate");
                    bean.setShop_name(jo.optString("name"));
                    bean.setShop_code(shopCode);
                    bean.setCard_code(card_code);
                    bean.setCard_level(card_level);
                    bean.setCard_name(card_name);
                    bean.setCard_summary(card_summary);
                    bean.setMin_open_amt(min_open_amt);
                    bean.setHold_num(hold_num);
                    bean.setDiscount_info(discount_info);
                    bean.setDiscount_rate(discount_rate);
                    bean.setCard_img(card_img);
                    bean.setId(id);
                    bean.setInterest_rate(interest_rate);
                    listData.add(bean);
                }

                HashMap<String, Object> hmDataLevel1 = new HashMap<>();
                hmDataLevel1.put("listBean", listData);
                hmDataLevel1.put("shopCode", shopCode);
                hmDataLevel1.put("address", address);
                hmDataLevel1.put("name", jobj.get("name"));
                hmDataLevel1.put("mark", HttpResponse.getValue(4,jobj,"mark"));
                hmDataLevel1.put("mark_count", HttpResponse.getValue(0,jobj,"mark_count"));
                hmDataLevel1.put("shopId", jobj.get("id"));
                // A missing distance is stored as "", which the row renders as blank text.
                if(jobj.has("distance"))
                    hmDataLevel1.put("distance", jobj.getString("distance"));
                else
                	hmDataLevel1.put("distance", "");
                mListDatasLevel1.add(hmDataLevel1);
            }
            
            // Visibility here follows the size of the accumulated list.
            if(mListDatasLevel1.isEmpty()){
            	sorry.setVisibility(View.VISIBLE);
            }else{
            	sorry.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            // On any parse failure the list keeps whatever rows were appended, and the caller
            // still notifies the adapter.
            e.printStackTrace();
        }

    }

    /**
     * The parent adapter is rebuilt over mDatas each time this runs; onClick calls it only once,
     * when the popup is first needed. When sortEnum is non-zero, the saved parent and child
     * selections are restored into both columns.
     */
    private CustomPopupWindow makeSortPopupWindow() {
        adapterParent = new SortParentAdapter(mContext, mDatas);
        parent.setAdapter(adapterParent);
        if (sortEnum != 0) {
            adapterParent.setSelectItem(nowSort);
            adapterParent.notifyDataSetInvalidated();
            adapterChildren = new SortChildrenListAdapter(mContext,
                    childrenDatas);
            children.setAdapter(adapterChildren);
            children.setVisibility(View.VISIBLE);
            adapterChildren.setSelectItem(nowChildrenSort);
            adapterChildren.notifyDataSetInvalidated();
        }
        popSortView.setFocusable(true);
        CustomPopupWindow sortPopupWindow = new CustomPopupWindow(mContext);
        View view = popSortView;
        sortPopupWindow.setWidth(LayoutParams.MATCH_PARENT);
        sortPopupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        // A non-null background together with outside touchable lets a touch outside the popup
        // dismiss it.
        sortPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        sortPopupWindow.setFocusable(true);
        sortPopupWindow.setOutsideTouchable(true);
        sortPopupWindow.setContentView(view);
        sortPopupWindow.setArg(classification_name, classification_img);

        LinearLayout layout1 = (LinearLayout) view.findViewById(R.id.layout1);
        // layout1 in the popup layout closes the popup when tapped.
        layout1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sortPopupWindow.dismiss();
            }
        });
        return sortPopupWindow;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.classification:
                // Popups are built lazily on the first tap and then reused; each further tap on
                // the header toggles between showing and dismissing.
                if (sortPopupWindow == null) {
                    sortPopupWindow = makeSortPopupWindow();
                }
                if (!sortPopupWindow.isShowing()) {
                    sortPopupWindow.showAsDropDown(classification);
                } else {
                    sortPopupWindow.dismiss();
                }
                break;
            case R.id.sequence:
                if (sequencePopupWindow == null) {
                    sequencePopupWindow = makeSequencePopupWindow();
                }
                if (!sequencePopupWindow.isShowing()) {
                    sequencePopupWindow.showAsDropDown(sequence);
                } else {
                    sequencePopupWindow.dismiss();
                }
                break;
            default:
                break;
        }

    }

    private CustomPopupWindow makeSequencePopupWindow() {
        // The listeners below read the field sequencePopupWindow, which onClick assigns as soon as
        // this method returns, before any option can be tapped.
        popSequenceView.setFocusable(true);
        CustomPopupWindow popupWindow = new CustomPopupWindow(mContext);
        View view = popSequenceView;
        popupWindow.setWidth(LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(view);
        popupWindow.setArg(sequence_name, sequence_img);
        popSequenceView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the popup's root view closes it without changing the order.
                sequencePopupWindow.dismiss();
            }
        });
        default_sequence.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Each option first resets paging, the callback and the list via initSequece, then
                // sets its label, highlights itself and requests the first page with its order
                // parameter.
                initSequece();
                sequence_name.setText("默认排序");
                default_sequence.setTextColor(getResources().getColor(
                        R.color.mainColor));
                getDataBySequence("");
                sequencePopupWindow.dismiss();
            }
        });
        sale_sequence.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                initSequece();
                sequence_name.setText("办卡人数");
                sale_sequence.setTextColor(getResources().getColor(
                        R.color.mainColor));
                // The order fragment carries a URL-encoded space between field and direction, e.g.
                // hold_num desc.
                getDataBySequence("&order=hold_num" + "%20desc");
                sequencePopupWindow.dismiss();
            }
        });
        cheap_sequence.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                initSequece();
                sequence_name.setText("起存金额最高");
                cheap_sequence.setTextColor(getResources().getColor(
                        R.color.mainColor));
                getDataBySequence("&order=min_open_amt" + "%20desc");
                sequencePopupWindow.dismiss();
            }
        });
        expensive_sequence.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                initSequece();
                sequence_name.setText("起存金额最低");
                expensive_sequence.setTextColor(getResources().getColor(
                        R.color.mainColor));
                getDataBySequence("&order=min_open_amt" + "%20asc");
                sequencePopupWindow.dismiss();
            }
        });
        return popupWindow;
    }

    /**
     * Shared reset for a new ordering: paging returns to page 0, a fresh callback makes in-flight
     * responses for the old order ignore themselves, the list empties, and all four options return
     * to the unselected colour.
     */
    private void initSequece() {
        currentPage = 0;
        // Replaced before the list is cleared so a late response from the old query cannot refill
        // it.
        httpResponse = newHttpResponse();
        mListDatasLevel1.clear();
        cardAdapterLevel1.notifyDataSetChanged();
        default_sequence.setTextColor(getResources().getColor(
                R.color.nearby_line2));
        sale_sequence.setTextColor(getResources().getColor(
                R.color.nearby_line2));
        cheap_sequence.setTextColor(getResources().getColor(
                R.color.nearby_line2));
        expensive_sequence.setTextColor(getResources().getColor(
                R.color.nearby_line2));
    }

    private void getDataBySequence(String param) {
        // Stored in the field so scroll-loaded pages reuse the same order; the category in
        // currentQueryCondition is kept.
        sequenceParam = param;
        // currentPage was just reset to 0 by initSequece, so this request always starts at offset
        // 0.
        int begin = currentPage * 10;
        String pageParam = "&begin=" + begin + "&length=" + length;
        String url = UrlUtils.getInstance().memberCard()
                + "?typeCode=" + currentQueryCondition + pageParam
                + sequenceParam + getLatLon();
        httpServ.getHttp2(url, httpResponse);
    }

}
