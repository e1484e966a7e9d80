/*
 * Inflates the audio call layout and, when attached, hands itself to the host CallActivity through
 * bindAudioFragment, so the activity reuses this instance when it switches between audio and
 * video.
 */
package org.belnovan.yedemo;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.linphone.mediastream.Log;

public class MyAudioCallFragment extends Fragment {

	private CallActivity callactivity;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.incall_audiofragment, container, false);
		Log.i("AudioCallFragment  onCreateView");
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		callactivity = (CallActivity) activity;
		if (callactivity != null) {
			callactivity.bindAudioFragment(this);
		}
	}
}
