/*
 * Shows the city of a bound user chosen by an index kept in the fragment's arguments. The index
 * travels in the arguments bundle, so it is there again when the system recreates the fragment
 * through the no-argument constructor. onCreate reads it back, and onCreateView queries
 * HeartDatabase with it and fills cityText. Message 1 reposts itself every second until onPause
 * clears the handler queue.
 */
package app.heart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quasafen.heartffrapp.R;

import app.selsarix.HeartDatabase;
import app.model.BoundUser;

public class UserLocationFragment extends Fragment implements View.OnClickListener, Handler.Callback {
    private Handler handler;
    private View rootView;
    /**
     * -1 means no user; onCreateView skips the database lookup in that case.
     */
    private int index = -1;
    public TextView cityText;

    public UserLocationFragment(int index) {
        this.index = index;
        Bundle args = new Bundle();
        args.putInt("index", index);
        setArguments(args);
    }

    /**
     * Used by Android to recreate the fragment; the index comes back from the arguments in onCreate.
     */
    public UserLocationFragment() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The index is read from the arguments, not from the field, so it is restored after
        // recreation; a missing key gives -1.
        index = getArguments().getInt("index", -1);
        handler = new Handler(Looper.myLooper(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_user_loction_info, container, false);
        cityText = rootView.findViewById(R.id.updateCity_tv);
        if (index != -1) {
            // The index is used directly as the bound user's id in the database query.
            BoundUser bindUser = HeartDatabase.queryBindUserById(index);
            cityText.setText(bindUser.city);
        }
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message 1 schedules itself again one second later, so one send keeps a one-second tick
        // running until onPause. Returning false lets the Handler's own handleMessage run too.
        if (msg.what == 1) {
            handler.sendEmptyMessageDelayed(1, 1000);
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
}
