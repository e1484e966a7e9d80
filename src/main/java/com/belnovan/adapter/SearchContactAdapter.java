/*
 * Binds contact search results to list rows, where a row is either a section title or a contact
 * with avatar, name, number and two tap areas. The avatar URL comes from MainActivity's phone and
 * SIP avatar maps, keyed by telephone number. The number text depends on the kind of match the
 * search recorded on each contact. Tapping the detail area opens an organisation screen or a plain
 * contact screen, chosen by SystemUtils.getEmpInfoByNumber. Tapping the call area stores the
 * callee in SettingInfo and CallService, then hands the call to DialFragment. updateListView swaps
 * in a new result list and redraws.
 */
package com.belnovan.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnovan.activity.CaContactActivity;
import com.belnovan.activity.MainActivity;
import com.belnovan.activity.OrgContactActivity;
import com.belnovan.bean.Selfbean;
import com.belnovan.fragment.DialFragment;
import com.belnovan.service.CallService;
import com.belnovan.uas.R;
import com.belnovan.util.ImageUtil;
import com.belnovan.util.PreferenceBean;
import com.belnovan.util.SettingInfo;
import com.belnovan.util.SystemUtil;
import com.belnovan.util.SystemUtils;
import com.belnovan.yet.t9search.model.Contacts;
import com.belnovan.yet.t9search.util.ViewUtil;

import java.util.List;

public class SearchContactAdapter extends BaseAdapter {

	/**
	 * Replaced wholesale by updateListView. Click handlers read it at click time, so they index
	 * whatever list is current then.
	 */
	private List<Contacts> tempConatcts;
	private Context mContext;

	public SearchContactAdapter(Context mContext, List<Contacts> contactBases) {
		this.tempConatcts = contactBases;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return tempConatcts.size();
	}

	@Override
	public Object getItem(int position) {
		return tempConatcts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Child views are looked up once per inflated row and kept in the ViewHolder tag for
		// recycling.
		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_contact_item, null);
			viewHolder.tv_histroyItem_name = (TextView) convertView.findViewById(R.id.tv_histroyItem_name);
			viewHolder.tv_histroyItem_NumberOrDetail = (TextView) convertView
					.findViewById(R.id.tv_histroyItem_NumberOrDetail);
			viewHolder.iv_historyItem_detail = (ImageView) convertView.findViewById(R.id.iv_historyItem_detail);
			viewHolder.iv_historyItem_header = (ImageView) convertView.findViewById(R.id.iv_historyItem_header);

