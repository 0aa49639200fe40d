/*
 * Share ball fixed at the right edge of the host activity. Tapping it opens a centred panel that
 * shows the saved download link, with copy and close buttons. One instance is kept in a static
 * field, and getInstance destroys the previous one's views before building a new one on the given
 * activity. The panel is added to and removed from the decor view on demand, and the ball ignores
 * taps while the panel is attached.
 */
package com.bravitor.account.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bravitor.account.util.PreferenceUtils;
import com.bravitor.account.util.ResUtils;
import com.bravitor.account.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请分享悬浮球，点开分享面板，可复制邀请链接
 */
public class ShareFloatView {

    /**
     * The most recently built instance; destroy clears it.
     */
    private static ShareFloatView mInstance;
    private Activity mActivity;
    private View mBall;
    private View mPanel;

    /**
     * context is not used; the activity supplies inflation and the decor view.
     */
    public static ShareFloatView getInstance(Context context, Activity activity) {
        if (mInstance != null) {
            mInstance.destroy();
        }
        mInstance = new ShareFloatView();
        mInstance.mActivity = activity;
        mInstance.init();
        return mInstance;
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        mBall = inflater.inflate(ResUtils.getLayout("yd_share"), null);
        mPanel = inflater.inflate(ResUtils.getLayout("yd_share_menu_view"), null);
        final TextView urlText = (TextView) mPanel.findViewById(ResUtils.getId("yd_copy_text"));
        mBall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A panel with a parent is already on screen, and adding a view that has a parent
                // throws IllegalStateException, so the tap is ignored.
                if (mPanel.getParent() != null) {
                    return;
                }
                // The link is re-read from "download_url" each time the panel opens, so later
                // saves show up; the text is empty when nothing is saved.
                urlText.setText(PreferenceUtils.getPrefString("download_url", ""));
                try {
                    // 背景图地址，来自分享应答的 backgroundUrl
                    JSONObject share = new JSONObject(PreferenceUtils.getPrefString("backgroud_url", "{}"));
                    mPanel.setTag(share.optString("backgroundUrl"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                getDecorView().addView(mPanel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            }
        });
        mPanel.findViewById(ResUtils.getId("yd_copy_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the text shown in the panel, which is the value read when the panel was
                // last opened.
                cm.setPrimaryClip(ClipData.newPlainText("download_url", urlText.getText()));
                ToastUtils.showLong(mActivity, "邀请链接已复制");
            }
        });
        mPanel.findViewById(ResUtils.getId("close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close detaches only the panel; the ball stays.
                getDecorView().removeView(mPanel);
            }
        });
        getDecorView().addView(mBall, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
    }

    private ViewGroup getDecorView() {
        // All views go on this activity's decor view, so mActivity is set before init runs.
        return (ViewGroup) mActivity.getWindow().getDecorView();
    }

    public void destroy() {
        // removeView ignores a view that is not a child, so destroy works whether or not the panel
        // is open.
        getDecorView().removeView(mPanel);
        getDecorView().removeView(mBall);
        // Clearing the static means the next getInstance has nothing to destroy.
        mInstance = null;
    }
}
