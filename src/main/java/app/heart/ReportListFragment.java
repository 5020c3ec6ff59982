/*
 * Lists one user's reports from the local database and removes a report locally once the server
 * confirms its deletion. onCreateView builds the adapter, attaches ReportMenuListener and creates
 * a handler on the current looper with this fragment as callback, while onResume reloads the
 * reports and refreshes the adapter each time the fragment comes back. Delete requests started
 * elsewhere with selectedIndex and handler reply through handleMessage, which checks the response,
 * then deletes the report's pictures, records and row before reloading. The add icon opens the
 * upload screen and is hidden when the list is read-only or embedded.
 */
package app.heart;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ReportAdapter;
import com.quasafen.heartffrapp.R;
import com.quasafen.heartffrapp.ui.UploadReportActivity;
import app.selsarix.HeartDatabase;
import app.dialog.ConfirmDialog;
import model.Report;
import app.http.PrefUtils;
import app.http.ToastHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportListFragment extends Fragment implements View.OnClickListener, Handler.Callback {
    public boolean readOnly = false;
    public boolean embedded = false;
    /**
     * -1 until a report is chosen; ConfirmDeleteListener and handleMessage both use it as an index
     * into reports.
     */
    public int selectedIndex = -1;
    public String userNumber = "";

    public ArrayList<Report> reports = null;
    public ConfirmDialog dialog;
    /**
     * Created in onCreateView on that thread's looper, so handleMessage runs on the thread that
     * built the views.
     */
    public Handler handler;

    public ImageView addReportIcon;
    public ReportAdapter reportAdapter;
    public RecyclerView reportList;

    /**
     * Values are stored in the arguments too, because recreation uses the no-argument constructor
     * and onCreate reads them back.
     */
    public ReportListFragment(boolean readOnly, String number, boolean embedded) {
        this.readOnly = readOnly;
        this.userNumber = number;
        this.embedded = embedded;
        Bundle args = new Bundle();
        args.putBoolean("readOnly", readOnly);
        args.putString("number", number);
        args.putBoolean("embedded", embedded);
        setArguments(args);
    }

    public ReportListFragment() {
        readOnly = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated list gets back the user and mode it was built for.
        if (getArguments() != null) {
            readOnly = getArguments().getBoolean("readOnly");
            userNumber = getArguments().getString("number");
            embedded = getArguments().getBoolean("embedded");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_report, container, false);
        addReportIcon = (ImageView) layout.findViewById(R.id.add_report_iv);
        reportList = (RecyclerView) layout.findViewById(R.id.report_list);
        reportAdapter = new ReportAdapter(getContext(), embedded);
        // headerCount starts as the stored unread message count; onResume and each successful
        // delete set it to 0.
        int unreadCount = PrefUtils.getInt(getContext(), "account", "unread_msg");
        // reports may still be null here; onResume sets the adapter's list after querying.
        reportAdapter.items = reports;
        reportAdapter.headerCount = unreadCount;

        // feed adapter to recycler view and set it's layout manager to linear one etc...
        reportList.setLayoutManager(new LinearLayoutManager(getContext()));
        reportList.setHasFixedSize(true);
        reportList.setAdapter(reportAdapter);

        // set listener to item click
        ReportMenuListener listener = new ReportMenuListener(this);
        reportAdapter.listener = listener;

        if (readOnly || embedded) {
            addReportIcon.setVisibility(View.GONE);
        }

        handler = new Handler(Looper.myLooper(), this);

        // query reports from local db
        reports = HeartDatabase.queryReportsByNumber(userNumber);

        if (!readOnly && !embedded) {
            userNumber = PrefUtils.getString(getContext(), "account", "number");
        }

        addReportIcon.setOnClickListener(this);
        return layout;
    }


    @Override
    public void onResume() {
        super.onResume();
        //加载报告单列表
        reports = HeartDatabase.queryReportsByNumber(userNumber);
        Log.i("heartffrapp_log", "reportList:" + reports);
        reportAdapter.items = reports;
        reportAdapter.headerCount = 0;
        reportAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // A reply that arrives after the fragment has left its activity finds no context to use.
        if (getContext() == null) {
            return false;
        }
        // what 126 is treated as a failed request and only shows a toast.
        if (msg.what == 126) {
            ToastHelper.show(getContext(), R.string.delete_report_fail);
            return false;
        } else if (msg.what == 125) {
            // Example: a body of {"code":200,"message":{"code":10020}} leaves errorData at 10020
            // and takes a local delete branch; a missing or null message leaves errorData at 0,
            // also a delete; any top-level code other than 200 shows the failure toast and
            // returns.
            String body = msg.obj.toString();
            int code;
            JSONObject message = null;
            int errorData = 0;
            try {
                JSONObject data = new JSONObject(body);
                code = data.getInt("code");
                if (code != 200) {
                    ToastHelper.show(getContext(), R.string.delete_report_fail);
                    return false;
                }

                if (!data.isNull("message")) {
                    message = data.getJSONObject("message");
                    if (!message.isNull("code")) {
                        errorData = message.getInt("code");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Log.i("----------http---------", "message:" + message);
            Log.i("----------http---------", "errorData:" + errorData);
            if (errorData == 0) {
                // selectedIndex must still point at the report that was sent for deletion, since
                // reports is reloaded only after its rows are removed.
                Report report = reports.get(selectedIndex);
                // Pictures and records are removed under the report's id before the report row itself.
                HeartDatabase.deleteReportPicsByReportId(report.id);
                HeartDatabase.deleteRecordsByReportId(report.id);
                HeartDatabase.deleteReportById(report.id);

                // refresh…
                reports = HeartDatabase.queryReportsByNumber(userNumber);

                ToastHelper.show(getContext(), R.string.delete_report_ok);
                reportAdapter.items = reports;
                reportAdapter.headerCount = 0;
                reportAdapter.notifyDataSetChanged();
            } else if (errorData == 10020) {
                Report report = reports.get(selectedIndex);
                HeartDatabase.deleteReportPicsByReportId(report.id);
                HeartDatabase.deleteRecordsByReportId(report.id);
                HeartDatabase.deleteReportById(report.id);

                // refresh…
                reports = HeartDatabase.queryReportsByNumber(userNumber);

                ToastHelper.show(getContext(), R.string.delete_report_ok);
                reportAdapter.items = reports;
                reportAdapter.headerCount = 0;
                reportAdapter.notifyDataSetChanged();
            } else {
                ToastHelper.show(getContext(), R.string.delete_report_fail);
            }
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // The icon is hidden in read-only or embedded mode, so this opens the upload screen only
        // from the user's own list.
        if (v.getId() == R.id.add_report_iv) {
            Intent intent = new Intent(getContext(), UploadReportActivity.class);
            startActivity(intent);
        }
    }
}
