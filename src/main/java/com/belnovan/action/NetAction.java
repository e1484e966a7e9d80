/*
 * Each public method sets up one server call through setters inherited from NetBase and returns
 * this so the caller can chain on it. The settings are a request object, the endpoint URL from
 * NetParam.INSTANCE, CommReply as the reply class, a listener and the HTTP method. Some methods
 * build the request from plain arguments such as a phone number or conference id. Others take a
 * request object the caller has already filled in. Methods taking an OnResponseListener pass it to
 * setReplyListener, and those taking an OnMyResponseListener pass it to setMyReplyListener.
 */
package com.belnovan.action;

import com.android.volley.Request;
import com.belnovan.request.AccountRequest;
import com.belnovan.request.BalanceRequest;
import com.belnovan.request.CallBkRequest;
import com.belnovan.request.CallInParams;
import com.belnovan.request.CallInRequest;
import com.belnovan.request.ChangePwdRequest;
import com.belnovan.request.CheckConfPswdRequest;
import com.belnovan.request.CompanyRequest;
import com.belnovan.request.ConfMemberListRequest;
import com.belnovan.request.FeedBackRequest;
import com.belnovan.request.ForgetPassWord;
import com.belnovan.request.InviteOrKickConfMemberRequest;
import com.belnovan.request.LoginHaierRequest;
import com.belnovan.request.LoginRequest;
import com.belnovan.request.MuteActionConfMemberRequest;
import com.belnovan.request.PhoneRequest;
import com.belnovan.request.RegisterCompanyRequest;
import com.belnovan.request.SipAccountRequest;
import com.belnovan.request.StatusRequest;
import com.belnovan.request.UpImageRequest;
import com.belnovan.request.VersionRequest;
import com.belnovan.request.WeiXinPayRequest;

// 所有请求都以 POST（Request.Method.POST）发送
public class NetAction extends NetBase {
    
	   //通知服务端回拨
	    public NetAction callBack(String caller, String callee,
	            OnMyResponseListener listener) {
	        // Only caller and callee are filled in on this request, and the reply is reported to
	        // the OnMyResponseListener rather than the plain response listener.
	        CallBkRequest call = new CallBkRequest();
	        
	        call.setCaller(caller);
	        call.setCallee(callee);
	        setRequest(call);
	        
	        setUrl(NetParam.INSTANCE.getURL_CALL_BACK());
	        setReplyClass(CommReply.class);
	        setMyReplyListener(listener);
	        setMethod(Request.Method.POST);
	        
	        return this;
	    }
	    
	  //获取sipaccount在线状态
	    
	    public NetAction getSipAccountOnlineState(SipAccountRequest getOnline,OnMyResponseListener listener) {
	    	// Same URL as getPhoneOnlineState, but here the caller builds the whole request; there
	    	// only the sip account is filled in.
	    	setUrl(NetParam.INSTANCE.getGET_SIPACCOUNT_ONLINESTATE());
	        setRequest(getOnline);	          
	        setReplyClass(CommReply.class);
	        // Nothing is set on getOnline here, so the caller must have filled in every field the
	        // server needs before passing it.
	        setMyReplyListener(listener);
	    	setMethod(Request.Method.POST);
	    	return this;
	    }
	    
	    
	    //设置单位码
	    
	    public NetAction setOrg(String phone, OnResponseListener listener) {
	    	// Only the phone is set on this LoginRequest; getResetVoiceCode and setVoiceCode build
	    	// the same one-field request but send it to other URLs.
	    	LoginRequest login = new LoginRequest();
	    	login.setPhone(phone);	
	    	setRequest(login);	        
	    	setUrl(NetParam.INSTANCE.getURL_GET_ORG());
	    	setReplyClass(CommReply.class);
	        setReplyListener(listener);
	        setMethod(Request.Method.POST);
	        
	        return this;
	    }
	    
	    
	    /**
	     * Login overload that sends a LoginHaierRequest holding only uptime, to the same login URL
	     * as the phone-and-password overload below.
	     */
	    public NetAction setLoginParam(String uptime, OnResponseListener listener) {
	        LoginHaierRequest login = new LoginHaierRequest();
	        login.setUptime(uptime);	
	        setRequest(login);	        
	        setUrl(NetParam.INSTANCE.getURL_LOGIN());
	        setReplyClass(CommReply.class);
	        setReplyListener(listener);
	        setMethod(Request.Method.POST);
	        return this;
	    }

