/*
 * Runs one HTTP request with OkHttp on its own thread and reports the outcome to a Handler as a
 * Message whose what is a WHAT_ code and whose Bundle carries the text under "result". A caller
 * picks a constructor, then calls doStart, which checks the network, takes parameters from the map
 * or the URL query, RSA-encrypts chosen fields, rewrites the URL for GET, POST or upload, and
 * starts the thread. run builds the client and request, with cookies from addHeaders, and
 * handlerResult turns the response into the message. synCookies keeps the session id, token and
 * re-login flag in static fields shared by every request.
 */
package com.galnovia.guyang.http;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.galnovia.guyang.activity.LoginActivity;
import com.galnovia.guyang.activity.MainActivity;
import com.galnovia.guyang.model.user.User;
import com.galnovia.guyang.serv.data.UserServ;
import com.galnovia.guyang.utils.AppManagerUtil;
import com.galnovia.guyang.utils.C;
import com.galnovia.guyang.utils.Log;
import com.galnovia.guyang.utils.NetUtils;
import com.galnovia.guyang.utils.ParamUtils;
import com.galnovia.guyang.utils.RSAUtils;
import com.galnovia.guyang.utils.SPUtils;
import com.galnovia.guyang.utils.Time;
import com.galnovia.guyang.utils.Utils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import okhttp3.Cookie;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpThread extends Thread
{

	/**
	 * Set at the start of run; handlerResult can still change it to an error or cancel code.
	 */
	public static final int WHAT_SUCCESS = 1;

	/**
	 * Used for I/O failures, non-2xx status and empty bodies; the result text comes from
	 * HttpResponse.setError.
	 */
	public static final int WHAT_NEW_ERROR = 2;

	public static final int WHAT_UPLOAD_PROCESS = 3;

	/**
	 * Sent when no request is made or its result is dropped: an empty URL, no network, or a forced
	 * logout after a needLogin cookie.
	 */
	public static final int WHAT_CANCEL = 4;

	private Handler handler = null;

	/**
	 * Milliseconds; a value of zero or less keeps OkHttp's default timeout.
	 */
	private int connectionTimeout = -1;

	private int socketTimeout = -1;

	private String urlStr = null;

	/**
	 * Either "POST_" or "GET_"; a matching prefix on the URL given to doStart overrides it.
	 */
	private String requestMode = "POST_";

	/**
	 * After doStart in POST mode this holds the encrypted parameters that run writes into the form
	 * body.
	 */
	private Map<String, String> paramMap = null;

	private HttpFile[] httpFiles = null;

	/**
	 * Only the upload constructor sets this; upload paths also require httpFiles to be non-null.
	 */
	private boolean isUpload = false;

	private Context context;

	/**
	 * Set by synCookies when the server sends needLogin=Y and read later in handlerResult.
	 */
	private boolean needReLogin = false;

	// 是否检测网络
	private static boolean isCheckNet = true;

	// 不校验主机名
	private final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier()
	{
		@Override
		public boolean verify(String hostname, SSLSession session)
		{
			return true;
		}
	};

	/**
	 * With no parameter map, doStart reads the parameters from the URL's query string.
	 */
	public HttpThread(Context context, Handler hander)
	{
		this.context = context;
		this.handler = hander;
	}

	public HttpThread(Context context, Map<String, String> paramMap,
			Handler hander, int connectionTimeout, int socketTimeout)
	{
		this.context = context;
		this.requestMode = "POST_";
		this.paramMap = paramMap;
		this.handler = hander;
		this.connectionTimeout = connectionTimeout;
		this.socketTimeout = socketTimeout;
	}

	/**
	 * The files travel as multipart parts, while doStart moves the parameters into the query
	 * string.
	 */
	public HttpThread(Context context, Handler hander,
			Map<String, String> paramMap, int connectionTimeout,
			int socketTimeout, HttpFile[] httpFiles)
	{
		super();
		this.context = context;
		this.paramMap = paramMap;
		this.handler = hander;
		this.connectionTimeout = connectionTimeout;
		this.socketTimeout = socketTimeout;
		this.httpFiles = httpFiles;
		this.isUpload = true;
	}

	public HttpThread(Context context, String requestMode, Handler hander,
			int connectionTimeout, int socketTimeout)
	{
		this.context = context;
		this.requestMode = requestMode;
		this.handler = hander;
		this.connectionTimeout = connectionTimeout;
		this.socketTimeout = socketTimeout;
	}

	/**
	 * Calls start(), so it can succeed only once per object; a second call makes Thread.start
	 * throw IllegalThreadStateException.
	 */
	public void doStart(String requestUrl)
	{
		this.urlStr = requestUrl;

		Log.d("http", "start");

		// An empty URL sends WHAT_CANCEL with no "result" text and never starts the thread.
		if (null == urlStr || urlStr.equals(""))
		{
			handler.sendEmptyMessage(WHAT_CANCEL);
		} else
		{
			if (context != null)
			{
				NetUtils.checkProxyHost(context);

				if (!NetUtils.checkNet(context))
				{
					// isCheckNet is static, so only the first failed check in any five-second
					// window reports the no-network text; later calls in that window return
					// without any message.
					if (isCheckNet)
					{
						isCheckNet = false;
						Time.deplayExecute(5000, new Time.CallBack()
						{
							@Override
							public void run()
							{
								isCheckNet = true;
							}
						});

						Message msg = new Message();
						Bundle b = new Bundle();
						msg.what = WHAT_CANCEL;
						b.putString("result",
								"未检测到网络连接，请确认网络是否连接正常");
						msg.setData(b);
						handler.sendMessage(msg);
					}
					return;
				}
			}

			Map<String, String> map = null;

			if (paramMap == null)
			{
				map = get2map(urlStr);
			} else
			{
				map = paramMap;
			}

			// Bank code keys are removed before anything is sent.
			if (map != null && map.size() > 0)
			{
				if (map.containsKey("bankcode"))
				{
					map.remove("bankcode");
				}
				if (map.containsKey("bankCode"))
				{
					map.remove("bankCode");
				}
			}

			int pos = urlStr.indexOf(".apx");

			// The prefix decides the mode and is stripped so the URL parses later.
			if (urlStr.startsWith("POST_"))
			{
				urlStr = urlStr.replaceFirst("POST_", "");
				requestMode = "POST_";
			} else if (urlStr.startsWith("GET_"))
			{
				urlStr = urlStr.replaceFirst("GET_", "");
				requestMode = "GET_";
			}

			// An empty map leaves the URL untouched, query string included.
			if (map.size() > 0)
			{
				int wen = urlStr.indexOf("?");

				// Encryption runs on raw values before URL-encoding, so the GET and upload
				// branches encode the ciphertext; the POST branch sends it unencoded.
				addRsaParams(map);

				// Uploads append the parameters as a query string because run's multipart body
				// carries only the files.
				if (isUpload && httpFiles != null)
				{
					for (String key : map.keySet())
					{
						map.put(key, ParamUtils.urlEncode(map.get(key)));
					}
					urlStr = urlStr + map2get(map);
				} else if ("GET_".equals(requestMode))
				{
					// 对参数值编码
					for (String key : map.keySet())
					{
						String value = ParamUtils.urlEncode(map.get(key));
						map.put(key, value);
					}

					// GET drops the old query and rebuilds it from the map, which already holds
					// those parameters when they were parsed from the URL.
					if (wen != -1)
					{
						// 先剪切掉原有URL的参数部分
						urlStr = urlStr.substring(0, wen);

						// 合并get参数
						urlStr += map2get(map);
					} else
					{
						urlStr = urlStr + map2get(map);
					}
				} else if ("POST_".equals(requestMode))
				{
					// 如果是POST方式的话，不拼接GET参数
					if (wen != -1)
					{
						// POST strips the query and keeps the map in paramMap for the body built
						// in run.
						urlStr = urlStr.substring(0, wen);
					}

					this.paramMap = map;
				}
			}

			this.start();
		}
	}

	@Override
	public void run()
	{
		// Exactly one message is sent per run, from the finally block, whatever path is taken.
		Log.d("http", "url ok|" + urlStr);

		Message msg = new Message();
		msg.what = WHAT_SUCCESS;
		Bundle b = new Bundle();

		try
		{
			// 设置OKHttpClient超时
			OkHttpClient.Builder ob = new OkHttpClient.Builder();

			if (connectionTimeout > 0)
			{
				ob.connectTimeout(connectionTimeout, TimeUnit.MILLISECONDS);
			}
			if (socketTimeout > 0)
			{
				ob.readTimeout(socketTimeout, TimeUnit.MILLISECONDS);
			}
			if (isUpload && httpFiles != null)
			{
				// Uploads get a fixed 60-second write timeout whatever was passed in.
				ob.writeTimeout(60000, TimeUnit.MILLISECONDS);
			}

			getSSLSocketFactory(ob);

			OkHttpClient client = ob.build();

			// 初始化header
			Request.Builder rb = addHeaders();

			if ("POST_".equals(requestMode))
			{
				// 上传文件的场合
				if (isUpload && httpFiles != null)
				{
					MultipartBody.Builder mb = new MultipartBody.Builder();

					for (HttpFile httpFile : httpFiles)
					{
						String filename = httpFile.getFileName();
						String name = httpFile.getHttpUploadKEY();
						RequestBody fileBody = RequestBody.create(
								httpFile.getMediaType(), httpFile.getFile());
						mb.addFormDataPart(name, filename, fileBody);
					}

					rb.post(mb.build());
				} else
				{
					// Pairs are joined as given, with a trailing "&": {a=1, b=2} becomes
					// "a=1&b=2&" in HashMap order.
					StringBuffer sb = new StringBuffer();

					if (paramMap != null)
					{
						for (String key : paramMap.keySet())
						{
							sb.append(key + "=" + paramMap.get(key) + "&");
						}
					}

					RequestBody body = RequestBody
							.create(MediaType
									.parse("application/x-www-form-urlencoded; charset=utf-8"),
									sb.toString());

					rb.post(body);
				}
			} else
			{
				rb.get();
			}

			Request request = rb.build();

			Log.d("http", "request ok|" + urlStr);

			// 连接服务器
			Response response = client.newCall(request).execute();

			Log.d("http", "response ok|" + urlStr);

			handlerResult(msg, b, response, client);

			Log.d("http", "callback ok|" + urlStr);

		} catch (IOException e)
		{
			// Any failure, including a malformed URL thrown by addHeaders, ends as WHAT_NEW_ERROR
			// with the same network-error text.
			e.printStackTrace();
			Log.e("http", e != null ? e.toString() : "IOException");
			// 连接异常的场合
			msg.what = WHAT_NEW_ERROR;
			b.putString("result", HttpResponse.setError("80000网络异常"));
		} catch (Exception e)
		{
			e.printStackTrace();
			Log.e("http", e != null ? e.toString() : "IOException");
			// 连接异常的场合
			msg.what = WHAT_NEW_ERROR;
			b.putString("result", HttpResponse.setError("80000网络异常"));
		} finally
		{
			msg.setData(b);
			// Also sent on the cancel paths in handlerResult, which return without putting a
			// "result".
			handler.sendMessage(msg);
		}
	}

	// 预留的SSL配置，当前不做处理
	private void getSSLSocketFactory(OkHttpClient.Builder ob)
			throws KeyManagementException, NoSuchAlgorithmException
	{
	}

	// 判结果回调
	private void handlerResult(Message msg, Bundle b, Response response,
			OkHttpClient client) throws IOException
	{
		// 判断请求结果
		int code = response.code();
		Log.d("http", "返回码：" + code);

		// 常规场合才设置Cookie（不适用于上传等大文件连接）
		if (!isUpload || httpFiles == null)
		{
			// Cookies are read before the needReLogin check so a needLogin cookie on this same
			// response takes effect at once.
			List<Cookie> cookies = Cookie.parseAll(response.request().url(),
					response.headers());

			synCookies(msg, b, cookies, response);
		}

		// 如果需要重新登录，退出登录并跳转到主页
		if (needReLogin)
		{
			// takeLogin lets only the first thread that sees the flag while logged in run the
			// logout; the others fall to the branches below.
			if (takeLogin())
			{

				msg.what = WHAT_CANCEL;
				response.close();

				Utils.reversionWhenLogout();

				UserServ us = new UserServ(context);
				us.clearUser();

				// Navigation happens only for an Activity context: MainActivity opens with sign=1
				// and a logout message, and the current screen is finished.
				if (context instanceof Activity)
				{
					Intent it = new Intent(context, MainActivity.class);
					Bundle bundle = new Bundle();// 存放数据
					bundle.putInt("sign", 1);// sign=1为掉线
					bundle.putString("logout", "您的帐户已在其他地方登录，请您重新登录");
					it.putExtras(bundle);// 把bundle放入intent
					context.startActivity(it);
					((Activity) context).finish();
				}
				return;
			} else if (context instanceof LoginActivity)
			{
				// On the login screen the flag is cleared and the response is processed normally,
				// so a new login can go through.
				needReLogin = false;
			} else
			{
				// Elsewhere, once logged out, the response is closed and dropped as a cancel.
				msg.what = WHAT_CANCEL;
				response.close();
				return;
			}
		}

		// 服务数据返回
		if (response.isSuccessful())
		{
			// 上传的场合
			if (isUpload && httpFiles != null)
			{
				// 获取相应内容
				String resultMsg = response.body().string();

				// The upload server marks failure with a body starting "ERROR"; that text gets the
				// UPFILE_WRONG code in front.
				if (resultMsg.startsWith("ERROR"))
				{
					// 上传失败，以错误打印出来
					b.putString("result", HttpResponse.setError(C.code.UPFILE_WRONG
							+ resultMsg));
				} else
				{
					// 上传成功，以成功打印出来（返回上传处理)
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("msg", resultMsg);
					b.putString("result", HttpResponse.setSuccess(map));
				}
			}
			// 动态数据以及其他数据返回
			else
			{
				// 提取数据
				String body = response.body().string();
				// A non-empty body is passed on as raw text; an empty one becomes an error.
				if (body != null && !body.equals(""))
				{
					// 返回成功
					b.putString("result", body);
				} else
				{
					// 返回数据为空
					msg.what = WHAT_NEW_ERROR;
					b.putString("result", HttpResponse.setError("80000数据为空"));
				}
			}
		}
		// 请求失败
		else
		{
			// A non-2xx status closes the unread body and reports the generic network error.
			response.close();
			msg.what = WHAT_NEW_ERROR;
			b.putString("result", HttpResponse.setError("80000网络异常"));
		}
	}
	
	/**
	 * Static and synchronized so the check-and-clear of User.isLogin is atomic across all
	 * instances: of two threads that both got needLogin, only the first gets true.
	 */
	private static synchronized boolean takeLogin()
	{
		if (User.isLogin)
		{
			User.isLogin = false;
			return true;
		}
		return false;
	}

	// 同步cookie
	private void synCookies(Message msg, 
			Bundle b,
			List<Cookie> cookies,
			Response response) 
	{
		// 解析Cookie
		if (cookies != null && cookies.size() > 0)
		{
			for (Cookie cookie : cookies)
			{
				Log.d("http", "cookies:" + cookie.name());
				// JSESSIONID and TOKENID go to static Utils fields used by later requests; TOKENID
				// is also saved under "tokenId". needLogin can only turn the flag on.
				if (cookie.name().equals("JSESSIONID"))
				{
					Utils.jSessionId = cookie.value();
				}
				else if (cookie.name().equals("needLogin"))
				{
					String str = cookie.value();
					if ("Y".equals(str))
					{
						needReLogin = true;
					}
				} 
				else if(cookie.name().equals("TOKENID"))
				{
					Utils.tokenId = cookie.value();
					if (context != null && Utils.tokenId != null){
						SPUtils.put(context, "tokenId", Utils.tokenId);
					}
				}
			}
		}
	}

	// 创建http头部信息
	private Request.Builder addHeaders() throws MalformedURLException
	{
		Request.Builder builder = new Request.Builder();

		// 必要的HTTP属性的设置
		builder.addHeader("connection", "keep-alive");// 和服务器保持长连接
		builder.addHeader("Cache-Control", "no-cache");// 请勿开启缓存
		builder.addHeader("Content-type",
				"application/x-www-form-urlencoded; charset=utf-8");// 设置字符集

		// A bad URL throws MalformedURLException here, which run reports as a network error.
		builder.url(new URL(urlStr));

		// 动态设置从本地存储获取TokenID
		if (!isUpload)
		{
			if (context != null)
			{
				// The stored token replaces Utils.tokenId only when it is non-empty.
				String str = SPUtils.get(context, "tokenId", "").toString();
				if (str != null && !str.equals(""))
				{
					Utils.tokenId = str;
				}
			}
			if (Utils.jSessionId != null)
			{
				// Each addHeader call adds a separate Cookie header line rather than one combined
				// header.
				builder.addHeader("Cookie", "JSESSIONID=" + Utils.jSessionId);
			}
			if (Utils.tokenId != null)
			{
			}

			UserServ us = new UserServ(context);
			User user = us.getUser();
			// userCode and areaCode are sent only when present; the device and app cookies below
			// go on every non-upload request.
			if (user.code != null)
			{
				builder.addHeader("Cookie", "userCode=" + user.code);
			}
			if (User.areaCode != null)
			{
				builder.addHeader("Cookie", "areaCode=" + User.areaCode);
			}

			builder.addHeader("Cookie", "deviceModel=" + Build.MODEL);
			builder.addHeader("Cookie", "systemVer=" + Build.VERSION.RELEASE);
			builder.addHeader("Cookie", "appVer="
					+ AppManagerUtil.getVersionName(context));
			builder.addHeader("Cookie", "appType=android");
			builder.addHeader("Cookie",
					"deviceSN=" + AppManagerUtil.getDeviceId(context));
		}

		return builder;
	}

	/*
	 * 将map转换成服务器GET URL串
	 */
	public static String map2get(Map<String, String> map)
	{
		// Builds "?k=v&k2=v2" in HashMap order, or "" for an empty map; values go in as given, so
		// callers encode them first.
		String params = "";
		int i = 0;
		for (String key : map.keySet())
		{
			params += i == 0 ? "?" : "&";
			params += key;
			params += "=";
			params += map.get(key);
			i++;
		}
		return params;
	}

	public static Map<String, String> get2map(String getUrl)
	{
		// Pairs with more than one "=" are skipped, e.g. "t=a=b" splits into three parts; "k" and
		// "k=" both map k to "". A null URL throws inside the try and yields an empty map.
		Map<String, String> paramsMap = new HashMap<String, String>();
		try
		{
			int index = getUrl.indexOf("?");
			if (index > 0)
			{
				String paramsString = getUrl.substring(index + 1);
				String keyEqualsValue[] = paramsString.split("&");
				for (int i = 0; i < keyEqualsValue.length; i++)
				{
					String[] kv = keyEqualsValue[i].split("=");
					if (kv.length == 2)
					{
						paramsMap.put(kv[0], kv[1]);
					} else if (kv.length == 1)
					{
						paramsMap.put(kv[0], "");
					}
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			Log.d("参数转换异常");
		}
		return paramsMap;
	}

	/**
	 * Only the first URL fragment that matches picks the fields to encrypt; fields missing from
	 * the map are ignored.
	 */
	private void addRsaParams(Map<String, String> paramMap) {
		// 有公钥时才加密
		if (C.publicKey != null) {

			if (urlStr.contains("/sendValidCode.")
					|| urlStr.contains("/validMobileCode.")) {
				// 发送验证码、校验验证码
				useRSAEncode(paramMap, "code", "number");

			} else if (urlStr.contains("/loginPerson.")
					|| urlStr.contains("/checkPaypwd.")
					|| urlStr.contains("/findPasswordStep3.")) {
				// 个人用户登录、验证支付密码、重置登录密码最后一步
				useRSAEncode(paramMap, "password", "userName");

			} else if (urlStr.contains("/loginMobile.")
					|| urlStr.contains("/createSyncPersonUser.")
					|| urlStr.contains("/findPasswordStep2.")
					|| urlStr.contains("/mobileNoSet.")) {
				// 手机用户登录、个人开户、重置登录密码第二步、设置或修改个人手机号
				useRSAEncode(paramMap, "telephone", "recomdMobile");

			} else if (urlStr.contains("/loginPasswordSet.")
					|| urlStr.contains("/payPasswordSet")) {
				// 设置或修改个人登录密码、设置支付密码
				useRSAEncode(paramMap, "password", "currentPassword");

			} else if (urlStr.contains("/checkPayPassword.")
					|| urlStr.contains("/setPayPasswd.")) {
				// 校验支付密码、设置支付密码
				useRSAEncode(paramMap, "payPassword", "payPasswd");

			} else if(urlStr.contains("addShopCashier.apx")) {
				// 添加店铺收银员
				useRSAEncode(paramMap, "passWord");
				
			} else if(urlStr.contains("/userRealNameAuth.")) {
				// 实名认证
				useRSAEncode(paramMap, "idNum", "realName");
				
			} else if(urlStr.contains("/bindUserBankCard.")) {
				// 绑定银行卡
				useRSAEncode(paramMap, "cardNo", "subBankName");
			}
		}
	}
	
	/**
	 * Each present, non-null value is replaced by its ciphertext and its key is recorded; a value
	 * that fails to encrypt is removed instead.
	 */
	private void useRSAEncode(Map<String, String> paramMap, String... keys)
	{
		if (keys != null && keys.length > 0)
		{
			String rsaParams = "";
			for (String key : keys)
			{
				if (paramMap.containsKey(key))
				{
					String value = paramMap.get(key);
					if (value != null)
					{
						try
						{
							value = RSAUtils.encryptByPublicKey(value, C.publicKey);
							paramMap.put(key, value);
							rsaParams += "," + key;
						} catch (Exception e)
						{
							e.printStackTrace();
							// 加密失败时不以明文发送该参数
							paramMap.remove(key);
						}
					}
				}
			}
			// 没有加密任何参数时不设置rsaParams
			if (rsaParams.length() > 0)
			{
				// The leading comma is dropped, e.g. encrypting password and userName gives
				// rsaParams "password,userName".
				paramMap.put("rsaParams", rsaParams.substring(1));
			}
		}
	}

}
