/*
 * Host callback that runs when yes is pressed in SubmitOrderConfirmDialog.
 */
package com.ixtario.easylife.widgets;

public interface SubmitOrderListener {
    public void onSubmitOrder();
}
