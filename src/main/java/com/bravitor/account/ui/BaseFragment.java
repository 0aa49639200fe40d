/*
 * Base for the login pages, holding the host listener and the main Handler. It is Serializable so
 * LoginServiceProxy can put a page in a Bundle with its request's reply.
 */
package com.bravitor.account.ui;

import android.os.Handler;
import android.support.v4.app.Fragment;

import com.bravitor.account.listener.OnLoginFragmentListener;

import java.io.Serializable;

/**
 * 登录界面各页面的基类，可放进 Bundle 随请求结果带回
 */
public class BaseFragment extends Fragment implements Serializable {

    /**
     * Both fields are transient and left out of the serialized form.
     */
    protected transient OnLoginFragmentListener mOnLoginFragmentListener;
    protected transient Handler mainHandler;

    public void setOnLoginFragmentListener(OnLoginFragmentListener listener) {
        mOnLoginFragmentListener = listener;
    }

    public void setMainHandler(Handler handler) {
        mainHandler = handler;
    }
}
