/*
 * Runs a recharge screen where the user picks an amount and a payment channel, then starts an
 * Alipay or WeChat payment. onCreate builds the views, then selectMoney fills the default amount
 * from the "rechargeAmount" setting and prepares the picker dialog. The shared click listener
 * updates the selection in folg (1 Alipay, 2 WeChat, 3 bank card) and the matching icons. The
 * confirm button goes through setmoney to the method for that channel. Alipay results return
 * through handler, which closes the screen on a success status.
 */
package com.belnovan.uasActivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.belnovan.action.NetAction;
import com.belnovan.action.NetBase;
import com.belnovan.activity.BaseActivity;
import com.belnovan.bean.RechargeAmountBean;
import com.belnovan.request.WeiXinPayRequest;
import com.belnovan.uas.R;
import com.belnovan.util.PreferenceBean;
import com.belnovan.util.SettingInfo;
import com.belnovan.weight.MoneySelectDialog;
import com.belnovan.zhifubao.BaseAllAlipay;
import com.belnovan.zhifubao.Keys;
import com.belnovan.zhifubao.Result;

import java.util.List;

/**
 * @category 充值主界面
 */
public class RechargeActivity extends BaseActivity {
	private RelativeLayout layout,rzhifubao,rweixin,ryinhangka;
	private TextView number;
	private LinearLayout rechargeOk;
	/**
	 * Message codes that handler switches on: RQF_PAY checks the payment status and RQF_LOGIN
	 * shows the result text.
	 */
	private final static int RQF_PAY = 1;
	private final static int RQF_LOGIN = 2;
	private ImageView zhifubao,weixin,yinhangka;
	private IWXAPI api;
	// 选中标识
	private int folg=1;
	private MoneySelectDialog msdDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		initview();
		//选择充值金额弹出框
		selectMoney();
	}
	//初始化控件以及控件操作
	private void initview() {
		//返回按钮
		ImageView houtui=(ImageView) findViewById(R.id.iv_back);
		houtui.setVisibility(View.VISIBLE);
		houtui.setImageResource(R.drawable.fanhui);
		LinearLayout ll_back=(LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		EditText my=(EditText) findViewById(R.id.et_number_top_bar);
		my.setText(getString(R.string.mobile_phone_recharge));
		my.setKeyListener(null);
		//选择金额控件
		layout=(RelativeLayout) findViewById(R.id.recharge_money);
		//金额显示控件
		number=(TextView) findViewById(R.id.recharge_number);
		//支付宝
		rzhifubao=(RelativeLayout) findViewById(R.id.zhifubao);
		//微信
		rweixin=(RelativeLayout) findViewById(R.id.weixinzhifu);
		//网银
		ryinhangka=(RelativeLayout) findViewById(R.id.yinghangka);
		//支付宝图片
		zhifubao=(ImageView) findViewById(R.id.iv_zfb);
		//微信支付图片
		weixin=(ImageView) findViewById(R.id.iv_wxzf);
		//银行卡支付图片
		yinhangka=(ImageView) findViewById(R.id.iv_yhkzf);
		//充值确定按钮
		rechargeOk=(LinearLayout) findViewById(R.id.recharge_ok);
		layout.setOnClickListener(clickListener);
		rzhifubao.setOnClickListener(clickListener);
		rweixin.setOnClickListener(clickListener);
		
		// The bank card row gets no click listener and the shaded background, so tapping it never
		// changes the selection.
		ryinhangka.setOnClickListener(null);
		ryinhangka.setBackgroundColor(Color.parseColor("#10000000"));
		rechargeOk.setOnClickListener(clickListener);
		//判断是否设置了支付宝支付
		if(Keys.DEFAULT_PARTNER.isEmpty()||Keys.DEFAULT_SELLER.isEmpty()||Keys.PRIVATE.isEmpty()||Keys.PUBLIC.isEmpty()){
			// If any Alipay key is empty, the default becomes WeChat (2) and the Alipay row is
			// shaded, though it still keeps its listener.
			folg=2;
			rzhifubao.setBackgroundColor(Color.parseColor("#10000000"));
			zhifubao.setImageResource(R.drawable.items_contact_unselect);
			weixin.setImageResource(R.drawable.items_contact_select);
			yinhangka.setImageResource(R.drawable.items_contact_unselect);
		}
		//判断是否设置了微信支付
		if(SettingInfo.getParams("app_id", "").isEmpty()){
			// This check runs after the Alipay one, so when neither channel is configured folg
			// ends as 1 and the Alipay icon shows as selected.
			folg=1;
			rweixin.setBackgroundColor(Color.parseColor("#10000000"));
			zhifubao.setImageResource(R.drawable.items_contact_select);
			weixin.setImageResource(R.drawable.items_contact_unselect);
			yinhangka.setImageResource(R.drawable.items_contact_unselect);
		}
	}
	
	/**
	 * 设置充值金额选择弹出框
	 */
	private void selectMoney(){
		String str = SettingInfo.getParams("rechargeAmount", "");
		List<RechargeAmountBean> list = JSONArray.parseArray(str, RechargeAmountBean.class);
		// Shows the middle entry as the default amount, for example index 2 of a five-entry list,
		// so the setting must hold at least one entry.
		number.setText(list.get(list.size() / 2).getRecharge_amount());
		msdDialog = new MoneySelectDialog(this, R.style.dialogStyle,list,
				new MoneySelectDialog.moneySelectBack() {

					@Override
					public void msBack(int type, int position, String content) {
						// An empty choice from the dialog keeps the amount already shown.
						if (!"".equals(content)) {
							number.setText(content);
						}
					}
				});
	}
	/**
	 * One listener serves the amount row, the payment rows and the confirm button, and it tells
	 * them apart by view id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.recharge_money:
				msdDialog.show();
			break;
			case R.id.zhifubao:
				folg=1;
				zhifubao.setImageResource(R.drawable.items_contact_select);
				weixin.setImageResource(R.drawable.items_contact_unselect);
				yinhangka.setImageResource(R.drawable.items_contact_unselect);
			break;
			case R.id.weixinzhifu:
				folg=2;
				zhifubao.setImageResource(R.drawable.items_contact_unselect);
				weixin.setImageResource(R.drawable.items_contact_select);
				yinhangka.setImageResource(R.drawable.items_contact_unselect);
			break;
			case R.id.yinghangka:
				folg=3;
				zhifubao.setImageResource(R.drawable.items_contact_unselect);
				weixin.setImageResource(R.drawable.items_contact_unselect);
				yinhangka.setImageResource(R.drawable.items_contact_select);
			break;
			case R.id.recharge_ok:
				setmoney();
			break;

			default:
				break;
			}
		}
	};
	
	/**
	 * 判断选择支付类型
	 */
	private void setmoney(){
		// Any folg value other than 1, 2 or 3 does nothing.
		if(folg==1){
			zhifubao();
		}else if (folg==2) {
			weixing();
		}else if (folg==3) {
			yinghangka();
		}
	}
	/**
	 * 微信支付请求操作
	 */
	public void weixing(){
		// Builds the API with the configured app id and quietly returns when WeChat is not
		// installed, so no order is created.
		api = WXAPIFactory.createWXAPI(this, SettingInfo.getParams("app_id", ""),false);
		if(!api.isWXAppInstalled())
			return;
		api.registerApp(SettingInfo.getParams("app_id", ""));
		// Multiplies the shown amount by 100 and truncates it, for example "50.5" becomes 5050.
		// Text that is not a number throws here.
		int payMandy=(int) (Double.parseDouble(number.getText().toString())*100);
		NetAction action=new NetAction();
		// Sends the amount in hundredths as a string, plus the platform name, to create the order
		// on the server.
		action.unifiedOrder(new WeiXinPayRequest(payMandy+"", "Android"),
				new NetBase.OnMyResponseListener() {
			
			@Override
			public void onResponse(String response) {
				Log.i("TAG", "微信支付:"+response);
				JSONObject json = JSONObject.parseObject(response);
				// The status code "000000" marks success; the signed fields from the response are
				// copied into the request that the WeChat app receives.
				if(json!=null&&"000000".equals(json.getString("statuscode"))){
					PayReq req = new PayReq();
					req.appId			= json.getString("appid");
					req.partnerId		= json.getString("partnerid");
					req.prepayId		= json.getString("prepayid");
					req.nonceStr		= json.getString("noncestr");
					req.timeStamp		= json.getString("timestamp");
					req.packageValue	= json.getString("package");
					req.sign			= json.getString("sign");
					req.extData			= "app data"; // optional
					api.sendReq(req);
				}else if(json!=null){
					// Any other parsed response shows its body text, and a response that does not
					// parse is ignored.
					Log.d("PAY_GET", "返回错误"+json.getString("body"));
					Toast.makeText(RechargeActivity.this, json.getString("body"), Toast.LENGTH_SHORT).show();
				}
			}
		}).execm();
	}
	/**
	 * 暂时不支持的支付方式弹出框
	 */
	private void yinghangka(){
		// Shows a notice that this payment method is not available yet, with a single button that
		// only dismisses it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.prompt_string));
		builder.setMessage(getString(R.string.temporary_support_please_look_forward_to));
		// Spaces are removed from the button label.
		builder.setPositiveButton(getString(R.string.determine_stirng).replaceAll(" ", ""),
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {// 确定
				dialog.dismiss();
			}});
		builder.show();
	}
	/**
	 * 支付宝支付请求操作
	 */
	public void zhifubao(){
		// The helper gets this activity, handler for results, the app name, a notify path, the
		// configured company number and the shown amount text.
		BaseAllAlipay alipay = new BaseAllAlipay(RechargeActivity.this,
				handler,getString(R.string.app_name),"","notify_caller.jsp", 
				SettingInfo.getParams(PreferenceBean.COMPANYNUMBER, ""), number.getText().toString());
		alipay.pay();
	}
	

	private Handler handler = new Handler(){
		//接收支付宝返回结果
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message is expected to carry a String in obj, because the Result is built
			// before the switch.
			Result result=new Result((String)msg.obj);
			switch (msg.what) {
			 case RQF_PAY:
				 Log.i("TAG","111111111111111result.resultStatus=="+Result.resultStatusReplace);
				 // Reads the static status field rather than the new instance and finishes the
				 // screen only when it contains "9000".
				 if(Result.resultStatusReplace.indexOf("9000") != -1){
					 finish();
				 }
				 break;
				 case RQF_LOGIN:{
					 // Shows the text returned by the Result.
					 Toast.makeText(RechargeActivity.this,result.getResult(), Toast.LENGTH_SHORT).show();
				 }
					 break;
				 default:
					 break;
			 }
		};
	};

}