	    /**
	     * Unlike the uptime overload, no request object is built here; the request is set to null,
	     * as getConfRoomList also does.
	     */
	    public NetAction setLoginParam(String phone, String pwd,
	            OnResponseListener listener) {
	        setRequest(null);
	        setUrl(NetParam.INSTANCE.getURL_LOGIN());
	        setReplyClass(CommReply.class);
	        setReplyListener(listener);
	        setMethod(Request.Method.POST);
	        return this;
	    }
	    
	  //获取电话在线状态
	    
	    public  NetAction getPhoneOnlineState(String sipaccount, OnResponseListener listener){
	    	// The sip account goes into the account field of a PhoneRequest, which is sent to the
	    	// same online-state URL as getSipAccountOnlineState.
	    	PhoneRequest request = new PhoneRequest();
	    	request.setAccount(sipaccount);
	    	setUrl(NetParam.INSTANCE.getGET_SIPACCOUNT_ONLINESTATE());
	        setRequest(request);
	        setReplyClass(CommReply.class);
	        // Reports through an OnResponseListener, whereas getSipAccountOnlineState, which hits
	        // the same URL, reports to an OnMyResponseListener.
	        setReplyListener(listener);
	        setMethod(Request.Method.POST);
	    	return this;
	    }
	    
	    
	    
	    //根据电话号码或工号获得sipaccount
	    
	    public  NetAction getAccount(String account, OnResponseListener listener){
	    	AccountRequest request = new AccountRequest();
	    	// The type field is left unset here; getAccountByEmpNo sends the same AccountRequest
	    	// to the same URL with type set to "2".
	    	request.setAccount(account);
	    	setUrl(NetParam.INSTANCE.getGET_ACCOUNT());
	        setRequest(request);
	        setReplyClass(CommReply.class);
	        setReplyListener(listener);
	        setMethod(Request.Method.POST);
	    	return this;
	    }
	    
	  public  NetAction getAccountByEmpNo(String empNo, OnResponseListener listener){
	    	AccountRequest request = new AccountRequest();
	    	request.setAccount(empNo);
	    	// Type "2" is the only difference from getAccount: for example empNo "1001" goes out
	    	// as account "1001" with type "2".
	    	request.setType("2");
	    	setUrl(NetParam.INSTANCE.getGET_ACCOUNT());
	        setRequest(request);
	        setReplyClass(CommReply.class);
	        setReplyListener(listener);
	        setMethod(Request.Method.POST);
	    	return this;
	    }
	    
	    
	    
	    
	    
	    //意见反馈
	    
	    public NetAction feedBack(FeedBackRequest feed,OnMyResponseListener listener){
	        // The feedback request comes fully built from the caller and is passed on without any
	        // field being set here.
	        setRequest(feed);
	        setUrl(NetParam.INSTANCE.getURL_FEEDBACK());
	        setReplyClass(CommReply.class);
	        setMyReplyListener(listener);
	        setMethod(Request.Method.POST);
	    	return this;
	    }
	    
	    
	    public NetAction getContacts(OnResponseListener listener){
	    	// No field is set on this new CompanyRequest before it is handed over as the request.
	    	CompanyRequest request = new CompanyRequest();
	    	setRequest(request);
	    	setUrl(NetParam.INSTANCE.getGET_CONTACTS());
	    	setReplyClass(CommReply.class);
	        setReplyListener(listener);
	        setMethod(Request.Method.POST);
	    	return this;
	    }
	    
	    
	    public NetAction checkVersion(String currversion,String appType,OnMyResponseListener listener){
	    	VersionRequest check = new VersionRequest();
	    	
	    	// Both the app type and the current version are copied onto the request; the version
	    	// check reports to an OnMyResponseListener.
	    	check.setApptype(appType);
	    	check.setCurrversion(currversion);
	  
	    	setRequest(check);
	    	setUrl(NetParam.INSTANCE.getURL_CHECK_VERSION());
	    	setReplyClass(CommReply.class);
	        setMyReplyListener(listener);
	        setMethod(Request.Method.POST);
	        return this;
	    }
	    
	    //获取tel状态
	    
