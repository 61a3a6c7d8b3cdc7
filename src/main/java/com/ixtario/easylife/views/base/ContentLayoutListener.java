package com.ixtario.easylife.views.base;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Hides the tab bar while the soft keyboard covers the lower part of the window, and shows it
 * again once the keyboard is gone.
 */
class ContentLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final NavigationActivity activity;

    ContentLayoutListener(NavigationActivity owner) {
        activity = owner;
    }

    @Override
    public void onGlobalLayout() {
        View root = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        // More than a quarter of the window hidden below the visible frame means a keyboard.
        boolean keyboardShown = root.getHeight() - visible.bottom > root.getHeight() / 4;
        View tabBar = (View) activity.homeIcon.getParent();
        tabBar.setVisibility(keyboardShown ? View.GONE : View.VISIBLE);
    }
}
