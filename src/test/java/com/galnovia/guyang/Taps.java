package com.galnovia.guyang;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/**
 * Taps on what a screen or its latest dialog shows, found by the words on it, as a user finds them: the screen is
 * scrolled to the words first, and words that still can't be seen whole (no height, or past the window's edge) are refused,
 * as is a view a user can't press: the one that would take the tap is disabled or set not clickable.
 */
public final class Taps {

	private Taps() {
	}

	/** Taps the view showing the text, or the nearest view around it that takes taps. */
	public static void on(Activity activity, String text) {
		on(activity.getWindow().getDecorView(), text);
	}

	/** Taps a button of the dialog shown last. */
	public static void dialog(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		on(dialog.getWindow().getDecorView(), text);
	}

	public static void on(View root, String text) {
		// the screen is laid out and drawn (a sliding page moves on) before a user taps
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		root.draw(new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888)));
		View view = find(root, text);
		if (view == null) {
			throw new AssertionError("nothing shows " + text + ": " + AppDriver.texts(root));
		}
		view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
		Rect seen = new Rect();
		if (!view.getGlobalVisibleRect(seen) || seen.height() < view.getHeight() || seen.width() < view.getWidth()) {
			throw new AssertionError(text + " can't be seen whole: " + seen + " of " + view.getWidth() + "x" + view.getHeight());
		}
		// as under a finger, a disabled view that takes taps keeps them on the way up
		while (!view.hasOnClickListeners() && (view.isEnabled() || !view.isClickable()) && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		if (!view.isEnabled() || !view.isClickable()) {
			throw new AssertionError(text + " can't be pressed: " + view + " is " + (view.isEnabled() ? "not clickable" : "disabled"));
		}
		view.performClick();
	}

	/** A finger on the words: the touch goes to whatever takes it there, as on a phone (a sign drawn over its button). */
	public static void touch(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<>();
		View root = activity.getWindow().getDecorView();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		int[] at = new int[2];
		found.get(0).getLocationInWindow(at);
		float x = at[0] + found.get(0).getWidth() / 2f, y = at[1] + found.get(0).getHeight() / 2f;
		root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	private static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