	    public NetAction getStatus(String confno, OnResponseListener listener) {
	    	StatusRequest request = new StatusRequest();
	    	// Only the conference number is set on the status request.
	    	request.setConfno(confno);
	        setRequest(request);
	        setUrl(NetParam.INSTANCE.getGET_STATUS());
	    	setReplyClass(CommReply.class);
	        setReplyListener(listener);
	        setMethod(Request.Method.POST);
	        return this;
	    }
	    
	    //上传图片
	    
	    public NetAction uploadImageHead(String baseImage,String flag,OnMyResponseListener listener){
	    	
	    	UpImageRequest uploadImage = new UpImageRequest();
	    	   	  
	    	// baseImage is passed through as the file data as given, with no encoding done here,
	    	// and the format is always labeled "jpeg" whatever the image holds.
	    	uploadImage.setFileData(baseImage);
	    	uploadImage.setFileFormat("jpeg");	    	
	    	
	    	setRequest(uploadImage);
	        setUrl(NetParam.INSTANCE.getURL_UPLOAD_IMAGE());
	        setReplyClass(CommReply.class);
	        setMyReplyListener(listener);
	        setMethod(Request.Method.POST);
	        return this;
	    }
	    
	    //获取账户余额
	    public NetAction setBalanceParam(String companyNo, OnResponseListener listener) {
	        // Builds the balance request from just the company number; getBalance hits the same
	        // URL with a request the caller built and reports to an OnMyResponseListener instead.
	        BalanceRequest balanRequest = new BalanceRequest();
	        balanRequest.setCompanyNo(companyNo);	        
	        setRequest(balanRequest);	        
	        setUrl(NetParam.INSTANCE.getGET_BALANCE());
	        setReplyClass(CommReply.class);
	        setReplyListener(listener);
	        setMethod(Request.Method.POST);
	        return this;
	    }
	    
	    public NetAction getBalance(BalanceRequest getBalance, OnMyResponseListener listener) {
	        setUrl(NetParam.INSTANCE.getGET_BALANCE());
	        setRequest(getBalance);	        
	        setReplyClass(CommReply.class);
	        setMyReplyListener(listener);
	        setMethod(Request.Method.POST);
	        return this;
	    }
	    
	    
	  //查看呼入状态
	    public NetAction getCallInInfo(CallInParams getCallIn, OnMyResponseListener listener) {
	        // Reads call-in status with a caller-built CallInParams; setCallInInfo writes it with
	        // a CallInRequest to a different URL and uses the plain listener.
	        setUrl(NetParam.INSTANCE.getGET_CALLIN_MESSAGE());
	        setRequest(getCallIn);	        
	        setReplyClass(CommReply.class);
	        setMyReplyListener(listener);
	        setMethod(Request.Method.POST);
	        return this;
	    }
	    
	 //设置呼入状态
	    public NetAction setCallInInfo(CallInRequest setCallIn, OnResponseListener listener) {
	        setRequest(setCallIn);
	        setUrl(NetParam.INSTANCE.getSET_CALLIN_MESSAGE());	        
	        setReplyClass(CommReply.class);
	        setReplyListener(listener);
	        setMethod(Request.Method.POST);
	        return this;
	    }
	    
	    //个人修改密码
	    public NetAction changePassWord(ChangePwdRequest forgetPassWord, OnMyResponseListener listener) {
	    	// The caller-built ChangePwdRequest is sent to the change-password URL; forgetPassWord
	    	// uses its own URL and request type.
	    	setUrl(NetParam.INSTANCE.getCHANGE_PASSWORD());
	        setRequest(forgetPassWord);	        
	        setReplyClass(CommReply.class);
	        setMyReplyListener(listener);
	        setMethod(Request.Method.POST);
	        return this;
	    }
	    
	    //获取企业资料
	       public NetAction getCompanyInformation(CompanyRequest getCompany, OnMyResponseListener listener) {
	           // The caller supplies the CompanyRequest; getContacts uses the same request type
	           // but builds an empty one itself and hits another URL.
	           setUrl(NetParam.INSTANCE.getGET_COMPANY_INFORMATION());
	           setRequest(getCompany);	        
	           setReplyClass(CommReply.class);
	           setMyReplyListener(listener);
	           setMethod(Request.Method.POST);
	           return this;
	       }
	    
