/*
 * Base for the app's activities: on creation each one registers itself with the application
 * instance and asks for a translucent status bar, with lifecycle binding inherited from
 * RxAppCompatActivity.
 */
package com.belnovan.activity;

import android.os.Bundle;
import android.view.WindowManager;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.belnovan.uas.BelnovanApplication;

/**
 * 创建时将Activity添加到应用的栈中
 * 
 */
public class BaseActivity extends RxAppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BelnovanApplication.getInstance().addActivity(this);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	
	}
	
}
