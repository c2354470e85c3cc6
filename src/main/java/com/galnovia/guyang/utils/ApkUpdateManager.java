/*
 * Asks the server whether a newer app version exists, offers it in a dialog, downloads the package
 * on a background thread and installs it. When no update is needed, the user declines an optional
 * one or the check fails, it runs a one-time award-bonus check that may open a web page in a
 * dialog. checkUpdate either calls getAwardBonus or stores downApkUrl and shows the notice dialog;
 * accepting opens the progress dialog and starts downloadApkThread. That thread reports back
 * through this Handler with DOWNLOAD, DOWNLOAD_SUCCESS and DOWNLOAD_FAIL messages, and
 * handleMessage moves the progress views, dismisses the dialog and calls installApk.
 */
package com.galnovia.guyang.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.application.BaseApplication;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.model.user.User;
import com.galnovia.guyang.serv.data.UserServ;
import com.galnovia.guyang.utils.file.FileUtil;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.CusWebView;
import com.galnovia.guyang.view.CustomDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * apk升级管理类
 */
@SuppressLint("HandlerLeak")
public class ApkUpdateManager extends Handler {
	/**
	 * The directory and file name are fixed at construction, and installApk rebuilds the same
	 * path, so both must stay unchanged between download and install; apkname includes the current
	 * version name.
	 */
	private String												sdpath ;										//apk的保存地址
	private String												apkname ;
	private Context												mContext ;										//上下文
	private HttpServ											httpServ ;										//网路请求

	/**
	 * Set from updateUrl in checkUpdate and copied into the download thread when that thread is
	 * created, so it must be set before showDownloadDialog runs.
	 */
	protected String											downApkUrl ;
	/**
	 * Written on the UI thread by the close button and read by the download loop on another
	 * thread; volatile makes the change visible, so the loop stops after its current chunk.
	 */
	private		volatile boolean								cancelUpdate ;									//取消升级

	/**
	 * These are the updateType values the server sends. A value that matches none of them hits no
	 * case in checkUpdate, so neither a dialog nor the award check follows.
	 */
	private static final int									UNNEED = 0 ;									//不需要升级
	private static final int									MUST = 1 ;										//必须要升级
	private static final int									MAY = 2 ;

	/**
	 * These are the what codes the download thread sends to handleMessage. They share numbers with
	 * the update types but are only compared against msg.what.
	 */
	private static final int									DOWNLOAD = 1 ;
	private static final int									DOWNLOAD_SUCCESS = 2 ;
	private static final int									DOWNLOAD_FAIL = 3 ;

	/**
	 * These views are created in showDownloadDialog and used by handleMessage, so progress
	 * messages must not arrive before that dialog is built.
	 */
	private CustomDialog										mDownloadDialog ;								//下载等待框
	private ProgressBar 										mProgress ;										//下载进度条
	private TextView											tv_update_num ;									//进度上百分比
	private View 												progressDone ;
	private View 												progressLeft ;

	public ApkUpdateManager(Context context) {
		mContext=context ;
		httpServ = new HttpServ(mContext) ;
		sdpath = FileUtil.getPath() + "/" + mContext.getPackageName() + "/apk";
		apkname = "mirono" + AppManagerUtil.getVersionName(mContext) + ".apk";
	}

	/**
	 * 查看是否有需要升级的版本
	 */
	public void checkUpdate() {
		// The request carries the installed version name; the server answers with updateType and,
		// for an update, updateUrl, newVersion and versionTime.
		String url = UrlUtils.getInstance().checkAppVersion() + "?androidVersion=" + AppManagerUtil.getVersionName(mContext) ;
		httpServ.getHttp2(url, false, new HttpResponse() {

			@Override
			public void success(int what, JSONObject data) {
				try {
					// Type 0 goes straight to the award check. Types 1 and 2 share one path: store
					// the URL, build the message from the version and time fields, and let
					// showNoticeDialog treat 1 as forced.
					int updateType = getValue(0, data, "updateType") ;
					switch (updateType) {
					case UNNEED://0
						//查询有没有中奖记录
						getAwardBonus(mContext) ;
						break ;
					case MUST://1
					case MAY://2
						downApkUrl = getValue(data, "updateUrl") ;
						//弹出提示框
						String msg = "" ;
						msg += "\u7248\u672C\uFF1A" + getValue(data, "newVersion") ;
						msg += "\n\u65F6\u95F4\uFF1A" + getValue(data, "versionTime") ;
						showNoticeDialog(updateType, msg) ;
						break;
					}
				} catch (JSONException e) {
					// A parse error only prints the trace, so neither a dialog nor the award check
					// follows.
					e.printStackTrace();
				}
			}

			// On a request error it falls back to UpdateManager's own check and still runs the
			// award check.
			@Override
			public void error(int what, int errorCode, String msg) {
				//尝试另一种请求方法
				new UpdateManager(mContext).checkUpdate() ;
				//查询有没有中奖记录
				getAwardBonus(mContext) ;
			}
		});
	}

