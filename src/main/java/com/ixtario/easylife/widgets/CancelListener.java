/*
 * Callback interface whose single method, onCancelled, takes no arguments and returns nothing.
 */
package com.ixtario.easylife.widgets;

public interface CancelListener {
    void onCancelled();
}
