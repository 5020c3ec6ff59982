/*
 * Builds the four home pages in a ViewPager with a matching row of four tab labels, where the tab
 * at index i selects page i. Clicking a tab moves the pager, a MainPageChangeListener is attached
 * for page changes, and selectTab marks which label is selected. onCreate also starts the two
 * background services. onActivityResult routes the bind scan result to the settings page.
 */
package com.quasafen.heartffrapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quasafen.heartffrapp.R;
import com.quasafen.heartffrapp.service.GetAllUserDataService;
import com.quasafen.heartffrapp.service.MyMqttService;

import java.util.ArrayList;
import java.util.List;

import app.adapter.SimplePagerAdapter;
import app.heart.EstimateFragment;
import app.heart.MonitorFragment;
import app.heart.NewsWebFragment;
import app.heart.SettingFragment;
import app.ui.listener.MainPageChangeListener;

/**
 * Home screen: a ViewPager with the four home fragments and a bottom tab bar.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    public PagerAdapter pagerAdapter;
    public ViewPager viewPager;
    public TextView[] tabs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new MonitorFragment());
        fragments.add(new EstimateFragment());
        fragments.add(new NewsWebFragment());
        fragments.add(new SettingFragment());

        viewPager = findViewById(R.id.main_vp);
        // A limit equal to the page count keeps all four fragments alive while paging, so no page
        // is torn down and rebuilt when the user moves between tabs.
        viewPager.setOffscreenPageLimit(fragments.size());
        pagerAdapter = new SimplePagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new MainPageChangeListener(this));

        // The order must match the fragments list above, because onClick and selectTab use the
        // array index as the page index.
        tabs = new TextView[]{findViewById(R.id.tab_monitor_tv), findViewById(R.id.tab_estimate_tv),
                findViewById(R.id.tab_news_tv), findViewById(R.id.tab_me_tv)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        // Marks the first tab at startup, matching the pager's initial page 0.
        selectTab(0);

        // A returning user comes here from the splash without passing LoginActivity.
        startService(new Intent(this, MyMqttService.class));
        startService(new Intent(this, GetAllUserDataService.class));
    }

    @Override
    public void onClick(View v) {
        // Compares view identity, so a click on anything that is not one of the tabs changes
        // nothing.
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                viewPager.setCurrentItem(i);
            }
        }
    }

    /** Marks the bottom tab of the page shown. */
    public void selectTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            // Exactly one label ends up selected when position is 0 to 3; any other value clears
            // all of them.
            tabs[i].setSelected(i == position);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The bind scan is started from this activity (ScanCodeClickListener), its result belongs
        // to the "me" tab that is attached (after a recreate, the one the pager restored).
        if (requestCode == 1001) {
            // Every attached SettingFragment receives the result; other fragments and other
            // request codes get only the default handling.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof SettingFragment) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }
}
