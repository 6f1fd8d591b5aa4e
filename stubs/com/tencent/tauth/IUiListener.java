/*
 * Stand-in for the QQ open SDK, which no registry serves: only the members the app calls.
 * Requests leave as intents to the QQ package; answers are read back from the result intents.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
