package com.galnovia.guyang.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

/** Taps a shown label the way a user does: the nearest view around it that listens for clicks. */
final class Taps {

	private Taps() {
	}

	static boolean label(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			View v = root;
			while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
				v = (View) v.getParent();
			}
			return v.performClick();
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (label(group.getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** A button of the dialog shown last. */
	static boolean dialog(String text) {
		return label(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
	}
}
