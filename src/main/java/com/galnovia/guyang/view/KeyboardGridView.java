/*
 * Shows a 3-column numeric keypad whose keys come from a list of strings, draws them through an
 * inner adapter and reports taps to a single listener. init creates the adapter, loads the default
 * key set through selectType, then attaches the adapter. selectType or setData can swap the key
 * set later; each swap replaces the list the adapter reads and asks it to redraw. Four marker
 * strings stand for special keys instead of printed labels, and onMeasure lets the grid grow to
 * show every row.
 */
package com.galnovia.guyang.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class KeyboardGridView extends GridView {
    /**
     * Marker values: a list entry equal to one of these draws a special key, and the same marker
     * string goes to the listener when that key is tapped. POINT and SURE are in no preset below,
     * so they show only when a caller passes them to setData.
     */
    public final static String POINT = "gridview_point";
    public final static String DELETE = "gridview_delete";
    public final static String SURE = "gridview_sure";
    public final static String SPACE = "gridview_space";
    private Context context;
    private KeyBoardAdapter adapter;
    private OnItemClickListener mItemClickListener;

    private List<String> valueList;
    /**
     * Each preset has 12 entries, which fill four rows of three; only the bottom-left slot differs
     * between presets.
     */
    private final String[] KEYBOARD_DEFAULT = {"1", "2", "3", "4", "5", "6", "7",
            "8", "9", "00", "0", DELETE};
    private final String[] KEYBOARD_FOR_PWD = {"1", "2", "3", "4", "5", "6", "7",
            "8", "9", SPACE, "0", DELETE};
    private final String[] KEYBOARD_FOR_PERSONID = {"1", "2", "3", "4", "5", "6", "7",
            "8", "9", "0", "X",DELETE};

    private int numColumns = 3;

    public static final int DEFAULT = 0;
    public static final int PASSWORD = 1;
    public static final int PERSONID = 2;
    /**
     * init loads the key set for this type; selectType does not change it afterwards.
     */
    private int KeyboardType = DEFAULT;

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public KeyboardGridView(Context context) {
        this(context, null);
    }

    public KeyboardGridView(Context context, AttributeSet attrs) {
        super(context,attrs);
        this.context = context;
        init();
    }

    /**
     * Replaces the whole key list with the given values in order, and calling it with no arguments
     * leaves an empty grid. The adapter must already exist, which is why init creates it before
     * calling selectType.
     */
    public void setData(String... transaList) {
        valueList = new ArrayList<>();
        for (String transa : transaList) {
            valueList.add(transa);
        }
        adapter.notifyDataSetChanged();
    }

    private void init() {
        setNumColumns(numColumns);
        setVerticalSpacing(3);
        setHorizontalSpacing(3);
        setBackgroundColor(Color.parseColor("#e8ecf0"));
        setSoundEffectsEnabled(true);//触摸bar时是否允许发出声音
        setSelector(new ColorDrawable(Color.TRANSPARENT));//取消点击时产生的背景色
        adapter = new KeyBoardAdapter(context);
        selectType(KeyboardType);
        setAdapter(adapter);
    }

    /**
     * Receives the tapped cell's position and its raw list entry, for example the DELETE marker
     * rather than a label. Declaring it here hides the inherited AdapterView listener type of the
     * same name inside this class.
     */
    public interface OnItemClickListener {
        public void onItemClick(int position, String value);
    }

    private class KeyBoardAdapter extends BaseAdapter {
        private Context mContext;

        public KeyBoardAdapter(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        public int getCount() {
            // A null list, before any setData, shows no keys.
            return valueList != null ? valueList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return valueList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses recycled cells through the ViewHolder tag, then picks the look from the entry.
         * SPACE hides both parts to leave a blank slot, POINT prints a dot, DELETE shows the
         * delete image over a background matching the grid, SURE shows a styled confirm button,
         * and anything else is printed as it is.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.keyboard_grid_item, null);
                holder.btnKey = (TextView) convertView.findViewById(R.id.btn_keys);
                holder.imgDelete = (RelativeLayout) convertView
                        .findViewById(R.id.imgDelete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final String value = valueList.get(position);
            if (value != null) {
                if (SPACE.equals(value)) {
                    holder.imgDelete.setVisibility(View.INVISIBLE);
                    holder.btnKey.setVisibility(View.INVISIBLE);
                } else if (POINT.equals(value)) { //点
                    holder.imgDelete.setVisibility(View.INVISIBLE);
                    holder.btnKey.setVisibility(View.VISIBLE);
                    holder.btnKey.setText(".");
                } else if (DELETE.equals(value)) { //删除图标

                    holder.imgDelete.setVisibility(View.VISIBLE);
                    holder.btnKey.setVisibility(View.VISIBLE);
                    holder.btnKey.setBackgroundColor(Color.parseColor("#e8ecf0"));

                } else if (SURE.equals(value)) { //确认按钮
                    holder.btnKey.setBackgroundResource(R.drawable.keyboard_sure_selector);
                    holder.imgDelete.setVisibility(View.INVISIBLE);
                    holder.btnKey.setVisibility(View.VISIBLE);
                    holder.btnKey.setText("确认");
                    holder.btnKey.setTextSize(DensityUtil.px2dip(mContext, 40.0F));
                    holder.btnKey.setTextColor(Color.WHITE);
                } else {//数字
                    holder.imgDelete.setVisibility(View.INVISIBLE);
                    holder.btnKey.setVisibility(View.VISIBLE);
                    holder.btnKey.setText(value);
                }
            }
            // A new handler is set on every bind so a recycled cell reports its current position
            // and value; taps are dropped while no listener is set.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(position, value);
                    }
                }
            });
            return convertView;
        }

        private final class ViewHolder {
            public TextView btnKey;
            public RelativeLayout imgDelete;
        }
    }

    /**
     * Unknown types fall through to default and leave the current keys in place.
     */
    public void selectType(int keyboardType) {
        switch (keyboardType) {
            case DEFAULT:
                setData(KEYBOARD_DEFAULT);
                break;
            case PASSWORD:
                setData(KEYBOARD_FOR_PWD);
                break;
            case PERSONID:
                setData(KEYBOARD_FOR_PERSONID);
                break;
            default:
                break;
        }

    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //设置不滚动
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);
        // The top two bits of a measure spec hold the mode, so Integer.MAX_VALUE >> 2 is the
        // largest size that fits. With AT_MOST the grid takes the full height of all its rows
        // instead of a scrolling window.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
