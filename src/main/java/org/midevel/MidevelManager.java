package org.midevel;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCallParams;
import org.linphone.core.LinphoneChatMessage;
import org.linphone.core.LinphoneChatRoom;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneCoreFactory;
import org.linphone.core.LinphoneCoreListener;
import org.linphone.core.LinphoneProxyConfig;
import org.linphone.mediastream.Log;

/**
 * Singleton around the SIP core, created by MidevelService. The core is iterated on the main
 * looper, and its call, registration and message events are handed to the static listeners on the
 * main looper.
 */
public class MidevelManager implements LinphoneCoreListener {

	/** 通话状态监听 */
	public interface MidevelCallStateChangedListener {
		/**
		 * @param sip 对方的用户名
		 * @param duration 通话时长（秒），0 表示未接通
		 */
		void state(LinphoneCall.State state, String message, String sip, int duration);
	}

	/** 文字消息监听，消息内容仍为 URL 编码 */
	public interface MidevelMessageListener {
		void message(String senderSip, String message);
	}

	/** 账号状态监听：0 离线，1 在线，2 注册中，3 失败 */
	public interface MidevelAccountStateChangedListener {
		void state(int state, String account, String detail);
	}

	public static MidevelCallStateChangedListener callState;
	public static MidevelMessageListener yeMessageListener;
	public static MidevelAccountStateChangedListener accountState;

	/** How often the core is iterated, in milliseconds. */
	private static final int ITERATE_DELAY = 20;

	private static volatile MidevelManager instance;

	private final Context mServiceContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private LinphoneCore mLc;
	private boolean mDestroyed;
	private volatile boolean mRejectCall;
	/** Incoming calls declined for do-not-disturb; their states are not passed on. */
	private final Set<LinphoneCall> mRejectedCalls = new HashSet<LinphoneCall>();

	private final Runnable mIterateRunnable = new Runnable() {
		@Override
		public void run() {
			if (!mDestroyed) {
				mLc.iterate();
				mHandler.postDelayed(this, ITERATE_DELAY);
			}
		}
	};

	private MidevelManager(Context serviceContext) {
		mServiceContext = serviceContext;
	}

	/** Called by MidevelService.onCreate: creates the core and starts iterating it. */
	static synchronized MidevelManager createAndStart(Context serviceContext) {
		if (instance == null) {
			instance = new MidevelManager(serviceContext);
			instance.mLc = LinphoneCoreFactory.instance().createLinphoneCore(instance, serviceContext);
			instance.mHandler.post(instance.mIterateRunnable);
		}
		return instance;
	}

	public static boolean isInstanciated() {
		return instance != null;
	}

	public static MidevelManager getInstance() {
		MidevelManager manager = instance;
		if (manager == null) {
			throw new RuntimeException("MidevelManager not instanciated yet");
		}
		return manager;
	}

	public static LinphoneCore getLc() {
		return getInstance().mLc;
	}

	public static LinphoneCore getLcIfManagerNotDestroyedOrNull() {
		MidevelManager manager = instance;
		if (manager == null || manager.mDestroyed) {
			return null;
		}
		return manager.mLc;
	}

	/** sdk 释放，可以再次初始化：停止服务并销毁 core */
	public static void destroy(Class<? extends MidevelService> callservice) {
		MidevelManager manager = instance;
		if (manager == null) {
			return;
		}
		manager.mServiceContext.stopService(new Intent(manager.mServiceContext, callservice));
		destroyManager();
	}

	/**
	 * Ends the calls, stops the core and forgets the instance; called again it does nothing. No
	 * event reaches the listeners afterwards, as they would reach for the destroyed core.
	 */
	static synchronized void destroyManager() {
		if (instance != null) {
			instance.mDestroyed = true;
			instance.mLc.removeListener(instance);
			instance.mLc.destroy();
			instance.mHandler.removeCallbacksAndMessages(null);
			instance = null;
		}
	}

