/*
 * Declares what a concrete pager adapter must supply: a page count, page titles and three
 * callbacks that take the container. It also carries a DataSetObservable and one slot for a
 * DataSetObserver, used for change notifications.
 */
package app.pager;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.ViewGroup;

public abstract class PageAdapter {
    public final DataSetObservable observable = new DataSetObservable();
    public DataSetObserver observer;

    public abstract int getCount();
    public abstract CharSequence getPageTitle(int position);
    public abstract void startUpdate(ViewGroup container);
    public abstract void instantiateItem(ViewGroup container, int position, Object object);
    public abstract void finishUpdate(ViewGroup container);

    /**
     * The base class returns -1 for any object, so a subclass must override this to report a real
     * position.
     */
    public int getItemPosition(Object object) {
        return -1;
    }
}
