/*
 * Single-method callback that receives one int argument named whichOne.
 */
package com.ixtario.easylife.widgets;

public interface IntSelectionListener {
    void onSelected(int whichOne);
}
