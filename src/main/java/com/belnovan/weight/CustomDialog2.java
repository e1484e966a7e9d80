/*
 * Full-screen animated dialog offering three choices. The two pick views pass a flag to the
 * dialogBack callback given at construction and then close the dialog, while the cancel view only
 * closes it.
 */
package com.belnovan.weight;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

import com.belnovan.uas.R;

public class CustomDialog2 extends Dialog {
	/**
	 * Receives 1 for tv_upload_camera and 2 for tv_upload_image, so it must be non-null before
	 * either view is clicked.
	 */
	private dialogBack mBack;
	public  CustomDialog2(Context context, int theme,dialogBack back) {
		super(context,theme);
		this.mBack = back;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_upload_image_layout);
		// Closing by an outside touch or the back key dismisses without calling mBack, the same as
		// the cancel view.
		setCanceledOnTouchOutside(true);
	    setCancelable(true);
	    Window window = getWindow();            
	    window.getAttributes().width = LayoutParams.MATCH_PARENT;
	    window.getAttributes().height = LayoutParams.MATCH_PARENT;
	    window.setWindowAnimations(R.style.dialog_anim);
	    initDialog();
	}
	
	/**
	 * Runs after setContentView in onCreate, because findViewById needs the inflated layout; all
	 * three views share one clickListener.
	 */
	private void initDialog(){
		TextView tv_camera = (TextView)findViewById(R.id.tv_upload_camera);
		TextView tv_image = (TextView)findViewById(R.id.tv_upload_image);
		TextView tv_cancel = (TextView)findViewById(R.id.tv_upload_cancel);
		tv_camera.setOnClickListener(clickListener);
		tv_cancel.setOnClickListener(clickListener);
		tv_image.setOnClickListener(clickListener);

	}
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.tv_upload_camera:
				mBack.doBack(1);
				dismiss();
				break;
			case R.id.tv_upload_image:
				mBack.doBack(2);
				dismiss();
				break;
			case R.id.tv_upload_cancel:
				dismiss();
				break;
			}
		}
	};
	
	public interface dialogBack{
		void doBack(int flag);
	}

}
