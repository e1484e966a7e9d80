/*
 * Stand-in for the liblinphone media-streamer video window (not served by any package registry):
 * watches the remote-video and capture-preview SurfaceViews and tells its listener when each
 * surface becomes ready or goes away.
 */
package org.linphone.mediastream.video;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Hooks SurfaceHolder callbacks on the rendering surface and any non-null preview surface;
 * surfaceChanged reports that surface ready to the listener, surfaceDestroyed reports it gone,
 * surfaceCreated nothing.
 */
public class AndroidVideoWindowImpl {

	public interface VideoWindowListener {
		void onVideoRenderingSurfaceReady(AndroidVideoWindowImpl vw, SurfaceView surface);

		void onVideoRenderingSurfaceDestroyed(AndroidVideoWindowImpl vw);

		void onVideoPreviewSurfaceReady(AndroidVideoWindowImpl vw, SurfaceView surface);

		void onVideoPreviewSurfaceDestroyed(AndroidVideoWindowImpl vw);
	}

	public AndroidVideoWindowImpl(final SurfaceView renderingSurface, final SurfaceView previewSurface,
			final VideoWindowListener listener) {
		renderingSurface.getHolder().addCallback(new SurfaceHolder.Callback() {
			public void surfaceCreated(SurfaceHolder holder) {
			}

			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
				listener.onVideoRenderingSurfaceReady(AndroidVideoWindowImpl.this, renderingSurface);
			}

			public void surfaceDestroyed(SurfaceHolder holder) {
				listener.onVideoRenderingSurfaceDestroyed(AndroidVideoWindowImpl.this);
			}
		});
		if (previewSurface != null) {
			previewSurface.getHolder().addCallback(new SurfaceHolder.Callback() {
				public void surfaceCreated(SurfaceHolder holder) {
				}

				public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
					listener.onVideoPreviewSurfaceReady(AndroidVideoWindowImpl.this, previewSurface);
				}

				public void surfaceDestroyed(SurfaceHolder holder) {
					listener.onVideoPreviewSurfaceDestroyed(AndroidVideoWindowImpl.this);
				}
			});
		}
	}
}
