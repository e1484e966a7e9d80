/*
 * Stand-in for the liblinphone media-streamer camera list (not served by any package registry):
 * the device's cameras as android.hardware.Camera reports them.
 */
package org.linphone.mediastream.video.capture.hwconf;

import android.hardware.Camera;

public class AndroidCameraConfiguration {

	public static class AndroidCamera {
		public final int id;
		public final boolean frontFacing;
		public final int orientation;

		AndroidCamera(int id, boolean frontFacing, int orientation) {
			this.id = id;
			this.frontFacing = frontFacing;
			this.orientation = orientation;
		}
	}

	public static AndroidCamera[] retrieveCameras() {
		int count = Camera.getNumberOfCameras();
		AndroidCamera[] cameras = new AndroidCamera[count];
		for (int i = 0; i < count; i++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(i, info);
			cameras[i] = new AndroidCamera(i, info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT, info.orientation);
		}
		return cameras;
	}
}
