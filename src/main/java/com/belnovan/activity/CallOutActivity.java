/*
 * Runs the call screen for a SIP call. onCreate lets the window show over the lock screen, builds
 * the views, loads the organisation and phone contacts for transfer, and registers the screen as
 * the MidevelDevice call-state listener. state() drives the screen: the first ringing state stores
 * a call record, Connected enables the controls and starts a one-second timer through mHandler,
 * and CallEnd or Error saves a duration record and finishes. The proximity sensor is registered in
 * onResume and dropped in onPause, and it holds a screen-off wake lock while something is near.
 * onDestroy detaches the listener and points CallService's activity targets back to MainActivity.
 */
package com.belnovan.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.SystemClock;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.belnovan.action.CommReply;
import com.belnovan.action.NetAction;
import com.belnovan.action.NetBase.OnMyResponseListener;
import com.belnovan.bean.CallRecordsBean;
import com.belnovan.bean.ContactSelectBean;
import com.belnovan.bean.Selfbean;
import com.belnovan.bean.TransferTemp;
import com.belnovan.dao.DataBaseUtil;
import com.belnovan.service.CallService;
import com.belnovan.uas.R;
import com.belnovan.uas.BelnovanApplication;
import com.belnovan.util.BaseUntil;
import com.belnovan.util.ImageViewDownLoad;
import com.belnovan.util.PreferenceBean;
import com.belnovan.util.SettingInfo;
import com.belnovan.util.SystemUtil;
import com.belnovan.util.SystemUtils;
import com.belnovan.util.T;

import java.util.ArrayList;
import java.util.List;

import org.linphone.core.LinphoneCall;
import org.midevel.AllCall;
import org.midevel.MidevelDevice;
import org.midevel.MidevelManager.MidevelCallStateChangedListener;

/**
 * Call screen for an outgoing call, or for an incoming one once answered when the intent extra
 * "from" is "callin". While it lives it is the MidevelDevice call-state listener, and it runs the
 * DTMF pad, the callback request, the transfer and the proximity screen lock.
 */
