/*
 * Builds one form row from an inflated layout: an optional title row with icon and required
 * marker, an input field, a unit label, a right-side image, an optional delete icon and a bottom
 * line. The constructor must inflate the children first, because every setter called while reading
 * XML attributes writes straight into them. setType picks the input mode, and the ID-card and
 * pay-password modes attach a custom keyboard popup built by PopBuilder through touch and focus
 * listeners on the field. Clicks on the field and on the right image both reach the listener
 * stored by setOnClickListener, and text watchers keep the delete icon and empty listener in step
 * with the field.
 */
package com.galnovia.guyang.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.utils.EditTextUtils;
import com.galnovia.guyang.utils.MathUtils;

/**
 * 公共表单
 */

@SuppressLint("ClickableViewAccessibility")
public class FormView extends RelativeLayout implements View.OnClickListener {
	/**
	 * Codes passed to setType; any other value, such as 4 or 5, falls to the default branch of its
	 * switch.
	 */
	public static final int DEFAULT = 0; // 默认
	public static final int TIMER = 1; // 时间
	public static final int NUMBER = 2; // 数字
	public static final int FLOATNUMBER = 3; // 小数
	public static final int PHONENUMBER = 6; // 电话
	public static final int PERSONID = 7; // 身份证
	public static final int PAYPWD = 8; // 支付密码
	public static final int LOGINPWD = 9; // 登录密码
	public static final int SPINNER = 10; // spinner类型
	public static final int MONEY = 11; // 金额

	private RelativeLayout rl_name;
	private TextView tv_name, tv_unit;
	private EditText et_content;
	private ImageView iv_name, iv_img;
	private TextView tv_ismust;
	private ImageView iv_delete;
	private View v_line;

	// data
	private String name = "";
	/**
	 * Cached copy refreshed by each getText call; it can lag behind what the user typed until
	 * then.
	 */
	private String text = "";
	private String hint = "";
	/**
	 * Returned by getUnit until setUnit is called, but it is never written into the unit label
	 * unless setUnit runs.
	 */
	private CharSequence unit = "元";

	private boolean enabled = true;
	private boolean ismust = false;
	private boolean isShowDel = false;
	private int name_width = LayoutParams.WRAP_CONTENT;
	/**
	 * -1 means no size was given; setTextSize ignores that value.
	 */
	private float textSize = -1;
	private int inputtype = DEFAULT;
	private boolean showbottomline = false;

	private Context context;

	public FormView(Context context) {
		this(context, null);
	}

