/*
 * Builds a titled row of options that works either as a single-choice RadioGroup or as a row of
 * independent CheckBoxes, with an optional bottom line. The constructor inflates the layout, reads
 * the styled attributes (title, option names joined by "|", mode, initial choice, paddings, title
 * width, button image) and calls create. create fills the container the mode needs and hides the
 * other one. Selection is read and written through index-based getters and setters; in single mode
 * RadioGroup check changes pass through onCheckedChanged to the item-click listener. setMode only
 * stores new options, so create must be called after it to rebuild.
 */
package com.galnovia.guyang.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galnovia.guyang.R;

public class MyRadioGroup extends LinearLayout implements AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener{
    private Context context;
    private RadioGroup rg;
    private LinearLayout ll;
    private TextView tv_title;
    private View v_line;
    private String[] chlidren;// 孩子们的名字
    private int count;// 孩子的数量
    private String title = "";
    /**
     * Index of the checked radio button, kept in step by getSelected, setSelected and
     * onCheckedChanged.
     */
    private int selected = 0;
    private boolean single = true;// 默认是单选的
    private int btnImageRes;
    /**
     * -1 means create uses its computed defaults.
     */
    private int myleftpadding = -1;
    private int myrightpadding = -1;
    private int name_width = -1;//名字的宽度
    /**
     * Both build paths set this to the object itself, so each create call replaces any listener
     * set earlier; set a custom one after create.
     */
    private AdapterView.OnItemClickListener onItemClickListener;
    /**
     * Checked indices as text, each followed by a separator, for example "0;2;"; it stays null
     * until a multi-mode read or setSelecteds.
     */
    private String selecteds;
    private boolean showbottomline = false;

    public MyRadioGroup(Context context) {

        this(context, null);
    }

