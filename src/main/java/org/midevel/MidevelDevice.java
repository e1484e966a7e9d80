/*
 * Static facade over the SIP core returned by MidevelManager.getLc(). It registers an account,
 * picks audio codecs, places, answers, pauses, transfers and merges calls, toggles video and the
 * speaker, and sends chat messages. All state sits in static fields shared by every caller. mCall
 * holds the ringing call found most recently, and mCalls/allCalls are rebuilt only by getCalls, so
 * the per-SIP methods see the calls present at the last getCalls. The video window is created by
 * setSurfaceView; onResume attaches it to the core and onPause detaches it.
 */
package org.midevel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.util.Log;
import android.view.SurfaceView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCallParams;
import org.linphone.core.LinphoneChatRoom;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneProxyConfig;
import org.linphone.core.PayloadType;
import org.linphone.mediastream.video.AndroidVideoWindowImpl;
import org.linphone.mediastream.video.capture.hwconf.AndroidCameraConfiguration;

/**
 * 公有方法提供
 *
 */
public class MidevelDevice {

	/**
	 * Set by answer and getCallInsip to the first ringing call; hangUp and decline reset it to
	 * null. If no call is ringing, the earlier value is kept.
	 */
	private static LinphoneCall mCall;
	/**
	 * Built by setSurfaceView; onResume hands it to the core, onPause takes it back, and onDestroy
	 * drops the reference.
	 */
	private static AndroidVideoWindowImpl androidVideoWindowImpl;
	//所有呼叫
	private static Map<String, LinphoneCall> mCalls = new HashMap<String, LinphoneCall>();
	//所有呼叫信息
    private static List<AllCall> allCalls = new ArrayList<AllCall>();
	/**
	 * Voice-call volume read when the speaker is turned on; it is written back when the speaker is
	 * turned off.
	 */
	private static int currVolume;

	/**
	 * 是否初始化了sdk
	 * @return boolean true:已初始化
     */
	public static boolean isinitSdk(){
		// Delegates to MidevelManager; initSdk itself only starts a service and creates nothing
		// here.
		return MidevelManager.isInstanciated();
	}
	/***
	 * sdk初始化
	 * @param myapplication
	 * @param callservice 自定义的service服务类
     */
	public static void initSdk(Context myapplication,Class<? extends MidevelService> callservice){
		// startService returns at once, and any setup happens inside the caller's service class.
		myapplication.startService(new Intent(myapplication, callservice));
		Log.i("Midevel", "Yephonedevice initsdk");
	}

	/****
	 * sip账号注册
	 * @param account sip账号
	 * @param password 账号密码
	 * @param domain 账号域名  @符号后的内容
     */
	public static void registerSip(String account,String password,String domain){
		//删除之前创建的账号
		MidevelManager.getInstance().deleteOldAccount();
		//得到一个新的账号配置
		MidevelPreferences.AccountBuilder builder = new MidevelPreferences.AccountBuilder(MidevelManager.getLc());
		builder.setDomain(domain).setPassword(password).setUsername(account);
		org.linphone.mediastream.Log.i("account:"+account +" |domin:"+domain);
		// A save failure is only printed, and the random-port and RFC 2833 settings below are
		// still applied; the caller gets no signal.
		try {
			builder.saveNewAccount();
		} catch (LinphoneCoreException e) {
			e.printStackTrace();
		}
		//必须使用随机端口
		MidevelPreferences.instance().useRandomPort(true);
		//设置发送DTMF的模式为Rfc2833
		MidevelManager.getLc().setUseRfc2833ForDtmfs(true);
	}

	/***
	 * 设置开启可用的音频编解码
	 * @param encodes
	 */

