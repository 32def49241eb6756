/*
 * Adds a way for a swipe-to-refresh layout to decide its pull gesture from an activity's web view,
 * not from its child view. While a callback is registered, the callback object must be a
 * Main2Activity, or the cast in canChildScrollUp throws ClassCastException. With no callback, the
 * base class decides as usual.
 */
package com.galdatix;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * Declares no methods and is used only as a type for the registered object, which
     * canChildScrollUp casts to reach the web view.
     */
    public interface CanScrollUpCallback {
    }

    public CanScrollUpCallback canChildScrollUpCallback;

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    // The child counts as scrollable upwards while the activity's web view is not at its top
    @Override
    public boolean canChildScrollUp() {
        if (canChildScrollUpCallback != null) {
            // With webView scrolled down by 120 px this returns true, so a downward drag scrolls
            // the page instead of starting a refresh. At scroll 0 it returns false and refresh may
            // start.
            return ((Main2Activity) canChildScrollUpCallback).webView.getScrollY() > 0;
        }

        return super.canChildScrollUp();
    }

    public void setCanChildScrollUpCallback(CanScrollUpCallback canChildScrollUpCallback) {
        this.canChildScrollUpCallback = canChildScrollUpCallback;
    }

}
