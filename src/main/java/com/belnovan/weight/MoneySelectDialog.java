/*
 * Full-screen wheel picker over a list of RechargeAmountBean items; the wheel shows each recharge
 * amount, with any non-zero give amount appended. The scroll listener and the preselection keep
 * number and amount in step with the wheel. The ok button passes them to moneySelectBack with flag
 * 1, and cancel passes flag 2 with 0 and an empty string.
 */
package com.belnovan.weight;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;

import com.belnovan.bean.RechargeAmountBean;
import com.belnovan.uas.R;
import com.belnovan.view.wheelView.OnWheelScrollListener;
import com.belnovan.view.wheelView.WheelView;
import com.belnovan.view.wheelView.adapters.AbstractWheelTextAdapter;

import java.util.List;

public class MoneySelectDialog extends Dialog {
	private moneySelectBack msBack;
	private boolean scrolling = false;
	/**
	 * Index of the chosen item and its recharge amount. They are written at preselection and after
	 * each finished scroll, and read by the ok button.
	 */
	private int number;
	private String amount;
	private List<RechargeAmountBean> list;
	public  MoneySelectDialog(Context context, int theme,List<RechargeAmountBean> list,moneySelectBack back) {
		super(context,theme);
		this.msBack = back;
		this.list = list;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.money_select_layout);
		setCanceledOnTouchOutside(true);
	    setCancelable(true);
	    Window window = getWindow();            
	    window.getAttributes().width = LayoutParams.MATCH_PARENT;
	    window.getAttributes().height = LayoutParams.MATCH_PARENT;
	    window.setWindowAnimations(R.style.dialog_anim);
	    final WheelView money = (WheelView)findViewById(R.id.money_number);
	    money.setVisibleItems(3);
	    CountryAdapter countryadapter = new CountryAdapter(getContext(),list);
	    money.setViewAdapter(countryadapter);
	    Button cancel = (Button) findViewById(R.id.cancel);
	    Button ok = (Button) findViewById(R.id.ok);
	    cancel.setOnClickListener(clickListener);
	    ok.setOnClickListener(clickListener);
	    OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}
			@Override
			public void onScrollingFinished(WheelView wheel) {
				// The wheel is read only when scrolling stops, so ok reports the item the wheel
				// settled on, not one it passed mid-scroll.
				number = money.getCurrentItem();
				amount = list.get(number).getRecharge_amount();
			}
		} ;
	    money.addScrollingListener(scrollListener);   
	    // The middle item is preselected, for example size 5 gives index 2. number and amount are
	    // set to match it.
	    money.setSelection(list.size()/2);
	    number = list.size()/2;
	    // Calling list.get(0) on an empty list throws here, so the dialog needs at least one item.
	    amount = list.get(list.size()/2).getRecharge_amount();
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.cancel:
				msBack.msBack(2,0,"");
				dismiss();
				break;
			case R.id.ok:
				msBack.msBack(1,number,amount);
				dismiss();
				break;
			}
		}
	};
	
	public interface moneySelectBack{
		void msBack(int flag,int number,String amount);
	}
	private class CountryAdapter extends AbstractWheelTextAdapter {
		List<RechargeAmountBean> list ;
		protected CountryAdapter(Context context,List<RechargeAmountBean> list) {
			// Rows inflate money_text_layout, and setItemTextResource directs each row's text into
			// its tv_money_number view.
			super(context, R.layout.money_text_layout, 0);
			this.list = list;
			setItemTextResource(R.id.tv_money_number);
		}
		
		@Override
		public int getItemsCount() {
			return list.size() ;
		}
		
		@Override
		protected CharSequence getItemText(int index) {
			// An empty give amount adds nothing. Otherwise it is parsed as an int first and, if
			// that throws, as a double; a zero value from either parse adds nothing.
			String give_amount = list.get(index).getGive_amount();
			if(!give_amount.isEmpty()){
				 try{
					 if(Integer.parseInt(give_amount) == 0){
						  give_amount = "";
					 }else{
						  // The raw give text is appended, not the parsed number. For example,
						  // recharge 100 with give 10 shows 100  (give_string10), while give 0.00
						  // fails parseInt, parses as 0.0 and shows only 100.
						  give_amount = "  ("+context.getResources().getString(R.string.give_string)+ list.get(index).getGive_amount() + ")";
					 }
			     }
			     catch(Exception e)
			     {
			        if(Double.parseDouble(give_amount) == 0){
			        	give_amount = "";
			        }else{
			        	give_amount = "  ("+context.getResources().getString(R.string.give_string)+ list.get(index).getGive_amount()+ ")";
			        }
			     }
			}
			return list.get(index).getRecharge_amount()+ give_amount;
		}
	}
}
