/*
 * Base for fragments that receive their page data through setData and may override
 * onFragmentSelected when shown.
 */
package com.galnelor.aino.fragment;

import android.support.v4.app.Fragment;

/**
 * Fragment 基类
 */
public abstract class BaseFragment<T> extends Fragment {

    public BaseFragment() {
    }

    /**
     * 设置页面数据
     */
    public abstract void setData(T t);

    /**
     * 页面被选中时调用，子类按需重写
     */
    public void onFragmentSelected() {
    }
}