	    //获取个人资料
	    public NetAction getemployeeinfo(BalanceRequest getBalance, OnMyResponseListener listener) {
	        // Personal details are fetched with a BalanceRequest, the same request type getBalance
	        // takes, but sent to the person-information URL.
	        setUrl(NetParam.INSTANCE.getGET_PERSON_INFORMATION());
	        setRequest(getBalance);	        
	        setReplyClass(CommReply.class);
	        setMyReplyListener(listener);
	        setMethod(Request.Method.POST);
	        return this;
	    }
	    
	   //获取修改密码语言验证码
	    public NetAction getResetVoiceCode(String phone, OnResponseListener listener) {
	    	// Phone only; same request shape as setOrg and setVoiceCode, sent to the
	    	// reset-password voice-code URL.
	    	LoginRequest login = new LoginRequest();
	    	login.setPhone(phone);	
	    	setRequest(login);	        
	    	setUrl(NetParam.INSTANCE.getGET_RESETPWD_VOICEVERIFY_CODE());
	    	setReplyClass(CommReply.class);
	        setReplyListener(listener);
	        setMethod(Request.Method.POST);
	        
	        return this;
	    }

	    //忘记密码设置新密码
	    public NetAction forgetPassWord(ForgetPassWord forgetPassWord, OnMyResponseListener listener) {
	        // The ForgetPassWord request is sent as the caller built it, with the reply going to
	        // the OnMyResponseListener.
	        setUrl(NetParam.INSTANCE.getFORGET_PASSWORD());
	        setRequest(forgetPassWord);
	        setReplyClass(CommReply.class);
	        setMyReplyListener(listener);
	        setMethod(Request.Method.POST);
	        return this;
	    }
	    
	    //获取验证码
	    public NetAction setVoiceCode(String phone, OnResponseListener listener) {
	    	// Phone only, to the registration verification-code URL; setCheckLogin sends a phone
	    	// together with a code to a separate check URL.
	    	LoginRequest login = new LoginRequest();
	        login.setPhone(phone);	
	        setRequest(login);	        
	        setUrl(NetParam.INSTANCE.getURL_REGISTER_GET_VER_CODE());
	        setReplyClass(CommReply.class);
	        setReplyListener(listener);
	        setMethod(Request.Method.POST);
	        return this;
	    }
	    
	    
	  //注册企业获取注册信息
	    public NetAction setRegisterCompany(RegisterCompanyRequest registerCompanyRequest, OnMyResponseListener listener) {
	    	// The registration request comes fully built from the caller; nothing is added to it
	    	// here.
	    	setRequest(registerCompanyRequest);	        
	    	setUrl(NetParam.INSTANCE.getURL_REGISTER_COMPANY());
	 
	    	setReplyClass(CommReply.class);
	    	setMyReplyListener(listener);
	        setMethod(Request.Method.POST);
	        return this;
	    }
	     
    
	    public NetAction setCheckLogin(String phone, String verCode, OnResponseListener listener) {
	    	// Sets both phone and verCode, the only LoginRequest in this class with two fields
	    	// filled, and sends it to the login-check URL.
	    	LoginRequest login = new LoginRequest();
	    	login.setPhone(phone);	
	    	login.setVerCode(verCode);
	    	setRequest(login);	        
	    	setUrl(NetParam.INSTANCE.getURL_LOGIN_CHECK());
	    	setReplyClass(CommReply.class);
	        setReplyListener(listener);
	        setMethod(Request.Method.POST);
	        return this;
	    }
	    
	  //更新网络状态到服务器
	    public NetAction updateNetState(NetWorkState updateNetWorkState, OnResponseListener listener) {
	    	// NetWorkState is used directly as the request object; it is the one request type here
	    	// without an import, so it sits in this package.
	    	setRequest(updateNetWorkState);	        
	    	setUrl(NetParam.INSTANCE.getUPDATE_NET_STATE());
	    	setReplyClass(CommReply.class);
	        setReplyListener(listener);
	        setMethod(Request.Method.POST);
	        return this;
	    }
	    
	  //获得充值流水号
	    
