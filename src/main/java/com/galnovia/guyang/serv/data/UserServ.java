/*
 * Keeps the signed-in User in one static cache that every UserServ instance shares, backed by the
 * "LOGINFO" SharedPreferences file, and refreshes it from the server. getUser loads the cache from
 * preferences when it is empty. The request methods copy response fields onto that same object and
 * persist it with saveUser, and clearUser removes both the stored data and the cache. getUserData
 * and getShopAccountData chain a second userCertCheck request after the account request, so fields
 * from both responses land on one User before the callback runs.
 */
package com.galnovia.guyang.serv.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.webkit.ValueCallback;

import com.google.gson.Gson;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpResponseOld;
import com.galnovia.guyang.model.user.User;
import com.galnovia.guyang.serv.BaseServ;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.url.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对用户相关处理的业务 Servcie
 *
 */
public class UserServ extends BaseServ {

    // 单例模式
    private static User mUser = null;

    public UserServ(Context context) {
        super(context);
    }

    /**
     * 请求用户信息
     */
    public void getUserData() {
        // With no callback, the refreshed user is only stored through saveUser and nobody is
        // notified.
        getUserData(null);
    }

    public void getUserData(ValueCallback<User> back) {
        final ValueCallback<User> backF = back;
        String url = UrlUtils.getInstance().UserAccount();

        User current = getUser();
        // The flag passed to getHttp2 is true when the cached userName or telephone is empty, and
        // false when both are present.
        boolean needRefresh = (current.userName.length() == 0 || current.telephone.length() == 0);

        mHttpServ.getHttp2(url, needRefresh, new HttpResponseOld() {
            @Override
            public void successOld(int what, String response) {
                try {
                    // Fields are written onto the cached instance itself, so any holder of the
                    // getUser() result sees the changes before saveUser runs.
                    final User user = getUser();
                    final JSONObject json = new JSONObject(response);
                    user.userName = HttpResponse.getValue(json, "userName");
                    user.telephone = HttpResponse.getValue(json, "telephone");

                    String s = "0";
                    // A missing bankCardNum falls back to "0", and MathUtils.parse is given 0 as
                    // its fallback, so the stored count is 0 when the field is absent.
                    s = HttpResponse.getValue(s, json, "bankCardNum");
                    user.bankCardNum = MathUtils.parse(0, s);

                    // 判断是否绑定了积分账户
                    user.isBindIntegral = !"N".equals(HttpResponse.getValue("N",
                            json, "scoreAccount", "synToHoyi"));

                    // 再次请求 获取一些用到的信息
                    String url = UrlUtils.getInstance().userCertCheck();
                    // The cert check starts only after the account response has parsed, and its
                    // handler closes over both user and that first json.
                    mHttpServ.getHttp2(url, false, new HttpResponse() {

                        @Override
                        public void success(int what, JSONObject data) {
                            try {
                                // 判断是否完成实名认证
                                user.isSetCert = !"N".equals(getValue("N", data,
                                        "isCert"));

                                // 判断是否设置了交易密码
                                user.hasPayPwd = !"N".equals(getValue("N", data,
                                        "isSetPwd"));

                                // Each flag defaults to "N" when its key is absent, so only a
                                // present value other than "N" sets it true; e.g. isBindCard "Y"
                                // gives true and a missing key gives false.
                                user.isBindCard = !"N".equals(getValue("N", data,
                                        "isBindCard"));

                                // password, realName and idNum are read from the first account
                                // response json, not from the cert-check data. A non-empty
                                // password only sets hasLoginPwd and is not stored.
                                String password = HttpResponse.getValue(json, "password");
                                if (password != null && password.length() != 0) {
                                    user.hasLoginPwd = true;
                                } else {
                                    user.hasLoginPwd = false;
                                }

                                // 设置了实名认证的话，将姓名和身份证存入user
                                if (user.isSetCert) {
                                    // The name and ID number are copied only when the cert flag is
                                    // set; otherwise the values already on the user stay.
                                    String realName = HttpResponse.getValue(json,
                                            "realName");
                                    user.realName = realName;
                                    user.idNum = HttpResponse.getValue(json, "idNum");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // The save and the callback sit in end of the second request, so they run
                        // after success has set the flags. If the first response fails to parse,
                        // neither of them runs.
                        @Override
                        public void end(int what) {
                            // 保存到本地
                            saveUser(user);
                            // backF is null when called through getUserData(), and it is passed to
                            // setReceiveValue unchanged.
                            setReceiveValue(backF, user);
                        }
                    });
                } catch (JSONException e) {
                    // A parse failure of the account response skips the cert check, the save and
                    // the callback.
                    e.printStackTrace();
                }

            }
        });

    }

    public void getShopData() {
        // With no callback, the shop fields are only stored through saveUser.
        getShopData(null);
    }

    /**
     * 获取商家的相关信息
     */
    public void getShopData(ValueCallback<User> back) {
        final ValueCallback<User> backF = back;
        final String shopDataUrl = UrlUtils.getInstance().GetshopData();
        // The flag passed to getHttp2 is true only while no shop name is cached.
        boolean needRefresh = (getUser().shopName.length() > 0) ? false : true;

        mHttpServ.getHttp2(shopDataUrl, needRefresh, new HttpResponseOld() {
            @Override
            public void successOld(int what, String response) {
                try {
                    final JSONObject json = new JSONObject(response);
                    final String result = HttpResponse.getValue(json, "result");
                    // result must be numeric: a non-numeric value throws NumberFormatException,
                    // which the JSONException handler below does not catch.
                    switch (Integer.parseInt(result)) {
                        // Only result 0 updates the user. Any other value leaves the cache
                        // untouched and never calls backF.
                        case 0:
                            final User user = getUser();
                            // 设置成员变量
                            user.shopId = MathUtils.parse(0L,
                                    HttpResponse.getValue(json, "shopId"));
                            user.shopCode = HttpResponse.getValue(json, "shopCode");
                            user.availMoney = HttpResponse.getValue(json, "availMoney");
                            user.todayMoney = HttpResponse.getValue(json, "todayMoney");

                            user.shopName = HttpResponse.getValue(json, "shopName");
                            // mark is read with 0.0 given directly to getValue, while
                            // consumeAmount is read as text and given to MathUtils.parse with the
                            // same 0.0 fallback.
                            user.shopMark = HttpResponse.getValue(0.0, json, "mark");

                            user.consumeAmount = MathUtils.parse(0.0,HttpResponse.getValue(json, "consumeAmount"));

                            // 店铺类型
                            user.shopType = HttpResponse
                                    .getValue(json, "shopType");

                            // 保存到本地
                            saveUser(user);

                            setReceiveValue(backF, user);

                            break;

                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 请求账户数据
     */
    @Deprecated
    private void getUserAccountData(ValueCallback<Bundle> back) {
        final ValueCallback<Bundle> BackF = back;
        final String accountUrl = UrlUtils.getInstance().UserAccountData();
        mHttpServ.getHttp2(accountUrl, false, new HttpResponseOld() {
            @Override
            public void successOld(int what, String response) {
                try {
                    final JSONObject json = new JSONObject(response);
                    String result = HttpResponse.getValue(json, "result");
                    switch (Integer.parseInt(result)) {
                        case 0:
                            // 从服务器得到信息，获取user，设置相关信息，以便跨类使用
                            final User user = getUser();
                            user.userName = HttpResponse.getValue(json,
                                    "userName");
                            // availMoney passes through MathUtils.f, the same treatment
                            // getShopAccountData uses for the balance.
                            user.availMoney = MathUtils.f(HttpResponse.getValue(json, "availMoney"));
                            user.availScore = HttpResponse.getValue(json,
                                    "availScore");
                            // The telephone field is filled from the "userMobile" key here, while
                            // getUserData reads "telephone".
                            user.telephone = HttpResponse.getValue(json,
                                    "userMobile");

                            // 保存到本地
                            saveUser(user);

                            // The Bundle repeats the saved fields under the response key names,
                            // with telephone returned as "userMobile".
                            Bundle value = new Bundle();
                            value.putString("userName", user.userName);
                            value.putString("userMobile", user.telephone);
                            value.putString("availMoney", user.availMoney);
                            value.putString("availScore", user.availScore);

                            setReceiveValue(BackF, value);
                            break;

                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取账户余额信息
     */
    public void getShopAccountData(ValueCallback<User> back) {
        final ValueCallback<User> BackF = back;
        final String accountUrl = UrlUtils.getInstance().ShopAccount();
        mHttpServ.getHttp2(accountUrl, false, new HttpResponseOld() {

            @Override
            public void successOld(int what, String response) {
                try {
                    final JSONObject json = new JSONObject(response);
                    String result = HttpResponse.getValue(json, "result");
                    // 从服务器得到信息，获取user，设置相关信息，以便跨类使用
                    switch (Integer.parseInt(result)) {
                        case 0:
                            final User user = getUser();
                            user.userName = HttpResponse.getValue(json,"userName");
                            user.availMoney = MathUtils.f(HttpResponse.getValue(json, "availMoney"));// 账户余额
                            // The shop's phone goes to shopTelephone, so the telephone set by
                            // getUserData is left as it was.
                            user.shopTelephone = HttpResponse.getValue(json,"telephone");// 商户的手机号码
                            user.currentStatus = HttpResponse.getValue(json,"currentStatus");
                            user.realName = HttpResponse.getValue(json, "realName");
                            // isReceiveMsg is read as a boolean with false as its fallback.
                            user.isReceiveMsg = HttpResponse.getValue(false, json, "isReceiveMsg");

                            // The account fields are saved here so they persist even if the cert
                            // check never succeeds; the second save below adds the flags.
                            saveUser(user);

                            // 再次请求 获取一些用到的信息
                            String url = UrlUtils.getInstance().userCertCheck();
                            // The cert-check handler closes over user and the account json, as in
                            // getUserData.
                            mHttpServ.getHttp2(url, false, new HttpResponse() {

                                @Override
                                public void success(int what, JSONObject data) {
                                    try {

                                        // 检查是否已经设置实名认证
                                        user.isSetCert = !"N".equals(getValue("N",
                                                data, "isCert"));
                                        // 判断是否设置了交易密码
                                        user.hasPayPwd = !"N".equals(getValue("N",
                                                data, "isSetPwd"));
                                        user.isBindCard = !"N".equals(getValue("N",
                                                data, "isBindCard"));

                                        // password, realName and idNum again come from the account
                                        // response json, not from the cert-check data.
                                        String password = HttpResponse.getValue(json, "password");
                                        if (password != null && password.length() != 0) {
                                            user.hasLoginPwd = true;
                                        } else {
                                            user.hasLoginPwd = false;
                                        }

                                        if (user.isSetCert) {
                                            String realName = HttpResponse.getValue(json, "realName");
                                            user.realName = realName;
                                            user.idNum = HttpResponse.getValue(json,"idNum");
                                        }
                                        // 保存到本地
                                        saveUser(user);

                                        // Here the callback fires only from success of the cert
                                        // check, and end is empty, so BackF is not called when
                                        // that handler's success does not run.
                                        setReceiveValue(BackF, user);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void end(int what) {
                                }
                            });

                            break;

                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 保存用户信息
     */
    public void saveUser(User user) {
        // The cache is replaced before anything is written, so getUser returns this object from
        // now on.
        mUser = user;

        SharedPreferences sp = mContext.getSharedPreferences("LOGINFO",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        Gson gson = new Gson();
        String userJson = gson.toJson(user);
        // user must be non-null, since userType is read here. userType is also stored under its
        // own key beside the full JSON.
        editor.putString("userType", user.userType);
        // The Gson JSON passes through MathUtils.setShipNumber before storage, and getUser applies
        // MathUtils.getShipNumber to the stored text before parsing it.
        userJson = MathUtils.setShipNumber(userJson);
        editor.putString("user", userJson);
        // commit writes synchronously on the calling thread before returning.
        editor.commit();
    }

    /**
     * 获取用户信息
     */
    public User getUser() {


        // Preferences are read only while the cache is null. After that the cached object is
        // returned as it is until clearUser resets it.
        if (mUser == null) {

            try {
                SharedPreferences sp = mContext.getSharedPreferences("LOGINFO",
                        Context.MODE_PRIVATE);
                String u = sp.getString("user", "");
                // An empty string means nothing is stored, and that case falls through to a blank
                // User.
                if (!"".equals(u)) {
                    u = MathUtils.getShipNumber(u);
                    Gson gson = new Gson();
                    User user = gson.fromJson(u, User.class);
                    if (user != null) {
                        // The static User.isLogin is set true only when a stored user is found and
                        // parses to a non-null object.
                        User.isLogin = true;
                        mUser = user;
                        return mUser;
                    }
                }

            } catch (Exception e) {
                // Any exception while reading, decoding or parsing is only printed, and the user
                // is then treated as logged out.
                e.printStackTrace();
            }

            // 否则，设置为未登录
            mUser = new User();
            User.isLogin = false;

        }

        return mUser;
    }

    /**
     * 清除用户信息
     */
    public void clearUser() {

        SharedPreferences sp = mContext.getSharedPreferences("LOGINFO",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove("user");
        editor.remove("userType");
        editor.commit();

        // Clearing the cache makes the next getUser reread preferences, find no "user" key and
        // build a blank, logged-out User.
        mUser = null;
        User.isLogin = false;
    }
}
