/*
 * Shows a row of contact heads, each with a name and an avatar, and a background that depends on
 * the contact's click flag. The name comes from the contact's Selfbean when one exists, otherwise
 * from the contact itself. The avatar URL is taken from the Selfbean, or else looked up by phone
 * number in MainActivity's phone avatar map and then its SIP avatar map. Images load through
 * ImageDownLoad, and the default avatar is used when no URL is found.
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

import com.belnovan.activity.MainActivity;
import com.belnovan.uas.R;
import com.belnovan.util.ImageDownLoad;
import com.belnovan.util.SystemUtil;
import com.belnovan.yet.t9search.model.Contacts;

import java.util.List;

public class ContactHeadAdapter extends BaseAdapter {
	private Context mContext;
	private List<Contacts> mList;

	public ContactHeadAdapter(Context mContext, List<Contacts> mList) {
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
	 * 加载头像的list
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView ivHead;
		// The row's tag holds only the ImageView, not a holder, so the name TextView is looked up
		// again on every bind.
		TextView tvhead = null ;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.items_contact_head_layout, null, false);
			ivHead = (ImageView) convertView.findViewById(R.id.iv_head_items_contact_head);
			tvhead = (TextView) convertView.findViewById(R.id.tv_head_items_contact_head);
			convertView.setTag(ivHead);
		} else {
			ivHead = (ImageView) convertView.getTag();
			tvhead = (TextView) convertView.findViewById(R.id.tv_head_items_contact_head);
		}
		tvhead.setText(mList.get(position).getSelfbean() != null ? mList.get(position).getSelfbean().getName() : mList.get(position).getName());
		
		// Lookup order: Selfbean avatar first. Otherwise, if MainActivity exists, its phone avatar
		// map is checked, then its SIP avatar map, both keyed by phone number. If nothing matches,
		// the URL stays empty.
		String avatarUrl = "";
		if (mList.get(position).getSelfbean()!=null) {
			avatarUrl = mList.get(position).getSelfbean().getAvatar();
		}
		else if (MainActivity.isInstanciated()) {
			if (MainActivity.instance().getPhoneAvatarMap().containsKey(mList.get(position).getPhoneNumber())) {
				avatarUrl = MainActivity.instance().getPhoneAvatarMap().get(mList.get(position).getPhoneNumber());			
			}
			else if (MainActivity.instance().getSipAvatarMap().containsKey(mList.get(position).getPhoneNumber())) {
				avatarUrl = MainActivity.instance().getSipAvatarMap().get(mList.get(position).getPhoneNumber());
			}
		}
		// A null or empty URL falls back to the default avatar. Otherwise a non-null bitmap
		// returned at once is set directly, and the callback sets one that arrives later.
		if (avatarUrl!=null && !avatarUrl.equals(null) && !avatarUrl.equals("")) {
			Bitmap bitmap = ImageDownLoad.downImage(ivHead, avatarUrl, new ImageDownLoad.CallBack() {
				
				@Override
				public void returnBitmap(ImageView imageView, Bitmap bitmap) {
					imageView.setImageBitmap(bitmap);
				}
			}, 100 , 100);
			if (bitmap!=null) {
				ivHead.setImageBitmap(bitmap);
			}
		}
		else {
			ivHead.setImageResource(SystemUtil.defaultAvatar());
		}
		// isClick false gives contact_head_select_bg, and true gives contact_head_unselect_bg. The
		// background is set on every bind, so recycled heads never keep the previous contact's
		// state.
		if (mList.get(position).isClick() == false) {
			ivHead.setBackgroundResource(R.drawable.contact_head_select_bg);
		} else {
			ivHead.setBackgroundResource(R.drawable.contact_head_unselect_bg);
		}

		return convertView;
	}
}
