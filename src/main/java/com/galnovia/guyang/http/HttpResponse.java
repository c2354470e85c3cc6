/*
 * Base callback for HTTP requests that deliver parsed JSON to success. error shows a developer
 * message and, for most codes, a toast. start disables the view returned by getEnableButton and
 * end enables it again. The other callbacks are empty. The class also holds static helpers that
 * walk nested JSON by a key path, returning a default when a step is missing, and that build
 * result/code/msg envelope strings.
 */
package com.galnovia.guyang.http;

import android.content.Context;
import android.view.View;

import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.C;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class HttpResponse implements IHttpResponse {

    /**
     * Stays null until setContext is called, and error shows nothing while it is null.
     */
    private Context context;

    /**
     * Saved in start so that end re-enables the same view.
     */
    private View enableView;
    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void error(int what, int errorCode, String msg) {
        if (context != null) {
            // DEFAULT gives only the developer message. 30003 toasts a fixed text. Any other code
            // shows the code in the developer message and toasts the server's msg.
            if (C.code.DEFAULT == errorCode) {
                T.testShow(context, msg);
            } else {
                T.testShow(context, "服务端错误[" + errorCode + "]" + msg);
            }

            if (C.code.DEFAULT != errorCode && 30003 != errorCode) {
                T.showShort(context, msg);
            } else if (30003 == errorCode) {
                T.showShort(context, "服务端程序执行出错");
            }
        }
    }

    @Override
    public void start(int what) {
        enableView = getEnableButton();
        if (enableView != null)
            enableView.setEnabled(false);
    }

    @Override
    public void end(int what) {
        if (enableView != null)
            enableView.setEnabled(true);
    }

    @Override
    public void cache(int what, JSONObject cache) {
    }

    @Override
    public void successOld(int what, String response) {
        if (context != null) {
        }
    }

    @Override
    public void process(int what, int process) {
    }

    /**
     * 重写该方法使能按钮在完成时（成功或失败）自动激活按钮
     */
    public View getEnableButton() {
        return null;
    }


    /**
     * Every key but the last must lead to a nested JSONObject. has(json, "data", "user", "id") is
     * true only when data.user is an object that contains "id". A missing step or a non-object
     * step returns false at once.
     */
    public static boolean has(JSONObject json, String... key) throws JSONException {
        boolean f = false;
        if (key != null && json != null) {
            for (int i = 0, len = key.length; i < len - 1; i++) { // 除最后一个，前面都是JSONObject
                if (json != null && json.has(key[i])) {
                    Object obj = json.get(key[i]);
                    if (obj instanceof JSONObject) {
                        json = (JSONObject) obj;
                        continue;
                    }
                }
                return f; // 对象不存在（空也行，跳出）
            }
            if (json != null && json.has(key[key.length - 1])) {
                f = true;
            }
        }
        return f;
    }

    /**
     * Unparsable text gives an empty array, not an exception.
     */
    public static JSONArray getJArray(String str) {
        JSONArray j;
        try {
            j = new JSONArray(str);
        } catch (JSONException e) {
            e.printStackTrace();
            j = new JSONArray();
        }
        return j;
    }

    public static JSONArray getJArray(JSONObject json, String... key) throws JSONException {
        return getValue(new JSONArray(), json, key);
    }

    /**
     * 一层一层遍历获取数据，如果json为空或者其中的key对不上，则返回默认值，默认为String
     */
    public static String getValue(JSONObject json, String... key) throws JSONException {
        return getValue("", json, key);
    }

    /**
     * The type of the default decides the getter, so getValue(0, json, "data", "count") reads an
     * int. A String default is only replaced by a non-empty string. A missing path returns the
     * default, and a null default is returned as-is. A present key of the wrong type can still
     * throw JSONException.
     */
    public static <E> E getValue(E defult, JSONObject json, String... key) throws JSONException {
        if (key != null && json != null) {
            for (int i = 0, len = key.length; i < len - 1; i++) { // 除最后一个，前面都是JSONObject
                if (json != null && json.has(key[i])) {
                    Object obj = json.get(key[i]);
                    if (obj instanceof JSONObject) {
                        json = (JSONObject) obj;
                        continue;
                    }
                }
                return defult; // 对象不存在（空也行，跳出）
            }
            if (json != null && json.has(key[key.length - 1])) {
                if (defult instanceof String) {
                    String string = json.getString(key[key.length - 1]);
                    if (string != null && !string.equals(null) && !string.equals("")) {
                        defult = (E) string;
                    }

                } else if (defult instanceof Integer) {
                    defult = (E) (Integer) json.getInt(key[key.length - 1]);
                } else if (defult instanceof Boolean) {
                    defult = (E) (Boolean) json.getBoolean(key[key.length - 1]);
                } else if (defult instanceof Long) {
                    defult = (E) (Long) json.getLong(key[key.length - 1]);
                } else if (defult instanceof Double) {
                    defult = (E) (Double) json.getDouble(key[key.length - 1]);
                } else if (defult instanceof JSONObject) {
                    defult = (E) (Object) json.getJSONObject(key[key.length - 1]);
                } else if (defult instanceof JSONArray) {
                    defult = (E) (Object) json.getJSONArray(key[key.length - 1]);
                }
            }
        }
        return defult;
    }

    public static String setSuccess(Map<String, Object> rtn) {
        JSONObject j = new JSONObject();
        try {
            // Success envelopes carry result 0 and the map under data. setError uses result 1 plus
            // a code and an optional msg.
            j.put("result", 0);
            j.put("data", new JSONObject(rtn));
        } catch (JSONException e) {
            e.printStackTrace();
            return "{\"result\":0,\"code\":88888,\"msg\":\"无法想象\"}";
        }
        return j.toString();
    }

    public static String setError(int errorCode, String errorMsg) {
        JSONObject j = new JSONObject();
        try {
            j.put("result", 1);
            j.put("code", errorCode);
            if (errorMsg != null && !errorMsg.equals("")) {
                j.put("msg", errorMsg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return "{\"result\":0,\"code\":56789,\"msg\":\"无法想象\"}";
        }
        return j.toString();
    }

    public static String setError(String errorMsg) {
        return setError(C.code.DEFAULT, errorMsg);
    }
}
