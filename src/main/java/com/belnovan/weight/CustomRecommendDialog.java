/*
 * Full-screen animated dialog with four share targets and a close view. Tapping a target passes a
 * number from 1 to 4 to the recommendBack callback and dismisses the dialog. Targets whose
 * SettingInfo value is empty are hidden when the dialog is created.
 */
package com.belnovan.weight;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnovan.uas.R;
import com.belnovan.util.SettingInfo;

public class CustomRecommendDialog extends Dialog {
	private Context mContext;
	private recommendBack mBack;
	public  CustomRecommendDialog(Context context, int theme,recommendBack back) {
		super(context,theme);
		this.mBack = back;
		this.mContext = context;
			
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_recommend_dialog);
		TextView shareTitle = (TextView) findViewById(R.id.share_title);
		// The title is the recommend string, a tab, the app name in double quotes, a tab, then
		// reach_string, for example recommend\t"app_name"\treach_string.
		shareTitle.setText(mContext.getString(R.string.recommend)+"\t\""+getContext().getString(R.string.app_name)+"\"\t"+mContext.getResources().getString(R.string.reach_string));
		setCanceledOnTouchOutside(true);
	    setCancelable(true);
	    Window window = getWindow();            
	    window.getAttributes().width = LayoutParams.MATCH_PARENT;
	    window.getAttributes().height = LayoutParams.MATCH_PARENT;
	    window.setWindowAnimations(R.style.dialog_anim);			
	    initDialog();
	}
	
	private void initDialog(){
		LinearLayout wxpyq = (LinearLayout)findViewById(R.id.recommend_wxpyq);
		LinearLayout wx = (LinearLayout)findViewById(R.id.recommend_wx);
		LinearLayout qq = (LinearLayout)findViewById(R.id.recommend_qq);
		LinearLayout qqkj = (LinearLayout)findViewById(R.id.recommend_qqkj);
		LinearLayout qx = (LinearLayout)findViewById(R.id.recommend_qx);
		wxpyq.setOnClickListener(clickListener);
		wx.setOnClickListener(clickListener);
		qq.setOnClickListener(clickListener);
		qqkj.setOnClickListener(clickListener);
		qx.setOnClickListener(clickListener);

		// An empty share_qq_id hides only qq; wx has no such check and stays visible.
		String shareqqid = SettingInfo.getParams("share_qq_id","");
		if(shareqqid.isEmpty()){
			qq.setVisibility(View.GONE);
		}
		// An empty app_id hides both wxpyq and qqkj, so with both settings empty only wx and qx
		// remain.
		String sharewxid = SettingInfo.getParams("app_id","");
		if(sharewxid.isEmpty()){
			wxpyq.setVisibility(View.GONE);
			qqkj.setVisibility(View.GONE);
		}
	}
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Numbers follow the view order: recommend_wxpyq gives 1, recommend_wx 2, recommend_qq
			// 3 and recommend_qqkj 4, while recommend_qx closes without a callback.
			switch(v.getId()){
			case R.id.recommend_wxpyq:
				mBack.rdoBack(1);
				dismiss();
				break;
			case R.id.recommend_wx:
				mBack.rdoBack(2);
				dismiss();
				break;
			case R.id.recommend_qq:
				mBack.rdoBack(3);
				dismiss();
				break;
			case R.id.recommend_qqkj:
				mBack.rdoBack(4);
				dismiss();
				break;
			case R.id.recommend_qx:
				dismiss();
				break;
			}
		}
	};
	
	public interface recommendBack{
		void rdoBack(int resource);
	}


}
