/*
 * Serves a fixed list of fragments to a ViewPager, one page per fragment, with the same title on
 * every page.
 */
package app.adapter;

import androidx.fragment.app.Fragment;

import java.util.List;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class SimplePagerAdapter extends FragmentPagerAdapter {

    public List<Fragment> fragments;

    public SimplePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        // With this behavior, only the current page's fragment is resumed; the others stop at the
        // started state.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // The position is used directly as the list index.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "test";
    }

    @Override
    public int getItemPosition(Object object) {
        // -2: no fixed position, so pages are recreated on refresh
        return POSITION_NONE;
    }
}
