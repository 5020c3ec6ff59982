/*
 * Serves fragments to a ViewPager, taking each page's title from a parallel list of titles.
 */
package app.adapter;

import androidx.fragment.app.Fragment;

import java.util.List;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class TitledPagerAdapter extends FragmentPagerAdapter {

    public List<Fragment> fragments;

    public List<String> titles;

    public TitledPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The page count comes from titles, so fragments must have at least as many entries as
        // titles, or getItem fails.
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo wraps larger positions: with 3 titles, position 4 gets the title at index 1.
        return titles.get(position % titles.size());
    }
}