public class CallOutActivity extends BaseActivity implements MidevelCallStateChangedListener,
		OnClickListener, SensorEventListener {

	/**
	 * Set in onCreate, initView and onResume to the current screen, and read through instance().
	 */
	public static CallOutActivity instance;

    /**
     * Static, so the wake lock objects are shared by every instance of this screen; initProximity
     * replaces them on each onCreate.
     */
    private static PowerManager powerManager;
    private static WakeLock wakeLock;
    /**
     * Wake lock level passed to newWakeLock; it starts as the platform constant and initProximity
     * overwrites it only when its reflective lookup succeeds.
     */
    private static int field = PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK;
	public static CallOutActivity instance() {
		return instance;
	}

	private ImageView image_head;
	private TextView tv_phone, tv_department_name, tv_call_status, tv_time;
	/**
	 * Seconds elapsed since Connected; runnable adds one per tick and handler message 1 shows it.
	 */
	private int time = 0;
    private Button btn_hands_free, btn_mute, mCallBack, mTransfer;
    private TableLayout mFunction,mLayoutBhp;
    private ImageButton mBhp1,mBhp2,mBhp3,mBhp4,mBhp5,mBhp6,mBhp7,mBhp8,mBhp9,mBhpjh,mBhpxx,mBhp0,mHideBhp;
    private TextView mShowBox;
    private Chronometer mCallTime;
    /**
     * Stays null until the first OutgoingRinging or OutgoingEarlyMedia state, so that call record
     * is inserted only once.
     */
    private String callTime;
	private boolean isMute = false;
    /**
     * Intent extra; the value "callin" turns on chronometer syncing in state() and onResume and
     * chooses the incoming statuses in saveRecord.
     */
    private String from ;
    /**
     * Organisation entries first, then phone contacts; tem carries this list to TransferActivity.
     */
    private List<ContactSelectBean> mListSelect;
    private Dialog searchDialog;
	private int flag = -1;
    private TransferTemp tem;
	private boolean isInComing = false;
	private boolean isHangup = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // These flags let the call screen appear over the keyguard and wake the display when it
        // opens.
        int flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        flags |= WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
        flags |= WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
        getWindow().addFlags(flags);
		setContentView(R.layout.activity_call_out_layout);
		// enableProximitySensing in onResume uses mSensorManager and wakeLock, so they must be
		// created here first.
		initProximity();
		// The three event methods that follow attach listeners to views that initView looks up, so
		// initView must run before them.
		initView();//拿到各个组件
        bhpEvent();
        callBackEvent();
        transferEvent();

		//连接到媒体服务
		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		audioManager.setMode(AudioManager.MODE_RINGTONE);
		instance=this;

        // The callback button is hidden only when the setting is exactly "false"; any other value,
        // or a missing one, leaves it visible.
        if("false".equals(SettingInfo.getParams("dial_back_flag",""))){
            mCallBack.setVisibility(View.INVISIBLE);
        }
        Log.i("AAA", "calloutactivity oncreate");
        // The listener is removed in onDestroy by passing null.
        MidevelDevice.setcallstate(this);
        // While this screen lives, the call notification opens it; onDestroy sets the target back
        // to MainActivity.
        CallService.instance().setNotificationIntent(CallOutActivity.class);

	}

    @SuppressWarnings("deprecation")
    private void initView() {
        from = getIntent().getStringExtra("from");
        mFunction = (TableLayout)findViewById(R.id.tl_callout_state);

        mLayoutBhp = (TableLayout)findViewById(R.id.tl_callout_bhp);
        mHideBhp = (ImageButton)findViewById(R.id.ib_bhp_show);
        mBtnBhp = (Button)findViewById(R.id.btn_call_out_bhp_call);
        // Each of the twelve keypad buttons is routed to onClick(View), which maps its id to a
        // DTMF character.
        mBhp1 = (ImageButton)findViewById(R.id.ib_bhp_1);
        mBhp1.setOnClickListener(this);
        mBhp2 = (ImageButton)findViewById(R.id.ib_bhp_2);
        mBhp2.setOnClickListener(this);
        mBhp3 = (ImageButton)findViewById(R.id.ib_bhp_3);
        mBhp3.setOnClickListener(this);
        mBhp4 = (ImageButton)findViewById(R.id.ib_bhp_4);
        mBhp4.setOnClickListener(this);
        mBhp5 = (ImageButton)findViewById(R.id.ib_bhp_5);
        mBhp5.setOnClickListener(this);
        mBhp6 = (ImageButton)findViewById(R.id.ib_bhp_6);
        mBhp6.setOnClickListener(this);
        mBhp7 = (ImageButton)findViewById(R.id.ib_bhp_7);
        mBhp7.setOnClickListener(this);
        mBhp8 = (ImageButton)findViewById(R.id.ib_bhp_8);
        mBhp8.setOnClickListener(this);
        mBhp9 = (ImageButton)findViewById(R.id.ib_bhp_9);
        mBhp9.setOnClickListener(this);
        mBhpxx = (ImageButton)findViewById(R.id.ib_bhp_xx);
        mBhpxx.setOnClickListener(this);
        mBhp0 = (ImageButton)findViewById(R.id.ib_bhp_0);
        mBhp0.setOnClickListener(this);
        mBhpjh = (ImageButton)findViewById(R.id.ib_bhp_jh);
        mBhpjh.setOnClickListener(this);
        mShowBox = (TextView)findViewById(R.id.tv_bhp_showbox);
       
        mCallBack = (Button) findViewById(R.id.btn_call_out_hh);
        mTransfer = (Button) findViewById(R.id.btn_call_out_zj);
        mCallTime = (Chronometer)findViewById(R.id.chronometer_call_out_time);
         // getData adds the organisation members, then updateData appends the phone contacts. tem
         // is filled only after both, so TransferActivity receives the full set.
         mListSelect = new ArrayList<ContactSelectBean>();
        getData();
        updateData();
        tem=new TransferTemp();
        tem.setmListSelect(mListSelect);

        image_head = (ImageView) findViewById(R.id.iv_call_out_head);
        tv_phone = (TextView) findViewById(R.id.tv_call_out_phone);
        tv_department_name = (TextView) findViewById(R.id.tv_call_out_department_and_name);
        tv_time = (TextView) findViewById(R.id.tv_call_out_time);
        tv_call_status = (TextView) findViewById(R.id.tv_call_out_status);
        btn_hands_free = (Button) findViewById(R.id.btn_call_out_hands_free);
        btn_mute = (Button) findViewById(R.id.btn_call_out_mute);
        
         // Mute, keypad and transfer remain disabled until handler message 2 or
         // registerCallDurationTimer enables them once the call is up.
         btn_mute.setEnabled(false);
        mBtnBhp.setEnabled(false);
        mTransfer.setEnabled(false);
        btn_mute.setBackgroundResource(R.drawable.jyd);
        mBtnBhp.setBackgroundResource(R.drawable.bhpd);
        mTransfer.setBackgroundResource(R.drawable.zjd);
        // Caller details are read from CallService.detailSelfbean. Each field goes through
        // BaseUntil.stringNoNull before trim().
        String head = BaseUntil.stringNoNull(CallService.detailSelfbean.getAvatar()).trim();
        phonename = BaseUntil.stringNoNull(CallService.detailSelfbean.getName()).trim();
        String empno = BaseUntil.stringNoNull(CallService.detailSelfbean.getEmpNo()).trim();
        BaseUntil.stringNoNull(CallService.detailSelfbean.getGroup()).trim();
        phoneNum = BaseUntil.stringNoNull(CallService.detailSelfbean.getPhone()).trim();
        // Only when MainActivity exists, a cached avatar replaces the one from detailSelfbean. The
        // map keyed by phone number is checked first, then the SIP map, using the same phone
        // number as key.
        if (MainActivity.isInstanciated()) {
            if(MainActivity.instance().getPhoneAvatarMap().containsKey(phoneNum)){
                head = MainActivity.instance().getPhoneAvatarMap().get(phoneNum);
            }else if(MainActivity.instance().getSipAvatarMap().containsKey(phoneNum)){
                head = MainActivity.instance().getSipAvatarMap().get(phoneNum);
            }
        }
        // An empty avatar string shows the default picture; otherwise the image is fetched with
        // the screen width as a size hint.
        if("".equals(head)){
            image_head.setImageResource(R.drawable.avatar_default_0);
        }else if(!"".equals(head)){
            Bitmap bitmap = ImageViewDownLoad.downImageView(CallOutActivity.this, head, image_head, BelnovanApplication.width, new ImageViewDownLoad.imageBack() {

                @Override
                public void backBitmap(ImageView iv, Bitmap bitmap) {
                    iv.setImageBitmap(bitmap);
                }
            });
            // downImageView can return a bitmap at once; if it does not, the backBitmap callback
            // sets the image later.
            if (bitmap != null) {
                image_head.setImageBitmap(bitmap);
            }
        }else{
            image_head.setImageResource(R.drawable.head);
        }
        tv_phone.setText(phoneNum);
        // The employee number and name are joined by one space; for example, "102" and "Ann" are
        // shown as "102 Ann".
        tv_department_name.setText(empno +" "+ phonename);
        
        instance = this;

    }
    /**
     * Opens the DTMF pad; it stays disabled until the call connects.
     */
    private Button mBtnBhp;

    /**
     * The pad and the function table share one spot: showing one hides the other, and mHideBhp is
     * visible only while the pad is open.
     */
    private void bhpEvent() {
        mBtnBhp.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
              showBhp();
            }
        });
        mHideBhp.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                hideBhp();
            }
        });
    }
    private void showBhp(){
        mFunction.setVisibility(View.GONE);
        mLayoutBhp.setVisibility(View.VISIBLE);
        mHideBhp.setVisibility(View.VISIBLE);
    }
    /**
     * Clearing mShowBox makes the next opening of the pad start with no digits.
     */
    private void hideBhp(){
        mFunction.setVisibility(View.VISIBLE);
        mLayoutBhp.setVisibility(View.GONE);
        mHideBhp.setVisibility(View.GONE);
        mShowBox.setText("");
    }
    /**
     * Each pad key appends its character to mShowBox and sends the same DTMF character. Ids not on
     * the pad fall through to default and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ib_bhp_1:
            mShowBox.append("1");
            sendDtmf('1');
            break;
        case R.id.ib_bhp_2:
            mShowBox.append("2");
            sendDtmf('2');
            break;
        case R.id.ib_bhp_3:
            mShowBox.append("3");
            sendDtmf('3');
            break;
        case R.id.ib_bhp_4:
            mShowBox.append("4");
            sendDtmf('4');
            break;
        case R.id.ib_bhp_5:
            mShowBox.append("5");
            sendDtmf('5');
            break;
        case R.id.ib_bhp_6:
            mShowBox.append("6");
            sendDtmf('6');
            break;
        case R.id.ib_bhp_7:
            mShowBox.append("7");
            sendDtmf('7');
            break;
        case R.id.ib_bhp_8:
            mShowBox.append("8");
            sendDtmf('8');
            break;
        case R.id.ib_bhp_9:
            mShowBox.append("9");
            sendDtmf('9');
            break;
        case R.id.ib_bhp_xx:
            mShowBox.append("*");
            sendDtmf('*');
            break;
        case R.id.ib_bhp_0:
            mShowBox.append("0");
            sendDtmf('0');
            break;
        case R.id.ib_bhp_jh:
            mShowBox.append("#");
            sendDtmf('#');
            break;

        default:
            break;
        }
        
    }
    /**
     * Tones go straight to MidevelDevice, with no check that a call is active.
     */
    private void sendDtmf(char number){
        MidevelDevice.sendDtmf(number);
    }
    private void callBackEvent(){
        mCallBack.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
          
                // Uses the name and number that initView read from detailSelfbean.
                backDial(phonename,phoneNum);
            }
        });
    }
    /**
     * Requests a server callback for the account, with spaces removed from the number ("138 0000
     * 1111" becomes "13800001111"). An empty reply shows a service error. A reply whose statuscode
     * equals CommReply.SUCCESS shows its msg, stores the three callback preferences and declines
     * the current call. Any other reply only shows msg.
     */
    private void backDial(String name,String number){
        Toast.makeText(this, getString(R.string.is_the_callback), Toast.LENGTH_LONG).show();
         new NetAction().callBack(SettingInfo.getAccount(), number.replaceAll(" ",""), new OnMyResponseListener() {
		            
            @Override
            public void onResponse(String json) {
                if ("".equals(BaseUntil.stringNoNull(json))) {
                	  T.show(CallOutActivity.this, getString(R.string.service_error), Toast.LENGTH_SHORT);
				}else{
				 	  JSONObject jsonObject = JSONObject.parseObject(json);
				      if (CommReply.SUCCESS.equals(jsonObject.getString("statuscode"))) {
				    	     T.show(CallOutActivity.this,  "" + jsonObject.getString("msg"), Toast.LENGTH_LONG);
							 SettingInfo.setParams(PreferenceBean.CALLBACKSTART, "callBackStart");
							 SettingInfo.setParams(PreferenceBean.CALLBACKSELF, "callBackSelf");
							 // CALLBACKNAME stores the number as passed in, spaces included, not
							 // the stripped copy that was sent.
							 SettingInfo.setParams(PreferenceBean.CALLBACKNAME, number);
							 finishCall();
				      }else{
				    	  T.show(CallOutActivity.this,  "" + jsonObject.getString("msg"), Toast.LENGTH_SHORT);
				      }
				}
            }

        }).execm();
         // Runs right after execm() returns, whatever the reply, and saves a dial record with an
         // empty time.
         if (CallService.instance() != null) {
             SettingInfo.setParams(PreferenceBean.CALLSTATUS,"拨号");
             CallService.instance().saveRecord("", number, "");//存入记录

         }
    }
	/**
	 * Opens TransferActivity with request code 16 and tem as the "datas" extra; onActivityResult
	 * checks that code.
	 */
	private void transferEvent() {
        mTransfer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                    Intent it = new Intent(CallOutActivity.this, TransferActivity.class)
                            .putExtra("datas", tem);
                    startActivityForResult(it,16);

            }
        });

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        Log.i("TAG", "jiesjhu1");
        // The screen closes only for code 16, RESULT_OK and an int extra "data" of 0. A missing
        // extra reads as -1, so the call screen stays.
        if(requestCode==16&&resultCode==Activity.RESULT_OK&&data.getIntExtra("data", -1)==0){
            Log.i("TAG", "jiesjhu2");
            finish();//退出拨号界面
        }
    }

    /**
     * Wraps each organisation member in a ContactSelectBean with status 0 and not muted. The entry
     * whose SIP account matches the user's own is preselected and not clickable; every other entry
     * is clickable and unselected.
     */
    private void getData() {
        List<Selfbean> list = SystemUtils.getAllOrg();//拿到通讯录
        for (int i = 0; i < list.size(); i++) {
            ContactSelectBean bean = new ContactSelectBean();
            bean.setMute(false);
            if(SettingInfo.getParams(PreferenceBean.SIPACCOUNT, "").equals(list.get(i).getSipaccount())){
                bean.setClick(false);
                bean.setSelect(true);
                bean.setStatus(0);
                bean.setSelfbean(list.get(i));
            }else{
                bean.setStatus(0);
                bean.setClick(true);
                bean.setSelect(false);
                bean.setSelfbean(list.get(i));
            }
            mListSelect.add(bean);
        }

    }
    /**
     * Only the first organisation entry shows a title, and only the first phone contact does. With
     * 3 organisation entries and 2 phone contacts, the titles are at indexes 0 and 3 of
     * mListSelect.
     */
    private void updateData() {
        for (int i = 0; i < mListSelect.size(); i++) {
            if (i == 0) {
                mListSelect.get(i).setTitleVisible(true);//设置是否为首字母
            } else {
                mListSelect.get(i).setTitleVisible(false);
            }
        }
        /**
         * add system contacts
         */
        getSysContacts();
        if(mphoneLink!=null&&mphoneLink.size()!=0){
            mphoneLink.get(0).setTitleVisible(true);
        }
        mListSelect.addAll(mphoneLink);

    }
    private List<ContactSelectBean> mphoneLink;

    /**
     * Reads phone rows sorted by display name using the locale's collation. Rows with an empty
     * number are skipped. Any exception is logged and leaves whatever rows were already read, and
     * the cursor is closed in finally either way.
     */
    public void getSysContacts() {
        mphoneLink = new ArrayList<ContactSelectBean>();// 存放联系人姓名和号码
        Cursor phoneCursor = null;
        try {
            ContentResolver resolver =getContentResolver();
            // 调用resolver的query方法获取Cursor对象
            // 这里以文本顺序排序
            phoneCursor =
                    resolver.query(Phone.CONTENT_URI,
                            new String[] { Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID,
                                    Phone.CONTACT_ID }, null, null,
                            "display_name collate LOCALIZED " );
            if (phoneCursor.getCount() > 0 && phoneCursor != null) {
                while (phoneCursor.moveToNext()) {
                    String phoneNumber = phoneCursor.getString(1);// 获取电话号码
                    if (!TextUtils.isEmpty(phoneNumber)) {
                        String contactName = phoneCursor.getString(0);// 获取联系人名字
                        ContactSelectBean scb = new ContactSelectBean();
                        Selfbean selfBean =new Selfbean();
                        selfBean.setName(contactName);
                        if(phoneNumber!=null){
                            // Spaces are removed the same way backDial does, so "131 2345 6789" is
                            // stored as "13123456789".
                            phoneNumber=phoneNumber.replaceAll(" ","");
                        }
                        selfBean.setPhone(phoneNumber);
                        scb.setStatus(0);
                        scb.setClick(true);
                        scb.setSelect(false);
                        scb.setSelfbean(selfBean);
                        // Titles are switched off here; updateData sets the first phone entry's
                        // title afterwards.
                        scb.setTitleVisible(false);
                        mphoneLink.add(scb);
                    }

                }
            }
        } catch (Exception e) {
            Log.w("", "卡一数据错误");
        } finally {
            if (phoneCursor != null) {
                phoneCursor.close();
            }
        }
    }

    /**
     * Handles speaker, mute and hang-up by view id. It is separate from the keypad's onClick
     * above.
     */
    public void OnClick(View v) {
		switch (v.getId()) {
			case R.id.btn_call_out_hands_free :
				// openOrCloseSpeaker's boolean result selects the icon: true shows mtp, false
				// shows mtd.
				if (SystemUtil.openOrCloseSpeaker(this)) {
                    btn_hands_free.setBackgroundResource(R.drawable.mtp);
				} else {
                    btn_hands_free.setBackgroundResource(R.drawable.mtd);
				}
				break;
			case R.id.btn_call_out_mute :

				// The mute state is read from MidevelDevice and inverted. isMute is flipped by
				// itself and is not read back from the device.
				if (MidevelDevice.isMuteMic()) {
					MidevelDevice.muteMic(false);
                      btn_mute.setBackgroundResource(R.drawable.jyd);
				} else {
					MidevelDevice.muteMic(true);
                    btn_mute.setBackgroundResource(R.drawable.jyp);
				}

				isMute = !isMute;
				break;

			case R.id.btn_call_out_drop :
				isHangup = true;
				MidevelDevice.decline();
				break;
		}
	}
	private String phoneNum = "";
	private String phonename = "";

	/**
	 * Called by MidevelDevice for each call-state change. Connected work goes through mHandler as
	 * message 2 so the view updates run on its thread.
	 */
	@Override
	public void state(LinphoneCall.State state, String message, String sip, int duration) {
        Log.i("AAA", "call_out: "+ state + " " + sip + " " + duration);

		if (LinphoneCall.State.IncomingReceived == state) {

		}  else if((LinphoneCall.State.OutgoingRinging == state || LinphoneCall.State.OutgoingEarlyMedia == state) && callTime == null) {
            // The first of these states records the call; a later one finds callTime set.
            callTime = SystemUtil.getCurrentTime();

            CallRecordsBean bean = new CallRecordsBean();
            bean.setmSelfbean(CallService.detailSelfbean);
            bean.setIsAnswer(PreferenceBean.CALL_STATE_CALL_OUT);
            bean.setCallTime(callTime);
            if(!CallService.detailSelfbean.getSipaccount().equals("")&&!CallService.detailSelfbean.getSipaccount().equals(SettingInfo.getParams(PreferenceBean.ACCESSNUM, ""))) {
               DataBaseUtil.insertCallRecords(bean, "yes");
            } else {
                DataBaseUtil.insertCallRecords(bean, "yes");
            }

            // Tells other screens listening for this action that the call records changed.
            sendBroadcast(new Intent("com.belnovan.uas.update"));
		}else if (LinphoneCall.State.Connected == state) {
			mHandler.sendEmptyMessage(2);

		} else if (LinphoneCall.State.CallEnd == state || LinphoneCall.State.Error == state) {
            Log.i("TAG", "isincoming");
            // The duration reported with the end state decides whether saveRecord writes a
            // formatted time or the not-connected text.
            saveRecord("",sip,duration);
            finish();
		}
		// For an incoming call, every state change resyncs the chronometer on the handler thread.
		if ("callin".equals(from)) {
			mHandler.post(new Runnable() {
						@Override
						public void run() {
							refreshCallList(getResources());
						}
					});
		}
	}

	/**
	 * Calls registerCallDurationTimer for each call in MidevelDevice.getCalls(); that method
	 * changes views only for calls that are already running.
	 */
	public void refreshCallList(Resources resources) {
		for (AllCall lc : MidevelDevice.getCalls()) {
			registerCallDurationTimer(lc);
		}
	}

	/**
	 * Adds one to time, asks the handler to redraw it, and posts itself again one second later.
	 * Handler message 2 starts it and onDestroy removes it. After 65 ticks, tv_time shows
	 * SystemUtil.formatTime(65).
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			time++;

			mHandler.sendEmptyMessage(1);

			mHandler.postDelayed(runnable, 1000);
		}
	};

	// 定义了一个内部类型的Handler
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 1 redraws the elapsed time. Message 2 marks the call as connected, enables
			// the controls and starts the timer one second later. Message 3 offers to dial
			// phoneNum as an ordinary phone call.
			switch (msg.what) {
				case 1 :
					tv_time.setText(SystemUtil.formatTime(time));
					break;
				case 2: 
				    tv_call_status.setText(getString(R.string.call_in_string));
				    btn_mute.setEnabled(true);
                    mBtnBhp.setEnabled(true);
                    mTransfer.setEnabled(true);
				    btn_mute.setBackgroundResource(R.drawable.jyd);
                    mBtnBhp.setBackgroundResource(R.drawable.bhpd);
                    mTransfer.setBackgroundResource(R.drawable.zjd);
					mHandler.postDelayed(runnable, 1000);
					break;
				case 3:
                    usePhoneCall(phoneNum);

                    break;
			}
		}
	};
	/**
	 * 注册通话时长记录
	 * 
	 * @param lc
	 */
	private void registerCallDurationTimer(AllCall lc) {
		// Runs only when the call has a nonzero duration or its state is StreamsRunning. It moves
		// the chronometer base back by the duration, so with a duration of 30 the base is now
		// minus 30000 ms and the display starts at 00:30. It also enables the same controls as
		// message 2.
		int callDuration = lc.getDuration();
		if (callDuration != 0
				|| lc.getState() == LinphoneCall.State.StreamsRunning) {
		    
              mCallTime.setVisibility(View.VISIBLE);
              mCallTime.setBase(SystemClock.elapsedRealtime()-callDuration*1000);  
              mCallTime.start();
              tv_call_status.setText(getString(R.string.call_in_string));
              btn_mute.setEnabled(true);
              mBtnBhp.setEnabled(true);
              mTransfer.setEnabled(true);
              btn_mute.setBackgroundResource(R.drawable.jyd);
              mBtnBhp.setBackgroundResource(R.drawable.bhpd);
              mTransfer.setBackgroundResource(R.drawable.zjd);
		}
	}

	/**
	 * Declines the current call through MidevelDevice; backDial uses it after a successful
	 * callback request.
	 */
	public void finishCall() {
		MidevelDevice.decline();
	}

	@Override
	protected void onResume() {
		// instance is set before super.onResume so it already points here during resume.
		instance=this;
		super.onResume();
		// An incoming call may have kept running while the screen was paused, so the chronometer
		// is resynced from the call's own duration.
		if ("callin".equals(from)) {
			refreshCallList(getResources());
		}
		// Registration is paired with onPause; mProximitySensingEnabled makes repeated calls do
		// nothing.
		enableProximitySensing(true);
	}
    /**
     * A duration of 0 writes the not-connected text; any other duration is formatted, so 75 is
     * passed to SystemUtil.formatTime(75). CALLSTATUS becomes missed-incoming, incoming or dial,
     * chosen by from and by the duration. CallService stores the record only if its instance
     * exists.
     */
    private void saveRecord(String flag,String sip,int duration) {
        String mTime="";
       Log.d("TAG", "Belnovan::callout::"+sip+"::"+duration);
        if ("callin".equals(from)) {
            mCallTime.getText().toString();
            if(duration == 0){
                mTime = "未接通";
                 SettingInfo.setParams(PreferenceBean.CALLSTATUS, "呼入未接");
            }else{
           
                  SettingInfo.setParams(PreferenceBean.CALLSTATUS, "呼入");
                mTime = SystemUtil.formatTime(duration);
            }
        }else{
            SettingInfo.setParams(PreferenceBean.CALLSTATUS,"拨号");
            if(duration == 0) {

                mTime = "未接通";
            }else{
                mTime = SystemUtil.formatTime(duration);
            }

        }
        if (CallService.instance() != null) {
            CallService.instance().saveRecord("", sip, mTime);//存入记录

        }
    }
	@Override
	protected void onPause() {
		super.onPause();
		// Unregistering also releases a held wake lock, so a paused screen does not keep the
		// display off.
		enableProximitySensing(false);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        // Stops the per-second timer, detaches the call listener and points CallService's
        // notification and incoming-call targets back to MainActivity.
        mHandler.removeCallbacks(runnable);
        MidevelDevice.setcallstate(null);
        CallService.instance().setNotificationIntent(MainActivity.class);
        CallService.instance().setActivityToLaunchOnIncomingReceived(MainActivity.class);

	}
    /**
     * Asks whether to retry through the system phone, using ACTION_CALL with a tel: URI such as
     * "tel:13800001111". ACTION_CALL requires the CALL_PHONE permission. Both buttons close this
     * screen.
     */
    private void usePhoneCall(String phone) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("消息提示")
                .setMessage("您呼叫的用户暂时无法接通，是否转为普通电话呼叫？")
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                Uri uri = Uri.parse("tel:" + phone);
                                Intent intent = new Intent(Intent.ACTION_CALL,uri);
                                startActivity(intent);
                                CallOutActivity.this.finish();
                            }
                        })
                .setNeutralButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                CallOutActivity.this.finish();
                            }
                        }).show();


    }
    /**
     * Records whether this screen is registered with the sensor, so enabling or disabling twice
     * does nothing.
     */
    private boolean mProximitySensingEnabled;
    private SensorManager mSensorManager;
    private Sensor mProximity;
    private void initProximity() {
        try {
            // Any Throwable from the lookup is ignored, and field keeps its previous value.
            field = PowerManager.class.getClass().getField(
                    "PROXIMITY_SCREEN_OFF_WAKE_LOCK").getInt(null);
        } catch (Throwable ignored) {
        }
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The wake lock is tagged with the activity's local class name and is acquired only from
        // onSensorChanged.
        wakeLock = powerManager.newWakeLock(field, getLocalClassName());
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mProximity = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

    }
    /**
     * Enabling registers this screen for proximity events. Disabling unregisters it and releases
     * the wake lock if it is held.
     */
    private void enableProximitySensing(boolean enable) {
        if (enable) {
            if (!mProximitySensingEnabled) {
                mSensorManager.registerListener(this, mProximity,
                        SensorManager.SENSOR_DELAY_NORMAL);
                mProximitySensingEnabled = true;
            }
        } else {
            if (mProximitySensingEnabled) {
                mSensorManager.unregisterListener(this);
                mProximitySensingEnabled = false;

                if (wakeLock.isHeld()) {
                    wakeLock.release();
                }
            }
        }
    }
    @Override
    public void onSensorChanged(SensorEvent event) {
        // Events with a zero timestamp are ignored.
        if (event.timestamp == 0) {
            return;
        }
        // Lock / unlock the screen based on distance from the call
        if (isProximitySensorNearby(event)) {
            // Holding this lock turns the screen off while the phone is near the face. It is
            // acquired once and released when the reading is far.
            if (!wakeLock.isHeld()) {
                wakeLock.acquire();
            }
        } else {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
    /**
     * A reading is near when it is below the sensor's maximum range capped at 4.001 cm. A binary
     * sensor with a range of 1.0 reports 0 for near and 1 for far. A sensor with a 5 cm range is
     * capped to 4.001, so a reading of 3 is near and 5 is far.
     */
    private Boolean isProximitySensorNearby(SensorEvent event) {
        final float threshold = 4.001f; // <= 4 cm is near

        float distanceInCm = event.values[0];
        float maxDistance = event.sensor.getMaximumRange();
        Log.i("TAG", "Proximity sensor report ["+distanceInCm+"] , for max range ["+maxDistance+"]");

        if (maxDistance > threshold) {
            // Case binary 0/1 and short sensors
            maxDistance = threshold;
        }
        return distanceInCm < maxDistance;
    }
}
