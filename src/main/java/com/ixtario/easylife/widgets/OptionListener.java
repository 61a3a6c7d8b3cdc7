/*
 * Single-method callback, onOption, that takes no arguments and returns nothing.
 */
package com.ixtario.easylife.widgets;

public interface OptionListener {
    void onOption();
}
