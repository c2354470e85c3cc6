/*
 * Drives a password EditText from an on-screen KeyboardGridView instead of the system keyboard.
 * The constructor suppresses the system input method for the field, finds the grid in the activity
 * by resource id and installs a click listener. Each click reads the field's current text, applies
 * the key and writes the result back, limiting entry to six characters. hideKeyboard and
 * showKeyboard toggle the grid's visibility.
 */
package com.galnovia.guyang.utils;

import android.app.Activity;
import android.os.Build;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.galnovia.guyang.view.KeyboardGridView;

import java.lang.reflect.Method;

/**
 * 类描述：支付密码键盘
 */
public class PayPwdBoardUtil {
    private Activity act;
    private EditText et;
    private KeyboardGridView kgv_keyboard;
    /**
     * Working copy refreshed from the EditText on every click, so the field's text, not this
     * value, holds the real state.
     */
    private String password = "";

    public PayPwdBoardUtil(Activity act, EditText et, int resId) {
        this.act = act;
        this.et = et;
        // Runs before the listener is attached so focusing the field does not open the system
        // keyboard.
        hideSysIme(et);
        kgv_keyboard = (KeyboardGridView) act.findViewById(resId);
        kgv_keyboard.selectType(1);
        addEvent();
    }

    private void addEvent() {
        kgv_keyboard.setOnItemClickListener(new KeyboardGridView.OnItemClickListener() {

            @Override
            public void onItemClick(int position, String value) {
                password = et.getText().toString();
                int len = password.length();
                // At 6 or more chars only delete, space and "gridview_sure" are handled. Every other
                // key only shows the toast.
                if (len < 6 || "gridview_delete".equals(value) || "gridview_space".equals(value)
                        || "gridview_sure".equals(value)) {
                    if ("gridview_delete".equals(value)) {
                        if (len > 0) {
                            // Drops the last character; on an empty field delete does nothing.
                            password = password.substring(0, len - 1);
                            et.setText(password);
                        }
                    } else if ("gridview_space".equals(value)) {

                    } else {
                        if ("gridview_sure".equals(value)) {
                            // Confirm only hides the grid; the entered text stays in the field for
                            // the caller to read.
                            hideKeyboard();
                        } else {
                            password = password + value;
                            et.setText(password);
                        }
                    }
                    // setText moves the cursor to the start, so it is put back at the end to make
                    // the next key append.
                    Spannable spanText = et.getText();
                    Selection.setSelection(spanText, password.length());
                } else {
                    T.showShort(act, "6位支付密码");
                }
            }
        });
    }

    protected void hideKeyboard() {
        int visibility = kgv_keyboard.getVisibility();
        if (visibility == View.VISIBLE) {
            // INVISIBLE keeps the grid's layout space, unlike GONE; showKeyboard accepts either
            // hidden state.
            kgv_keyboard.setVisibility(View.INVISIBLE);
        }
    }

    public void showKeyboard() {
        int visibility = kgv_keyboard.getVisibility();
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            kgv_keyboard.setVisibility(View.VISIBLE);
        }
    }

    private void hideSysIme(EditText editText) {
        Log.i("edittext", editText.hashCode() + "");
        // At API level 10 and below, TYPE_NULL stops the field from requesting a soft keyboard.
        // Newer levels keep the input type, hide the soft keyboard for the window and switch off
        // showing it on focus through reflection; if the reflective call fails, the error is
        // printed and the window-level setting remains.
        if (Build.VERSION.SDK_INT <= 10) {
            editText.setInputType(InputType.TYPE_NULL);
        } else {
            act.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            try {
                Class<EditText> cls = EditText.class;
                Method setShowSoftInputOnFocus;
                setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(editText, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
