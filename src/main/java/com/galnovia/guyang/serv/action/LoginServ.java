/*
 * Password login: pwdLogin checks the phone, and the referrer phone when one is given, with
 * ParamUtils.isMatched rule 1. It then sends a GET URL carrying the credentials, the device model
 * and the device id. On a result-0 response, setNeedCache writes the user code, id, type and the
 * typed phone into the UserServ user, marks the session logged in, saves the user and asks
 * UserServ to load the rest of the user data.
 */
package com.galnovia.guyang.serv.action;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.model.user.User;
import com.galnovia.guyang.serv.BaseServ;
import com.galnovia.guyang.serv.data.UserServ;
import com.galnovia.guyang.utils.AppManagerUtil;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.ParamUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.url.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginServ extends BaseServ{

	public LoginServ(Context context) {
		super(context);
	}									

	/**
	 * 用户登录
	 *
	 * @param userType
	 * @param recomdMobile
	 */
	public void pwdLogin(final String userType, final String phone, final String password, String recomdMobile) {
		// An empty referrer skips its format check but is still appended below; a null one appends
		// the text "null", as StringBuffer does.
		boolean isEmpty = TextUtils.isEmpty(recomdMobile);
		if (!ParamUtils.isMatched(phone, 1)) {
			T.showShort(mContext, "手机号码或密码格式不对！");
		} else if (!isEmpty && !ParamUtils.isMatched(recomdMobile, 1)) {
			T.showShort(mContext, "推荐人手机号码不对！");
		} else {

			StringBuffer url = new StringBuffer();
			url.append(UrlUtils.getInstance().LoginPerson());
			url.append("?userName=").append(phone);
			url.append("&password=").append(ParamUtils.asIs(password));
			url.append("&userType=").append(userType);
			url.append("&recomdMobile=").append(recomdMobile);
			url.append("&deviceMsg=").append(ParamUtils.asIs(Build.MODEL));
			url.append("&deviceSN=").append(AppManagerUtil.getDeviceId(mContext));

			mHttpServ.getHttp2(url.toString(), false, new HttpResponseOld() {
				@Override
				public void successOld(int what, String response) {
					try {
						JSONObject jsonOBJ = new JSONObject(new String(response));
						// Integer.valueOf throws NumberFormatException rather than JSONException
						// on a non-numeric result, so the catch below does not handle that case.
						int result = Integer.valueOf(jsonOBJ.getString("result"));
						switch (result) {
						// Result 1 shows the server's msg, 0 is success, and any other value is
						// ignored without a message.
						case 1:
							T.showShort(mContext, jsonOBJ.getString("msg"));
							break;
						case 0:
							setNeedCache(jsonOBJ, phone);
							break;

						default:
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						T.showShort(mContext, "登录失败，请稍后重试！");
					}
				}
			});
		}

	}

	private void setNeedCache(JSONObject jsonOBJ, String telephone) throws JSONException {

		String userCode = HttpResponse.getValue(jsonOBJ, "needCache", "userCode");
		String userId = HttpResponse.getValue(jsonOBJ, "needCache", "userId");
		String userType = HttpResponse.getValue(jsonOBJ, "needCache", "userType");
		// The static flags are set before any UserServ call, so they are already true while the
		// user is saved and reloaded.
		User.isLogin = true;
		User.canGetAwardBonus = true;

		UserServ serv = new UserServ(mContext);
		User user = serv.getUser();
		user.code = userCode;
		user.id = MathUtils.parse(0L, userId);
		user.userType = userType;
		user.telephone = telephone;
		
		serv.saveUser(user);
		serv.getUserData();
	}
}