	/** 删除之前创建的账号 */
	public void deleteOldAccount() {
		mLc.clearProxyConfigs();
		mLc.clearAuthInfos();
	}

	/**
	 * Calls a bare number ("808") or a SIP URI; a bare number is completed with the default
	 * account's domain.
	 */
	public void newOutgoingCall(String to, String displayName, boolean video) {
		LinphoneAddress address;
		try {
			address = mLc.interpretUrl(to);
		} catch (LinphoneCoreException e) {
			Log.e("Couldn't call " + to + ": " + e.getMessage());
			return;
		}
		address.setDisplayName(displayName);
		LinphoneCallParams params = mLc.createCallParams(null);
		params.setVideoEnabled(video);
		try {
			mLc.inviteAddressWithParams(address, params);
		} catch (LinphoneCoreException e) {
			Log.e("Couldn't call " + to + ": " + e.getMessage());
		}
	}

	public boolean acceptCallWithParams(LinphoneCall call, LinphoneCallParams params) {
		try {
			mLc.acceptCallWithParams(call, params);
			return true;
		} catch (LinphoneCoreException e) {
			Log.e("Accept call failed: " + e.getMessage());
			return false;
		}
	}

	/** Turns video on for the current call; false if there is no call or it already has video. */
	public boolean addVideo() {
		LinphoneCall call = mLc.getCurrentCall();
		if (call == null) {
			return false;
		}
		LinphoneCallParams params = call.getCurrentParamsCopy();
		if (params.getVideoEnabled()) {
			return false;
		}
		params.setVideoEnabled(true);
		return mLc.updateCall(call, params) == 0;
	}

	/** While true (do-not-disturb), incoming calls are declined at once. */
	public boolean isRejectCall() {
		return mRejectCall;
	}

	public void setRejectCall(boolean rejectCall) {
		mRejectCall = rejectCall;
	}

	@Override
	public void callState(LinphoneCore lc, LinphoneCall call, final LinphoneCall.State state, final String message) {
		if (state == LinphoneCall.State.IncomingReceived && mRejectCall) {
			mRejectedCalls.add(call);
			lc.terminateCall(call);
			return;
		}
		if (mRejectedCalls.contains(call)) {
			if (state == LinphoneCall.State.CallReleased) {
				mRejectedCalls.remove(call);
			}
			return;
		}
		final String sip = call.getRemoteAddress().getUserName();
		final int duration = call.getDuration();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (state == LinphoneCall.State.IncomingReceived && MidevelService.isReady()) {
					MidevelService.instance().onIncomingReceived();
				}
				MidevelCallStateChangedListener listener = callState;
				if (listener != null) {
					listener.state(state, message, sip, duration);
				}
			}
		});
	}

	@Override
	public void registrationState(LinphoneCore lc, LinphoneProxyConfig cfg, LinphoneCore.RegistrationState state,
			final String message) {
		final int code;
		switch (state) {
		case RegistrationOk:
			code = 1;
			break;
		case RegistrationProgress:
			code = 2;
			break;
		case RegistrationFailed:
			code = 3;
			break;
		default:
			code = 0;
			break;
		}
		String user;
		try {
			user = LinphoneCoreFactory.instance().createLinphoneAddress(cfg.getIdentity()).getUserName();
		} catch (LinphoneCoreException e) {
			user = cfg.getIdentity();
		}
		final String account = user;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				MidevelAccountStateChangedListener listener = accountState;
				if (listener != null) {
					listener.state(code, account, message);
				}
			}
		});
	}

	@Override
	public void messageReceived(LinphoneCore lc, LinphoneChatRoom room, LinphoneChatMessage message) {
		final String sender = message.getFrom().getUserName();
		final String text = message.getText();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				MidevelMessageListener listener = yeMessageListener;
				if (listener != null) {
					listener.message(sender, text);
				}
			}
		});
	}
}
