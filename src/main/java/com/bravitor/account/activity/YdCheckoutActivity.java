/*
 * Checkout screen: shows the order from the launching Intent, lets the user pick one of three pay
 * ways, asks the server to create the order, then opens YdWebPayActivity with the returned payUrl.
 * When the web page returns, it queries the order status by the saved orderNo. Every outcome goes
 * through payResult, which reports once to YdPay and closes the screen. The done flag stops a
 * second report from a back press, a late network reply or the web result.
 */
package com.bravitor.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravitor.account.net.HttpResponseHandler;
import com.bravitor.account.net.YdPayHttpUsage;
import com.bravitor.account.util.PreferenceUtils;
import com.bravitor.account.util.ResUtils;

import org.json.JSONObject;

/**
 * 收银台：显示订单，选择支付方式，下单后打开网页支付，结果回调YdPay
 */
public class YdCheckoutActivity extends Activity {
    /**
     * Codes given to YdPay.onPayResult: 0 confirmed paid, 1 cancelled, 2 returned from the web
     * page without a confirmed payment, 3 order not created.
     */
    public static final int PAY_SUCC = 0;
    public static final int PAY_CANCEL = 1;
    public static final int PAY_UNPAID = 2;
    public static final int PAY_FAIL = 3;
    private static final int REQUEST_WEB_PAY = 1;
    //支付方式：微信、支付宝、银联
    private static final String[] PAY_WAYS = {"W", "Z", "B"};
    private static final String[] PAY_NAMES = {"ydpay_sdk_checkout_activity_weixin",
            "ydpay_sdk_checkout_activity_zhifubao", "ydpay_sdk_checkout_activity_yinlian"};
    private static final String[] PAY_ICONS = {"ydpay_wechatpay", "ydpay_alipay", "ydpay_bankpay"};
    private CheckBox[] checkBoxes = new CheckBox[PAY_WAYS.length];
    /**
     * Starts at 0, so the first way is preselected.
     */
    private int payIndex = 0;
    private String orderNo;
    /**
     * Set only by payResult; once true, later results are ignored.
     */
    private boolean done = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.getLayout("yd_pay"));
        Intent intent = getIntent();
        ((TextView) findViewById(ResUtils.getId("activity_user_order_info_name")))
                .setText(intent.getStringExtra("orderName"));
        ((TextView) findViewById(ResUtils.getId("activity_user_order_info_price")))
                .setText(String.format("%.2f", intent.getIntExtra("price", 0) / 100.0)
                        + getString(ResUtils.getString("ydpay_rmb_unit")));

        LinearLayout payList = (LinearLayout) findViewById(ResUtils.getId("pay_list"));
        for (int i = 0; i < PAY_WAYS.length; i++) {
            View item = LayoutInflater.from(this).inflate(ResUtils.getLayout("ydpay_item_checkout_channel"), payList, false);
            ((ImageView) item.findViewById(ResUtils.getId("activity_user_order_info_channel_item_icon")))
                    .setImageResource(ResUtils.getDrawable(PAY_ICONS[i]));
            ((TextView) item.findViewById(ResUtils.getId("activity_user_order_info_channel_item_name")))
                    .setText(ResUtils.getString(PAY_NAMES[i]));
            checkBoxes[i] = (CheckBox) item.findViewById(ResUtils.getId("right_checkbox"));
            checkBoxes[i].setChecked(i == payIndex);
            // A final copy for the anonymous listener, since the loop variable changes.
            final int index = i;
            item.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Acts as a radio group: the tapped item becomes the selection and all the
                    // others are unchecked.
                    payIndex = index;
                    for (int j = 0; j < checkBoxes.length; j++) {
                        checkBoxes[j].setChecked(j == index);
                    }
                }
            });
            payList.addView(item);
        }

        findViewById(ResUtils.getId("pay_button")).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Disabled before the request so repeated taps cannot create several orders; it is
                // not re-enabled, because every path ends in payResult, which finishes the screen.
                v.setEnabled(false);
                createOrder();
            }
        });
    }

    private void createOrder() {
        Intent intent = getIntent();
        JSONObject order = new JSONObject();
        try {
            order.put("userId", intent.getStringExtra("userId"));
            order.put("orderId", intent.getStringExtra("orderId"));
            order.put("orderName", intent.getStringExtra("orderName"));
            order.put("productNo", intent.getStringExtra("productNo"));
            order.put("price", intent.getIntExtra("price", 0));
            order.put("userpara", intent.getStringExtra("userpara"));
            order.put("payWay", PAY_WAYS[payIndex]);
            // Empty string if no channelId has been saved.
            order.put("channelId", PreferenceUtils.getPrefString("channelId", ""));
            order.put("ext", YdPay.getInstance().getExtInfo());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Replies run on the main looper, so they can touch views and start activities.
        YdPayHttpUsage.createOrder(YdPay.APPID, YdPay.DEVELOPER_KEY, order, new HttpResponseHandler(Looper.getMainLooper()) {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String responseBody) {
                try {
                    JSONObject object = new JSONObject(responseBody);
                    // A status other than 200 in the body counts as failure. If the screen already
                    // reported, for example after a back press during the request, payResult does
                    // nothing and no web page opens.
                    if (object.getInt("statusCode") != 200 || done) {
                        payResult(PAY_FAIL, "ydpay_launch_checkout_failure_notice");
                        return;
                    }
                    JSONObject content = object.getJSONObject("content");
                    // Kept in the field because onActivityResult needs it for the status query.
                    orderNo = content.getString("orderNo");
                    //保存订单，下次启动时查询
                    PreferenceUtils.setPrefJsonNoWriteOver("pay_order", orderNo, content);
                    Intent web = new Intent(YdCheckoutActivity.this, YdWebPayActivity.class);
                    web.putExtra("action", "pay");
                    web.putExtra("url", content.getString("payUrl"));
                    web.putExtra("payWay", PAY_WAYS[payIndex]);
                    // The outcome arrives in onActivityResult, which does not check the request
                    // code.
                    startActivityForResult(web, REQUEST_WEB_PAY);
                } catch (Exception e) {
                    payResult(PAY_FAIL, "ydpay_launch_checkout_failure_notice");
                }
            }

            @Override
            public void onFailure(int statusCode) {
                payResult(PAY_FAIL, "ydpay_launch_checkout_failure_notice");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_PAY_FINISH, including leaving the web page with back,
        // counts as cancel; only a finished payment leads to the server query.
        if (resultCode != YdWebPayActivity.RESULT_PAY_FINISH) {
            payResult(PAY_CANCEL, "ydpay_action_pay_cancel");
            return;
        }
        YdPayHttpUsage.orderResultQuery(YdPay.APPID, YdPay.DEVELOPER_KEY, orderNo, new HttpResponseHandler(Looper.getMainLooper()) {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String responseBody) {
                try {
                    // Only the first entry of "orders" is read, and only status 1 means paid; any
                    // other status, a missing field or an unparsable body falls through to unpaid.
                    JSONObject order = new JSONObject(responseBody).getJSONArray("orders").getJSONObject(0);
                    if (order.getInt("status") == 1) {
                        payResult(PAY_SUCC, "ydpay_action_pay_succ");
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                payResult(PAY_UNPAID, "ydpay_goto_pay_failure_notice");
            }

            @Override
            public void onFailure(int statusCode) {
                payResult(PAY_UNPAID, "ydpay_goto_pay_failure_notice");
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back does not simply close the screen; it reports cancel, and payResult then finishes
        // the Activity.
        payResult(PAY_CANCEL, "ydpay_action_pay_cancel");
    }

    /**
     * 每个收银台只回调一次结果，然后关闭
     */
    private void payResult(int code, String msgName) {
        if (done) {
            return;
        }
        done = true;
        YdPay.getInstance().onPayResult(code, getString(ResUtils.getString(msgName)));
        finish();
    }
}
