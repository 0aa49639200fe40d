/*
 * Floating ball added to the host activity's decor view at the left edge, centred vertically.
 * Tapping the ball toggles a menu. Tapping a menu entry hides the menu and runs the action picked
 * by that entry's position among the menu's children. Actions either post messages to the main
 * handler passed in or call the logout methods directly. getInstance builds and attaches a new
 * view on every call, and destroy removes it again.
 */
package com.bravitor.account.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bravitor.account.YDAccount;
import com.bravitor.account.activity.LoginSDKActivity;
import com.bravitor.account.util.AccountUtils;
import com.bravitor.account.util.PreferenceUtils;
import com.bravitor.account.util.ResUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录后游戏界面上的悬浮球，点开菜单：用户中心、切换账号、退出登录、隐藏
 */
public class FloatView {

    private Context mContext;
    private Activity mActivity;
    private Handler mainHandler;
    private View mView;
    private View mMenu;

    /**
     * Every call inflates and attaches a new ball; the handler receives messages from the menu, so
     * it must be bound to a looper.
     */
    public static FloatView getInstance(Context context, Activity activity, Handler mainHandler) {
        FloatView floatView = new FloatView();
        floatView.mContext = context;
        floatView.mActivity = activity;
        floatView.mainHandler = mainHandler;
        floatView.init();
        return floatView;
    }

    private void init() {
        // Inflated with a null parent, so the layout params come from the addView call at the end
        // of init.
        mView = LayoutInflater.from(mActivity).inflate(ResUtils.getLayout("yd_floatball_menu_view"), null);
        mMenu = mView.findViewById(ResUtils.getId("yd_float"));
        mView.findViewById(ResUtils.getId("iv_float")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // VISIBLE becomes GONE; any other state, including INVISIBLE, becomes VISIBLE.
                mMenu.setVisibility(mMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        View.OnClickListener menuListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMenu.setVisibility(View.GONE);
                // The clicked child's index picks the action, so the order of children in the
                // layout decides what each entry does; an index with no case does nothing.
                onMenu(((ViewGroup) mMenu).indexOfChild(v));
            }
        };
        // The menu view must be a ViewGroup; every direct child gets the same listener.
        for (int i = 0; i < ((ViewGroup) mMenu).getChildCount(); i++) {
            ((ViewGroup) mMenu).getChildAt(i).setOnClickListener(menuListener);
        }
        ((ViewGroup) mActivity.getWindow().getDecorView()).addView(mView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL));
    }

    // 菜单项依次为：用户中心、切换账号、退出登录、隐藏
    private void onMenu(int index) {
        switch (index) {
            case 0:
                try {
                    JSONObject account = new JSONObject(PreferenceUtils.getPrefString("cur_account", "{}"));
                    // Message 1 carries the user-centre address under "url": with server S, uid 7
                    // and token abc it is S/usercenter?uid=7&token=abc.
                    Message msg = mainHandler.obtainMessage(1);
                    Bundle data = new Bundle();
                    data.putString("url", AccountUtils.getServerUrl(mContext) + "/usercenter?uid="
                            + account.optString("uid") + "&token=" + YDAccount.getInstance().getToken());
                    msg.setData(data);
                    msg.sendToTarget();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                // Switching logs out first, then notifies the switch-user callback only if one was
                // registered.
                LoginSDKActivity.logout(mActivity);
                if (LoginSDKActivity.getSwitchUserCallback() != null) {
                    LoginSDKActivity.getSwitchUserCallback().onSwitchUser();
                }
                break;
            case 2:
                // This entry logs out through the account singleton rather than the activity's
                // static logout.
                YDAccount.getInstance().logout(mActivity);
                break;
            case 3:
                // Hiding goes to the handler as message 12; this class does not remove its own
                // view here.
                mainHandler.sendEmptyMessage(12);
                break;
        }
    }

    /**
     * Removes the ball from the decor view of the same activity used in init.
     */
    public void destroy() {
        ((ViewGroup) mActivity.getWindow().getDecorView()).removeView(mView);
    }
}
