/*
 * Backs a grid of recharge meals: it loads the meals for one payment type from the server, shows
 * each face value and sale price, and highlights a single selected position. selected and matched
 * are plain fields, and both setters redraw through notifyDataSetChanged. getData replaces the
 * list but leaves selected unchanged.
 */
package com.galnovia.guyang.live;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.adapter.base.BaseAdapter;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.model.live.MobileRechargeMeal;
import com.galnovia.guyang.utils.url.UrlUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * 充值套餐的adapter
 * 可选和不可选
 */
public class ReChargeMealAdapter extends BaseAdapter<MobileRechargeMeal> {

    /**
     * 是否可选，不可选时条目置灰
     */
    private boolean matched = true;
    /**
     * 套餐单选对象位置
     */
    private int selected = 0;

    public ReChargeMealAdapter(Context context) {
        // getItemView fills each row of this layout.
        super(context, R.layout.item_mobile_recharge_meal);
    }

    @Override
    public void getItemView(View view, List<MobileRechargeMeal> list, int postion) {
        LinearLayout llMealItem = (LinearLayout) findView(view, R.id.llMealItem);
        TextView tvPrice = (TextView) findView(view, R.id.tvPrice);
        TextView tvDiscountPrice = (TextView) findView(view, R.id.tvDiscountPrice);
        tvPrice.setText(list.get(postion).price + "元");
        tvDiscountPrice.setText("售价：" + list.get(postion).disCountPrice + "元");
        // There are three looks. In selectable mode, the selected row gets a solid orange
        // background with white text and the others an orange border with main-colour text. When
        // not selectable, every row is grey, whatever is selected.
        if (matched) {
            if (postion == selected) {
                llMealItem.setBackgroundResource(R.drawable.border_orange_solid_8pix);
                tvPrice.setTextColor(mContext.getResources().getColor(R.color.white));
                tvDiscountPrice.setTextColor(mContext.getResources().getColor(R.color.white));
            } else {
                llMealItem.setBackgroundResource(R.drawable.border_orange_8pix);
                tvPrice.setTextColor(mContext.getResources().getColor(R.color.mainColor));
                tvDiscountPrice.setTextColor(mContext.getResources().getColor(R.color.mainColor));
            }
        } else {
            llMealItem.setBackgroundResource(R.drawable.border_grey_8pix);
            tvPrice.setTextColor(mContext.getResources().getColor(R.color.hinttextColor));
            tvDiscountPrice.setTextColor(mContext.getResources().getColor(R.color.hinttextColor));
        }
    }

    public int getSelected() {
        // Starts at 0, so the first meal counts as chosen as soon as the list loads.
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    public void setMatched(boolean matched) {
        this.matched = matched;
        notifyDataSetChanged();
    }

    public void getData(String paymentType) {
        // A null or empty type returns without any request, leaving the current list as it is.
        if (paymentType == null || paymentType.equals("")) {
            return;
        }
        String url = UrlUtils.getInstance().getChargeListsByType() + "?paymentType=" + paymentType;
        HttpServ hs = new HttpServ(mContext);
        hs.getHttp2(url, new HttpResponse() {
            @Override
            public void success(int what, JSONObject data) {
                try {
                    // An empty JSONArray is passed as the fallback for a missing dataList, which
                    // yields an empty list.
                    JSONArray array = getValue(new JSONArray(), data, "dataList");
                    List<MobileRechargeMeal> list = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject j = array.getJSONObject(i);
                        MobileRechargeMeal item = new MobileRechargeMeal();
                        // chargeID is kept as id, which later goes to the server as chargeID.
                        // viewAmt is the face value and actualAmt the price actually charged.
                        item.id = getValue(j, "chargeID");
                        item.price = getValue(j, "viewAmt");
                        item.disCountPrice = getValue(j, "actualAmt");
                        list.add(item);
                    }
                    setList(list);
                } catch (JSONException e) {
                    // A parse error is only printed, and the previous list stays.
                    e.printStackTrace();
                }
            }
        });
    }
}
