package app.heart;

import android.util.Log;

import com.google.android.material.tabs.TabLayout;

/**
 * Only logs the one tab event; the fragment passed in is not kept.
 */
class TabSelectedListener implements TabLayout.d_2 {

    TabSelectedListener(MonitorFragment fragment) {
    }

    @Override
    public void a(TabLayout.g_2 tab) {
    }

    @Override
    public void b(TabLayout.g_2 tab) {
        Log.i("heartffrapp_log", "onTabSelected");
    }

    @Override
    public void c(TabLayout.g_2 tab) {
    }
}
