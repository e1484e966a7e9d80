/*
 * Binds a list of call-history Contacts to rows of list_history_item, filling each row with an
 * avatar, a call-direction icon, a display name, a number or search-highlight line and a formatted
 * begin time. Avatar URLs come from MainActivity's phone and sip maps when that activity exists.
 * Names come from CallService's name map, then from the application contact list, and fall back to
 * the raw number. Tapping the row's detail area opens OrgContactActivity or CaContactActivity with
 * the same call time, icon and duration values. updateListView swaps the list and the show flag
 * together and redraws, and the click handler reads the list by position only when tapped.
 */
package com.belnovan.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.CallLog.Calls;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnovan.activity.CaContactActivity;
import com.belnovan.activity.MainActivity;
import com.belnovan.activity.OrgContactActivity;
import com.belnovan.bean.ContactBean;
import com.belnovan.bean.MatchPhoneType;
import com.belnovan.service.CallService;
import com.belnovan.uas.R;
import com.belnovan.uas.BelnovanApplication;
import com.belnovan.util.ImageViewDownLoad;
import com.belnovan.util.SystemUtil;
import com.belnovan.util.SystemUtils;
import com.belnovan.util.TimeRender;
import com.belnovan.yet.t9search.model.Contacts;
import com.belnovan.yet.t9search.util.ViewUtil;

import java.util.List;
import java.util.Map;

