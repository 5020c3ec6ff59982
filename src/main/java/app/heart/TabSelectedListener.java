/*
 * Receives MonitorFragment's tab events and only logs selections; reselect and unselect do
 * nothing, and the fragment passed in is not kept.
 */
package app.heart;

import android.util.Log;

import com.google.android.material.tabs.TabLayout;

class TabSelectedListener implements TabLayout.OnTabSelectedListener {

    TabSelectedListener(MonitorFragment fragment) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        Log.i("heartffrapp_log", "onTabSelected");
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }
}
