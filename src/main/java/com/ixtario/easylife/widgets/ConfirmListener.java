/*
 * Single-method callback, onConfirm, that takes no arguments and returns nothing.
 */
package com.ixtario.easylife.widgets;

public interface ConfirmListener {
    void onConfirm();
}
