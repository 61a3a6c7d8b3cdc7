/*
 * Single-method callback interface whose only method, onConfirm, takes no arguments.
 */
package com.ixtario.easylife.widgets;

public interface DismissListener {
    void onConfirm();
}