	public static void setVoiceCode(String ... encodes){
		//设置开启可用的音频编解码
		Set<String> l = new HashSet<String>();  //开启可用编码众集合
		// Requested MIME names go into a set, so duplicates collapse and each codec check below is
		// a hash lookup.
		for (int i = 0; i < encodes.length; i++) {
			l.add(encodes[i]);
		}
		//默认音视频均开启
		MidevelDevice.isOpenVideo(true);
		// Before any codec is touched, isOpenVideo(true) has set the video policy to initiate and
		// accept video.
		LinphoneCore lc =MidevelManager.getLc();
		//循环所有音频编码
		for (final PayloadType pt : MidevelManager.getLc().getAudioCodecs()) {
			try {
				// The match is exact and case-sensitive on getMime: passing "PCMU" enables only a
				// codec whose MIME is exactly "PCMU". Every codec not listed is disabled, so an
				// empty argument list disables all audio codecs.
				if(l.contains(pt.getMime())){
					// Already-enabled codecs are left alone, while disabling is unconditional.
					if (!lc.isPayloadTypeEnabled(pt)) {
						lc.enablePayloadType(pt, true);
					}
				}else{
					lc.enablePayloadType(pt, false);
				}
			} catch (final LinphoneCoreException e) {
				// A failure on one codec is printed, and the loop goes on with the next.
				e.printStackTrace();
			}
			org.linphone.mediastream.Log.i("AudioCode: "+pt.getMime()+"  "+lc.isPayloadTypeEnabled(pt));
		}
		l.clear();
	}

	/**
	 * Behaves like the varargs form with a single name, and also logs every video codec's state. A
	 * null encode throws NullPointerException as soon as there is any audio codec.
	 */
	public static void setVoiceCode(String encode){
		//设置开启可用的音频编解码
		//默认音视频均开启
		MidevelDevice.isOpenVideo(true);
		LinphoneCore lc =MidevelManager.getLc();
		//循环所有音频编码
		for (final PayloadType pt : MidevelManager.getLc().getAudioCodecs()) {
			try {
				if(encode.equals(pt.getMime())){
					if (!lc.isPayloadTypeEnabled(pt)) {
						lc.enablePayloadType(pt, true);
					}
				}else{
					lc.enablePayloadType(pt, false);
				}
			} catch (final LinphoneCoreException e) {
				e.printStackTrace();
			}
			org.linphone.mediastream.Log.i("AudioCode: "+pt.getMime()+"  "+lc.isPayloadTypeEnabled(pt));
		}

		// Only logs; video codecs are not enabled or disabled here.
		for(PayloadType pt: MidevelManager.getLc().getVideoCodecs()){
			org.linphone.mediastream.Log.i("VideoCode: "+pt.getMime()+"  "+lc.isPayloadTypeEnabled(pt));
		}

	}

	/*****
	 * 设置来电的activity
	 * @param incallactivity
     */
	public static void setInCallActivity(Class<? extends Activity> incallactivity){
		// Hands the activity class to MidevelService.instance(); nothing is launched here.
		MidevelService.instance().setActivityToLaunchOnIncomingReceived(incallactivity);
	}

	/**
	 * send a DTMF signal to the other party in call
	 * @param dtmf Dtmf to send.
	 */
	public static void sendDtmf(char dtmf){
		LinphoneCore lc = MidevelManager.getLc();
		org.linphone.mediastream.Log.i("is dtmf Info 发送："+lc.getUseSipInfoForDtmfs());
		// DTMF is sent only while a call is active; otherwise the character is dropped silently.
		if (lc.isIncall()) {
			lc.sendDtmf(dtmf);
			// The tone is also played locally for 50 ms, and stopDtmf then ends local playback.
			lc.playDtmf(dtmf, 50);
			lc.stopDtmf();
		}
	}

	/**
	 * 创建一个呼叫
	 * @param sip
	 * @param amivideo 是否是视频
     */
	public static void createCallout(String sip, final boolean amivideo){
		MidevelManager.getInstance().newOutgoingCall(sip, sip,amivideo);
	}

	/**
	 * 挂断电话
     */
	public static void hangUp(){
		LinphoneCore lc = MidevelManager.getLc();
		// Terminates every call, not just the current one; decline does the same.
		lc.terminateAllCalls();
		//手动清空当前电话
		mCall = null;
	}

	/**
	 * 拒绝电话
	 */
	public static void decline() {
		//挂断所有电话
		MidevelManager.getLc().terminateAllCalls();
		//手动清空当前电话
		mCall = null;
	}

