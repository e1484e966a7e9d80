/*
 * Shows conference participants as cells with an avatar, a name and an optional delete marker,
 * followed by one or two action cells. The field quxiao decides how many action cells follow. When
 * it is 1, one cell shows conference_quxiao. For any other value, two cells show conference_reduce
 * and then conference_add. Avatars come from ImageViewDownLoad, which either returns a bitmap at
 * once or later sets it through the callback. setQuxiao does not notify the list view, so a change
 * only appears at the next redraw.
 */
package com.belnovan.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnovan.bean.ConferencePersonnelBean;
import com.belnovan.uas.R;
import com.belnovan.uas.BelnovanApplication;
import com.belnovan.util.ImageViewDownLoad;
import com.belnovan.util.SystemUtil;

import java.util.List;

public class ConferencePersonnelAsapter extends BaseAdapter {
	private Context mContext;
	private List<ConferencePersonnelBean> mList;
	/**
	 * Starts at 0, so a new adapter shows the two-cell tail (reduce, then add) until setQuxiao(1)
	 * is called.
	 */
	private int quxiao;

	public int getQuxiao() {
		return quxiao;
	}

	public void setQuxiao(int quxiao) {
		this.quxiao = quxiao;
	}

	public ConferencePersonnelAsapter(Context mContext, List<ConferencePersonnelBean> mlist) {
		this.mContext = mContext;
		this.mList = mlist;
	}

	@Override
	public int getCount() {
		// For example, with 3 participants, quxiao 1 gives 4 cells and any other value gives 5.
		// Every position at or past mList.size() is an action cell, not a participant.
		return quxiao == 1 ? mList.size() + 1 : mList.size() + 2;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder mHolder;
		if (convertView == null) {
			mHolder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.items_call_many_peo_layout, null, false);
			mHolder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head_items_call_many_peo);
			mHolder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
			mHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name_items_call_many_peo);
			// Text color and the hidden status row are set only on first inflation; recycled rows
			// keep these settings because nothing else changes them.
			mHolder.tv_name.setTextColor(Color.parseColor("#000000"));
			mHolder.ll_status = (LinearLayout) convertView.findViewById(R.id.ll_status_items_call_many);
			mHolder.ll_status.setVisibility(View.GONE);
			mHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status_items_call_many);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}

		// Participant cells overwrite the head image, the name and the delete marker on every
		// bind, because the recycled row may previously have shown an action cell.
		if (position < mList.size()) {
			// 头像网络
			if (mList.get(position).getmSelfbean().getAvatar() != null
					&& !"".equals(mList.get(position).getmSelfbean().getAvatar())) {
				// A non-null return is set directly. Otherwise the callback sets the bitmap on the
				// view when the helper delivers it.
				Bitmap bitmap = ImageViewDownLoad.downImageView(mContext, mList.get(position).getmSelfbean().getAvatar(), mHolder.iv_head,
						BelnovanApplication.width, new ImageViewDownLoad.imageBack() {
					@Override
					public void backBitmap(ImageView view, Bitmap bitmap) {
						view.setImageBitmap(bitmap);
					}
				});
				if(bitmap!=null){
					mHolder.iv_head.setImageBitmap(bitmap);
				}
				mHolder.tv_name.setText(mList.get(position).getmSelfbean().getName());
				// isFlong alone decides whether the delete marker shows. It is reset in both
				// branches, so a recycled row never keeps a stale marker.
				if(mList.get(position).isFlong()){
					mHolder.iv_delete.setVisibility(View.VISIBLE);
				}else{
					mHolder.iv_delete.setVisibility(View.GONE);
				}
			} else{
				// A null or empty avatar URL shows the app's default avatar instead of starting a
				// download.
				mHolder.iv_head.setImageResource(SystemUtil.defaultAvatar());
				mHolder.tv_name.setText(mList.get(position).getmSelfbean().getName());
				if(mList.get(position).isFlong()){
					 mHolder.iv_delete.setVisibility(View.VISIBLE);
				}else{
					mHolder.iv_delete.setVisibility(View.GONE);
				}
			}
		} 
		 // Action cells clear the name and hide the delete marker, so nothing left over from a
		 // recycled participant row stays visible. For example, with 3 participants and quxiao 0,
		 // position 3 shows reduce and position 4 shows add. With quxiao 1, position 3 shows
		 // conference_quxiao.
		 if(quxiao!=1){
		  if (position == mList.size()) {
			mHolder.iv_head.setImageResource(R.drawable.conference_reduce);
			mHolder.tv_name.setText("");
			mHolder.iv_delete.setVisibility(View.GONE);
		 } 
		  if(position == mList.size()+1){
			  mHolder.iv_head.setImageResource(R.drawable.conference_add);
				mHolder.tv_name.setText("");
				mHolder.iv_delete.setVisibility(View.GONE);
		   }
		 }else{
			 if (position == mList.size()) {
				mHolder.iv_head.setImageResource(R.drawable.conference_quxiao);
				mHolder.tv_name.setText("");
				mHolder.iv_delete.setVisibility(View.GONE);
			}
		 }
		return convertView;
	}

	private class Holder {
		private ImageView iv_head;
		private TextView tv_name;
		private LinearLayout ll_status;
		private TextView tv_status;
		private ImageView iv_delete;
	}

}
