/*
 * Lists contacts for selection and also provides a filter that searches the global contact list.
 * getView binds a three-state selection icon, an optional section header, the name and number
 * (highlighting matched text during a search), and an avatar. The filter scans
 * CallService.instance().allContactList on Filter's worker thread. It then hands the matching
 * Selfbean list to mCustomBack on the UI thread without touching mList. The caller shows results
 * by passing contacts to updateListView. setmCustomBack must be called before a filter publishes,
 * because publishResults calls it without a null check.
 */
package com.belnovan.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnovan.activity.MainActivity;
import com.belnovan.bean.Selfbean;
import com.belnovan.service.CallService;
import com.belnovan.uas.R;
import com.belnovan.util.ImageDownLoad;
import com.belnovan.util.SystemUtil;
import com.belnovan.yet.t9search.model.Contacts;
import com.belnovan.yet.t9search.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class ContactSelectAdapter extends BaseAdapter implements Filterable {
	private List<Contacts> mList;
	private Context mContext;
	/**
	 * Holds the last published filter results. Each performFiltering builds its own list, which
	 * publishResults puts here on the UI thread and passes to mCustomBack.
	 */
	private List<Selfbean> list;
	/**
	 * Receives each published filter result. It is dereferenced directly, so it must be set before
	 * getFilter().filter is used.
	 */
	private CustomBack mCustomBack;

	/**
	 * 联系人的list
	 */
	public ContactSelectAdapter(Context mContext, List<Contacts> mList) {
		this.mContext = mContext;
		this.mList = mList;
	}

	public void setmCustomBack(CustomBack mCustomBack) {
		this.mCustomBack = mCustomBack;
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder mHolder ;
		if (convertView == null) {
			mHolder = new Holder();
			// Inflating against the parent with attachToRoot false applies the parent's layout
			// params without adding the row to it.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.items_contact_select_layout, parent, false);
			mHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title_items_contact_select);
			mHolder.ll_title = (LinearLayout) convertView.findViewById(R.id.ll_title_items_contact_select);
			mHolder.ll_body = (LinearLayout) convertView.findViewById(R.id.ll_body_items_contact_select);
			mHolder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select_items_contact_select);
			mHolder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head_items_contact_select);
			mHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name_items_contact_select);
			mHolder.tv_department = (TextView) convertView.findViewById(R.id.tv_department_items_contact_select);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		final Contacts contactBase = mList.get(position);

			// The selection icon has three states. isSelect false shows items_contact_unselect.
			// isSelect true with isClick shows items_contact_select, and isSelect true without
			// isClick shows select_uncheck.
			if (mList.get(position).isSelect()) {
				if (mList.get(position).isClick()) {
					mHolder.iv_select.setImageResource(R.drawable.items_contact_select);
				} else {
					mHolder.iv_select.setImageResource(R.drawable.select_uncheck);
				}
			} else {
				mHolder.iv_select.setImageResource(R.drawable.items_contact_unselect);
			}
	
			mHolder.ll_body.setVisibility(View.VISIBLE);
			if (!contactBase.isTitleVisible() ) {
				mHolder.ll_title.setVisibility(View.GONE);
			} else {
				mHolder.ll_title.setVisibility(View.VISIBLE);
				// In the section header, no Selfbean or an empty SIP account means a phone contact;
				// anything else means an organization contact.
				if (contactBase.getSelfbean() == null || "".equals(contactBase.getSelfbean().getSipaccount())) {
					mHolder.tv_title.setText(mContext.getResources().getString(R.string.phone_contact_string));
				} else {
					mHolder.tv_title.setText(mContext.getResources().getString(R.string.organization_contact));
				}
			}
	
			// With a search type, name and number are always set. Without one, they are set only
			// for contacts that have a Selfbean.
			if (contactBase.getSearchByType() != null) {// 拼音 或者号码的搜索
				switch (contactBase.getSearchByType()) {
				case SearchByNull: {
					ViewUtil.showTextNormal(mHolder.tv_name, contactBase.getName());
					// For a contact with several numbers, only the first entry adds a suffix. If
					// the next entry is hidden, the suffix is the phone_number_count string
					// formatted with getMultipleNumbersContactsCount + 1. Otherwise it is
					// click_to_hide in parentheses. Later entries show the bare number.
					if (!contactBase.isBelongMultipleContactsPhone()) {
						ViewUtil.showTextNormal(mHolder.tv_department, contactBase.getPhoneNumber());
					} else {
						if (true == contactBase.isFirstMultipleContacts()) {
							if (true == contactBase.getNextContacts().isHideMultipleContacts()) {
								ViewUtil.showTextNormal(mHolder.tv_department,
										contactBase.getPhoneNumber()
												+ mContext.getString(
														R.string.phone_number_count,
														Contacts.getMultipleNumbersContactsCount(contactBase) + 1));
							} else {
								ViewUtil.showTextNormal(mHolder.tv_department, contactBase.getPhoneNumber() + "("
										+ mContext.getString(R.string.click_to_hide) + ")");
							}
						} else {
							if (contactBase.isHideMultipleContacts()) {
	
							}
							ViewUtil.showTextNormal(mHolder.tv_department, contactBase.getPhoneNumber());
						}
					}
				}
					break;
				case SearchByPhoneNumber:
					ViewUtil.showTextNormal(mHolder.tv_name, contactBase.getName());
					// The match keywords are highlighted in the number for number searches, and in
					// the name for name searches (below). The other field is shown plain.
					ViewUtil.showTextHighlight(mHolder.tv_department, contactBase.getPhoneNumber(),
							contactBase.getMatchKeywords().toString());
					break;
				case SearchByName:
					ViewUtil.showTextHighlight(mHolder.tv_name, contactBase.getName(), contactBase.getMatchKeywords()
							.toString());
					ViewUtil.showTextNormal(mHolder.tv_department, contactBase.getPhoneNumber());
					break;
				default:
					break;
				}
			} else {
				if (contactBase.getSelfbean() != null) {
					mHolder.tv_department.setText(contactBase.getPhoneNumber());
					if (!"".equals(contactBase.getSelfbean().getPosition())
							&& contactBase.getSelfbean().getPosition() != null) {
						// A non-empty position is prefixed to the name with a hyphen; for example,
						// position "Lead" and name "Ann" show "Lead-Ann".
						mHolder.tv_name.setText(contactBase.getSelfbean().getPosition() + "-"
								+ contactBase.getSelfbean().getName());
					} else {
						mHolder.tv_name.setText(contactBase.getSelfbean().getName());
					}
				}
			}
	
			// The avatar lookup order matches ContactHeadAdapter: Selfbean avatar, then
			// MainActivity's phone avatar map, then its SIP map, keyed by phone number.
			String avatarUrl = "";
			if (mList.get(position).getSelfbean() != null) {
				avatarUrl = contactBase.getSelfbean().getAvatar();
			} else if (MainActivity.isInstanciated()) {
				if (MainActivity.instance().getPhoneAvatarMap().containsKey(contactBase.getPhoneNumber())) {
					avatarUrl = MainActivity.instance().getPhoneAvatarMap().get(contactBase.getPhoneNumber());
				} else if (MainActivity.instance().getSipAvatarMap().containsKey(contactBase.getPhoneNumber())) {
					avatarUrl = MainActivity.instance().getSipAvatarMap().get(contactBase.getPhoneNumber());
				}
			}
			// TextUtils.isEmpty treats both null and "" as missing, so either case shows the
			// default avatar.
			if (!TextUtils.isEmpty(avatarUrl)) {
				Bitmap bitmap = ImageDownLoad.downImage(mHolder.iv_head, avatarUrl, new ImageDownLoad.CallBack() {
	
					@Override
					public void returnBitmap(ImageView imageView, Bitmap bitmap) {
						imageView.setImageBitmap(bitmap);
					}
				}, 100, 100);
				if (bitmap != null) {
					mHolder.iv_head.setImageBitmap(bitmap);
				}
			} else {
				mHolder.iv_head.setImageResource(SystemUtil.defaultAvatar());
			}
			return convertView;	
	}

	private class Holder {
		private TextView tv_title;
		private LinearLayout ll_body;
		private LinearLayout ll_title;
		private ImageView iv_select;
		private ImageView iv_head;
		private TextView tv_name;
		private TextView tv_department;
	}

	/**
	 * Replaces the backing list reference and redraws. This is how filter results, after the
	 * caller converts them, reach the list.
	 */
	public void updateListView(List<Contacts> filterContact) {
		mList = filterContact;
		notifyDataSetChanged();
	}

	@Override
	public Filter getFilter() {
		// A new filter is created on each call, so no filter state carries over between searches.
		return new CustomFilter();
	}

	public interface CustomBack {
		public void doBack(List<Selfbean> list);
	}

	private class CustomFilter extends Filter {

		@SuppressLint("DefaultLocale")
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			List<Selfbean> list = new ArrayList<Selfbean>();
			// The search is lowercased once. Pinyin, initials and employee numbers are compared
			// against this lowercase form.
			String search = constraint.toString().toLowerCase();
			List<Selfbean> allList = CallService.instance().allContactList;
			for (int i = 0; i < allList.size(); i++) {
				// Searches shorter than 6 characters also match against the initials. Longer ones
				// match only pinyin and names. For example, "ab" is tried against initials first,
				// while "abcdefg" skips them. An empty search matches every entry in the first
				// branch, because contains("") is always true.
				if (search.length() < 6) {
					// The !list.contains guards stop an entry from being added twice, including
					// when the employee-number pass reaches an entry already matched here.
					if (allList.get(i).getAllFirstLetter().contains(search) && !list.contains(allList.get(i))) {// 如果首字母中包含search
						list.add(allList.get(i));
					} else if (allList.get(i).getAllFirstLetter().equals(search) && !list.contains(allList.get(i))) {// 如果首字母等于search
						list.add(allList.get(i));
					} else if (allList.get(i).getAllPinyin().contains(search) && !list.contains(allList.get(i))) {// 如果拼音中包含search
						// A pinyin substring match counts only if some initial equals the first
						// search character. For example, "an" inside the pinyin is accepted only
						// if one of the initials is 'a'.
						char[] array = allList.get(i).getAllFirstLetter().toCharArray();
						for (char c : array) {
							if (c == search.toCharArray()[0]) {
								list.add(allList.get(i));
								break;
							}
						}
					} else if (allList.get(i).getAllPinyin().equals(search) && !list.contains(allList.get(i))) {// 如果拼音等于search
						list.add(allList.get(i));
					} else if (allList.get(i).getName().contains(search) && !list.contains(allList.get(i))) {// 如果姓名中包含search
						list.add(allList.get(i));
					} else if (allList.get(i).getName().equals(search) && !list.contains(allList.get(i))) {// 如果姓名等于search
						list.add(allList.get(i));
					}
				} else {
					if (allList.get(i).getAllPinyin().contains(search) && !list.contains(allList.get(i))) {// 如果拼音中包含search
						char[] array = allList.get(i).getAllFirstLetter().toCharArray();
						for (char c : array) {
							if (c == search.toCharArray()[0]) {
								list.add(allList.get(i));
								break;
							}
						}
					} else if (allList.get(i).getAllPinyin().equals(search) && !list.contains(allList.get(i))) {// 如果拼音等于search
						list.add(allList.get(i));
					} else if (allList.get(i).getName().contains(search) && !list.contains(allList.get(i))) {// 如果姓名中包含search
						list.add(allList.get(i));
					} else if (allList.get(i).getName().equals(search) && !list.contains(allList.get(i))) {// 如果姓名等于search
						list.add(allList.get(i));
					}
				}
			}

			// The second pass matches lowercased employee numbers. These matches are appended
			// after all pinyin and name matches, so they come last in the result.
			for (int i = 0; i < allList.size(); i++) {
				if (allList.get(i).getEmpNo().toLowerCase().contains(search) && !list.contains(allList.get(i))) {// 如果工号中包含search
					list.add(allList.get(i));
				} else if (allList.get(i).getEmpNo().toLowerCase().equals(search) && !list.contains(allList.get(i))) {// 如果工号等于search
					list.add(allList.get(i));
				}
			}
			FilterResults results = new FilterResults();
			results.values = list;
			// count always equals the list size, and an empty list gives 0.
			results.count = list.size();
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Runs on the UI thread and keeps this result in list. It does not change mList or
			// call notifyDataSetChanged; the callback decides what to show.
			list = (List<Selfbean>) results.values;
			mCustomBack.doBack(list);
		}

	}

}
