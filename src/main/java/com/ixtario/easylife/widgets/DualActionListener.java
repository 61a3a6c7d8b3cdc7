/*
 * Two-outcome callback with onAccept and onReject, each taking no arguments.
 */
package com.ixtario.easylife.widgets;

public interface DualActionListener {
    void onAccept();
    void onReject();
}
