/*
 * Lists the estimate records that HeartDatabase holds for one account in a RecyclerView.
 * onCreateView reads the account from the arguments, queries the estimates and gives that list to
 * an EstimateAdapter, along with the unread-message count as headerCount and a
 * ResultOptionClickListener bound to this fragment. handleMessage checks a 125 reply's JSON codes.
 * When they pass, it deletes estimates by the number of estimates.get(selectedIndex), reloads
 * reports and shows a success toast.
 */
package app.heart;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quasafen.heartffrapp.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.adapter.EstimateAdapter;
import app.dialog.ConfirmDialog;
import app.selsarix.HeartDatabase;
import app.http.PrefUtils;
import app.http.ToastHelper;
import app.model.EstimateRecord;
import model.Report;

public class UserEstimateFragment extends Fragment implements android.view.View.OnClickListener, android.os.Handler.Callback{

	public ConfirmDialog dialog;
	public String account = null;
	public RecyclerView recyclerView;
	public EstimateAdapter adapter;
	/**
	 * This is the same list object that onCreateView assigns to adapter.items.
	 */
	public ArrayList<EstimateRecord> estimates = null; 
	public ArrayList<Report> reports = null;
	/**
	 * Starts at -1 and must be a valid index into estimates whenever a 125 reply reaches the
	 * delete branch of handleMessage.
	 */
	public int selectedIndex = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.fragment_user_estimate_data_list, container, false);
		
		// requireArguments throws when no arguments are set, so a fragment made with the
		// no-argument constructor needs a Bundle with an "account" key before its view is created.
		account = requireArguments().getString("account");
		estimates = HeartDatabase.queryEstimatesByNumber(account);
		recyclerView = (RecyclerView) v.findViewById(R.id.data_list);
		adapter = new EstimateAdapter(getContext(), true);
		int unread = PrefUtils.getInt(getContext(), "account", "unread_msg");
		adapter.items = estimates;
		// The unread-message count stored under "account"/"unread_msg" becomes the adapter's
		// headerCount.
		adapter.headerCount = unread;
		adapter.listener = new ResultOptionClickListener(this);
		
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		recyclerView.setHasFixedSize(true);
		recyclerView.setAdapter(adapter);
		
		return v;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(estimates == null){
			return;
		}
		estimates.size();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public boolean handleMessage(Message msg) {
		String resultData;
		JSONObject message = null;
		int errorData;
		switch(msg.what){
			// A top-level code other than 200 shows the delete-failed toast. A missing message
			// object or nested code counts as 0, and so does a JSONException, so all three of
			// these cases reach the delete branch.
			case 125:
				resultData = msg.obj.toString();
				try {
					JSONObject res = new JSONObject(resultData);
					if(res.getInt("code") != 200){
						ToastHelper.show(getContext(), R.string.delete_report_fail);
						return false;
					}
					if(!res.isNull("message")){
						message = res.getJSONObject("message");
						if(!message.isNull("code")){
							errorData = message.getInt("code");
						}else{
							errorData = 0;
						}
					}else{
						message = null;
						errorData = 0;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					errorData = 0;
				}
				Log.i("----------http---------", "message:"+message);
				Log.i("----------http---------", "errorData:"+errorData);
				if(errorData == 0){
					// selectedIndex points at the estimate whose option was tapped.
					HeartDatabase.deleteEstimatesByNumber(estimates.get(selectedIndex).number);
					reports = HeartDatabase.queryAllReports();
					ToastHelper.show(getContext(), R.string.delete_report_ok);
					return false;
				}
				// A nonzero nested code ends here and falls through to the delete-failed toast
				// below, as 126 does, while any other msg.what returns with no toast.
				break;
				
			case 126:
				break;
				
			default:
				return false;
		}
		ToastHelper.show(getContext(), R.string.delete_report_fail);
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public void onClick(View v) {
		
	}
	
	public UserEstimateFragment(String account){
		this.account = account;
		Bundle args = new Bundle();
		args.putString("account", account);
		setArguments(args);
	}

	public UserEstimateFragment(){
	}
	
}
