/*
 * Lets the user give part of their available score away as a red packet made of a chosen number of
 * parts. onCreate reads the available score once and shows it, and a watcher on the total-score
 * field re-checks the button after every edit. A button click needs a packet count above zero,
 * then opens CheckPhonePasswrodActivity for a result with type "09". onActivityResult checks both
 * numbers against the available score and calls gotoNextPage. gotoNextPage sends a GET request,
 * and if the response reports success it opens ScoreRedPackageAty with the packet count, total
 * score and the returned regiftCode.
 */
package com.galnovia.guyang.activity.score;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.CheckPhonePasswrodActivity;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.http.HttpResponse;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.serv.data.UserServ;
import com.galnovia.guyang.utils.C;
import com.galnovia.guyang.utils.MathUtils;
import com.galnovia.guyang.utils.ParamUtils;
import com.galnovia.guyang.utils.T;
import com.galnovia.guyang.utils.url.UrlUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分转赠
 */

public class ScoreGiveawayAty extends BaseActivity {

    /**
     * Holds this activity so the toasts, the HTTP call and the intent inside the anonymous inner
     * classes can use it.
     */
    private Context context = this;
    private EditText et_score_num_right;
    private EditText et_score_right;
    private Button giveaway_btn;
    private EditText et_description;
    private TextView score_bottom_tv;

    /**
     * Read once in onCreate and not refreshed afterwards; it is the upper bound for both the
     * packet count and the total score in onActivityResult.
     */
    private int availScore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_score_giveaway);

        UserServ userServ = new UserServ(this);
        // The parsed value is narrowed with intValue() before it is shown and compared.
        availScore = MathUtils.parse(0, userServ.getUser().availScore).intValue();

        TextView tv_head_title = (TextView) findViewById(R.id.tv_head_title);
        tv_head_title.setText("积分转赠");

        TextView tv_may_use_score = (TextView) findViewById(R.id.tv_may_use_score);
        tv_may_use_score.setText("当前可用积分 " + availScore);

        score_bottom_tv = (TextView) findViewById(R.id.score_bottom_tv);

        et_score_num_right = (EditText) findViewById(R.id.et_score_num_right);
        et_score_right = (EditText) findViewById(R.id.et_score_right);
        giveaway_btn = (Button) findViewById(R.id.giveaway_btn);

        et_description = (EditText) findViewById(R.id.et_description);
        // The same text is used as the fallback description in onActivityResult when the user
        // leaves this field blank.
        et_description.setHint(C.info.bankName
                + "互联网金融平台，送积分");


        // Only the total-score field is watched, so editing the packet-count field does not change
        // the button state.
        et_score_right.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the typed total into the bottom label before the button state is
                // re-checked.
                score_bottom_tv.setText(s.toString());
                checkStatus();
            }
        });
    }

    /**
     * 检查发布按钮状态
     */
    private void checkStatus() {
        // Runs after every edit. An empty or non-positive amount disables the button, gives it the
        // pale colour and shows a toast, so deleting the last digit also shows the message. A
        // positive amount enables the button and installs a new click listener, replacing the
        // previous one.
        String amount = et_score_right.getText().toString();

        if (ParamUtils.isEmpty(amount) || MathUtils.str2dou(amount) <= 0) {
            giveaway_btn.setBackgroundColor(Color.parseColor("#f4b59d"));
            giveaway_btn.setClickable(false);
            T.showShort(context, "请输入正确的积分数量");
        } else {
            giveaway_btn.setClickable(true);
            giveaway_btn.setBackgroundColor(Color.parseColor("#fb7945"));
            giveaway_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String rednum = et_score_num_right.getText().toString();
                    // An empty or non-numeric count is rejected here only if str2dou yields zero
                    // or less for it; a positive count opens the password check with type "09".
                    if (MathUtils.str2dou(rednum) <= 0) {
                        T.showShort(context, "红包数量至少为1");
                    } else {
                        CheckPhonePasswrodActivity.actionStartForResult(ScoreGiveawayAty.this, null, "09");
                    }
                }
            });
        }
    }

    public void back(View v) {
        this.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code or result code is ignored.
        if (101 == requestCode && 100 == resultCode) {
            String redNumber = et_score_num_right.getText().toString();
            // Empty fields become "0" before parsing; a zero count then fails the red > 0 check
            // below without a message.
            if (redNumber.equals("")) redNumber = "0";

            String useTotalScore = et_score_right.getText().toString();
            if (useTotalScore.equals("")) useTotalScore = "0";

            int max = availScore;
            int red = Integer.valueOf(redNumber);
            int score = Integer.valueOf(useTotalScore);

            // Example: with availScore 500, a count of 5 and a score of 100 pass because 5 < 500,
            // 5 > 0, 100 >= 5 and 100 <= 500. If any check fails, nothing happens and no message
            // is shown.
            if (red < max && red > 0) {
                if (score >= red && score <= max) {
                    // 转赠描述，为空时使用默认描述
                    EditText et_description = (EditText) findViewById(R.id.et_description);
                    String description = et_description.getText().toString().trim();
                    if (description == null || description.equals("")) {
                        description = C.info.bankName
                                + "互联网金融平台，送积分";
                    }

                    try {
                        int validType = 1;
                        // validType stays 1 when no intent comes back or it has no "checktype"
                        // extra.
                        if (data != null) {
                            validType = data.getIntExtra("checktype", 1);
                        }
                        gotoNextPage(validType, "" + score, "" + red, description);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * 提交积分转赠请求，成功后进入红包页面
     */
    private void gotoNextPage(int validType,
                              final String useTotalScore,
                              final String redNumber,
                              String description) throws UnsupportedEncodingException {

        // Only the description is URL-encoded. The two numbers come from integer formatting, so
        // they are plain digits. Encoding with "UTF-8" is what declares
        // UnsupportedEncodingException.
        String url = UrlUtils.getInstance().addRegift() + "?" +
                "regiftScore=" + useTotalScore + "&" +
                "scoreBonusNum=" + redNumber + "&" +
                "description=" + URLEncoder.encode(description, "UTF-8") + "&" +
                "validType=" + validType;

        new HttpServ(context).getHttp2(url, new HttpResponse() {

            @Override
            public void success(int what, JSONObject result) {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("redNumber", redNumber);
                    bundle.putString("useTotalScore", useTotalScore);

                    // The boolean read from "mes" decides the outcome. On true, the returned
                    // regiftCode joins the count and score in the bundle for ScoreRedPackageAty.
                    // This activity is not finished, so going back returns here. JSON errors are
                    // printed and go no further.
                    if (getValue(false, result, "mes")) {
                        String regiftCode = getValue(result, "regiftCode");
                        bundle.putString("regiftCode", regiftCode);
                        Intent intent = new Intent(ScoreGiveawayAty.this.context, ScoreRedPackageAty.class);
                        intent.putExtras(bundle);
                        ScoreGiveawayAty.this.startActivity(intent);
                    } else {
                        T.testShow(ScoreGiveawayAty.this.context, "生成失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
