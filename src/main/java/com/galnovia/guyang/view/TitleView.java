/*
 * Builds a reusable title bar from an inflated layout whose look depends on a title-type code. The
 * two plain modes and the transparent web mode show a title with a back icon, an optional right
 * image and a right text. The two date modes and the search mode replace the title with an
 * editable search field. The constructor inflates the layout, reads the XML attributes, applies
 * the type and then wires clicks, and setTitleType can be called again later to restyle the bar.
 * Back and right-image taps go to a replaceable OnClickListener, and name, right text and image id
 * are kept in fields so that a restyle can push them back into the views.
 */
package com.galnovia.guyang.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.utils.ResourcesUtils;
import com.galnovia.guyang.view.popup.DatePickPop;

public class TitleView extends RelativeLayout implements View.OnClickListener {

	/**
	 * Type codes taken by setTitleType and by the XML attribute; any other value is stored but
	 * leaves the views as inflated.
	 */
	public static final int DEF_MAIN_1 = 0;

	public static final int DEF_MAIN_2 = 1;

	public static final int DATE_1 = 2;

	public static final int DATE_2 = 3;

	public static final int WEB = 4;

	public static final int SEARCH = 5;

	private RelativeLayout rl_1;

	private LinearLayout ll_back;

	private RelativeLayout rl_right_img;

	private TextView tv_title, tv_right_text;

	private ImageView iv_back, iv_img;

	private View v_line, iv_search_delete;

	private EditText et_search_date;

	private LinearLayout ll_search_date;

	/**
	 * Kept so that initDefMain can reapply them after a type change; initAttributes sets them to
	 * null when the XML attribute is absent.
	 */
	private String name = "", righttext = "";

	/**
	 * -1 means no right image (setImgRes hides it) and, for the type, that nothing has been
	 * applied yet.
	 */
	private int imgRes = -1, titleType = -1;

	private Context context;

	/**
	 * Date picker popup tied to the search field, created only by the DATE_1 and DATE_2 branches
	 * of setTitleType.
	 */
	private DatePickPop dpp = null;

	public TitleView(Context context) {
		this(context, null);
	}

