package com.belnovan.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.belnovan.uas.R;

/**
 * 当有新的消息到达的时候的消息提示工具类，主要是播放声音，以及振动
 */
public class NewInfoNoticeUtil
{
	private Context mContext;

	/**
	 * 铃声
	 */
	private MediaPlayer mediaPlayer;

	/**
	 * 震动
	 */
	private Vibrator vibrator;

	public NewInfoNoticeUtil(Context context)
	{
		if (mContext == null)
		{
			mContext = context;
		}
	}

	public void playVoice()
	{
		try
		{
			AudioManager audioService = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

			// 仅在普通响铃模式下播放
			if (audioService.getRingerMode() == AudioManager.RINGER_MODE_NORMAL)
			{
				// The field is null before the first play and again after a clip completes,
				// because the completion listener releases the player and clears it. A player
				// still playing the previous sound is reset and plays this one from the start.
				if (mediaPlayer == null)
				{
					mediaPlayer = new MediaPlayer();
				}
				else
				{
					mediaPlayer.reset();
				}
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				AssetFileDescriptor file = mContext.getResources().openRawResourceFd(R.raw.dingdong);
				try
				{
					mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				} finally
				{
					file.close();
				}
				mediaPlayer.prepare();
				mediaPlayer.start();

				// Releasing on completion frees the player once the clip ends, so the next call
				// builds a new one.
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
				{
					@Override
					public void onCompletion(MediaPlayer mp)
					{
						mediaPlayer.stop();
						mediaPlayer.release();
						mediaPlayer = null;
					}
				});
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			// A player that failed is released, so that the next sound starts on a new one.
			if (mediaPlayer != null)
			{
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
	}

	public void vibrate()
	{
		try
		{
			if (vibrator == null)
			{
				vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
			}
			// Each call vibrates once for 500 ms; the Vibrator is looked up only on the first
			// call.
			vibrator.vibrate(500);
		} catch (Exception e)
		{
			e.printStackTrace();
			vibrator.cancel();
		}
	}
}