	/**
	 * The negative button starts the download. The positive button postpones it: for MUST that
	 * ends the process through AppExit and then System.exit, and otherwise it runs the award
	 * check. The dialog is shown only when the context is an Activity, because a dialog needs an
	 * activity window.
	 */
	private void showNoticeDialog(final int updateType, String msg) {
		// 构造对话框
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		builder.setTitle(msg);
		// 更新
		builder.setNegativeButton("", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// 显示下载对话框
				showDownloadDialog(updateType);
			}
		});
		// 稍后更新
		builder.setPositiveButton("", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (updateType==MUST) {
					BaseApplication.getInstance().AppExit() ;
					System.exit(0);
				}else {
					//查询有没有中奖记录
					getAwardBonus(mContext) ;
				}
			}
		});
		CustomDialog noticeDialog = builder.create(R.layout.update_view, R.id.tv_info, R.id.iv_close, R.id.iv_anzhuang) ;
		//为某些地方设置不可关闭弹出框
		if (updateType==MUST) {
			nonCancel(noticeDialog) ;
		}
		//显示更新对话框
		if (mContext instanceof Activity) {
			noticeDialog.show();
		}
	}


	@SuppressLint("InflateParams")
	public void showDownloadDialog(final int updateType) {
		// 构造软件下载对话框
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext) ;
		// 给下载对话框设置View
		View v = LayoutInflater.from(mContext).inflate(R.layout.softupdate_progress, null) ;
		mDownloadDialog = builder.create(v) ;

		tv_update_num = (TextView)v.findViewById(R.id.tv_update_num) ;
		progressDone = v.findViewById(R.id.v_1) ;
		progressLeft = v.findViewById(R.id.v_2) ;
		
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		//显示关闭按钮
		if (updateType!=MUST) {//在必须更新的情况下不需要关闭按钮
			//为关闭按钮设置事件
			v.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mDownloadDialog.dismiss() ;
					cancelUpdate = true ;
					// 查询有没有中奖记录
					getAwardBonus(mContext) ;
				}
			}) ;
		}else {//设置不可点击物理键中断粗出
			nonCancel(mDownloadDialog) ;
		}
		//显示下载进度框
		mDownloadDialog.show();
		//开始下载
		new downloadApkThread(downApkUrl).start();
	}
	
	/**
	 * Turns off every cancel path: the cancel flags, an empty cancel listener and a key listener
	 * that consumes back and search by returning true, which leaves the user only the dialog's own
	 * buttons.
	 */
	private void nonCancel(CustomDialog noticeDialog){
		noticeDialog.setCanCancel(false) ;
		noticeDialog.setCancelable(false);
		noticeDialog.setCanceledOnTouchOutside(false);
		noticeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                return;
            }
        });
		noticeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                    KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
	}

	private class downloadApkThread extends Thread{
		private String downApkUrl ;
		public downloadApkThread(String downApkUrl) {
			this.downApkUrl = downApkUrl ;
		}
		@Override
		public synchronized void start() {
			// start checks the URL with ParamUtils.isMatched before spawning the thread; on
			// failure it sends DOWNLOAD_FAIL directly, which dismisses the progress dialog without
			// running any thread.
			if (!ParamUtils.isMatched(downApkUrl, 13)) {
				sendEmptyMessage(DOWNLOAD_FAIL) ;
			}else {
				super.start();
			}
		}
		@Override
		public void run() {
			URL url;
			HttpURLConnection conn = null;
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				url = new URL(downApkUrl);
				conn = (HttpURLConnection) url.openConnection();
				// getContentLength returns -1 when the server sends no length, and then the
				// progress below stays 0 for the whole download.
				conn.connect();
				//获得连接的文件长度
				int length = conn.getContentLength();
				is = conn.getInputStream();

				// 获取文件夹
				FileUtil.makeDir(sdpath) ;
				//新建文件
				File apkFile = new File(sdpath, apkname);
				fos = new FileOutputStream(apkFile);
				int count = 0;
				byte buf[] = new byte[1024];
				// Each pass reads up to 1024 bytes, adds them to count and sends a percentage. For
				// example, 512000 of 1024000 bytes gives (512000/1024000)*100 = 50. A non-positive
				// read ends the loop with DOWNLOAD_SUCCESS. If cancelUpdate turns true the loop
				// exits without that message, so nothing is installed.
				do {
					int numread = is.read(buf);
					count += numread;
					int progress = length > 0 ? (int) (((float) count / length) * 100) : 0;
					//向handler发送消息更新UI
					Message msg = new Message();
					msg.what = DOWNLOAD;
					msg.arg1 = progress;
					sendMessage(msg);
					if (numread <= 0) {
						sendEmptyMessage(DOWNLOAD_SUCCESS);
						break;
					}
					fos.write(buf, 0, numread);
				} while (!cancelUpdate);// 点击取消就停止下载
				conn.disconnect();
			} catch (MalformedURLException e) {
				e.printStackTrace();
				// Both failure paths send DOWNLOAD_FAIL, which only dismisses the progress dialog.
				sendEmptyMessage(DOWNLOAD_FAIL);
			} catch (IOException e) {
				e.printStackTrace();
				sendEmptyMessage(DOWNLOAD_FAIL);
			} finally {
				// Runs on success, cancel and failure alike: it closes both streams, ignores
				// errors while closing and disconnects.
				try {
					if (is!=null) {
						is.close();
					}
					if (fos!=null) {
						fos.close();
					}
				} catch (Exception e) {}
				if (conn!=null) {
					conn.disconnect();
				}
			}
		}
	}
	/**
	 * Called only from handleMessage after DOWNLOAD_SUCCESS. It returns without notice if the file
	 * is missing or fails the signature check. FLAG_ACTIVITY_NEW_TASK is set because mContext may
	 * not be an Activity.
	 */
	private void installApk() {
		File apkfile = new File(sdpath, apkname);
		if (!apkfile.exists()) {
			return;
		}
		// 校验安装包与当前应用的包名和签名一致
		if (!hasSameSignatures(apkfile)) {
			return;
		}
		// 通过Intent安装APK文件
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setDataAndType(Uri.fromFile(apkfile),"application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	/**
	 * Reads the signatures stored in the downloaded archive and rejects it if it cannot be parsed,
	 * has no signatures or names a different package. Otherwise it compares them with the
	 * installed package's signatures using Arrays.equals, which requires the same count and order.
	 */
	private boolean hasSameSignatures(File apkfile) {
		PackageManager pm = mContext.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !mContext.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	public void handleMessage(Message msg) {
		// For DOWNLOAD, the bar and the percent text are set, and the two views get layout weights
		// of progress and 100 - progress. At 30, for example, the weights are 30 and 70, so the
		// filled view takes 30 percent of the row.
		switch (msg.what) {
		case DOWNLOAD:
			// 更新进度条
			int progress = msg.arg1;
			mProgress.setProgress(progress);
			//配置进显示效果
			tv_update_num.setVisibility(View.VISIBLE) ;
			tv_update_num.setText(progress+"%") ;
			LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, progress) ;
			LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 100 - progress) ;
			progressDone.setLayoutParams(param1);
			progressLeft.setLayoutParams(param2);
			break;
		case DOWNLOAD_SUCCESS:
			// 取消下载对话框显示
			mDownloadDialog.dismiss();
			// 安装文件
			installApk();
			break;
		// A failure only dismisses the dialog; there is no retry and no award check.
		case DOWNLOAD_FAIL:
			// 下载失败
			mDownloadDialog.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * The web view is 70 percent of the screen width, with its height kept at the 556:524 ratio; a
	 * 1080 px screen gives 756 by 802. Cookies are synced before loading. The dialog is shown only
	 * from onPageFinished, so it never appears if the page does not finish. The close button, an
	 * outside touch and back all dismiss it.
	 */
	public static void showActivityView(final Context mContext,String url) {
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		View v = LayoutInflater.from(mContext).inflate(R.layout.home_activity_view, null) ;
		CusWebView cwv = (CusWebView)v.findViewById(R.id.cwv);
		double width = Utils.screenWidth * 0.7 ;
		double height = 556.0 * width / 524.0 ;
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams((int)width,(int)height) ;
		rlp.addRule(RelativeLayout.CENTER_IN_PARENT) ;
		cwv.setLayoutParams(rlp);
		//设置圆角
		cwv.setRadius((int)width, (int)height, 20) ;
		//设置webView
		WebSettings s = cwv.getSettings() ;
		s.setJavaScriptEnabled(true) ;
		s.setRenderPriority(WebSettings.RenderPriority.HIGH) ;
		s.setDefaultTextEncodingName("utf-8") ;
		//设置Cookie
		Utils.synCookies(mContext, url) ;
		//展示自定义弹出框
		final CustomDialog dialog = builder.create(v);
		//点击关闭
		v.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss() ;
			}
		}) ;
		//设置可点击
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCanCancel(true) ;
		dialog.setCancelable(true) ;
		//监听加载完成并展示
		cwv.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				dialog.show() ;
			}
		});
		cwv.loadUrl(url);
	}

	/**
	 * Runs only for userType "01" when the static canGetAwardBonus flag and isLogin are both set.
	 * The flag is cleared before the request, so later calls do nothing until other code sets it
	 * again. A reply with actResult 0 opens resultUrl in showActivityView; other results are
	 * ignored and parse errors are printed.
	 */
	public static void getAwardBonus(final Context mContext) {
		final User user = new UserServ(mContext).getUser() ;
		if (user.userType.equalsIgnoreCase("01") && User.canGetAwardBonus && User.isLogin) {
			User.canGetAwardBonus = false ;
			//通过用户获取是否有活动红包
			String url = UrlUtils.getInstance().awardShopVipAccountBonus() + "?userCode=" + user.code;
			new HttpServ(mContext).getHttp2(url, false, new HttpResponseOld() {
				@Override
				public void successOld(int what, String response) {
					try {
						JSONObject jObj=new JSONObject(response);
						int actResult = jObj.getInt("actResult");
						//0表示成功
						if (actResult == 0){
							String url = jObj.getString("resultUrl") ;
							showActivityView(mContext,url);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
}
