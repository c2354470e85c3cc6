package com.galnovia.guyang.view.datewidget;

/**
 * Reports when wheel scrolling starts and ends, separately from item changes.
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed.
     */
    public void onScrollingStarted(WheelView wheel);
    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view whose state has changed.
     */
    public void onScrollingFinished(WheelView wheel);
}
