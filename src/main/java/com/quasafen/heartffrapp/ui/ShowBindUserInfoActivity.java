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
    public int bindIndex = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_bind_user_info);

        Intent intent = getIntent();
        int index = intent.getIntExtra("", -1);
        if (index != -1) {
            bindIndex = index;
            bindUser = HeartDatabase.queryBindUserById(index);
            if (bindUser.id != -1) {
                //先查本地数据库，再启动服务请求服务端数据
                Intent bandIntent = new Intent(this, GetBindUserDataService.class);
                bandIntent.putExtra("bind_number", bindUser.bindNumber);
                bandIntent.putExtra("", bindUser.id);
                this.startService(bandIntent);
                showLoading(getResources().getString(R.string.do_get_user_info));
            }
        }

        tabs = ((TabLayout) this.findViewById(R.id.tabs));
        viewPager = ((ViewPager) this.findViewById(R.id.vp));

        backIv = (ImageView) findViewById(R.id.back_iv);
        titleTv = (TextView) findViewById(R.id.title_tv);

        tabTitles = new ArrayList();
        if (bindUser != null && bindUser.id != -1) {
            if (bindUser.monitorDateFlag) {
                tabTitles.add(getResources().getString(R.string.tab_heart_txt));
            }
            if (bindUser.riskDateFlag) {
                tabTitles.add(getResources().getString(R.string.tab_estimate_txt));
            }
            if (bindUser.locationFlag) {
                tabTitles.add(getResources().getString(R.string.tab_cta_txt));
                tabTitles.add(getResources().getString(R.string.tab_report_txt));
                tabTitles.add(getResources().getString(R.string.tab_location_txt));
            }
        } else {
            tabTitles.add(getResources().getString(R.string.tab_heart_txt));
            tabTitles.add(getResources().getString(R.string.tab_cta_txt));
            tabTitles.add(getResources().getString(R.string.tab_report_txt));
            tabTitles.add(getResources().getString(R.string.tab_estimate_txt));
            tabTitles.add(getResources().getString(R.string.tab_location_txt));
        }


        if (bindUser != null && bindUser.id != -1) {
            String name = "";
            if (bindUser.bindNotes == null || bindUser.bindNotes.isEmpty()) {
                name = bindUser.bindName;
            } else {
                name = bindUser.bindNotes;
            }
            String monitorText = getApplicationContext().getResources().getString(R.string.show_user_monitor_title, name);
            titleTv.setText(monitorText);
        }


        heartFragment = new HeartChartFragment((bindUser != null) ? bindUser.bindNumber : null);
        ctaFragment = new CtaListFragment(((bindUser != null) ? bindUser.bindNumber : null), true);
        reportFragment = new ReportListFragment(true, (bindUser != null) ? bindUser.bindNumber : null, true);
        locationFragment = new UserLocationFragment((bindUser != null) ? bindUser.id : -1);
        estimateFragment = new UserEstimateFragment((bindUser != null) ? bindUser.bindNumber : null);

        fragments = new ArrayList();

        if (bindUser != null && bindUser.id != -1) {
            if (bindUser.monitorDateFlag) {
                tabs.a(tabs.h().a(tabTitles.get(0)), tabs.a.isEmpty());
                fragments.add(heartFragment);
            }
            if (bindUser.riskDateFlag) {
                tabs.a(tabs.h().a(tabTitles.get(1)), tabs.a.isEmpty());
                fragments.add(estimateFragment);
            }
            if (bindUser.locationFlag) {
                tabs.a(tabs.h().a(tabTitles.get(2)), tabs.a.isEmpty());
                tabs.a(tabs.h().a(tabTitles.get(3)), tabs.a.isEmpty());
                tabs.a(tabs.h().a(tabTitles.get(4)), tabs.a.isEmpty());

                fragments.add(ctaFragment);
                fragments.add(reportFragment);
                fragments.add(locationFragment);
            }
        } else {
            tabs.a(tabs.h().a(tabTitles.get(0)), tabs.a.isEmpty());
            tabs.a(tabs.h().a(tabTitles.get(1)), tabs.a.isEmpty());
            tabs.a(tabs.h().a(tabTitles.get(2)), tabs.a.isEmpty());
            tabs.a(tabs.h().a(tabTitles.get(3)), tabs.a.isEmpty());
            tabs.a(tabs.h().a(tabTitles.get(4)), tabs.a.isEmpty());
            fragments.add(heartFragment);
            fragments.add(ctaFragment);
            fragments.add(reportFragment);
            fragments.add(estimateFragment);
            fragments.add(locationFragment);
        }

        TitledPagerAdapter adapter = new TitledPagerAdapter(getSupportFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(adapter);
        tabs.setupWithViewPager(viewPager);

        tabs.setTabGravity(1);
        tabs.setTabMode(TabLayout.MODE_FIXED);
        viewPager.setCurrentItem(0);

        TabSelectListener tabSelectListener = new TabSelectListener(ShowBindUserInfoActivity.this);
        if (!tabs.E.contains(tabSelectListener)) {
            tabs.E.add(tabSelectListener);
        }

        backIv.setOnClickListener(this);
        i6.b_2.b().j(this);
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
        if ("refresh_band_user_info".equals(event.eventName)) {
            dismissLoading();
            bindUser = HeartDatabase.queryBindUserById(bindIndex);
            TextView locationTv = locationFragment.locationTv;
            if (locationTv != null) {
                locationTv.setText(bindUser.location);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