    public MyRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // init must run before the attributes are read, because setShowbottomline uses the line
        // view that init looks up.
        init();
        TypedArray tArray = context.obtainStyledAttributes(attrs,
                R.styleable.MyRadioGroup);
        setShowbottomline(tArray.getBoolean(1,showbottomline));
        title = tArray.getString(0);// 标题
        selected = tArray.getInt(6, 0);
        int mode = tArray.getInt(8, 0);
        // Mode 1 means multi-choice; any other value keeps single choice.
        single = mode == 1 ? false : true;
        btnImageRes = tArray.getResourceId(7,
                single ? R.drawable.radio_select_bg2 : R.drawable.cb_select_bg);
        myleftpadding = tArray.getDimensionPixelSize(4, -1);
        myrightpadding = tArray.getDimensionPixelSize(3, -1);
        name_width = tArray.getDimensionPixelSize(5, -1);
        String chlidren = tArray.getString(2);// 孩子们的名字
        // Options need two or more names: "A|B|C" gives count 3, while a string with no "|" gives
        // count 0 and create builds nothing.
        if (chlidren != null && chlidren.length() > 1) {
            String[] split = chlidren.split("\\|");
            this.chlidren = split;
            count = split.length > 1 ? split.length : 0;
        } else {
            count = 0;
        }
        tArray.recycle();
        create();
    }

    private void init() {
        LayoutInflater.from(context).inflate(R.layout.my_radiogroup,this, true);
        tv_title = (TextView) findViewById(R.id.tv_name);
        rg = (RadioGroup) findViewById(R.id.rg);
        ll = (LinearLayout) findViewById(R.id.ll);
        v_line = findViewById(R.id.v_line);
    }

    /**
     * Stores the new options and the matching default button image but does not touch the views,
     * so call create afterwards. Fewer than two names are ignored.
     */
    public void setMode(boolean single, String[] chlidren) {
        if (chlidren != null && chlidren.length >= 2) {
            this.single = single;
            btnImageRes = single ? R.drawable.radio_select_bg2
                    : R.drawable.cb_select_bg;
            this.chlidren = chlidren;
            count = chlidren.length > 1 ? chlidren.length : 0;
        }
    }

    /**
     * Rebuilds the views from the stored options and does nothing when there are fewer than two
     * names.
     */
    public void create() {
        if (chlidren != null && chlidren.length >= 2) {
            setTitle(title);
            // Only values at or above count reset to 0. A negative selected leaves no button
            // checked.
            selected = selected >= count ? 0 : selected;
            // Example at density and scaledDensity 2: size = (int)(14*2+0.5) = 28 px for the
            // button image, and the text is set to 28/2+0.5 = 14.5 sp. The default gaps are
            // dip2px(4) = 8 px and dip2px(14) = 28 px.
            float density = context.getResources().getDisplayMetrics().scaledDensity;
            int leftpadding = myleftpadding == -1 ? dip2px(4) : myleftpadding;
            int rightpadding = myrightpadding == -1 ? dip2px(14) : myrightpadding;
            float size = dip2sp(14);
            setName_width(name_width);
            if (single) {
                rg.setVisibility(View.VISIBLE);
                ll.setVisibility(View.GONE);
                singleCase(context, density, leftpadding, rightpadding, size);
            } else {
                rg.setVisibility(View.GONE);
                ll.setVisibility(View.VISIBLE);
                moreCase(context, density, leftpadding, rightpadding, size);
            }
        }
    }

    private void moreCase(Context context, float density, int leftpadding,
                          int rightpadding, float size) {
        // Clearing first keeps repeated create calls from stacking duplicate boxes.
        if(ll.getChildCount() != 0){
            ll.removeAllViews();
        }
        for (int i = 0; i < count; i++) {
            CheckBox cb = new CheckBox(context);
            cb.setTextColor(context.getResources().getColor(R.color.maintextColor));
            // An empty ColorDrawable hides the platform button, so only the compound image on the
            // left shows the state.
            cb.setButtonDrawable(new ColorDrawable());
            cb.setCompoundDrawablePadding(leftpadding);// 图片与文字间隙
            Drawable drawable = context.getResources().getDrawable(btnImageRes);
            drawable.setBounds(0,0,(int)size,(int)size);
            cb.setCompoundDrawables(drawable, null, null, null);
            // Every option except the last gets right padding as its gap to the next one.
            if (i != count-1) {
                cb.setPadding(0, 0, rightpadding, 0);
            }
            cb.setGravity(Gravity.CENTER_VERTICAL);// 位于中间
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT);
            cb.setLayoutParams(lp);
            cb.setTextSize(TypedValue.COMPLEX_UNIT_SP, size / density + 0.5f);//精度处理
            cb.setText(chlidren[i]);
            ll.addView(cb);
        }
        // No listener is attached to the boxes; getSelecteds reads their state when asked.
        onItemClickListener = this;
    }

    private void singleCase(Context context, float density, int leftpadding,
                            int rightpadding, float size) {
        if(rg.getChildCount() != 0){
            rg.removeAllViews();
        }
        for (int i = 0; i < count; i++) {
            RadioButton rb = new RadioButton(context);
            rb.setTextColor(context.getResources().getColor(R.color.maintextColor));
            rb.setButtonDrawable(new ColorDrawable());
            rb.setCompoundDrawablePadding(leftpadding);// 图片与文字间隙
            Drawable drawable = context.getResources().getDrawable(btnImageRes);
            drawable.setBounds(0,0,(int)size,(int)size);
            rb.setCompoundDrawables(drawable, null, null, null);
            if (i!=count-1) {
                rb.setPadding(0, 0, rightpadding, 0);
            }
            rb.setGravity(Gravity.CENTER_VERTICAL);// 位于中间
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT);
            rb.setLayoutParams(lp);
            rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, size / density + 0.5f);//精度处理,+0.5
            rb.setText(chlidren[i]);
            rg.addView(rb);
            // Checking a button inside the group unchecks any earlier one, so only the option at
            // selected starts checked.
            if (selected == i) {
                rb.setChecked(true);
            }
        }
        onItemClickListener = this;
        // The listener is attached after the loop, so on the first create the initial check made
        // while building does not reach it.
        rg.setOnCheckedChangeListener(this);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title == null ? "" : title;
        if(this.title.equals("")){
            tv_title.setVisibility(View.GONE);
        }else{
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(this.title);
        }
    }

    /**
     * Scans the buttons, returns the first checked index and also stores it; returns -1 in multi
     * mode or when none is checked.
     */
    public int getSelected() {
        if(single){
            for (int i = 0; i < count; i++) {
                RadioButton rb = (RadioButton) rg.getChildAt(i);
                if (rb.isChecked()) {
                    selected = i;
                    return selected;
                }
            }
        }
        return -1;
    }

    public String getSelecteds(String split) {
        // A null or empty separator falls back to ";". In multi mode the string is rebuilt from
        // the boxes, so boxes 0 and 2 checked with "," give "0,2,". In single mode the stored
        // string is returned unchanged.
        split = split==null||split.equals("")?";":split;
        if(!single){
            selecteds = "";
            for (int i = 0; i < count; i++) {
                CheckBox cb = (CheckBox) ll.getChildAt(i);
                if (cb.isChecked()) {
                    selecteds += i+split;
                }
            }
        }
        return selecteds;
    }
    public int[] getSelecteds() {
        if(!single){
            selecteds = "";
            for (int i = 0; i < count; i++) {
                CheckBox cb = (CheckBox) ll.getChildAt(i);
                if (cb.isChecked()) {
                    selecteds += i+";";
                }
            }
            // String.split drops the trailing empty piece, so "0;2;" becomes {0, 2}. No checked
            // box returns null, and so does single mode.
            if(selecteds.length()>0){
                String[] split = selecteds.split(";");
                int[] arr = new int[split.length];
                for (int i = 0; i < arr.length; i++) {
                    arr[i]=Integer.valueOf(split[i]);
                }
                return arr;
            }
        }
        return null;
    }

    /**
     * Indices at or above count are ignored. check() on the button's id fires onCheckedChanged,
     * which reports the change to the listener. The id comes from RadioGroup, which gives each
     * added child without an id a generated one.
     */
    public void setSelected(int selected) {
        if (selected < count) {
            this.selected = selected;
            View radioButton = rg
                    .getChildAt(selected);
            rg.check(radioButton.getId());
        }
    }

    /**
     * Clears every box, then checks each given index below count and records it in the selecteds
     * string, in the order given.
     */
    public void setSelecteds(int... selecteds) {
        this.selecteds="";
        for (int i = 0; i < count; i++) {
            CheckBox cb = (CheckBox) ll.getChildAt(i);
            cb.setChecked(false);
        }
        if(selecteds!=null&&selecteds.length>=1){
            for (int i = 0; i < selecteds.length; i++) {
                int selected = selecteds[i];
                if (selected <count) {
                    CheckBox cb = (CheckBox) ll.getChildAt(selected);
                    cb.setChecked(true);
                    this.selecteds += selected+";";
                }
            }
        }
    }

    public int getCount() {
        return count;
    }

    /**
     * Empty default target, so once a mode is built the listener field is never left null.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }

    /**
     * Passing null restores the empty default.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        if (l == null) {
            onItemClickListener = this;
        } else {
            onItemClickListener = l;
        }
    }

    /**
     * -1 leaves the title's layout as it is; any other value fixes its width in pixels.
     */
    public void setName_width(int name_width) {
        if(name_width!=-1){
            this.name_width = name_width;
            int x = this.name_width;
            LayoutParams lp = new LayoutParams(x,LayoutParams.WRAP_CONTENT);
            tv_title.setLayoutParams(lp);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Reports the checked button with its index as position and checkedId as id, and a null
        // parent. When the check is cleared no button matches and nothing is reported.
        if(single){
            for (int i = 0; i < count; i++) {
                RadioButton rb = (RadioButton) rg.getChildAt(i);
                if(rb!=null && rb.isChecked()){
                    selected = i;
                    onItemClickListener.onItemClick(null, rb, selected, checkedId);
                }
            }
        }
    }
    /**
     * Converts dp to pixels and rounds to the nearest value: 4 dp at density 3 gives (int)12.5 =
     * 12.
     */
    public int dip2px(float dipValue) {
        float scale2 = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale2 + 0.5f);
    }
    /**
     * Uses density, not scaledDensity, and rounds half away from zero, so a product of -1.5
     * becomes (int)(-1.5-0.5) = -2.
     */
    public int dip2sp(float dipValue){
        float fontScale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue*fontScale+0.5f*(dipValue >= 0 ? 1 : -1));
    }

    public void setShowbottomline(boolean showbottomline) {
        this.showbottomline = showbottomline;
        // INVISIBLE rather than GONE keeps the line's space in the layout.
        v_line.setVisibility(showbottomline?VISIBLE:INVISIBLE);
    }
}
