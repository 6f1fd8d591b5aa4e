package com.lormevio.accounting.wxapi;

import com.lormevio.accounting.third.WXEntryBaseActivity;

/**
 * The WeChat entry activity, found by name under the app's package.
 */
public class WXEntryActivity extends WXEntryBaseActivity {
}
