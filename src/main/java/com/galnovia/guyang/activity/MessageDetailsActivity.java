/*
 * Shows one message passed in through the launching intent: the map under the "msg" extra supplies
 * the date, title and detail text shown on screen, and its id is sent to the message-info endpoint
 * as a msgId query parameter through an HttpServ request. Both onCreate and onNewIntent go through
 * showDetails, so a message delivered to an already running instance replaces the one on screen.
 */
package com.galnovia.guyang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.http.HttpServ;
import com.galnovia.guyang.utils.url.UrlUtils;

import java.util.HashMap;

public class MessageDetailsActivity extends BaseActivity {
    private TextView m_time, m_title, m_content;
    private LinearLayout ll_back;
    /**
     * Message data from the latest intent; the keys read are id, date, title and detail, each
     * expected to hold a String, since the casts below throw ClassCastException for any other
     * type.
     */
    private HashMap<String, Object> msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_details);
        m_time = (TextView) findViewById(R.id.message_time);
        m_title = (TextView) findViewById(R.id.message_title);
        m_content = (TextView) findViewById(R.id.message_content);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        // The views must be bound before this call, because showDetails writes into them directly.
        showDetails();
    }

    private void showDetails() {
        // If the intent carries no "msg" extra this is null and the first get call throws, so
        // every caller that starts this screen must supply it.
        msg = (HashMap<String, Object>) getIntent().getSerializableExtra("msg");
        String id = (String) msg.get("id");
        String time = (String) msg.get("date");
        String title = (String) msg.get("title");
        String content = (String) msg.get("detail");
        m_time.setText(time);
        m_title.setText(title);
        m_content.setText(content);
        // The request URL is the message-info base followed by ?msgId= and the id as given, so id
        // 42 gives the query msgId=42.
        String changeUrl = UrlUtils.getInstance().MessageInfo() + "?msgId=" + id;
        HttpServ httpServ = new HttpServ(this);
        HttpServ.HttpCallBack httpCallBack = httpServ.new HttpCallBack();
        httpCallBack.setFailurePlainLisenter(new HttpServ.FailurePlainLisenter() {
            @Override
            public void onFailurePlain(int requestId, String errorInfo) {
            }
        });
        httpCallBack.setSuccessPlainListener(new HttpServ.SuccessPlainListener() {
            @Override
            public void onSuccessPlain(int requestId, String responseStr) {
            }
        });
        httpServ.getHttpPlain(changeUrl, false, httpCallBack);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.message_details, menu);
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent is what lets getIntent inside showDetails see the new
        // message; without it the first message would be shown again.
        setIntent(intent);
        showDetails();
    }
}
