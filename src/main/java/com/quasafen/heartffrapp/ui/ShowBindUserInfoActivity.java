/*
 * Shows one bound user's data in swipeable tabs, and the set of tabs depends on the sharing flags
 * stored for that user. onCreate reads the user by the "id" extra from HeartDatabase. It starts
 * GetBindUserDataService with a loading indicator, then builds parallel lists of titles and
 * fragments that TitledPagerAdapter feeds to the ViewPager. A RefreshEvent with action
 * "refresh_band_user_info" hides the indicator, re-reads the user and updates the location
 * fragment's city text. The EventBus subscription starts at the end of onCreate and ends in
 * onDestroy.
 */
package com.quasafen.heartffrapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.adapter.TitledPagerAdapter;
import app.heart.CtaListFragment;
import app.heart.HeartChartFragment;
import app.heart.ReportListFragment;
import app.heart.UserEstimateFragment;
import app.heart.UserLocationFragment;
import app.selsarix.HeartDatabase;
import app.ui.listener.TabSelectListener;

import com.quasafen.heartffrapp.R;
import com.quasafen.heartffrapp.service.GetBindUserDataService;
import com.google.android.material.tabs.TabLayout;

import app.model.BoundUser;

import java.util.ArrayList;
import java.util.List;

import event.RefreshEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShowBindUserInfoActivity extends BaseActivity implements View.OnClickListener {

    //Tab
    public TabLayout tabs;
    public ViewPager viewPager;

    public List<String> tabTitles;
    public List<Fragment> fragments;

    public HeartChartFragment heartFragment;
    public ReportListFragment reportFragment;
    public CtaListFragment ctaFragment;
    public UserEstimateFragment estimateFragment;
    public UserLocationFragment locationFragment;

    public ImageView backIv;
    public TextView titleTv;

    public BoundUser bindUser;
    /**
     * Local row id from the "id" extra, kept so the record can be re-read when a refresh event
     * arrives. It stays -1 when no id was passed.
     */
    public int bindIndex = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_bind_user_info);

        Intent intent = getIntent();
        int index = intent.getIntExtra("id", -1);
        // With no id extra, bindUser stays null. Each later use checks for null, falls back to all
        // five tabs, and passes a null number (or id -1) to the fragments.
        if (index != -1) {
            bindIndex = index;
            bindUser = HeartDatabase.queryBindUserById(index);
            // A looked-up id of -1 is treated as not found. No service is started and no loading
            // indicator is shown.
            if (bindUser.id != -1) {
                //先查本地数据库，再启动服务请求服务端数据
                Intent bandIntent = new Intent(this, GetBindUserDataService.class);
                bandIntent.putExtra("bind_number", bindUser.number);
                bandIntent.putExtra("id", bindUser.id);
                this.startService(bandIntent);
                showLoading(getResources().getString(R.string.do_get_user_info));
            } else {
                bindUser.number = ""; // 示例: 没有绑定用户, 各页为空列表
            }
        }

        tabs = ((TabLayout) this.findViewById(R.id.tabs));
        viewPager = ((ViewPager) this.findViewById(R.id.vp));

        backIv = (ImageView) findViewById(R.id.back_iv);
        titleTv = (TextView) findViewById(R.id.title_tv);

        tabTitles = new ArrayList();
        // The title order here is heart, estimate, cta, report, location, filtered by the flags,
        // and it must match the fragment order below because the adapter pairs them by index.
        // Example: monitor on, risk off and userInfo on give [heart, cta, report, location].
        if (bindUser != null && bindUser.id != -1) {
            if (bindUser.monitorFlag) {
                tabTitles.add(getResources().getString(R.string.tab_heart_txt));
            }
            if (bindUser.riskFlag) {
                tabTitles.add(getResources().getString(R.string.tab_estimate_txt));
            }
            if (bindUser.userInfoFlag) {
                tabTitles.add(getResources().getString(R.string.tab_cta_txt));
                tabTitles.add(getResources().getString(R.string.tab_report_txt));
                tabTitles.add(getResources().getString(R.string.tab_location_txt));
            }
        } else {
            // The fallback order is heart, cta, report, estimate, location. This differs from the
            // flagged order, and the fallback fragments below follow the same sequence.
            tabTitles.add(getResources().getString(R.string.tab_heart_txt));
            tabTitles.add(getResources().getString(R.string.tab_cta_txt));
            tabTitles.add(getResources().getString(R.string.tab_report_txt));
            tabTitles.add(getResources().getString(R.string.tab_estimate_txt));
            tabTitles.add(getResources().getString(R.string.tab_location_txt));
        }


        if (bindUser != null && bindUser.id != -1) {
            String name = "";
            // The title shows the note when it is non-empty and the name otherwise, formatted into
            // show_user_monitor_title.
            if (bindUser.notes == null || bindUser.notes.isEmpty()) {
                name = bindUser.name;
            } else {
                name = bindUser.notes;
            }
            String monitorText = getApplicationContext().getResources().getString(R.string.show_user_monitor_title, name);
            titleTv.setText(monitorText);
        }


        // All five fragments are created in every case, even when their tab is hidden. Only those
        // added to fragments are paged, and locationFragment takes the row id while the others
        // take the number.
        heartFragment = new HeartChartFragment((bindUser != null) ? bindUser.number : null);
        ctaFragment = new CtaListFragment(((bindUser != null) ? bindUser.number : null), true);
        reportFragment = new ReportListFragment(true, (bindUser != null) ? bindUser.number : null, true);
        locationFragment = new UserLocationFragment((bindUser != null) ? bindUser.id : -1);
        estimateFragment = new UserEstimateFragment((bindUser != null) ? bindUser.number : null);

        fragments = new ArrayList();

        if (bindUser != null && bindUser.id != -1) {
            // Each tab takes the next title: the titles list holds only the tabs shown.
            if (bindUser.monitorFlag) {
                // The second argument is true only while the tab count is still zero, so the first
                // tab added is the selected one.
                tabs.addTab(tabs.newTab().setText(tabTitles.get(tabs.getTabCount())), tabs.getTabCount() == 0);
                fragments.add(heartFragment);
            }
            if (bindUser.riskFlag) {
                tabs.addTab(tabs.newTab().setText(tabTitles.get(tabs.getTabCount())), tabs.getTabCount() == 0);
                fragments.add(estimateFragment);
            }
            if (bindUser.userInfoFlag) {
                tabs.addTab(tabs.newTab().setText(tabTitles.get(tabs.getTabCount())), tabs.getTabCount() == 0);
                tabs.addTab(tabs.newTab().setText(tabTitles.get(tabs.getTabCount())), tabs.getTabCount() == 0);
                tabs.addTab(tabs.newTab().setText(tabTitles.get(tabs.getTabCount())), tabs.getTabCount() == 0);

                fragments.add(ctaFragment);
                fragments.add(reportFragment);
                fragments.add(locationFragment);
            }
        } else {
            // The fixed indexes 0 to 4 match the five titles added in the fallback branch above.
            tabs.addTab(tabs.newTab().setText(tabTitles.get(0)), tabs.getTabCount() == 0);
            tabs.addTab(tabs.newTab().setText(tabTitles.get(1)), tabs.getTabCount() == 0);
            tabs.addTab(tabs.newTab().setText(tabTitles.get(2)), tabs.getTabCount() == 0);
            tabs.addTab(tabs.newTab().setText(tabTitles.get(3)), tabs.getTabCount() == 0);
            tabs.addTab(tabs.newTab().setText(tabTitles.get(4)), tabs.getTabCount() == 0);
            fragments.add(heartFragment);
            fragments.add(ctaFragment);
            fragments.add(reportFragment);
            fragments.add(estimateFragment);
            fragments.add(locationFragment);
        }

        // fragments and tabTitles have equal length and matching order in both branches, as the
        // adapter needs.
        TitledPagerAdapter adapter = new TitledPagerAdapter(getSupportFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(adapter);
        // Links the TabLayout to the ViewPager so selecting a tab and swiping pages stay in step.
        tabs.setupWithViewPager(viewPager);

        tabs.setTabGravity(TabLayout.GRAVITY_CENTER);
        tabs.setTabMode(TabLayout.MODE_FIXED);
        viewPager.setCurrentItem(0);

        TabSelectListener tabSelectListener = new TabSelectListener(ShowBindUserInfoActivity.this);
        tabs.addOnTabSelectedListener(tabSelectListener);

        backIv.setOnClickListener(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void RefreshViewEvent(RefreshEvent event) {
        // Other actions are ignored. The user is re-read by bindIndex, and the city is written
        // only when the location fragment's cityText is non-null.
        if ("refresh_band_user_info".equals(event.action)) {
            dismissLoading();
            bindUser = HeartDatabase.queryBindUserById(bindIndex);
            TextView locationTv = locationFragment.cityText;
            if (locationTv != null) {
                locationTv.setText(bindUser.city);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration at the end of onCreate, so the bus stops delivering events to
        // this activity.
        EventBus.getDefault().unregister(this);
    }
}