	/**
	 * 接听电话
     */
	public static void answer(Context context){
		//更新当前电话
		List<LinphoneCall> calls = MidevelUtils.getLinphoneCalls(MidevelManager.getLc());
		// Picks the first call still ringing. If none is ringing, mCall keeps what it held before,
		// which may be null.
		for (LinphoneCall call : calls) {
			if (LinphoneCall.State.IncomingReceived == call.getState()) {
				mCall = call;
				break;
			}
		}

		final LinphoneCallParams params = MidevelManager.getLc().createCallParams(mCall);

		// The bandwidth class comes from MidevelUtils; on a slow network the answer asks for a
		// low-bandwidth call.
		boolean isLowBandwidthConnection = !MidevelUtils.isHighBandwidthConnection(context);

		if (isLowBandwidthConnection) {
			params.enableLowBandwidth(true);
			org.linphone.mediastream.Log.d("Low bandwidth enabled in call params");
		}
		// With no ringing call and no earlier call, nothing is answered.
		if (mCall == null) {
			return;
		}
		//接听电话
		if(MidevelManager.getInstance().acceptCallWithParams(mCall, params)){
			//远程呼叫参数
			final LinphoneCallParams remoteparams = mCall.getRemoteParams();
			if (remoteparams != null && remoteparams.getVideoEnabled()) {
				MidevelPreferences.instance().shouldAutomaticallyAcceptVideoRequests();
			}
		}

	}

	/***
	 * 是否静音
	 * @param isMute true:静音
     */
	public static void muteMic(boolean isMute){
		MidevelManager.getLc().muteMic(isMute);
	}

	/***
	 * 当前是否是静音模式
	 * @return boolean
     */
	public static boolean isMuteMic(){
		return MidevelManager.getLc().isMicMuted();
	}


	/**
	 * 获取呼入者的账号
     */
	public static String getCallInsip(){
		//更新当前电话
		if(MidevelManager.getLcIfManagerNotDestroyedOrNull() !=null){
			// The lookup runs only while the manager's core is available; otherwise the stored
			// mCall is used as is.
			List<LinphoneCall> calls = MidevelUtils.getLinphoneCalls(MidevelManager.getLc());
			for (LinphoneCall call : calls) {
				if (LinphoneCall.State.IncomingReceived == call.getState()) {
					mCall = call;
					break;
				}
			}
		}
		// "00" is returned when no call is known, so callers get that fixed string instead of
		// null.
		String result = "00";
		if (mCall == null) {
			org.linphone.mediastream.Log.e("Couldn't find incoming call");
		}else {
			LinphoneAddress address = mCall.getRemoteAddress();
			// The result is the user part of the call's remote SIP address.
			result = address.getUserName();
		}
		return result;
	}


    /****
     * 获取当前主通话的号码
     * @return
     */
	public static String getCallsip(){
        MidevelManager.getLc().getRemoteAddress();
        // Goes through getCalls, so reading the number also rebuilds mCalls/allCalls and may
        // resume a lone paused call.
        List<AllCall> list = MidevelDevice.getCalls();
        // The first entry in the core's call order counts as the main call; with no calls the
        // result is "".
        AllCall allCall = list.size()>=1?list.get(0):null;
        return allCall==null?"":allCall.getSip();
	}

	/**
	 * 设置通话状态监听
	 *
	 * @param  callState MidevelCallStateChangedListener
     */
	public static void setcallstate(MidevelManager.MidevelCallStateChangedListener callState){
		// Kept in a static field of MidevelManager, so each registration replaces the previous
		// listener; the message and account setters below work the same way.
		MidevelManager.callState = callState;
	}

