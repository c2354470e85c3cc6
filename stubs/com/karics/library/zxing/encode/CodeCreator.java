// Stand-in for CodeCreator of the karics zxing library (no registry serves it): draws a real QR
// code with zxing core's QRCodeWriter.
package com.karics.library.zxing.encode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

public class CodeCreator {

	/** Side in px used when a caller passes no size (e.g. a view's size before layout). */
	private static final int DEFAULT_SIZE = 400;

	/**
	 * 生成二维码
	 *
	 * @param content 二维码内容
	 * @param widthPx 宽度, 0 or less gives DEFAULT_SIZE
	 * @param heightPx 高度, 0 or less gives DEFAULT_SIZE
	 */
	public static Bitmap createQRCode(String content, int widthPx, int heightPx) throws WriterException {
		int width = widthPx > 0 ? widthPx : DEFAULT_SIZE;
		int height = heightPx > 0 ? heightPx : DEFAULT_SIZE;
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
		width = matrix.getWidth();
		height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
