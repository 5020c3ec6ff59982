/*
 * Shows the CTA records of one user, read from the local t_cta table into a vertical list whose
 * rows open details through CtaItemTouchListener. The user number comes from the constructor and
 * is kept in the arguments bundle so a recreated fragment restores it in onCreate. When the
 * fragment is not embedded, onCreateView replaces that number with the signed-in account's number
 * from preferences before querying. The queried list is stored in ctaItems and handed to the
 * adapter, so touch positions and displayed rows refer to the same items.
 */
package app.heart;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.CtaAdapter;
import com.quasafen.heartffrapp.R;
import app.selsarix.HeartDatabase;
import model.CtaInfo;
import app.http.PrefUtils;

import java.util.ArrayList;

public class CtaListFragment extends Fragment implements View.OnClickListener {
    public TextView checkCtaText;
    public CtaAdapter ctaAdapter;
    public RecyclerView ctaList;
    public boolean embedded = false;
    public ArrayList<CtaInfo> ctaItems = null;
    public String userNumber = "";

    /**
     * Values go into the arguments as well as the fields, since only the arguments survive
     * recreation through the no-argument constructor.
     */
    public CtaListFragment(String userNumber, boolean embedded) {
        this.userNumber = userNumber;
        this.embedded = embedded;
        Bundle args = new Bundle();
        args.putString("userNumber", userNumber);
        args.putBoolean("embedded", embedded);
        setArguments(args);
    }

    public CtaListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated list gets back the user it was built for.
        if (getArguments() != null) {
            userNumber = getArguments().getString("userNumber");
            embedded = getArguments().getBoolean("embedded");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_cta, container, false);
        checkCtaText = (TextView) layout.findViewById(R.id.check_cta_tv);
        ctaList = (RecyclerView) layout.findViewById(R.id.cta_list);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        ctaAdapter = new CtaAdapter(getContext());
        ctaList.setLayoutManager(manager);
        ctaList.setHasFixedSize(true);
        ctaList.setAdapter(ctaAdapter);
        // ctaItems is still null on first creation here; the query below replaces it on both the
        // fragment and the adapter.
        ctaAdapter.items = ctaItems;
        ctaList.addOnItemTouchListener(new CtaItemTouchListener(this, ctaList));

        if (!embedded) {
            userNumber = PrefUtils.getString(this.getContext(), "account", "number");
        }
        Log.i("heartffrapp_db", "queryCtaByNumber");
        // Selects rows whose number column equals userNumber, bound as a selection argument; an
        // unmatched number gives an empty list.
        Cursor cursor = HeartDatabase.database.query("t_cta",
                new String[]{"_id", "number", "cta_no", "cta_name", "cta_sex", "cta_age", "cta_time"}, "number=?",
                new String[]{userNumber}, null, null, null, null);
        ArrayList<CtaInfo> items = new ArrayList<>();
        while (cursor.moveToNext()) {
            CtaInfo cta = new CtaInfo();
            // Column 0 is _id by its place in the projection; the other columns are looked up by
            // name.
            cta.id = cursor.getInt(0);
            cta.number = cursor.getString(cursor.getColumnIndex("number"));
            cta.ctaNo = cursor.getString(cursor.getColumnIndex("cta_no"));
            cta.name = cursor.getString(cursor.getColumnIndex("cta_name"));
            cta.age = cursor.getInt(cursor.getColumnIndex("cta_age"));
            cta.sex = cursor.getString(cursor.getColumnIndex("cta_sex"));
            cta.time = cursor.getLong(cursor.getColumnIndex("cta_time"));
            items.add(cta);
        }
        cursor.close();
        // The fragment and the adapter hold this one list, so a clicked position maps to the same
        // CtaInfo that is displayed.
        ctaItems = items;
        ctaAdapter.items = items;
        ctaAdapter.notifyDataSetChanged();
        checkCtaText.setOnClickListener(this);
        return layout;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_cta_tv:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
