/*
 * Builds a full-screen contact search dialog: each edit in the search field runs a QWERTY search
 * through the ContactsHelper singleton and feeds the results to a SearchContactAdapter in a
 * ListView. The window background and list visibility also switch depending on whether the query
 * is empty. Tapping a result opens OrgContactActivity when SystemUtils returns employee info for
 * the number, otherwise CaContactActivity. The adapter, the result list and the background flag
 * are instance state shared by show(), the text watcher and the click listener. showKeyboard()
 * acts only after show() has assigned editText.
 */
package com.belnovan.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.belnovan.activity.CaContactActivity;
import com.belnovan.activity.OrgContactActivity;
import com.belnovan.adapter.SearchContactAdapter;
import com.belnovan.uas.R;
import com.belnovan.util.SystemUtil;
import com.belnovan.util.SystemUtils;
import com.belnovan.yet.t9search.helper.ContactsHelper;
import com.belnovan.yet.t9search.model.Contacts;

import java.util.ArrayList;
import java.util.List;

public class SearchDialog {
	private EditText editText = null;
	private ListView lv_contact_search = null;
	/**
	 * Holds the latest search results. The click listener indexes it by list position, so
	 * afterTextChanged always reassigns it before calling updateListView to keep it in step with
	 * what the adapter shows.
	 */
	private List<Contacts> tempConatcts2 = new ArrayList<Contacts>();
	private SearchContactAdapter searchContactAdapter;
	private Window window = null;
	WindowManager.LayoutParams params = null;
	/**
	 * True while the transparent background is in effect. The background is only changed when the
	 * query crosses between empty and non-empty, not on every keystroke.
	 */
	private boolean hasDimAmount;
	
	/**
	 * 选中联系人item后自动跳转
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// An empty string means no employee info was found for the number, which sends the tap
			// to CaContactActivity instead.
			String empInfo=SystemUtils.getEmpInfoByNumber(tempConatcts2.get(position).getTelephoneNumber());
			if(!empInfo.equals("")){
				Intent intent = new Intent(view.getContext(), OrgContactActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("orgInfo", tempConatcts2.get(position).getName() + "=" + empInfo);
				intent.putExtras(mBundle);		
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("isShow", "no");
				view.getContext().startActivity(intent);
			} else {
				Intent intent = new Intent(view.getContext(), CaContactActivity.class);
				intent.putExtra("name", tempConatcts2.get(position).getName());
				intent.putExtra("callPhone", tempConatcts2.get(position).getTelephoneNumber());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("isShow", "no");
				view.getContext().startActivity(intent);
			}
			
		}
	};

	@SuppressLint("ClickableViewAccessibility")
	public Dialog show(final Context context) {
		// 如果多次打开搜索记得把之前的adapter由于保存的数据不一样要先置为null
		if (searchContactAdapter != null) {
			searchContactAdapter = null;
		}
		final Dialog dialog = new Dialog(context, R.style.MyDialogStyle);
		dialog.setContentView(R.layout.activity_contact_search );
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		dialog.getWindow().setGravity(Gravity.TOP | Gravity.LEFT);
		
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		lv_contact_search = (ListView) dialog.findViewById(R.id.lv_contact_search);
		lv_contact_search.setVisibility(View.GONE);
		lv_contact_search.setOnItemClickListener(itemClickListener);
		editText=(EditText) dialog.findViewById(R.id.et_search_contact_dialog);
		final Button button = (Button) dialog.findViewById(R.id.btn_search_contact_dialog);
        // The id is forced to 0 so the click handler's case 0 matches; onTextChanged sets it to 0
        // again after each edit.
        button.setId(0);
        button.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch(v.getId()){
				case 0:
					SystemUtil.hideViewSoftKeyboard(context, editText);
					// Dropping the adapter makes the next text change build a fresh one from the
					// current base contacts.
					searchContactAdapter = null;
					dialog.dismiss();
				}
			}
		});
		// Starts true so the first non-empty query switches the window to white.
		hasDimAmount = true;
		window = dialog.getWindow();
		params = window.getAttributes();
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				button.setText(context.getResources().getString(R.string.cancel_string));
				button.setId(0);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The adapter is created lazily on the first text change, seeded with the base
				// contact list.
				if (searchContactAdapter == null) {
					searchContactAdapter = new SearchContactAdapter(context,ContactsHelper.getInstance().getmBaseContacts());
					lv_contact_search.setAdapter(searchContactAdapter);
				}
				// Trimming makes whitespace-only input count as empty, so it hides the list rather
				// than searching.
				String curCharacter = s.toString().trim();
				if (TextUtils.isEmpty(curCharacter)) {
					// Example: typing "a" shows the list on white and sets the flag to false.
					// Deleting back to "" restores the transparent background, sets the flag to
					// true and hides the list, while still refreshing tempConatcts2 from the empty
					// search.
					ContactsHelper.getInstance().parseQwertyInputSearchContacts(
							null, true);
					tempConatcts2 = ContactsHelper.getInstance()
							.getSearchContacts();
					searchContactAdapter.updateListView(tempConatcts2);
					if (!hasDimAmount) {
						window.setBackgroundDrawableResource(R.color.transparent_contact);
						hasDimAmount = true;
					}
					lv_contact_search.setVisibility(View.GONE);
				} else {
					ContactsHelper.getInstance().parseQwertyInputSearchContacts(
							curCharacter, true);
					tempConatcts2 = ContactsHelper.getInstance()
							.getSearchContacts();
					searchContactAdapter.updateListView(tempConatcts2);
					if (hasDimAmount) {
						window.setBackgroundDrawableResource(R.color.white);
						hasDimAmount = false;
					}
					lv_contact_search.setVisibility(View.VISIBLE);
				}
			}

		});
		return dialog;
	}
	/**
	 * 显示键盘
	 */
	public void showKeyboard() {
		// Does nothing until show() has created the edit field. Callers run on a Timer thread, and
		// focus may only be moved on the main thread, so the work is posted there.
		final EditText editText = this.editText;
		if(editText!=null){
			editText.post(new Runnable() {
				public void run() {
			editText.setFocusable(true);
			editText.setFocusableInTouchMode(true);
			editText.requestFocus();
			InputMethodManager inputManager = (InputMethodManager) editText
					.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(editText, 0);
				}
			});
		}
	}
}
