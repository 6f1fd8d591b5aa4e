/*
 * Callback with no arguments: implementers must read the folded amount from the keypad themselves.
 */
package com.lormevio.accounting.ui;

/**
 * Told when the keypad's OK key has folded the amount.
 */
public interface KeyboardListener {
    void onConfirm();
}