	/**
	 * Views must be looked up before attributes are applied, because setTitleType writes into
	 * them; listeners are attached last.
	 */
	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
		initAttributes(context, attrs);
		addEvent();
	}

	private void initView() {
		LayoutInflater.from(context).inflate(R.layout.title_view, this, true);

		rl_1 = (RelativeLayout) findViewById(R.id.rl_1);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		rl_right_img = (RelativeLayout) findViewById(R.id.rl_right_img);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_img = (ImageView) findViewById(R.id.iv_img);
		v_line = findViewById(R.id.v_line);
		tv_right_text = (TextView) findViewById(R.id.tv_right_text);
		ll_search_date = (LinearLayout) findViewById(R.id.ll_search_date);
		et_search_date = (EditText) findViewById(R.id.et_search_date);
		iv_search_delete = findViewById(R.id.iv_search_delete);
	}

	private void initAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.title);
		// indexes into R.styleable.title
		name = a.getString(1);
		righttext = a.getString(2);
		// Falls back to -1 when the attribute is missing, so the right image stays hidden.
		imgRes = a.getResourceId(0, -1);
		// Applying the type here also pushes name, image and right text into the views in the
		// plain modes; a missing type attribute gives DEF_MAIN_1.
		setTitleType(a.getInt(4,
				DEF_MAIN_1));
		a.recycle();
	}

	private void initData() {

	}

	private void addEvent() {
		// Click wiring is skipped when the view is rendered in a layout editor preview.
		if (!isInEditMode()) {
			ll_back.setOnClickListener(this);
			rl_right_img.setOnClickListener(this);
		}
	}

	/**
	 * Default handler until setListener replaces it. Back uses the inherited onClickLeft, and in
	 * date modes the right image acts like a tap on the search field, toggling the date popup.
	 */
	private OnClickListener listener = new OnClickListener() {
		public void onClickRight(Context context) {
			switch (titleType) {
			case TitleView.DATE_1:
			case TitleView.DATE_2:
				onClick(ll_search_date);
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			listener.onClickLeft(context);
			break;
		case R.id.rl_right_img:
			listener.onClickRight(context);
			break;
		case R.id.ll_search_date:
			// Opens the popup below the field when it is hidden and closes it when it is shown;
			// needs a date type and a popup already built by setTitleType.
			if ((titleType == DATE_1 || titleType == DATE_2)
					&& dpp != null) {
				if (!dpp.isShowing()) {
					dpp.showAsDropDown(ll_search_date);
				} else {
					dpp.dismiss();
				}
			}
			break;

		default:
			break;
		}
	}
	
	public void setNoBack(){
		// INVISIBLE rather than GONE, so the back area keeps its space in the layout.
		ll_back.setVisibility(View.INVISIBLE);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
		tv_title.setText(name);
	}

	public String getRightText() {
		return righttext;
	}

	public void setRightText(String righttext) {
		this.righttext = righttext;
		tv_right_text.setText(righttext);
	}

	public int getImgRes() {
		return imgRes;
	}

	/**
	 * -1 hides the image but keeps its space, and any other value is used as a drawable id.
	 * initSearch also calls this with its icon, which overwrites the stored id.
	 */
	public void setImgRes(int imgRes) {
		this.imgRes = imgRes;
		if (imgRes != -1) {
			iv_img.setVisibility(View.VISIBLE);
			iv_img.setImageResource(imgRes);
		} else {
			iv_img.setVisibility(View.INVISIBLE);
		}
	}

	public void setSearchHint(CharSequence hint) {
		et_search_date.setHint(hint);
	}

	public void setSearchText(CharSequence text) {
		et_search_date.setText(text);
	}
	
	public String getSearchText(){
		// Returns the field text without surrounding whitespace, for example "  abc " gives "abc".
		return et_search_date.getText().toString().trim();
	}

	public int getTitleType() {
		return titleType;
	}

	public void setTitleType(int titleType) {
		// The code is stored first so that onClick and the default listener see the new mode. Each
		// date case builds a new DatePickPop in place of any earlier one, and setDateBackListener
		// acts on whichever popup exists when it is called.
		this.titleType = titleType;
		switch (titleType) {
		case DEF_MAIN_1:
			initDefMain(R.drawable.left_backicon_white, "#ffffff",
					ResourcesUtils.getColor(R.color.mainColor),false);
			break;
		case DEF_MAIN_2:
			initDefMain(R.drawable.left_backicon_maincolor, "#222222",
					ResourcesUtils.getColor(R.color.titleColor2),true);
			break;
		case DATE_1:
			dpp = new DatePickPop(context, et_search_date);
			initSearch(R.drawable.left_backicon_white,
					ResourcesUtils.getColor(R.color.mainColor), R.drawable.date_seller_w,false);
			break;
		case DATE_2:
			dpp = new DatePickPop(context, et_search_date);
			initSearch(R.drawable.left_backicon_maincolor,
					ResourcesUtils.getColor(R.color.titleColor2), R.drawable.date_seller,true);
			break;
		case WEB:
			// Fully transparent background (alpha 00 in #AARRGGBB form) with white text.
			initDefMain(R.drawable.left_backicon_maincolor, "#ffffff",
					Color.parseColor("#00000000"),false);
			break;
		case SEARCH:
			initSearch(R.drawable.left_backicon_maincolor,
					ResourcesUtils.getColor(R.color.titleColor2), R.drawable.search_maincolor,true);
			ll_search_date.setBackgroundResource(R.drawable.rim_10000000_4c);
			et_search_date.setHintTextColor(ResourcesUtils.getColor(R.color.textgray_));
			et_search_date.setTextColor(ResourcesUtils.getColor(R.color.textblack));
			break;
		}
	}

	/**
	 * Colors the title and the right text with the same string through Color.parseColor, which
	 * throws IllegalArgumentException on a malformed value. It then hides the search box and
	 * reapplies the stored name, image and right text, so values set before a type change survive
	 * it.
	 */
	public void initDefMain(int backres, String col, int col_bg,boolean showbottomline) {
		iv_back.setImageResource(backres);
		tv_title.setTextColor(Color.parseColor(col));
		tv_right_text.setTextColor(Color.parseColor(col));
		rl_1.setBackgroundColor(col_bg);
		rl_1.setVisibility(View.VISIBLE);
		tv_title.setVisibility(View.VISIBLE);
		ll_search_date.setVisibility(View.GONE);
		v_line.setVisibility(showbottomline?View.VISIBLE:View.INVISIBLE);

		setName(name);
		setImgRes(imgRes);
		setRightText(righttext);
	}
	
	public EditText getSearchEditText() {
		return et_search_date;
	}
	
	public View getDeleteView(){
		return iv_search_delete;
	}

	/**
	 * Hides the title, shows the search field and uses the given image as the right image. Each
	 * call attaches a new delete handler and adds one more TextWatcher to the field.
	 */
	public void initSearch(int backres, int col, int imgres,boolean showbottomline) {
		iv_back.setImageResource(backres);
		rl_1.setBackgroundColor(col);
		setImgRes(imgres);
		v_line.setVisibility(showbottomline?View.VISIBLE:View.INVISIBLE);
		ll_search_date.setOnClickListener(this);
		// Clears the field; the watcher below then hides the delete view.
		iv_search_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!TextUtils.isEmpty(et_search_date.getText())){
					et_search_date.setText("");
				}
			}
		});
		et_search_date.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The delete view is visible only while the field holds text.
				iv_search_delete.setVisibility(TextUtils.isEmpty(s)?View.INVISIBLE:View.VISIBLE);
			}
		});

		rl_1.setVisibility(View.VISIBLE);
		tv_title.setVisibility(View.GONE);
		ll_search_date.setVisibility(View.VISIBLE);
	}

	/**
	 * Has effect only after a date type has created the popup; a null callback is ignored.
	 */
	public void setDateBackListener(ValueCallback<String> back) {
		if (dpp != null && back != null) {
			dpp.setBack(back);
		}
	}

	/**
	 * The default back action casts the Context to Activity and finishes it, so a non-Activity
	 * Context throws ClassCastException; subclasses must supply the right-tap action.
	 */
	public abstract static class OnClickListener {
		public void onClickLeft(Context context) {
			((Activity) context).finish();
		};

		public abstract void onClickRight(Context context);
	}

	/**
	 * Replaces the default handler, so the date-mode popup toggle on the right image is lost
	 * unless the new listener does it.
	 */
	public void setListener(OnClickListener listener) {
		this.listener = listener;
	}
}
