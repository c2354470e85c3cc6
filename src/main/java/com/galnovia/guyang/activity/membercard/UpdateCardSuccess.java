/*
 * Shows the result of a co-branded card upgrade, mapping the integer card_level extra to a level
 * name shown in two text views. The back control closes the screen.
 */
package com.galnovia.guyang.activity.membercard;

import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;

public class UpdateCardSuccess extends BaseActivity implements View.OnClickListener {

    private TextView title;
    private TextView updatecard_level_tv;
    private TextView vipcard_level_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.udpate_vipdcard_sucess);
        // Lets the hardware volume keys adjust the media stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        initViews();

        initData();
    }

    private void initViews() {
        title = (TextView) findViewById(R.id.title);
        updatecard_level_tv = (TextView) findViewById(R.id.updatecard_level_tv);
        vipcard_level_tv = (TextView) findViewById(R.id.vipcard_level_tv);
        findViewById(R.id.surrounding_back).setOnClickListener(this);
    }

    private void initData() {
        title.setText("联名卡升级");
        Bundle bundle = getIntent().getExtras();
        // Without extras the two level views keep their layout text. A bundle that lacks
        // card_level yields 0 from getInt.
        if (bundle != null) {
            int level = bundle.getInt("card_level");
            String res = getLevel(level);
            updatecard_level_tv.setText(res);
            vipcard_level_tv.setText("恭喜晋升为" + res);
        }
    }

    /**
     * Level 1 maps to gold and level 2 to platinum. Any other value, such as 0, gives an empty
     * string, so the second view shows only the congratulation prefix.
     */
    private String getLevel(int level) {
        String s = "";
        switch (level) {
            case 1:
                s = "黄金会员";
                break;
            case 2:
                s = "白金会员";
                break;
        }
        return s;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.surrounding_back:
                finish();
                break;
        }
    }
}
