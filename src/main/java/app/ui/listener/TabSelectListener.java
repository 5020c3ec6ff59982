/*
 * Receives tab events for the bind-user-info screen: a selection is only logged, reselect and
 * unselect do nothing, and the activity passed to the constructor is not kept.
 */
package app.ui.listener;

import android.util.Log;

import com.quasafen.heartffrapp.ui.ShowBindUserInfoActivity;
import com.google.android.material.tabs.TabLayout;

public class TabSelectListener implements TabLayout.OnTabSelectedListener {
    public TabSelectListener(ShowBindUserInfoActivity activity) {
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
