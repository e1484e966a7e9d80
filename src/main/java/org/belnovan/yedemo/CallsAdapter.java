/*
 * Binds one list row for each current call. A row shows the remote address, a chronometer started
 * from the call's duration, a red or white background for conference membership, and two buttons
 * that hang up or pause and resume that call. getView fetches the call list from MidevelDevice
 * again and stores it in calls, and the row buttons read that field when they are clicked.
 */
package org.belnovan.yedemo;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.TextView;

import java.util.List;

import org.linphone.core.LinphoneCall.State;
import org.midevel.AllCall;
import org.midevel.MidevelDevice;

/**
 * Adapter for the multi-call list. Every method reads the current calls from MidevelDevice rather
 * than relying on the list passed in.
 */
public class CallsAdapter extends BaseAdapter {

	private Context context;
	private List<AllCall> calls;

	public CallsAdapter(Context context, List<AllCall> calls) {
		this.context = context;
		this.calls = calls;
	}

	@Override
	public int getCount() {
		return MidevelDevice.getCalls().size();
	}

	@Override
	public Object getItem(int position) {
		return MidevelDevice.getCalls().get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so a row's id changes when calls earlier in the list go away.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Recycled rows reuse the views cached in ViewHolder instead of looking them up again.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.call_one, parent, false);
			holder.remove = (Button) convertView.findViewById(R.id.remove);
			holder.resumingOrPause = (Button) convertView
					.findViewById(R.id.resumingOrPause);
			holder.sip = (TextView) convertView.findViewById(R.id.sip);
			holder.time = (Chronometer) convertView
					.findViewById(R.id.chronometer);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		calls = MidevelDevice.getCalls();
		AllCall call = calls.get(position);
		holder.sip.setText(call.getSip());

		// The chronometer base is now minus the elapsed time. For example, a duration of 42 gives
		// a base of now − 42000 ms, which shows 00:42. A call with zero duration that is not
		// streaming shows a fixed 00:01 and is stopped.
		int callDuration = call.getDuration();
		if (callDuration == 0
				&& call.getState() != State.StreamsRunning) {
			holder.time.setBase(SystemClock.elapsedRealtime() - 1000);
			holder.time.stop();
		} else {
			holder.time.setBase(SystemClock.elapsedRealtime()
					- (callDuration * 1000));
			holder.time.start();
		}
		if (call.isInConference()) {
			holder.sip.setBackgroundColor(Color.RED);
		} else {
			holder.sip.setBackgroundColor(Color.WHITE);
		}

		holder.remove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Takes the call at this position in the list fetched by the most recent bind and
				// acts on its address.
				MidevelDevice.declineOneCall(calls.get(position)
						.getSip());
			}
		});
		holder.resumingOrPause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MidevelDevice.callPauseOrResume(calls.get(position)
						.getSip());
				// Redraws the rows so the button label shows the new pause state.
				notifyDataSetChanged();
			}
		});
		// For a conference member the label depends on whether the device is in the conference;
		// for any other call it depends on whether that call is paused.
		if (call.isInConference()) {
			if(MidevelDevice.isInConference()){
				holder.resumingOrPause.setText("移出");
			}else{
				holder.resumingOrPause.setText("加入");
			}
		} else if (MidevelDevice.isCallPauseOrResume(call.getSip())) {
			holder.resumingOrPause.setText("启用");
		} else {
			holder.resumingOrPause.setText("暂停");
		}
		return convertView;
	}

	class ViewHolder {
		TextView sip;
		Chronometer time;
		Button resumingOrPause;
		Button remove;
	}

}
