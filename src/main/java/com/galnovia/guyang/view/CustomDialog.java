/*
 * A title-less dialog with a transparent window, whose content the Builder makes in one of three
 * ways. It can build a white rounded card with a title, a message and buttons, use a given view,
 * or inflate a layout and wire its button views. The Builder only collects texts and listeners,
 * and each create call makes a new dialog. A button click passes the dialog and BUTTON_POSITIVE or
 * BUTTON_NEGATIVE to the listener but does not dismiss the dialog itself.
 */
package com.galnovia.guyang.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.utils.Utils;

/**
 * 自定义对话框
 * <p>Built by {@link Builder}. Button listeners get the dialog itself, so they close it with
 * dialog.dismiss().
 */
public class CustomDialog extends Dialog {

	/**
	 * Read only for the back key in onKeyDown; touches outside follow Dialog's own cancel
	 * settings.
	 */
	private boolean canCancel = true;

	public CustomDialog(Context context) {
		super(context);
		// The window feature must be requested before any setContentView, so it is done here in
		// the constructor.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Without a transparent window background, the default dialog frame would show around the
		// rounded card's corners.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/**
	 * 设置返回键能否关闭对话框
	 */
	public void setCanCancel(boolean canCancel) {
		this.canCancel = canCancel;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && !canCancel) {
			// Consuming the back key stops Dialog's default handling, which would cancel it.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The setters return the Builder for chaining. Nothing is checked until a create method runs.
	 */
	public static class Builder {
		private Context context;
		private String title;
		private CharSequence message;
		private String positiveText;
		private String negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(CharSequence message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		/**
		 * 默认样式：标题、内容，下方左边negative按钮、右边positive按钮（未设置的不显示）
		 */
		public CustomDialog create() {
			CustomDialog dialog = new CustomDialog(context);
			int pad = Utils.dip2px(context, 16);
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			GradientDrawable bg = new GradientDrawable();
			bg.setColor(Color.WHITE);
			bg.setCornerRadius(Utils.dip2px(context, 8));
			layout.setBackground(bg);

			// A null title leaves it out. The message view is always added, so a null message
			// still leaves an empty padded area.
			if (title != null) {
				TextView tvTitle = new TextView(context);
				tvTitle.setText(title);
				tvTitle.setTextSize(17);
				tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
				tvTitle.setTextColor(Color.parseColor("#222222"));
				tvTitle.setGravity(Gravity.CENTER);
				tvTitle.setPadding(pad, pad, pad, 0);
				layout.addView(tvTitle);
			}
			TextView tvMessage = new TextView(context);
			tvMessage.setText(message);
			tvMessage.setTextSize(15);
			tvMessage.setTextColor(Color.parseColor("#444444"));
			tvMessage.setGravity(Gravity.CENTER);
			tvMessage.setPadding(pad, pad, pad, pad);
			layout.addView(tvMessage);

			View line = new View(context);
			line.setBackgroundColor(Color.parseColor("#dddddd"));
			// A 1px line separates the text from the button row.
			layout.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
			LinearLayout buttons = new LinearLayout(context);
			layout.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					Utils.dip2px(context, 45)));
			// Negative is added first so it sits on the left. The vertical divider only appears
			// when both buttons exist.
			if (negativeText != null) {
				addButton(dialog, buttons, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
			}
			if (positiveText != null) {
				if (negativeText != null) {
					View divider = new View(context);
					divider.setBackgroundColor(Color.parseColor("#dddddd"));
					buttons.addView(divider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
				}
				addButton(dialog, buttons, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
			}
			// The card is 80% of the screen width in pixels; for example, 1080 gives 864. The
			// height wraps its content.
			dialog.setContentView(layout, new ViewGroup.LayoutParams(
					(int) (context.getResources().getDisplayMetrics().widthPixels * 0.8),
					ViewGroup.LayoutParams.WRAP_CONTENT));
			return dialog;
		}

		/**
		 * 使用自定义的View作为对话框内容
		 */
		public CustomDialog create(View content) {
			CustomDialog dialog = new CustomDialog(context);
			// No buttons are wired here; the given view must handle its own clicks and dismissal.
			dialog.setContentView(content);
			return dialog;
		}

		/**
		 * 使用布局：标题（没有则内容）显示在textViewId中（-1不显示），positiveViewId、negativeViewId作为按钮
		 */
		public CustomDialog create(int layoutId, int textViewId, int positiveViewId, int negativeViewId) {
			View layout = LayoutInflater.from(context).inflate(layoutId, null);
			// Passing -1 skips the text. Otherwise the title wins over the message.
			if (textViewId != -1) {
				((TextView) layout.findViewById(textViewId)).setText(title != null ? title : message);
			}
			return create(layout, positiveViewId, negativeViewId);
		}

		/**
		 * 使用布局：message显示在布局的R.id.tv_content中
		 */
		public CustomDialog create(int layoutId, String message, int positiveViewId, int negativeViewId) {
			// The layout must contain a TextView with R.id.tv_content. The message passed here is
			// shown, not the one set on the Builder.
			View layout = LayoutInflater.from(context).inflate(layoutId, null);
			((TextView) layout.findViewById(R.id.tv_content)).setText(message);
			return create(layout, positiveViewId, negativeViewId);
		}

		private CustomDialog create(View layout, int positiveViewId, int negativeViewId) {
			CustomDialog dialog = new CustomDialog(context);
			// Both ids must exist in the layout, because bindButton sets a click listener on
			// whatever findViewById returns.
			bindButton(dialog, layout.findViewById(positiveViewId), positiveText, positiveListener,
					DialogInterface.BUTTON_POSITIVE);
			bindButton(dialog, layout.findViewById(negativeViewId), negativeText, negativeListener,
					DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(layout);
			return dialog;
		}

		private void addButton(CustomDialog dialog, LinearLayout parent, String text,
				DialogInterface.OnClickListener listener, int which) {
			TextView button = new TextView(context);
			button.setGravity(Gravity.CENTER);
			button.setTextSize(16);
			button.setTextColor(Color.parseColor(which == DialogInterface.BUTTON_POSITIVE ? "#ff4600" : "#666666"));
			// Zero width with weight 1 makes the buttons share the row equally; a single button
			// fills it.
			parent.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
			bindButton(dialog, button, text, listener, which);
		}

		/**
		 * 非空文本显示在TextView按钮上；点击回调listener(dialog, which)
		 */
		private void bindButton(final CustomDialog dialog, View button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			// The label is replaced only by non-empty text, so a layout's own button label stays
			// when no text was set.
			if (button instanceof TextView && text != null && text.length() > 0) {
				((TextView) button).setText(text);
			}
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With no listener the click does nothing, and the dialog stays open.
					if (listener != null) {
						listener.onClick(dialog, which);
					}
				}
			});
		}
	}
}
