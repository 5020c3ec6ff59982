package app.ui.listener;

import android.database.DataSetObserver;

import androidx.viewpager.widget.ViewPager;

import app.pager.a_2;

import com.quasafen.heartffrapp.ui.MainActivity;

public class MainPageChangeListener implements ViewPager.i_2 {
    public final MainActivity activity;

    public MainPageChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void c(int position) {
        a_2 adapter = activity.pagerAdapter;
        // The observer is read and called under the adapter's lock, so other code locking the same
        // adapter cannot swap it mid-call.
        synchronized (adapter) {
            DataSetObserver observer = adapter.b;
            if (observer != null) {
                observer.onChanged();
            }
        }
        // This refresh runs for every page change, whatever the position.
        adapter.a_5.notifyChanged();
    }

    @Override
    public void b(int state) {

    }
}
