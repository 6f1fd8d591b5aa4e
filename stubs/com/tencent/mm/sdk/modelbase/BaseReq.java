/*
 * Stand-in for the WeChat open SDK, which no registry serves: only the members the app calls.
 * Requests leave as intents to the WeChat package; answers are read back from intents.
 */
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt("_wxapi_command_type", getType());
        bundle.putString("_wxapi_basereq_transaction", transaction);
    }
}
