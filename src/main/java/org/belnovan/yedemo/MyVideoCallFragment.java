/*
 * Inflates the in-call video layout and hands its remote and local surfaces to MidevelDevice. It
 * forwards the fragment's resume, pause and destroy to MidevelDevice, so the SDK's video follows
 * the fragment's lifecycle. When attached it registers itself with the hosting CallActivity, and a
 * tap on the local preview switches camera.
 */
package org.belnovan.yedemo;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import org.linphone.mediastream.Log;
import org.midevel.MidevelDevice;

/**
 * Video pane placed into CallActivity's fragment container: the remote video and, in a corner,
 * the local camera, which switches camera when tapped.
 */
public class MyVideoCallFragment extends Fragment {

	private CallActivity callactivity;
	private SurfaceView mVideoView;
	private SurfaceView mCaptureView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.incall_videofragment, container, false);
		mVideoView = (SurfaceView) view.findViewById(R.id.videoSurface);
		mCaptureView = (SurfaceView) view.findViewById(R.id.videoCaptureSurface);
		// The surfaces are handed over each time the view is created, so a recreated view replaces
		// the earlier pair.
		MidevelDevice.setSurfaceView(mVideoView, mCaptureView);
		mCaptureView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The capture surface is passed along so that the new camera's preview is drawn on
				// that view.
				MidevelDevice.switchCamera(mCaptureView);
			}
		});
		Log.i("VideoCallFragment  onCreateView");
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// The cast throws ClassCastException if the host is any activity other than CallActivity;
		// the null check below only covers a null activity.
		callactivity = (CallActivity) activity;
		if (callactivity != null) {
			callactivity.bindVideoFragment(this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MidevelDevice.onResume();
	}

	@Override
	public void onPause() {
		// The SDK pauses before the base class does; on resume the order is reversed, with the
		// base class first.
		MidevelDevice.onPause();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		MidevelDevice.onDestroy();
		super.onDestroy();
	}
}
