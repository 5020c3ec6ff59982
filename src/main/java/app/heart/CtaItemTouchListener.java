/*
 * Opens the details screen for a tapped CTA row, passing that row's cta_no taken from the list
 * fragment's items; long presses do nothing.
 */
package app.heart;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.CtaAdapter;
import com.quasafen.heartffrapp.ui.ShowCtaDetails;
import app.ui.recycler.OnItemTouchListenerBase;
import model.CtaInfo;

public class CtaItemTouchListener extends OnItemTouchListenerBase {

    public final CtaListFragment ctaFragment;

    public CtaItemTouchListener(CtaListFragment fragment, RecyclerView recyclerView) {
        super(recyclerView);
        this.ctaFragment = fragment;
    }

    @Override
    public void onItemLongClick(RecyclerView.ViewHolder holder) {
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder) {
        // The holder's stored position indexes ctaFragment.ctaItems, the same list the adapter
        // shows; positions at or past the end of that list are ignored rather than opened.
        int position = ((CtaAdapter.CtaHolder)holder).position;

        if (position < ctaFragment.ctaItems.size()) {
            CtaInfo cta = ctaFragment.ctaItems.get(position);
            Intent intent = new Intent(ctaFragment.getContext(), ShowCtaDetails.class);
            intent.putExtra("cta_no", cta.ctaNo);
            ctaFragment.startActivity(intent);
        }
    }
}
