package com.bravitor.account.activity;

import android.app.Activity;

/**
 * 收银台
 */
public class YdCheckoutActivity extends Activity {
}