	/****
	 * 发送文字消息接口
	 * @param sendsip 对方sip号
	 * @param message 发送的消息内容
     */
	public static void sendMessage(String sendsip,String message) {
		try {
			// The text is URL-encoded as UTF-8 before sending, so a space becomes "+" and "你好"
			// becomes "%E4%BD%A0%E5%A5%BD". The receiver gets the encoded form.
			String urlendmessage = URLEncoder.encode(message, "UTF-8");
			LinphoneProxyConfig proxy = MidevelManager.getLc().getDefaultProxyConfig();
			// Without a default proxy there is no domain to address, so the message is dropped
			// silently.
			if (proxy == null) {
				return;
			}
			// The recipient joins the user, the proxy domain and the fixed port 5070: user 1002 on
			// domain d gives sip:1002@d:5070.
			String to = "sip:"+sendsip+"@"+proxy.getDomain()+":5070";
			org.linphone.mediastream.Log.i("messate to::" + to);
			org.linphone.mediastream.Log.i("message::" + urlendmessage);
			LinphoneChatRoom room = MidevelManager.getLc().getOrCreateChatRoom(to);
			room.markAsRead();
			room.compose();
			room.sendMessage(urlendmessage);
		}catch(UnsupportedEncodingException e){
			e.printStackTrace();
		}
	}

	/****
	 * 设置消息文字监听
	 * @param yeMessage
     */
	public static void setMessageListener(MidevelManager.MidevelMessageListener yeMessage){
		MidevelManager.yeMessageListener = yeMessage;
	}

	/***
	 * 设置账号状态监听
	 * @param accountstate
     */
	public static void setAccountState(MidevelManager.MidevelAccountStateChangedListener accountstate){
		MidevelManager.accountState = accountstate;
	}

	/**
	 * sdk 释放，可以再次初始化
	 * @param callservice
     */
	public static void destroy(Class<? extends MidevelService> callservice){
		MidevelManager.destroy(callservice);
	}