			viewHolder.ll_title = (LinearLayout) convertView.findViewById(R.id.ll_title_items_contact_select);
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title_items_contact_select);
			viewHolder.ll_content = (LinearLayout) convertView.findViewById(R.id.ll_content_items_contact_select);
			viewHolder.ll_callin = (LinearLayout) convertView.findViewById(R.id.right_callin);
			viewHolder.ll_detail = (LinearLayout) convertView.findViewById(R.id.left_iv_historyItem_detail);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// With an empty list the row view is returned without any binding.
		if (tempConatcts.size() != 0) {
			Contacts contactBase = tempConatcts.get(position);
			Log.i(toString(), position + ",phoneNumber=" + contactBase.getPhoneNumber() + ",isTitleVisible="
					+ contactBase.isTitleVisible());
			// Title rows hide the contact part and contact rows hide the title, so a recycled row
			// never shows both.
			if (contactBase.isTitleVisible() == false) {
				viewHolder.ll_title.setVisibility(View.GONE);
				viewHolder.ll_content.setVisibility(View.VISIBLE);

			} else {
				viewHolder.ll_title.setVisibility(View.VISIBLE);
				viewHolder.tv_title.setText(contactBase.getTitleText());
				viewHolder.ll_content.setVisibility(View.GONE);
			}
			// 显示头像
			String avatar = "";
			// The maps are only read while MainActivity has an instance. The phone map wins over
			// the SIP map for the same number, and no match keeps the empty URL.
			if (MainActivity.isInstanciated()) {
				if (MainActivity.instance().getPhoneAvatarMap().containsKey(contactBase.getTelephoneNumber())) {
					avatar = MainActivity.instance().getPhoneAvatarMap().get(contactBase.getTelephoneNumber());
				} else if (MainActivity.instance().getSipAvatarMap().containsKey(contactBase.getTelephoneNumber())) {
					avatar = MainActivity.instance().getSipAvatarMap().get(contactBase.getTelephoneNumber());
				}
			}
			// An empty URL sets the default resource, which also replaces any picture left on a
			// recycled row.
			if (!TextUtils.isEmpty(avatar)) {
				ImageUtil.INSTANCE.showGlideAvatar(mContext, viewHolder.iv_historyItem_header, avatar);
			} else {
				viewHolder.iv_historyItem_header.setImageResource(SystemUtil.defaultAvatar());
			}

			// 显示名字文字
			if (contactBase.getName() == null || "".equals(contactBase.getName())||"陌生人".equals(contactBase.getName())) {
				// Null, empty or 陌生人 names fall back to the telephone number.
				viewHolder.tv_histroyItem_name.setText(contactBase.getTelephoneNumber());

			} else {
				viewHolder.tv_histroyItem_name.setText(contactBase.getName());

			}
			
			// Type 8 rows show the name even when it is null or empty, left-aligned, with the
			// header and detail icons hidden.
			if(contactBase.getContactType()==8){

				viewHolder.tv_histroyItem_name.setText(contactBase.getName());
				viewHolder.tv_histroyItem_name.setGravity(Gravity.LEFT);
				viewHolder.iv_historyItem_header.setVisibility(View.GONE);
				viewHolder.iv_historyItem_detail.setVisibility(View.GONE);
				
			} else {
				// A recycled type 8 row gets the ordinary layout back.
				viewHolder.tv_histroyItem_name.setGravity(Gravity.TOP | Gravity.START);
				viewHolder.iv_historyItem_header.setVisibility(View.VISIBLE);
				viewHolder.iv_historyItem_detail.setVisibility(View.VISIBLE);
			}
			// 显示号码文字
			if (contactBase.getSearchByType() != null) {
				// The match kind decides the second line. An unhandled kind leaves the text a
				// recycled row already had.
				switch (contactBase.getSearchByType()) {
				// Highlights the matched keywords in the name, replacing the fallback text set
				// above.
				case SearchByName:
					ViewUtil.showTextHighlight(viewHolder.tv_histroyItem_name, contactBase.getName(),
							contactBase.getMatchKeywords().toString());
					ViewUtil.showTextNormal(viewHolder.tv_histroyItem_NumberOrDetail,
							contactBase.getPhoneNumber());
					break;
				case SearchByPhoneNumber:
					// The name shown above stays, the number when there is no name.
					ViewUtil.showTextHighlight(viewHolder.tv_histroyItem_NumberOrDetail,
							 contactBase.getPhoneNumber(), contactBase.getMatchKeywords().toString());
					break;
				case SearchByNull:
					// For a contact whose numbers form a group, the first entry shows either the
					// group count (getMultipleNumbersContactsCount plus one) when the next entry
					// is hidden, or a click-to-hide hint when it is shown. Later entries show only
					// their own number.
					if (!contactBase.isBelongMultipleContactsPhone()) {
						ViewUtil.showTextNormal(viewHolder.tv_histroyItem_NumberOrDetail, contactBase.getPhoneNumber());
					} else {
						if (contactBase.isFirstMultipleContacts()) {
							if (contactBase.getNextContacts().isHideMultipleContacts()) {
								ViewUtil.showTextNormal(viewHolder.tv_histroyItem_NumberOrDetail,
										contactBase.getPhoneNumber() + mContext.getString(R.string.phone_number_count,
												Contacts.getMultipleNumbersContactsCount(contactBase) + 1));
							} else {
								ViewUtil.showTextNormal(viewHolder.tv_histroyItem_NumberOrDetail,
										contactBase.getPhoneNumber() + 
										"("+mContext.getString(R.string.click_to_hide)+")");
							}
						} else {
							ViewUtil.showTextNormal(viewHolder.tv_histroyItem_NumberOrDetail,
									contactBase.getPhoneNumber());
						}

					}

					break;
				default:
					break;
				}
			} else {
				// No match kind recorded: the plain telephone number is shown.
				viewHolder.tv_histroyItem_NumberOrDetail.setText(contactBase.getTelephoneNumber());
			}

			// Both listeners are replaced on every bind and capture this row's position.
			viewHolder.ll_detail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Non-empty employee info opens the organisation screen with name=info packed
					// into one serializable string. Otherwise the contact screen gets the name and
					// number as separate extras.
					String empInfo = SystemUtils.getEmpInfoByNumber(tempConatcts.get(position).getTelephoneNumber());
					if (!empInfo.equals("")) {
						Intent intent = new Intent(mContext, OrgContactActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("orgInfo",
								tempConatcts.get(position).getName() + "=" + empInfo);
						intent.putExtras(bundle);
						// FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an
						// Activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("isShow", "no");
						mContext.startActivity(intent);
					} else {
						Intent intent = new Intent(mContext, CaContactActivity.class);
						intent.putExtra("name", tempConatcts.get(position).getName());
						intent.putExtra("callPhone", tempConatcts.get(position).getTelephoneNumber());
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("isShow", "no");
						mContext.startActivity(intent);
					}

				}
			});

			viewHolder.ll_callin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Contacts c = tempConatcts.get(position);
					// Callee details are written to SettingInfo and to the static
					// CallService.detailSelfbean before selectCall runs.
					Selfbean self = new Selfbean();
					self.setName(c.getName());
					self.setPhone(c.getTelephoneNumber());
					self.setSipaccount(c.getSipaccount());
					SettingInfo.setParams(PreferenceBean.CALLNAME, c.getName());
					SettingInfo.setParams(PreferenceBean.CALLPHONE, c.getTelephoneNumber());
					SettingInfo.setParams(PreferenceBean.CALLPOSITION, "私人号码");
					CallService.detailSelfbean = self;
					// A non-empty SIP account takes priority, then the phone number. If both are
					// empty no call is placed, though the values above have already been stored.
					if (!"".equals(c.getSipaccount())) {
						DialFragment.instance().selectCall(mContext, c.getName(), c.getSipaccount());
					} else {
						if (!"".equals(c.getPhoneNumber())) {
							DialFragment.instance().selectCall(mContext, c.getName(), c.getPhoneNumber());
						}
					}

				}
			});
		}
		return convertView;
	}

	/**
	 * 更新ListView,根据过滤条件更新contactBase
	 * 
	 * @param filterContact
	 */
	public void updateListView(List<Contacts> filterContact) {
		// Keeps the passed list itself rather than a copy, so later changes to it appear on the
		// next redraw.
		this.tempConatcts = filterContact;
		notifyDataSetChanged();
	}

	/**
	 * Static so it holds no reference to the adapter. One instance lives in each inflated row's
	 * tag.
	 */
	static final class ViewHolder {

		TextView tv_histroyItem_name;
		TextView tv_histroyItem_NumberOrDetail;
		ImageView iv_historyItem_detail;
		ImageView iv_historyItem_header;

		LinearLayout ll_title;
		TextView tv_title;
		LinearLayout ll_content;

		LinearLayout ll_callin;
		LinearLayout ll_detail;
	}

}
