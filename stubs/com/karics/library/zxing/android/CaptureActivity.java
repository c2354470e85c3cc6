// Stand-in for CaptureActivity of the karics zxing library (no registry serves it). The camera
// scanner is a device, so this screen lets the user type the text a scan would give instead.
// OK answers RESULT_OK with the text in the "codedContent" extra; back answers RESULT_CANCELED.
package com.karics.library.zxing.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {

	private static final String DECODED_CONTENT_KEY = "codedContent";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);
		final EditText content = new EditText(this);
		content.setHint("请输入二维码内容");
		layout.addView(content, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		Button ok = new Button(this);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra(DECODED_CONTENT_KEY, content.getText().toString());
				setResult(RESULT_OK, data);
				finish();
			}
		});
		layout.addView(ok, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(layout);
	}
}