	/**
	 * initView has to run before initAttributes since the setters touch the child views; initData
	 * then reapplies the stored name, which hides the title row when no name attribute was given.
	 */
	public FormView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
		initAttributes(context, attrs);// 声明数据
		initData();
		addEvent();
	}

	private void initView() {
		LayoutInflater.from(context).inflate(R.layout.form_view, this, true);

		rl_name = (RelativeLayout) findViewById(R.id.rl_name);
		tv_name = (TextView) findViewById(R.id.tv_name);
		iv_name = (ImageView) findViewById(R.id.iv_name);
		tv_ismust = (TextView) findViewById(R.id.tv_ismust);
		iv_delete = (ImageView) findViewById(R.id.iv_delete);
		iv_img = (ImageView) findViewById(R.id.iv_img);
		et_content = (EditText) findViewById(R.id.et_content);
		tv_unit = (TextView) findViewById(R.id.tv_unit);
		v_line = findViewById(R.id.v_line);
	}

	private void initData() {
		setName(name);
	}

	/**
	 * 得到声明的数据
	 * 
	 * @param context
	 * @param attrs
	 */
	private void initAttributes(Context context, AttributeSet attrs) {
		// Factor between sp and px, used to turn the textSize dimension back into sp.
		float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.form);

		int n = ta.getIndexCount();
		// This runs once, before any attribute is handled. With no attributes at all, setType is
		// never called.
		// The layout editor preview always uses DEFAULT.
		if (n > 0) {
			if (!isInEditMode()) {
				// The input type is applied before the attribute loop, so later attributes
				// override it; for example a maxlength attribute replaces the 11-character filter
				// PHONENUMBER installs.
				setType(ta.getInt(R.styleable.form_input_type, DEFAULT));
			} else {
				setType(DEFAULT);
			}
		}
		for (int i = 0; i < n; i++) {
			int attr = ta.getIndex(i);


			switch (attr) {
			case R.styleable.form_name: // 标题名
				setName(ta.getString(attr));
				break;
			case R.styleable.form_text: // 默认值
				this.setText(ta.getString(attr));
				break;
			case R.styleable.form_hint: // 提示内容
				setHint(ta.getString(attr));
				break;
			case R.styleable.form_enabled: // 是否可用
				setEnabled(ta.getBoolean(attr, true));
				break;
			case R.styleable.form_name_width: // 标题名宽度
				// Accepts either a dimension or one of the wrap/match constants and hands the
				// resulting width to the title row.
				setName_width(
						ta.getLayoutDimension(attr, "WRAP_CONTENT"));
				break;
			case R.styleable.form_ismust: // 是否必输
				setMust(ta.getBoolean(attr, false));
				break;
			case R.styleable.form_unit: // 单位
				setUnit(ta.getText(attr));
				break;
			case R.styleable.form_del:
				setDelImage(ta.getBoolean(attr, false));
				break;
			case R.styleable.form_leftImg:
				// -1 is the no-resource value, for which setLeftImage leaves the icon untouched.
				setLeftImage(ta.getResourceId(attr, -1));
				break;
			case R.styleable.form_rightImg: // 右侧图片
				setRightImage(ta.getResourceId(attr, -1));
				break;
			case R.styleable.form_textSize: // 字体大小
				float textSize = ta.getDimension(attr, 14 * fontScale);
				// Converts the pixel size back to sp, for example 42px at scaledDensity 3 gives
				// 14.
				this.setTextSize(textSize / fontScale); // px转sp
				break;
			case R.styleable.form_maxlength: // 最大长度
				// setFilters replaces every filter on the field, so a declared maxlength wins over
				// any length limit set by setType; a missing value gives 100.
				InputFilter[] filters = { new LengthFilter(
						ta.getInt(attr, 100)) };
				et_content.setFilters(filters);
				break;
			case R.styleable.form_showbottomline:
				setShowbottomline(ta.getBoolean(attr, true));
				break;
			default:
				break;
			}

		}
		// The TypedArray is released only after all attributes have been read.
		ta.recycle();
	}

	/**
	 * 添加事件
	 */
	private void addEvent() {
		et_content.setOnClickListener(this);
		// Clearing only happens when there is text; setText("") also fires the text watcher, so
		// the empty listener hears about it before the delete listener is called.
		iv_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isEmpty()) {
					et_content.setText("");
					setImgAndDelVisible();
					if (delClickListener != null)
						delClickListener.onDelClick();
				}
			}
		});
		iv_img.setOnClickListener(this);
		// Internal watcher registered first, ahead of any added later by setChangedListener or
		// setMaxMoney.
		et_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				setImgAndDelVisible();
				if (emptyListener != null)
					emptyListener.cleckEmpty(isEmpty());
			}
		});
	}

	private TextWatcher changedListener;

	/**
	 * 设置文字改变监听器
	 * 
	 * @param l
	 */
	public void setChangedListener(TextWatcher l) {
		// A null listener is ignored; each non-null call adds one more watcher and earlier ones
		// remain attached.
		if (l != null) {
			changedListener = l;
			et_content.addTextChangedListener(changedListener);
		}
	}

	private OnDelClickListener delClickListener;

	public interface OnDelClickListener {
		void onDelClick();
	}

	/**
	 * 设置右侧删除按钮监听器
	 * 
	 * @param l
	 */
	public void setOnDelViewClickListener(OnDelClickListener l) {
		delClickListener = l;
	}

	/**
	 * 父自定义控件的监听事件
	 */
	private OnClickListener mOnClickListener;

	/**
	 * 设置点击事件
	 * 
	 * @param l
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		// Only a FormView goes to the layout itself; any other listener is stored and fired from
		// onClick when the field or right image is tapped.
		if (l instanceof FormView) {
			super.setOnClickListener(l);
		} else {
			mOnClickListener = l;
		}
	}

	private OnEmptyListener emptyListener;

	/**
	 * 为空监听器
	 */
	public interface OnEmptyListener {
		public void cleckEmpty(boolean isEmpty);
	}

	/**
	 * 设置监听器
	 */
	public void setEmptyListener(OnEmptyListener l) {
		emptyListener = l;
	}

	public String getName() {
		// Reads the shown title, trimmed, and stores it back into the field.
		name = tv_name.getText().toString().trim();
		return name;
	}

	public void setName(String name) {
		this.name = name;
		tv_name.setText(name);
		// An empty name hides the title row. A non-empty name makes it visible.
		if (TextUtils.isEmpty(tv_name.getText())) {
			rl_name.setVisibility(View.GONE);
		} else {
			rl_name.setVisibility(View.VISIBLE);
		}
	}

	public void setLeftImage(int ico) {
		// -1 leaves the icon as it is; this method never hides it.
		if (ico != -1) {
			iv_name.setImageResource(ico);
			iv_name.setVisibility(View.VISIBLE);
		}
	}

	public void setRightImage(int ico) {
		if (ico != -1) {
			iv_img.setImageResource(ico);
			iv_img.setVisibility(View.VISIBLE);
		}
	}

	public String getText() {
		// Trimmed, so "  12 " becomes "12"; a field holding only spaces gives "" here while
		// isEmpty still returns false.
		text = et_content.getText().toString().trim();
		return text;
	}

	public void setText(String text) {
		this.text = text;
		et_content.setText(text);
	}

	public void setText(CharSequence text) {
		this.text = String.valueOf(text);
		et_content.setText(text);
	}

	public void setHint(String hint) {
		this.hint = hint;
		et_content.setHint(hint);
	}

	public String getHint() {
		return hint;
	}

	@Override
	public boolean isEnabled() {
		// Reports the state of the input field, not of this layout.
		enabled = et_content.isEnabled();
		return enabled;
	}

	@Override
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		et_content.setEnabled(enabled);
	}

	public void setType(int inputtype) {
		this.inputtype = inputtype;
		// Each branch changes only some child views, so settings left by an earlier call for
		// another type can remain.
		switch (inputtype) {
		case TIMER:// 时间
			// Time input: no right image, unit label shown, and the keyboard set to the time
			// variant of the date-time class.
			iv_img.setVisibility(View.GONE);
			tv_unit.setVisibility(View.VISIBLE);
			et_content.setInputType(InputType.TYPE_CLASS_DATETIME
					| InputType.TYPE_DATETIME_VARIATION_TIME);
			break;
		case NUMBER:// 数字
			iv_img.setVisibility(View.GONE);
			et_content.setInputType(InputType.TYPE_CLASS_NUMBER);
			break;
		case FLOATNUMBER:// 小数
			tv_unit.setVisibility(View.VISIBLE);
			et_content.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL
					| InputType.TYPE_CLASS_NUMBER);
			break;
		case PHONENUMBER:// 电话号码
			tv_unit.setVisibility(View.GONE);
			iv_img.setVisibility(View.GONE);
			// Limits the number to 11 digits; this replaces any filter set before.
			InputFilter[] filters = { new LengthFilter(11) };
			et_content.setFilters(filters);
			et_content.setInputType(InputType.TYPE_CLASS_NUMBER);
			break;
		case PERSONID:// 身份证
			initPersonIdKeyBoardPop();
			break;
		case PAYPWD:// 支付密码
			initPayPwdMode();
			break;
		case LOGINPWD:// 登录密码
			initLoginPwdMode();
			break;
		case SPINNER:// spinner
			// Drop-down mode: the right image shows the arrow and the field no longer takes focus
			// on touch, so taps act as clicks for the stored click listener.
			iv_img.setImageResource(R.drawable.marketing_xialacaidan);
			iv_img.setVisibility(View.VISIBLE);
			et_content.setClickable(false);
			et_content.setFocusableInTouchMode(false);
			break;
		case MONEY:// 金额
			tv_unit.setVisibility(View.VISIBLE);
			et_content.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL
					| InputType.TYPE_CLASS_NUMBER);
			// Double.MAX_VALUE leaves the amount without a practical cap while the leading-zero
			// and two-decimal rules still apply.
			setMaxMoney(Double.MAX_VALUE);
			// 继续执行默认设置
		default: // 默认
			iv_img.setVisibility(View.GONE);
			// Reached by DEFAULT, MONEY and any unlisted code; it allows multi-line input.
			et_content.setSingleLine(false);
			break;
		}
	}

	public void setName_width(int name_width) {
		this.name_width = name_width;
		// The width is in pixels or a wrap/match constant; the height always wraps the content.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				this.name_width, ViewGroup.LayoutParams.WRAP_CONTENT);
		rl_name.setLayoutParams(lp);
	}

	public void setMust(boolean ismust) {
		this.ismust = ismust;
		tv_ismust.setVisibility(this.ismust ? VISIBLE : GONE);
	}

	public boolean must() {
		return ismust;
	}

	public void setUnit(CharSequence unit) {
		if (unit != null) {
			this.unit = unit;
			// Any non-null unit makes the label visible, whatever the input type hid earlier.
			if (tv_unit.getVisibility() != View.VISIBLE) {
				tv_unit.setVisibility(View.VISIBLE);
			}
			tv_unit.setText(unit);
		}
	}

	public String getUnit() {
		return unit != null ? unit.toString().trim() : null;
	}

	public void setTextSize(float textSize) {
		// The size is in sp and is applied to both the title and the field.
		if (textSize != -1) {
			this.textSize = textSize;
			tv_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.textSize);
			et_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.textSize);
		}
	}

	public void setShowbottomline(boolean showbottomline) {
		this.showbottomline = showbottomline;
		// INVISIBLE keeps the line's space in the layout, so rows keep the same height either way.
		v_line.setVisibility(this.showbottomline ? VISIBLE : INVISIBLE);
	}

	/**
	 * Changes only the delete icon image; whether it shows is still decided by
	 * setImgAndDelVisible.
	 */
	public void setDelImage(int resId) {
		iv_delete.setImageResource(resId);
	}

	/**
	 * 设置右侧图片为删除图片
	 * 
	 * @param isShowDel
	 */
	private void setDelImage(boolean isShowDel) {
		// Called from the del attribute; it stores the flag and updates visibility at once.
		this.isShowDel = isShowDel;
		setImgAndDelVisible();
	}

	public void setImgAndDelVisible() {
		// When the delete option is off this leaves the icon's visibility as the layout set it.
		if (isShowDel) {
			iv_delete.setVisibility(isEmpty() ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// Passes this FormView as the clicked view, not the child that was tapped.
		if (mOnClickListener != null)
			mOnClickListener.onClick(this);
	}

	/**
	 * 是否为空
	 * 
	 * @return
	 */
	public boolean isEmpty() {
		return TextUtils.isEmpty(et_content.getText());
	}

	/**
	 * 多个是否为空
	 * 
	 * @return
	 */
	public static boolean hasEmpty(FormView... fvs) {
		// Only visible forms count, so hidden ones are skipped; with no arguments the result is
		// false.
		boolean isEmpty = false;
		for (FormView fv : fvs) {
			if (fv.getVisibility() == View.VISIBLE && fv.isEmpty()) {
				isEmpty = true;
				break;
			}
		}
		return isEmpty;
	}

	/**
	 * 设置密码是否可见
	 * 
	 * @param b
	 */
	public void setCanSee(boolean b) {
		// The caret position is taken before swapping the transformation and restored afterwards,
		// so the cursor stays where it was.
		int index = et_content.getSelectionStart();
		TransformationMethod method = PasswordTransformationMethod
				.getInstance();
		// true shows the text plainly, false masks it as a password.
		method = b ? HideReturnsTransformationMethod.getInstance() : method;
		et_content.setTransformationMethod(method);
		Selection.setSelection(et_content.getText(), index);
	}

	/**
	 * 右侧点击图标监听
	 * 
	 * @param l
	 */
	public void setOnClickRightImageListener(final OnClickListener l) {
		// Replaces the listener set in addEvent, so the stored click listener no longer gets
		// right-image taps.
		iv_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (l != null)
					l.onClick(FormView.this);
			}
		});
	}

	/**
	 * 是否必填项能通过
	 * 
	 * @return
	 */
	public boolean isOK() {
		// Passes when the field is optional, or required and holding at least one character.
		return !must() || (must() && !isEmpty());
	}

	/**
	 * 设置输入框输入的金额不可大于最大值
	 * 
	 * @param maxMoney
	 */
	public void setMaxMoney(final double maxMoney) {
		// Each call adds another watcher; this one also repeats the delete-icon and empty-listener
		// updates of the one in addEvent.
		et_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String money = s.toString();
				// Any amount above the cap is replaced by the cap formatted with MathUtils.f.
				if (maxMoney < MathUtils.parse(0D, money).doubleValue()) {
					money = MathUtils.f(maxMoney);
				}

				// 去除开头的"0"
				money = removeFristZero(money);

				// 只能保留两位小数
				if (money.indexOf(".") != -1
						&& money.indexOf(".") < money.length() - 3) {
					// Drops the last character when more than two digits follow the point, e.g.
					// "12.345" has its point at 2, below 5 - 3 = 3, so it becomes "12.34".
					money = money.substring(0, money.length() - 1);
				}
				// Rewriting fires this watcher again, but the second pass yields the same text and
				// stops; the caret is then moved to the end.
				if (!money.equals(getText())) {
					setText(money);
					Editable etext = et_content.getText();
					Selection.setSelection(etext, etext.length());
				}
			}

			/**
			 * 去除开头的"0"
			 * 
			 * @param money
			 * @return
			 */
			private String removeFristZero(String money) {
				// Removes one leading zero per pass unless a point follows, and the rewrite pass
				// repeats it, so "007" becomes "07" then "7"; a lone "." becomes "0.".
				if (money.length() > 1) {
					if (money.charAt(0) == '0' && money.charAt(1) != '.') {
						money = money.substring(1);
					}
				} else {
					// 小数点初始化为0.
					if (money.length() > 0 && money.charAt(0) == '.') {
						money = "0" + money;
					}
				}
				return money;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				setImgAndDelVisible();
				if (emptyListener != null)
					emptyListener.cleckEmpty(isEmpty());
			}
		});
	}

	/**
	 * 登录密码
	 */
	private void initLoginPwdMode() {
		// Login password: plain text keyboard, at most 20 characters, shown masked.
		tv_unit.setVisibility(View.GONE);
		iv_img.setVisibility(View.GONE);
		// 普通输入法
		et_content.setInputType(InputType.TYPE_CLASS_TEXT);
		InputFilter[] filters = { new LengthFilter(20) };
		et_content.setFilters(filters);
		et_content.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
	}

	/**
	 * 支付密码
	 */
	private void initPayPwdMode() {
		// Pay password: the system keyboard is turned off, at most 6 characters, masked, and the
		// custom keyboard popup of type 1 is attached.
		tv_unit.setVisibility(View.GONE);
		iv_img.setVisibility(View.GONE);
		EditTextUtils.disableShowSoftInput(et_content);
		InputFilter[] filters = { new LengthFilter(6) };
		et_content.setFilters(filters);
		et_content.setTransformationMethod(PasswordTransformationMethod
				.getInstance());

		// The returned window is not kept; the listeners it puts on the field hold it.
		new PopBuilder(context, et_content, 1).builder();
	}

	/**
	 * 身份证
	 */
	private void initPersonIdKeyBoardPop() {
		// ID number: system keyboard turned off, at most 18 characters, custom keyboard of type 2.
		tv_unit.setVisibility(View.GONE);
		iv_img.setVisibility(View.GONE);
		EditTextUtils.disableShowSoftInput(et_content);
		InputFilter[] filters = { new LengthFilter(18) };
		et_content.setFilters(filters);

		// 自定义键盘弹框
		new PopBuilder(context).setEt(et_content)
				.setKeyboardType(2).builder();
	}

	/**
	 * 键盘弹框
	 */
	public static class PopBuilder {
		/**
		 * Collects the field and keyboard type, then builder creates the popup keyboard and ties
		 * it to the field through listeners.
		 */
		private Context context;
		private EditText et;
		private int keyboardType;

		public PopBuilder(Context context) {
			this.context = context;
		}

		public PopBuilder(Context context, EditText et, int keyboardType) {
			this.context = context;
			this.et = et;
			this.keyboardType = keyboardType;
		}

		public PopBuilder setEt(EditText et) {
			this.et = et;
			return this;
		}

		public PopBuilder setKeyboardType(int keyboardType) {
			this.keyboardType = keyboardType;
			return this;
		}

		public PopupWindow builder() {
			// Nothing is built without a context or field, or with type -1; the one-argument
			// constructor leaves the type at 0 unless setKeyboardType is called.
			if (context == null || et == null || keyboardType == -1)
				return null;
			final PopupWindow pop = new PopupWindow(context);
			View v = View.inflate(context, R.layout.form_keyboard_pop, null);
			View ll_dismiss = v.findViewById(R.id.ll_dismiss);
			KeyboardGridView kgv_keyboard = (KeyboardGridView) v
					.findViewById(R.id.kgv_keyboard);

			kgv_keyboard.selectType(keyboardType);

			pop.setWidth(LayoutParams.MATCH_PARENT);
			pop.setHeight(LayoutParams.WRAP_CONTENT);
			pop.setTouchable(true);
			pop.setOutsideTouchable(false);
			pop.setBackgroundDrawable(new BitmapDrawable());
			pop.setContentView(v);

			final PopupWindow window = pop;
			// The dismiss area closes the popup without touching the text.
			ll_dismiss.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					window.dismiss();
				}
			});

			kgv_keyboard
					.setOnItemClickListener(new KeyboardGridView.OnItemClickListener() {
						@Override
						public void onItemClick(int position, String value) {
							int index = et.getSelectionStart();
							Editable editable = et.getText();
							if ("gridview_delete".equals(value)) {
								if (index > 0) {
									editable.delete(index - 1, index);
								}
							} else if ("gridview_space".equals(value)
									|| "gridview_sure".equals(value)) {

							} else if ("gridview_point".equals(value)) {
								editable.insert(index, ".");
							} else {
								editable.insert(index, value);
							}
						}
					});

			// On the first touch the system keyboard is hidden and the popup shown at the bottom;
			// the context must be an Activity for the cast. Returning false lets the field still
			// handle the touch itself.
			et.setOnTouchListener(new OnTouchListener() {
				@SuppressLint("NewApi")
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						if (!window.isShowing()) {
							EditTextUtils.hideKeyBoard((Activity) context);
							window.showAtLocation(et, Gravity.BOTTOM, 0, 0);
						}
					}
					return false;
				}
			});

			// Losing focus dismisses the popup after 100 ms; this replaces any focus listener set
			// earlier on the field.
			et.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(final View v, boolean hasFocus) {
					if (!et.hasFocus()) {
						v.postDelayed(new Runnable() {
							@Override
							public void run() {
								window.dismiss();
							}
						}, 100);
					}
				}
			});

			return window;
		}
	}
}
