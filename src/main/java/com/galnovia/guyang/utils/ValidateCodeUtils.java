/*
 * Runs the SMS verification-code exchange with the server and checks a payment password.
 * getCheckNum fetches a checkNum value and keeps it in a static field, sendCode puts that value in
 * its send request, and checkCode sends the code the user typed for the server to verify. Each
 * reply is JSON in which "result" 0 means success. The static send flag blocks a new send request
 * while one is in flight and is cleared on success, error and end. showPayPop opens a password
 * pop-up and, once it is dismissed with six characters entered, sends them to one of two check
 * endpoints.
 */
package com.galnovia.guyang.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.http.IHttpResponse;
import com.galnovia.guyang.model.user.User;
import com.galnovia.guyang.serv.data.UserServ;
import com.galnovia.guyang.utils.url.UrlUtils;
import com.galnovia.guyang.view.keyboard.widget.PopEnterPassword;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ValidateCodeUtils {
	/**
	 * True from the moment a send request starts until its success, error or end callback clears
	 * it.
	 */
	private static boolean send = false;
	//是否可以获取到就是false
	private static String checkNum = "";//服务器返回的校验数

	/**
	 * All members are static, and the private constructor blocks instances from outside the class.
	 */
	private ValidateCodeUtils() {
		send = false;
	}

	// 校验输入的验证码
	public static void checkCode(final Context context, String phone, String code,
			String ValidType,final ValidateCodeUtils.CallBack back) {
		// phone and code are concatenated into the URL as they are, without URL-encoding; userType
		// comes from the stored user.
		String url = UrlUtils.getInstance().ValidMobileCode() + "?number="
				+ phone + "&code=" + code+"&userType="+ new UserServ(context).getUser().userType+
				"&codeType="+ValidType;
		HttpServ serv = new HttpServ(context);
		serv.getHttp2(url, new HttpResponseOld() {

			@Override
			public void successOld(int what, String response) {
				try {
					JSONObject jsonOBJ = new JSONObject(response);
					int result = Integer.valueOf(jsonOBJ.getString("result"));
					// A result of 0 calls success. Any other result calls fail first, then shows
					// the server's msg if it is non-empty.
					if (result == 0) {
						back.success();
					} else {
						back.fail();
						String msg = jsonOBJ.getString("msg");
						if (msg!= null && msg.length() > 0) {
							T.showShort(context,
									jsonOBJ.getString("msg"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					back.fail();
				}
			}
			@Override
			public void error(int what, int errorCode, String msg) {
				super.error(what, errorCode, msg);
				// A network error also calls fail.
				back.fail();
			}

		});
	}

	// 请求发送验证码
	public static void sendCode(final Context context, String phoneNumber,String validType) {
			String s = "N";

			//重置后完善资料需要、发送给服务器状态
						  if (User.isLogin) {
							  // "Y" is sent when a user is logged in and "N" otherwise.
							  s = "Y";
						  }
		try {
			// While a send is in flight, further calls return silently without a request.
			if (send == false) {
			    // The device model may contain spaces, so it is URL-encoded.
			    String deviceMsg=URLEncoder.encode(Build.MODEL,"UTF-8");
				String url = UrlUtils.getInstance().SendValidCode() + "?number="
						+ phoneNumber + "&isLogin="+s//s表示已经登录
						+"&checkNum_qwe="+checkNum+"&validType="+validType+"&deviceMsg="+deviceMsg;//要发送的验证码是否已经获得判断
				// Set before the request starts, so a second tap during the request is ignored.
				send = true;

				HttpServ serv = new HttpServ(context);
				serv.getHttp2(url, false, new HttpResponseOld() {

					@Override
					public void successOld(int what, String response) {
						try {
							send = false;
							JSONObject jsonOBJ = new JSONObject(response);
							int result = Integer.parseInt(jsonOBJ.getString("result"));
							// Only result 0 gives visible feedback; other results are silent.
							if (result == 0) {
								T.testShow(context,"发送成功");
							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void error(int what, int errorCode, String msg) {
						super.error(what, errorCode, msg);
						send = false;
					}

					// An answer that is neither (no network) also lets the next code be asked for.
					@Override
					public void end(int what) {
						super.end(what);
						send = false;
					}
				});
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * success must be implemented, while fail defaults to doing nothing.
	 */
	public static abstract class CallBack {
		
		public void fail(){}
		public abstract void success();
	}

	//获取checkNum的值
	public static void getCheckNum(Context context){
		// The overloads chain: no callback, then the default URL, then the method that does the
		// work.
		getCheckNum(context, null);
	}
	public static void getCheckNum(Context context, CallBack back) {
		String url = UrlUtils.getInstance().setMobileNoCheckOld();
		getCheckNum(context, url, back);
	}
	public static void getCheckNum(Context context, String url, final CallBack back) {
		HttpServ serv = new HttpServ(context);
		serv.getHttp2(url, false, new HttpResponseOld() {

			@Override
			public void successOld(int what, String response) {
				try {
					JSONObject json = new JSONObject(response);
					if (json.getInt("result") == 0) {
						JSONObject jsonObject = json.getJSONObject("needCache");
						// checkNum is read from the nested "needCache" object and kept for the
						// next sendCode call.
						checkNum = jsonObject.getString("checkNum");
						if (back != null) {
							back.success();
						}
					} else if (back != null) {
						back.fail();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (back != null) {
						back.fail();
					}
				}
			}
			@Override
			public void error(int what, int errorCode, String msg) {
				super.error(what, errorCode, msg);
				if (back != null) {
					back.fail();
				}
			}
		});
	}

    // 触发支付密码框
    public static void showPayPop(Activity context,IHttpResponse httpResponse) {
        // Without an order number the pop-up checks against the checkPayPassword endpoint.
        showPayPop(context,null,httpResponse);
    }

    public static void showPayPop(final Activity context,final String orderTradeNo,final IHttpResponse httpResponse){
        com.galnovia.guyang.utils.EditTextUtils.hideKeyBoard(context);
        final PopEnterPassword popEnterPassword = new PopEnterPassword(context);
        // Anchored to the first child of the activity's content view, at bottom centre.
        popEnterPassword.showAtLocation(((ViewGroup)context.findViewById(android.R.id.content)).getChildAt(0), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popEnterPassword.setScoreGone();
        // The check runs when the pop-up closes. A null password or one not exactly six characters
        // long sends no request, and httpResponse is never called.
        popEnterPassword.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                String payPassword = popEnterPassword.getPwd();
                if (payPassword == null || payPassword.length() != 6) {
                } else {
                    String url="";
                    if (orderTradeNo == null) {
                        url = UrlUtils.getInstance().checkPayPassword() + "?payPassword=" + payPassword;
                    } else {
                        // With an order number a different endpoint is used, and the parameter is
                        // named password, with the order number sent as serialNo.
                        url = UrlUtils.getInstance().checkPaypwd() + "?password=" + payPassword+"&serialNo="+orderTradeNo;
                    }
                    HttpServ httpServ = new HttpServ(context);
                    // The reply goes straight to the caller's httpResponse with request id 0.
                    httpServ.getHttp2(0, url, true, httpResponse);
                }
            }
        });
    }
}
