/*
 * Shows an invitation screen titled with the current user's name and a 600×600 QR code encoding
 * the "QRcodeUrl" intent extra.
 */
package com.galnovia.guyang.activity.marketing;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.karics.library.zxing.encode.CodeCreator;
import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;

@Deprecated
public class QRcodeJoinAty extends BaseActivity {

	private ImageView iv_qr_code;
	private Context context;
	private String QRcodeUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qrcode_join);
		context = this;

		TextView tv_head_title = (TextView) findViewById(R.id.tv_head_title);
		tv_head_title.setText("邀请二维码");
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("我是"+user.userName+"，我在招募小伙伴");
		QRcodeUrl = getIntent().getStringExtra("QRcodeUrl");
		iv_qr_code = (ImageView) findViewById(R.id.iv_qr_code);
		// If encoding throws WriterException the bitmap stays null and the image view keeps
		// whatever the layout gave it.
		Bitmap bitmap = null;
		try {
			bitmap = CodeCreator.createQRCode(QRcodeUrl, 600, 600);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		if(bitmap!=null){
			iv_qr_code.setImageBitmap(bitmap);
		}
	}

	public void back(View v){
		finish();
	}

}
