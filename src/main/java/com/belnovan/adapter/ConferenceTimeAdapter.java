/*
 * Lists conference call records, one row each, with a shortened date, the record's time string
 * shown as is, and a shortened call-time string. The date goes through BaseUntil.formatDateTime
 * and is then trimmed at a marker character, and the call time is trimmed the same way.
 */
package com.belnovan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnovan.bean.ConferenceRecordBean;
import com.belnovan.uas.R;
import com.belnovan.util.BaseUntil;

import java.util.List;

public class ConferenceTimeAdapter extends BaseAdapter {
	private Context mContext;
	private List<ConferenceRecordBean> mlist;
	public ConferenceTimeAdapter(Context mContext,List<ConferenceRecordBean> mlist){
		this.mContext=mContext;
		this.mlist=mlist;
	}
	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder mHolder;
		if(convertView==null){
			mHolder=new Holder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.conference_time, null,false);
			mHolder.riqi=(TextView)convertView.findViewById(R.id.riqi);
			mHolder.shijian=(TextView)convertView.findViewById(R.id.shijian);
			mHolder.thsj=(TextView)convertView.findViewById(R.id.tonghuashijian);
			convertView.setTag(mHolder);
		}else{
			mHolder=(Holder)convertView.getTag();
		}
		ConferenceRecordBean crb=mlist.get(position);
		String timeString=crb.getDate();
		//通话日期
		String callDate = BaseUntil.formatDateTime(timeString);
		// When the formatted date is longer than three characters, everything up to and including
		// the first "年" is dropped. If there is no "年", indexOf returns -1, so substring starts at
		// 0 and the whole string is kept.
		if(callDate.length()>3){
			callDate=callDate.substring(callDate.indexOf("年")+1,callDate.length());
		}
		// getTime is displayed unchanged in the shijian view.
		String state=crb.getTime();
	    //通话时间
		String timeCall=crb.getCtime();
		// Drops everything up to and including the first "时". If it is absent, the same -1 + 1 = 0
		// start keeps the whole string.
		timeCall=timeCall.substring(timeCall.indexOf("时")+1,timeCall.length());
		mHolder.riqi.setText(callDate);
		mHolder.shijian.setText(state);
		mHolder.thsj.setText(timeCall);
		return convertView;
	}
	
	private class Holder{
		private TextView riqi;
		private TextView shijian;
		private TextView thsj;
	}

}
