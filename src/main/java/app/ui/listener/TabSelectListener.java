package app.ui.listener;

import android.util.Log;

import com.quasafen.heartffrapp.ui.ShowBindUserInfoActivity;
import com.google.android.material.tabs.TabLayout;

public class TabSelectListener implements TabLayout.d_2 {
    public TabSelectListener(ShowBindUserInfoActivity activity) {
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
