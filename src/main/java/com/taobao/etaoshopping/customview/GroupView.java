package com.taobao.etaoshopping.customview;

/**
 * 分页控件里的元素。
 */
public interface GroupView {

    /**
     * 激活该控件。
     */
    public void activate();

    /**
     * 取消激活该控件。
     */
    public void deactivate();
}
