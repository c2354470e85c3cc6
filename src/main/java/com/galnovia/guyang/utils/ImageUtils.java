package com.galnovia.guyang.utils;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.WriterException;
import com.karics.library.zxing.encode.CodeCreator;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片工具类：网络图片异步加载（内存缓存）、图片预览、缩放
 */
public class ImageUtils {
	private static final ExecutorService pool = Executors.newFixedThreadPool(3);
	private static final Handler handler = new Handler(Looper.getMainLooper());
	// 每个ImageView最后一次请求的地址，列表复用时只显示最新请求的图片
	private static final Map<ImageView, String> requests = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private static LruCache<String, Bitmap> cache = createCache((int) (Runtime.getRuntime().maxMemory() / 8));

	private static LruCache<String, Bitmap> createCache(int maxBytes) {
		return new LruCache<String, Bitmap>(maxBytes) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	/**
	 * 初始化图片加载工具，按应用可用内存设置缓存大小（1/8）
	 * 
	 * @param context
	 */
	public static void initialize(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		cache = createCache(am.getMemoryClass() * 1024 * 1024 / 8);
	}

	/**
	 * 异步加载网络图片
	 * 
	 * @param url
	 * @param imageView
	 */
	public static void imgLoader(String url, ImageView imageView) {
		imgLoader(url, imageView, 0);
	}

	/**
	 * 异步加载网络图片，加载中和加载失败时显示默认图片
	 * 
	 * @param url
	 * @param imageView
	 * @param defaultResId 默认图片，0或-1表示没有
	 */
	public static void imgLoader(final String url, final ImageView imageView, int defaultResId) {
		requests.put(imageView, url);
		Bitmap bitmap = url == null ? null : cache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		if (defaultResId > 0) {
			imageView.setImageResource(defaultResId);
		}
		if (url == null || url.length() == 0) {
			return;
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bm = imgLoaderSync(url);
				if (bm == null) {
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(requests.get(imageView))) {
							imageView.setImageBitmap(bm);
						}
					}
				});
			}
		});
	}

	/**
	 * 同步加载网络图片（须在子线程调用），失败返回null
	 * 
	 * @param url
	 * @return
	 */
	public static Bitmap imgLoaderSync(String url) {
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			return bitmap;
		}
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(Utils.CONNECT_TIMEOUT);
			conn.setReadTimeout(Utils.SOCKET_TIMEOUT);
			is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			if (bitmap != null) {
				cache.put(url, bitmap);
			}
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			IOUtils.close(is);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 点击图片全屏预览，再点击关闭。
	 * 标签为"QR_"+内容时按屏幕大小重新生成二维码，否则放大显示当前图片
	 * 
	 * @param imageView
	 */
	public static void previewImage(final ImageView imageView) {
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Context context = imageView.getContext();
				final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
				ImageView iv = new ImageView(context);
				iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
				Object tag = imageView.getTag();
				if (tag instanceof String && ((String) tag).startsWith("QR_")) {
					DisplayMetrics dm = context.getResources().getDisplayMetrics();
					int size = Math.min(dm.widthPixels, dm.heightPixels);
					try {
						iv.setImageBitmap(CodeCreator.createQRCode(((String) tag).substring(3), size, size));
					} catch (WriterException e) {
						e.printStackTrace();
						iv.setImageDrawable(imageView.getDrawable());
					}
				} else {
					iv.setImageDrawable(imageView.getDrawable());
				}
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.setContentView(iv);
				dialog.show();
			}
		});
	}

	/**
	 * 缩放图片到指定宽高
	 * 
	 * @param bitmap
	 * @param newWidth
	 * @param newHeight
	 * @return
	 */
	public static Bitmap zoomImage(Bitmap bitmap, double newWidth, double newHeight) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale((float) newWidth / width, (float) newHeight / height);
		return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
	}
}