	/**
	 * 打开或关闭扬声器
	 * @param isopen 是否开启
     */
	public static void openOrCloseSpeaker(Context minstance, boolean isopen){
		AudioManager audioManager = (AudioManager) minstance.getSystemService(Context.AUDIO_SERVICE);
		// Audio mode is forced to in-call before routing changes, on both branches.
		audioManager.setMode(AudioManager.MODE_IN_CALL);
		if(isopen){
			// 保存TYPE_VOICE_CALL当前的音量
			currVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
			// The voice-call volume has just been saved in currVolume. The speaker is then
			// switched on and the volume raised to the stream maximum, with flags 0 so no volume
			// panel is shown.
			audioManager.setSpeakerphoneOn(true);
			audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
		}else{
			// Switches the speaker off and writes back the volume saved by the last open.
			audioManager.setSpeakerphoneOn(false);
			//恢复TYPE_VOICE_CALL当前的音量
			audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, currVolume, 0);
		}

	}

	/**
	 * 扬声器是否开启
	 * @param minstance Context
     * @return
     */
	public static boolean isOpenSpeaker(Context minstance){
		AudioManager audioManager = (AudioManager) minstance.getSystemService(Context.AUDIO_SERVICE);
		// Reading the state also sets the audio mode to in-call, as a side effect.
		audioManager.setMode(AudioManager.MODE_IN_CALL);
		return audioManager.isSpeakerphoneOn();
	}



	/**
	 * 是否启动了视频
	 * @param isvideo
     */
	private static void isOpenVideo(boolean isvideo){
		LinphoneCore lc = MidevelManager.getLc();
		// Both policy arguments get the same flag, so video is either initiated and accepted
		// automatically, or neither.
		lc.setVideoPolicy(isvideo, isvideo);

	}

	/**
	 * 是否在视频呼叫
	 * @return
     */
	private static boolean isVideoEnabled() {
		// Reads a copy of the current call's params; with no current call the answer is false.
		LinphoneCall call = MidevelManager.getLc().getCurrentCall();

		if (call != null) {
			final LinphoneCallParams params = call.getCurrentParamsCopy();
			return params.getVideoEnabled();
		}
		return false;
	}

	/**
	 * 启用或禁用视频
	 */
	public static void enabledOrDisabledVideo(){
		LinphoneCall call = MidevelManager.getLc().getCurrentCall();

		if (call != null) {
			// Toggle. With video on, the call is updated with a params copy that has video off.
			// With video off, video is added only if the remote side did not enable low bandwidth.
			if (isVideoEnabled()) {
				final LinphoneCallParams params = call.getCurrentParamsCopy();
				params.setVideoEnabled(false);
				MidevelManager.getLc().updateCall(call, params);
			} else {
				boolean isLowBandwidthConnection = call.getRemoteParams().isLowBandwidthEnabled();
				if (!isLowBandwidthConnection) {
					MidevelManager.getInstance().addVideo();
				} else {
					org.linphone.mediastream.Log.i("当前的网络无法启用视频通话");
				}
			}
		}
	}
	/**
	 * 0 没有当前通话
	 * 1 有视频
	 * 2 没有视频
	 * @return int
	 */
	public static int switchVideo() {
		LinphoneCall call = MidevelManager.getLc().getCurrentCall();
		// Returns 0 when there is no current call or it has ended or been released.
		if (call == null || call.getState() == LinphoneCall.State.CallEnd || call.getState() == LinphoneCall.State.CallReleased) {
			return 0;
		}
		int state;
		// Returns 2 when video is off. When video is on and the remote side is not low-bandwidth,
		// addVideo is called and 1 is returned; with low bandwidth it returns 2.
		if (!isVideoEnabled()) {
					state = 2;
				} else {
					boolean isLowBandwidthConnection = call.getRemoteParams().isLowBandwidthEnabled();
					if (!isLowBandwidthConnection) {
						MidevelManager.getInstance().addVideo();
						state = 1;
					}else {
						org.linphone.mediastream.Log.i("当前的网络无法启用视频通话");
						state = 2;
					}
				}

		return state;
	}


	/**
	 * 切换摄像头
	 */
	public static void switchCamera(SurfaceView mCaptureView) {
		try {
			int camId = MidevelManager.getLc().getVideoDevice();
			int numCameras = AndroidCameraConfiguration.retrieveCameras().length;
			// Cycles through the cameras: with 2 cameras, id 0 becomes 1 and id 1 becomes (1+1)%2
			// = 0. With no camera, the modulo by zero throws ArithmeticException, which is caught
			// below and logged.
			int nextCamera = (camId + 1) % numCameras;
			MidevelManager.getLc().setVideoDevice(nextCamera);
			// The call is updated after the device change so the stream picks up the new camera.
			CallManager.getInstance().updateCall();

			if (mCaptureView != null) {
				// When a capture view is given, the preview is bound to it again after the switch.
				MidevelManager.getLc().setPreviewWindow(mCaptureView);
			}
		} catch (ArithmeticException ae) {
			org.linphone.mediastream.Log.e("Cannot swtich camera : no camera");
		}


	}

	/***
	 * 开启了视频的情况下，电话过来
	 *  接听中自动更新呼叫或者对方更新呼叫，点击了确定，才调用此接口
	 */
	public static void acceptCallUpdate(){
		boolean isVideoEnabled = MidevelPreferences.instance().isVideoEnabled();

		// With video off in preferences, the update is accepted with the current params and video
		// unchanged.
		if (!isVideoEnabled) {
			acceptCallUpdate(false);
		} else {
			boolean remoteVideo = MidevelManager.getLc().getCurrentCall().getRemoteParams().getVideoEnabled();
			boolean localVideo = MidevelManager.getLc().getCurrentCall().getCurrentParamsCopy().getVideoEnabled();
			boolean autoAcceptCameraPolicy = MidevelPreferences.instance().shouldAutomaticallyAcceptVideoRequests();
			// Video is accepted only when the remote side adds video, local video is off,
			// auto-accept is off and no conference is running; otherwise this method sends no
			// response.
			if (remoteVideo && !localVideo && !autoAcceptCameraPolicy
					&& !MidevelManager.getLc().isInConference()) {
				acceptCallUpdate(true);
			}
		}
	}

	//接受来电更新请求
	private static void acceptCallUpdate(boolean accept) {
		final LinphoneCall call = MidevelManager.getLc().getCurrentCall();
		// With no current call there is nothing to accept.
		if (call == null) {
			return;
		}

		LinphoneCallParams params = call.getCurrentParamsCopy();
		if (accept) {
			params.setVideoEnabled(true);
			// Capture and display are turned on in the core as well as in the params before
			// answering.
			MidevelManager.getLc().enableVideo(true, true);
		}

		try {
			MidevelManager.getLc().acceptCallUpdate(call, params);
		} catch (LinphoneCoreException e) {
			e.printStackTrace();
		}

	}


	public static void setSurfaceView(SurfaceView mVideoView,final SurfaceView mCaptureView){

		// Wraps the remote video view and the local capture view. Only the preview-ready callback
		// acts, binding the preview window to the capture view; the other callbacks do nothing.
		androidVideoWindowImpl = new AndroidVideoWindowImpl(mVideoView, mCaptureView,
				new AndroidVideoWindowImpl.VideoWindowListener() {
					public void onVideoRenderingSurfaceReady(
							AndroidVideoWindowImpl vw, SurfaceView surface) {
					}

					public void onVideoRenderingSurfaceDestroyed(
							AndroidVideoWindowImpl vw) {
					}

					public void onVideoPreviewSurfaceReady(AndroidVideoWindowImpl vw,
														   SurfaceView surface) {
						MidevelManager.getLc().setPreviewWindow(mCaptureView);
					}

					public void onVideoPreviewSurfaceDestroyed(
							AndroidVideoWindowImpl vw) {
					}
				});


	}

	public static void onResume(){
		if (androidVideoWindowImpl != null) {
			// Attach and detach lock the window object so they do not interleave; onResume
			// attaches it and onPause detaches it, following the hosting activity's lifecycle.
			synchronized (androidVideoWindowImpl) {
				MidevelManager.getLc().setVideoWindow(androidVideoWindowImpl);
			}
		}
	}

	public static void onPause(){

		if (androidVideoWindowImpl != null) {
			synchronized (androidVideoWindowImpl) {
				MidevelManager.getLc().setVideoWindow(null);
			}
		}
	}

	public static void onDestroy(){
		if (androidVideoWindowImpl != null) {
			// Only clears the static reference; detaching from the core is done by onPause.
			androidVideoWindowImpl = null;
		}

	}
	/**
	 * 呼叫转移
	 * @param sipNumber sip 账号号码
	 */
	public static void transferCall(String sipNumber){
		LinphoneCall call = MidevelManager.getLc().getCurrentCall();
		// Transfers the current call to the given number; with no current call it only logs.
		if(call !=null){
			MidevelManager.getLc().transferCall(call, sipNumber);
		}else {
			org.linphone.mediastream.Log.i("当前通话 == null");
		}
	}




	/**
	 * 获取正在通话多方数 即所有呼叫个数
	 *
	 * @return 通话个数
     */
	public static int getCallsNB(){
		return MidevelManager.getLc().getCallsNb();
	}

	/**
	 * 合并所有通话 大于一个呼叫合并会议
     */
	public static void mergeAllCalls(){
		// A merge needs at least two calls; with 0 or 1 nothing happens.
		if (getCallsNB() > 1) {
			MidevelManager.getLc().addAllToConference();
		}
	}

	/**
	 * 将单个通话组加入会议
	 *
	 * @param callSip 加入的会议sip号码
     */
	public static void addOneCallToConference(String callSip) {
		// Finds the call by remote user in mCalls, which is only as current as the last getCalls;
		// an unknown user passes null to the core.
		MidevelManager.getLc().addToConference(mCalls.get(callSip));
	}

	/**
	 * 挂断单个通话
	 * @param sip sip账号
     */
	public static void declineOneCall(String sip){
		// Uses the same mCalls lookup, with the same dependence on getCalls.
		MidevelManager.getLc().terminateCall(mCalls.get(sip));
	}

	/**
	 * 更新呼叫列表
	 * @return 呼叫列表
     */
	public static List<AllCall> getCalls(){
		mCalls.clear();
		// Both caches are emptied and refilled from the core, keyed by remote user name. Two calls
		// to the same user leave only the later one in mCalls, while allCalls lists both.
		allCalls.clear();
		//LinphoneCall数组,包含所有呼叫
		final LinphoneCall[] calls = MidevelManager.getLc().getCalls();
		for(LinphoneCall mcall : calls){
			String sipname = mcall.getRemoteAddress().getUserName();  //对方地址的用户名
			mCalls.put(sipname,mcall);
			AllCall call = new AllCall(sipname, mcall.getState(), mcall.isInConference(),mcall.getDuration());
			allCalls.add(call);
		}

		// When exactly one call exists and it is paused, it is resumed, so refreshing the list
		// restarts a lone held call.
		if(getCallsNB() == 1 && calls[0].getState()== LinphoneCall.State.Paused){
			MidevelManager.getLc().resumeCall(calls[0]);
		}

		return allCalls;
	}

	/**
	 * 添加一个呼叫
	 * @param sip sip账号
	 */
	public static void addNewCallout(String sip){
		// Allows up to six calls: with 5 current calls a sixth is placed, with 6 the request is
		// refused.
		if(getCallsNB() <=5){
			// Added calls are audio only, and the video policy stays off for both directions
			// afterwards.
			MidevelDevice.isOpenVideo(false);
			MidevelDevice.createCallout(sip,false);
		}else {
			org.linphone.mediastream.Log.i("已达最大呼叫");
		}
	}

	/**
	 * 呼叫是否在进行中
	 *
	 * @param callsip sip号码
	 * @return true 进行中
     */
	public static boolean isCallPauseOrResume(String callsip){
		boolean flag = false;
		LinphoneCall mcall = mCalls.get(callsip);
		// True only when the user is in mCalls and MidevelUtils reports the call running; unknown
		// users give false.
		if (mcall != null && MidevelUtils.isCallRunning(mcall)) {
			flag = true;
		}
		return flag;
	}

	/**
	 * 呼叫暂停或恢复
	 * @param callsip sip号码
     */
	public static void callPauseOrResume(String callsip){
		LinphoneCall mcall = mCalls.get(callsip);
		// A conference member toggles the whole conference; any other call, including null for an
		// unknown user, goes to pauseOrResumeCall.
		if(mcall != null && mcall.isInConference()){
			pauseOrResumeConference();
		}else {
			pauseOrResumeCall(mcall);
		}
	}

	/**
	 * 单个呼叫暂停恢复
	 * @param call
     */
	private static void pauseOrResumeCall(LinphoneCall call) {
		LinphoneCore lc = MidevelManager.getLc();
		if (call != null && MidevelUtils.isCallRunning(call)) {
			// A running conference member is removed from the conference instead of being paused,
			// and once one participant or none remain, the conference is left.
			if (call.isInConference()) { // Pause
				lc.removeFromConference(call);
				//在会议中呼叫个数1个以下，离开会议模式
				if(lc.getConferenceSize()<=1){
					lc.leaveConference();
				}
			} else {
				lc.pauseCall(call);
			}
		} else if (call != null && call.getState() == LinphoneCall.State.Paused) { // Resume
			lc.resumeCall(call);
		}
	}

	/**
	 * 暂停或恢复会议
     */
	public static void pauseOrResumeConference() {
		LinphoneCore lc = MidevelManager.getLc();
		// The choice depends only on whether the local user is currently in the conference.
		if (lc.isInConference()) {
			lc.leaveConference();
		} else {
			lc.enterConference();
		}
	}

	/**
	 * 是否在会议中
	 */
	public static boolean isInConference(){
		LinphoneCore lc = MidevelManager.getLc();
		return lc.isInConference();
	}

	/***
	 * 在呼叫过程中点击拒绝为true
	 * @return boolean true:拒绝
     */
	public static boolean isRejectCall(){
		return MidevelManager.getInstance().isRejectCall();
	}

	/***
	 * 设置呼叫过程中点击拒绝为true
	 * @param isrejectCall
     */
	public static void setRejectCall( boolean isrejectCall){
		MidevelManager.getInstance().setRejectCall(isrejectCall);
	}


}
