/*
 * Contract for a screen supplying its layout id, view, data and listener setup, and click
 * handling.
 */
package com.galnovia.guyang.fragment.interfaces;

import android.view.View;

/**
 * Description:界面初始化相关的方法接口
 */
public interface UiOperation  extends View.OnClickListener {
    /**
     * Description:返回布局 id
     * @return  布局id
     */
    int getLayoutResID();
    /**
     * Description:初始化视图
     */
     void initView();

    /**
     * Description:初始化视图数据
     */
    void initData();

    /**
     * Description:初始化视图监听器
     */
    void initListener();


    /**
     * Overload of the inherited onClick that also receives an int id next to the view.
     */
    void onClick(View v, int id);
}
