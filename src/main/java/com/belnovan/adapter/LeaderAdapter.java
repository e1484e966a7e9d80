/*
 * Shows a list of Selfbean entries as rows with a name and an avatar, inflating
 * items_leader_layout only for new rows and caching its views in Holder. An empty avatar string
 * shows the head drawable; any other value is fetched through ImageViewDownLoad.
 */
package com.belnovan.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnovan.bean.Selfbean;
import com.belnovan.uas.R;
import com.belnovan.uas.BelnovanApplication;
import com.belnovan.util.ImageViewDownLoad;

import java.util.List;

/**
 * 
 * @description 领导Adapter
 */
public class LeaderAdapter extends BaseAdapter {
	private Context mContext;
	private List<Selfbean> mList;

	public LeaderAdapter(Context mContext, List<Selfbean> mList) {
		this.mContext = mContext;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates with a null parent, which the lint suppression acknowledges.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder mHolder;
		if (convertView == null) {
			mHolder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.items_leader_layout, null, false);
			mHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name_items_leader);
			mHolder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head_items_leader);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		mHolder.tv_name.setText(mList.get(position).getName());
		// A null avatar does not equal the empty string, so it goes to the download branch rather
		// than the head drawable.
		if ("".equals(mList.get(position).getAvatar())) {
			mHolder.iv_head.setImageResource(R.drawable.head);
		} else if (!"".equals(mList.get(position).getAvatar())) {
			// The returned bitmap is set only when it is not null; otherwise the view keeps its
			// current image until the callback supplies one.
			Bitmap bitmap = ImageViewDownLoad.downImageView(mContext, mList.get(position).getAvatar(), mHolder.iv_head, BelnovanApplication.width, new ImageViewDownLoad.imageBack() {
				
				@Override
				public void backBitmap(ImageView imageView, Bitmap mbitbitmap) {
					
					imageView.setImageBitmap(mbitbitmap);
				}
			});
			if (bitmap != null) {
				mHolder.iv_head.setImageBitmap(bitmap);
			}
		} else {
			mHolder.iv_head.setImageResource(R.drawable.head);
		}
		return convertView;
	}

	/**
	 * Caches the two row views in the convert view's tag so recycled rows skip findViewById.
	 */
	private class Holder {
		private TextView tv_name;
		private ImageView iv_head;
	}

}
