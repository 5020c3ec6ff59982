/*
 * Keeps the main screen's tabs in step with the pager: each selected page refreshes the pager
 * adapter and selects the matching tab.
 */
package app.ui.listener;

import androidx.viewpager.widget.ViewPager;

import com.quasafen.heartffrapp.ui.MainActivity;

public class MainPageChangeListener implements ViewPager.OnPageChangeListener {
    public final MainActivity activity;

    public MainPageChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        activity.pagerAdapter.notifyDataSetChanged();
        // The page position is used directly as the tab index.
        activity.selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