public class HistoryAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Backing list, replaced as a whole by updateListView; getCount returns its size directly, so
	 * it must not be null.
	 */
	private List<Contacts> tempConatcts;
	/**
	 * Forwarded unchanged as the "isShow" extra to whichever detail activity a tap opens.
	 */
	private String show;

	public HistoryAdapter(Context context, List<Contacts> contactBases, String show) {
		tempConatcts = contactBases;
		mContext = context;
		this.show = show;
	}

	public int getCount() {
		return tempConatcts.size();
	}

	public Object getItem(int paramInt) {
		return tempConatcts.get(paramInt);
	}

	public long getItemId(int paramInt) {
		return paramInt;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflates and looks up the child views only for a fresh row; a recycled row reuses the
		// ViewHolder stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_history_item, null);

			holder.tv_histroyItem_name = (TextView)convertView.findViewById(R.id.tv_histroyItem_name);
			holder.tv_histroyItem_NumberOrDetail = (TextView)convertView.findViewById(R.id.tv_histroyItem_NumberOrDetail);
			holder.tv_histroyItem_NumberOrDetail2 = (TextView)convertView.findViewById(R.id.tv_histroyItem_NumberOrDetail2);
			holder.iv_historyItem_callState = (ImageView)convertView.findViewById(R.id.iv_historyItem_callState);
			holder.iv_historyItem_detail = (RelativeLayout)convertView.findViewById(R.id.rl_historyItem_detail);
			holder.iv_historyItem_header = (ImageView)convertView.findViewById(R.id.iv_historyItem_header);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		// getCount is the list size, so an empty list yields no rows; if it happens anyway, the
		// row is returned unbound.
		if ( tempConatcts.size() != 0 ) {
			Contacts contactBase = tempConatcts.get(position);
			String duration = contactBase.getCallDuration();
			String callTime = contactBase.getBeginTime();
			// The begin time is parsed as a long before formatting, so a non-numeric value throws
			// NumberFormatException; an empty value is shown as is.
			if ( !TextUtils.isEmpty(callTime) ) {
				callTime = TimeRender.callFormatTimes(mContext, Long.parseLong(callTime));
			}
			String url = "";
			// The phone map wins over the sip map, and both are keyed by the telephone number;
			// when MainActivity is not instantiated the URL stays empty and the default avatar is
			// used.
			if (MainActivity.isInstanciated()) {
				if (MainActivity.instance().getPhoneAvatarMap().containsKey(contactBase.getTelephoneNumber())) {
					url = MainActivity.instance().getPhoneAvatarMap().get(contactBase.getTelephoneNumber());
				} else if (MainActivity.instance().getSipAvatarMap().containsKey(contactBase.getTelephoneNumber())) {
					url = MainActivity.instance().getSipAvatarMap().get(contactBase.getTelephoneNumber());
				}
			}
			if (!TextUtils.isEmpty(url)) {
				// A bitmap returned at once is shown immediately, and a null return shows the
				// default avatar; the callback sets the image on the passed view whenever it is
				// invoked.
				Bitmap bitmap = ImageViewDownLoad.downImageView(mContext, url, holder.iv_historyItem_header, BelnovanApplication.width,
						new ImageViewDownLoad.imageBack() {
					@Override
					public void backBitmap(ImageView imageView, Bitmap mbitbitmap) {
						imageView.setImageBitmap(mbitbitmap);
					}
				});
				if (bitmap != null) {
					holder.iv_historyItem_header.setImageBitmap(bitmap);
				} else {
					holder.iv_historyItem_header.setImageResource(SystemUtil.defaultAvatar());
				}
			} else {
				holder.iv_historyItem_header.setImageResource(SystemUtil.defaultAvatar());
			}
			int imageId ;
			// Incoming, outgoing and missed calls each show a coloured icon and keep the call
			// duration. Any other type hides the icon and replaces the duration with the sip
			// account (for a SIPACCOUNT_MATCH entry) or the telephone number.
			if (contactBase.getCallType() == Calls.INCOMING_TYPE) {// 进入的电话
				imageId = R.drawable.call_log_blue;
				holder.iv_historyItem_callState.setVisibility(View.VISIBLE);
				holder.iv_historyItem_callState.setBackgroundResource(imageId);
			} else if (contactBase.getCallType() == Calls.OUTGOING_TYPE) {// bo出的电话
				imageId = R.drawable.call_log_green;
				holder.iv_historyItem_callState.setVisibility(View.VISIBLE);
				holder.iv_historyItem_callState.setBackgroundResource(imageId);
			} else if (contactBase.getCallType() == Calls.MISSED_TYPE) {// 未接的电话
				imageId = R.drawable.call_log_red;
				holder.iv_historyItem_callState.setVisibility(View.VISIBLE);
				holder.iv_historyItem_callState.setBackgroundResource(imageId);
			} else {
				imageId = R.drawable.call_log_red;
				holder.iv_historyItem_callState.setVisibility(View.GONE);
				holder.iv_historyItem_callState.setBackgroundResource(imageId);
				if (contactBase.getMatchPhoneType() == MatchPhoneType.SIPACCOUNT_MATCH) {
					duration = contactBase.getSipaccount();
				} else {
					duration = contactBase.getTelephoneNumber();
				}
			}
			String number = contactBase.getTelephoneNumber();
			// The contact-list loop does not break, so the last matching contact wins; for
			// example, two contacts sharing a number give the second one's name.
			Map<String, String> callNetNameMap = CallService.instance().getPhoneOrSipNameMap();
			String name = callNetNameMap.get(number);
			if(TextUtils.isEmpty(name)){
				List<ContactBean> cltList = BelnovanApplication.getInstance().getCltList();
				for (final ContactBean c : cltList) {
					if (contactBase.getTelephoneNumber().equals(c.getNumber())) {
						name = c.getContactName();
					}
				}
				if(TextUtils.isEmpty(name)){
					name = number;
				}
			}
			holder.tv_histroyItem_name.setText(name);		
			// With a search type set, each case rewrites the name view from getName(), replacing
			// the name resolved above.
			if (contactBase.getSearchByType() != null) {
				switch (contactBase.getSearchByType()) {
				case SearchByNull:
					ViewUtil.showTextNormal(holder.tv_histroyItem_name, contactBase.getName());
					if (!contactBase.isBelongMultipleContactsPhone()) {// 单号码
						ViewUtil.showTextNormal(holder.tv_histroyItem_NumberOrDetail, contactBase.getPhoneNumber());
					} else if (true == contactBase.isFirstMultipleContacts()) {// 多号码的一个存储单元的第一条数据，显示业务逻辑中增加的描述内容
						// The first entry of a multi-number group reads the next entry's hide
						// flag. When collapsed it shows the number with a count of
						// getMultipleNumbersContactsCount + 1, so 2 gives 3; when expanded it
						// shows a click-to-hide hint.
						if (true == contactBase.getNextContacts().isHideMultipleContacts()) {// 折叠状态，显示全部号码数
							ViewUtil.showTextNormal(holder.tv_histroyItem_NumberOrDetail,
									contactBase.getPhoneNumber()
									+ mContext.getString(R.string.phone_number_count,
											Contacts.getMultipleNumbersContactsCount(contactBase) + 1));
						} else {// 展开状态，显示点击以收起(括号中标识)
							ViewUtil.showTextNormal(holder.tv_histroyItem_NumberOrDetail,
									contactBase.getPhoneNumber() + "(" + mContext.getString(R.string.click_to_hide) + ")");
						}
					} else {
						ViewUtil.showTextNormal(holder.tv_histroyItem_NumberOrDetail, contactBase.getPhoneNumber());
					}
					break;
				case SearchByPhoneNumber:
					ViewUtil.showTextNormal(holder.tv_histroyItem_name, contactBase.getName());
					ViewUtil.showTextHighlight(holder.tv_histroyItem_NumberOrDetail, contactBase.getPhoneNumber(),
							contactBase.getMatchKeywords().toString());
					break;
				case SearchByName:
					ViewUtil.showTextHighlight(holder.tv_histroyItem_name, contactBase.getName(),
							contactBase.getMatchKeywords().toString());
					ViewUtil.showTextNormal(holder.tv_histroyItem_NumberOrDetail, contactBase.getPhoneNumber());
					break;
				default:
					break;
				}
			} else {
				// Without a search type only the telephone number is shown under the resolved
				// name.
				holder.tv_histroyItem_NumberOrDetail.setText(contactBase.getTelephoneNumber());
			}
			// 拨打电话类型
			holder.iv_historyItem_callState.setBackgroundResource(imageId);
			// 通话时间
			holder.tv_histroyItem_NumberOrDetail2.setText(" " + callTime + " ");

			// Copies the computed values into finals so the listener can send what this row
			// displayed.
			final String tmpCallTime = callTime;
			final int tmpImageId = imageId;
			final String tmpDuration = duration;
			// The listener is reset on every bind, so a recycled row always acts on its current
			// position.
			holder.iv_historyItem_detail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					//查询当前号码是否有对应的组织架构人员，有直接传对应信息过去
					String info = SystemUtils.getEmpInfoByNumber(tempConatcts.get(position).getTelephoneNumber());
					//判断该人员是否在组织架构中
					if(!info.equals("")){
						// A number found in the organisation lookup sends From=1 and an orgInfo
						// string of the form "name=info". FLAG_ACTIVITY_NEW_TASK is added because
						// mContext may not be an activity.
						Intent intent = new Intent(mContext, OrgContactActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("From", 1);
						bundle.putString("callTime", tmpCallTime);
						bundle.putInt("imageId", tmpImageId);
						bundle.putString("duration", tmpDuration);
						String temp = tempConatcts.get(position).getName();
						String orgResult = temp + "=" + info;
						bundle.putSerializable("orgInfo", orgResult);
						intent.putExtras(bundle);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("isShow", show);
						mContext.startActivity(intent);
					}
					else{//直接跳转到普通界面
						// Numbers outside the organisation go to the plain contact screen with the
						// name and number as separate extras.
						Intent intent = new Intent(mContext, CaContactActivity.class);
						intent.putExtra("name", tempConatcts.get(position).getName());
						intent.putExtra("callPhone", tempConatcts.get(position).getTelephoneNumber());
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("callTime", tmpCallTime);
						intent.putExtra("imageId", tmpImageId);
						intent.putExtra("duration", tmpDuration);
						intent.putExtra("isShow", show);
						mContext.startActivity(intent);
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * Replaces the list reference rather than copying it, so later changes by the caller to
	 * filterContact show up on the next redraw.
	 */
	public void updateListView(List<Contacts> filterContact,String show) {
		this.tempConatcts = filterContact;
		this.show = show;
		notifyDataSetChanged();
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<Contacts> getTempConatcts() {
		return tempConatcts;
	}

	static final class ViewHolder {
		TextView tv_histroyItem_NumberOrDetail;
		TextView tv_histroyItem_name;
		TextView tv_histroyItem_NumberOrDetail2;
		ImageView iv_historyItem_callState;
		RelativeLayout iv_historyItem_detail;
		ImageView iv_historyItem_header;
	}
}
