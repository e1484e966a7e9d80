package com.belnovan.zhifubao;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.belnovan.action.NetParam;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 支付宝支付: the order is built from Keys and the arguments, signed with Keys.PRIVATE (RSA with
 * SHA-1), handed to the Alipay pay call on a worker thread, and the raw result is posted to the
 * handler as what=1.
 */
public class BaseAllAlipay {
	private static final String TAG = "BaseAllAlipay";
	private static final int RQF_PAY = 1;

	private Activity activity;
	private Handler handler;
	private String subject;
	private String body;
	private String notifyPage;
	private String companyNo;
	private String amount;

	/**
	 * @param subject    商品名称
	 * @param body       商品详情
	 * @param notifyPage the server page Alipay notifies, relative to the server address
	 * @param companyNo  the company the amount is credited to; it starts the trade number
	 * @param amount     金额, in yuan
	 */
	public BaseAllAlipay(Activity activity, Handler handler, String subject, String body,
			String notifyPage, String companyNo, String amount) {
		this.activity = activity;
		this.handler = handler;
		this.subject = subject;
		this.body = body;
		this.notifyPage = notifyPage;
		this.companyNo = companyNo;
		this.amount = amount;
	}

	public void pay() {
		String orderInfo = getOrderInfo();
		String sign = sign(orderInfo);
		try {
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, "sign encoding: " + e.getMessage());
		}
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = new PayTask(activity).pay(payInfo);
				handler.sendMessage(handler.obtainMessage(RQF_PAY, result));
			}
		}).start();
	}

	private String getOrderInfo() {
		String tradeNo = companyNo + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
		return "partner=\"" + Keys.DEFAULT_PARTNER + "\""
				+ "&seller_id=\"" + Keys.DEFAULT_SELLER + "\""
				+ "&out_trade_no=\"" + tradeNo + "\""
				+ "&subject=\"" + subject + "\""
				+ "&body=\"" + body + "\""
				+ "&total_fee=\"" + amount + "\""
				+ "&notify_url=\"" + NetParam.INSTANCE.getSERVER() + "/" + notifyPage + "\""
				+ "&service=\"mobile.securitypay.pay\""
				+ "&payment_type=\"1\""
				+ "&_input_charset=\"utf-8\""
				+ "&it_b_pay=\"30m\"";
	}

	/** RSA signature of the order with the PKCS#8 private key; empty when the key is unusable. */
	private static String sign(String content) {
		try {
			PrivateKey key = KeyFactory.getInstance("RSA")
					.generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(Keys.PRIVATE)));
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(key);
			signature.update(content.getBytes("UTF-8"));
			return Base64.encode(signature.sign());
		} catch (GeneralSecurityException | UnsupportedEncodingException | IllegalArgumentException e) {
			Log.e(TAG, "order not signed: " + e.getMessage());
			return "";
		}
	}

}