	    public NetAction unifiedOrder(WeiXinPayRequest request, OnMyResponseListener listener) {
	        // The WeiXinPayRequest comes built by the caller; the reply, read as CommReply, goes
	        // to the OnMyResponseListener.
	        setRequest(request);
	        setUrl(NetParam.INSTANCE.getUNIFIEDORDER());
	        setReplyClass(CommReply.class);
	        setMyReplyListener(listener);
	        setMethod(Request.Method.POST);
	        return this;
	    }
	    
	    
	    /***
	     * 
	     * 获取会议室列表
	     *
	     */
	    public NetAction getConfRoomList(OnMyResponseListener listener){
	    	// No request object is sent for the room list; null is set as the request, as in the
	    	// phone-and-password login overload.
	    	setRequest(null);
	    	setUrl(NetParam.INSTANCE.getCONF_ROOM_LIST());
	    	setReplyClass(CommReply.class);
	        setMyReplyListener(listener);
	        setMethod(Request.Method.POST);
	        return this;
	    }
	    
	    
	    /***
	     * 
	     * 获取会议成员列表
	     *
	     */
	    public NetAction getConfMemberList(String conf_uuid,OnMyResponseListener listener){
	    	// The conference id goes in through the ConfMemberListRequest constructor rather than
	    	// a setter.
	    	ConfMemberListRequest request=new ConfMemberListRequest(conf_uuid);
	    	setRequest(request);
	    	setUrl(NetParam.INSTANCE.getCONF_MEMBER_LIST());
	    	setReplyClass(CommReply.class);
	        setMyReplyListener(listener);
	        setMethod(Request.Method.POST);
	        return this;
	    }
	    
	    
	    
	    /***
	     * 
	     * 发起者邀请会议成员
	     *
	     */
	    public NetAction getInviteConfMember(InviteOrKickConfMemberRequest request,OnMyResponseListener listener){
	    	// Invite and kick share InviteOrKickConfMemberRequest and differ only by URL; here the
	    	// caller builds the request, while getKickConfMember builds it from conf_uuid and
	    	// members.
	    	setRequest(request);
	    	setUrl(NetParam.INSTANCE.getINVITE_CONF_MEMBER());
	    	setReplyClass(CommReply.class);
	        setMyReplyListener(listener);
	        setMethod(Request.Method.POST);
	        return this;
	    }
	    
	    /***
	     * 
	     * 发起者踢出会议成员
	     *
	     */
	    public NetAction getKickConfMember(String conf_uuid,String members,OnMyResponseListener listener){
	    	// Built from the conference id and members string through the constructor, then sent
	    	// to the kick URL.
	    	InviteOrKickConfMemberRequest request=new InviteOrKickConfMemberRequest(conf_uuid,members);
	    	
	    	setRequest(request);
	    	setUrl(NetParam.INSTANCE.getKICK_CONF_MEMBER());
	    	setReplyClass(CommReply.class);
	        setMyReplyListener(listener);
	        setMethod(Request.Method.POST);
	        return this;
	    }
	    
	    /***
	     * 
	     * 发起者禁言会议成员
	     *
	     */
	    public NetAction getMuteConfMember(String conf_uuid,String members,boolean isMute,OnMyResponseListener listener){
	    	// The action string comes from isMute: true gives "unmute" and false gives "mute", so
	    	// passing isMute as true sends the action "unmute".
	    	MuteActionConfMemberRequest request=new MuteActionConfMemberRequest(conf_uuid,members,isMute?"unmute":"mute");
	    	
	    	setRequest(request);
	    	setUrl(NetParam.INSTANCE.getMUTE_ACTION_CONF_MEMBER());
	    	setReplyClass(CommReply.class);
	        setMyReplyListener(listener);
	        setMethod(Request.Method.POST);
	        return this;
	    }
	    
	    
	    /***
	     * 
	     * 发起者核对会议密码
	     *
	     */
	    public NetAction checkConfPswd(String conf_uuid,String pswd,OnMyResponseListener listener){
	    	// The conference id and password are passed to the constructor and sent together as
	    	// one request to the password-check URL.
	    	CheckConfPswdRequest request=new CheckConfPswdRequest(conf_uuid,pswd);
	    	
	    	setRequest(request);
	    	setUrl(NetParam.INSTANCE.getCHECK_CONF_PSWD());
	    	setReplyClass(CommReply.class);
	        setMyReplyListener(listener);
	        setMethod(Request.Method.POST);
	        return this;
	    }
	    
	    
	    
}
