package com.flyco.tablayout.listener;

/**
 * Stand-in for FlycoTabLayout's OnTabSelectListener (the library is not served): what the app's
 * tab strip (view.TestTabLayout) reports when a tab is tapped.
 */
public interface OnTabSelectListener {

    /**
     * A tab other than the current one was tapped and is now current.
     */
    void onTabSelect(int position);

    /**
     * The current tab was tapped again.
     */
    void onTabReselect(int position);
}
