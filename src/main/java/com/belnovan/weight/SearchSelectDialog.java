/*
 * Builds a full-screen contact search dialog whose state lives in static fields, so each call to
 * show replaces the list, adapter, views and member cap left by the previous call. Text typed in
 * the field is searched through the ContactsHelper2 singleton, and the results replace mListSelect
 * and the adapter's rows. Tapping a row toggles its selection within the member cap and reports
 * the row to the SearchBack set by setmSearchBack, which must be set before the first tap.
 */
package com.belnovan.weight;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.belnovan.activity.ConferenceParticularsActivity;
import com.belnovan.activity.SelectPeoCallActivity;
import com.belnovan.adapter.ContactSelectAdapter;
import com.belnovan.bean.ContactSelectBean;
import com.belnovan.uas.R;
import com.belnovan.uas.BelnovanApplication;
import com.belnovan.util.SystemUtil;
import com.belnovan.util.T;
import com.belnovan.yet.t9search.helper.ContactsHelper2;
import com.belnovan.yet.t9search.model.Contacts;

import java.util.ArrayList;
import java.util.List;

public class SearchSelectDialog {
	private static EditText mEditText;
	/**
	 * Starts as the list passed to show and is then replaced by each search result list;
	 * getmListSelect returns whichever list is current.
	 */
	private static List<Contacts> mListSelect = new ArrayList<Contacts>();
	private static ListView listView;
	private static ContactSelectAdapter mSelectAdapter;
	public static int flag = 0 ;
	private static SearchBack mSearchBack;
	/**
	 * Cap on chosen members from the latest show call, compared with the count kept by whichever
	 * activity instance exists.
	 */
	private static int my_max_members = 0;
	
	public static List<Contacts> getmListSelect() {
		return mListSelect;
	}

	private static DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
		public void onCancel(DialogInterface dialog) {
			mEditText.getText().clear();
			// Empties whichever list mListSelect holds at cancel time, which may be the caller's
			// own list passed to show.
			mListSelect.clear();
			if(mSelectAdapter!=null){
				mSelectAdapter.notifyDataSetChanged();
			}
    	}
	};
	public static Dialog show(final Context context,List<Contacts> listSelect,final int max_members) {
		final Dialog dialog = new Dialog(context,R.style.MyDialogStyle);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		mListSelect = listSelect;
		my_max_members = max_members;
    	ContactsHelper2.getInstance().startLoadContacts();
		dialog.setContentView(R.layout.dialog_search_layout);
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);  
        dialog.getWindow().setGravity(Gravity.LEFT|Gravity.TOP);
        dialog.setOnCancelListener(cancelListener);
		// The plain result list is hidden, and listView is then repointed to the select list,
		// which gets the adapter and both listeners.
		listView = (ListView)dialog.findViewById(R.id.lv_search_contact_dialog);
		listView.setVisibility(View.GONE);
		listView = (ListView)dialog.findViewById(R.id.lv_search_contact_select_dialog);
		mSelectAdapter = new ContactSelectAdapter(context, mListSelect);
		listView.setAdapter(mSelectAdapter);
        mEditText = (EditText)dialog.findViewById(R.id.et_search_contact_dialog);
		Button button = (Button)dialog.findViewById(R.id.btn_search_contact_dialog);
		// The button id is forced to 0 so that the case 0 branch below matches its clicks.
		button.setId(0);
		listView.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch(v.getId()){
				case 0:
					// Hides the keyboard of the search field; a toggle would show a hidden one.
					SystemUtil.hideViewSoftKeyboard(context, mEditText);
					dialog.dismiss();
					flag = 0;
					mEditText.getText().clear();
					break;
				}	
			}
		});
		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Hands the text as it was before each edit to ContactsHelper2 through
				// setOldSearch.
				ContactsHelper2.getInstance().setOldSearch(s.toString());
			}
			@Override
			public void afterTextChanged(Editable s) {
				if (mSelectAdapter == null) {
					mListSelect = ContactsHelper2.getInstance().getmBaseContacts();
					mSelectAdapter = new ContactSelectAdapter(context, mListSelect);
					listView.setAdapter(mSelectAdapter);
				}
				String curCharacter = s.toString().trim();
				// Text that trims to empty, such as three spaces, runs the search with null and
				// shows the resulting list.
				if (TextUtils.isEmpty(curCharacter)) {
					ContactsHelper2.getInstance().parseQwertyInputSearchContacts(null,false);
					mListSelect = ContactsHelper2.getInstance().getSearchContacts();
					mSelectAdapter.updateListView(mListSelect);
				}else {
					ContactsHelper2.getInstance().parseQwertyInputSearchContacts(curCharacter,false);
					mListSelect = ContactsHelper2.getInstance().getSearchContacts();
					// Only the first search result is compared with BelnovanApplication.mList. A
					// match is marked selected and locked against unselecting.
					for (Contacts contacts : BelnovanApplication.mList) {
						if(!mListSelect.isEmpty() && mListSelect.get(0).getPhoneNumber().equals(contacts.getPhoneNumber())){
							mListSelect.get(0).setClick(false);
							mListSelect.get(0).setSelect(true);
						}
					}
					mSelectAdapter.updateListView(mListSelect);
				}
			}
		});
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
			   // When isClick is false the row is locked, and the tap only calls T.show with a
			   // message and gives no callback.
			   if(mListSelect.get(position).isClick()){
			       if(mListSelect.get(position).isSelect()){
				        mListSelect.get(position).setSelect(false);
			       }else{	
			    	  // A row is selected only when the count is below the cap. With
			    	  // my_max_members 5, a count of 4 selects and a count of 5 shows the limit
			    	  // message instead. If neither activity instance exists, the row stays
			    	  // unselected.
			    	  if(SelectPeoCallActivity.isminstance()){
			    	    if(SelectPeoCallActivity.getmInstance().getmListHead().size() < my_max_members){
			    	    	mListSelect.get(position).setSelect(true);
			    	    }else{
			    	    	T.show(context,"选择人数不能超过"+my_max_members+"人", Toast.LENGTH_LONG);
			    	    }
			       }
			    	  if(ConferenceParticularsActivity.isInstance()){
			    	    if(ConferenceParticularsActivity.getInstance().getCanhuirenyuans().size() < my_max_members){
			    	    	mListSelect.get(position).setSelect(true);
			    	    }else{
			    	    	T.show(context,"选择人数不能超过"+my_max_members+"人", Toast.LENGTH_LONG);
			    	    }
			    	  }	    	   
		            }
			 	    // Runs after every tap on an unlocked row, including a tap refused at the cap,
			 	    // so the callback sees the row's state after the tap.
			 	    mSearchBack.doBack(mListSelect.get(position));
			 	    mSelectAdapter.notifyDataSetChanged();
			 	}else{
				  T.show(context,"不能取消", Toast.LENGTH_LONG);
			    }
			}
        });
	    listView.setOnTouchListener(new View.OnTouchListener(){ 
			@Override
			public boolean onTouch(View v, MotionEvent event) {
		 		// Returning false leaves the touch unconsumed, so item clicks and scrolling still
		 		// reach the list.
		 		return false;              
			}            	
		});
         return dialog;                        
	}
     /**
      * Copies each bean's select and click flags, plus its selfbean's phone, sipaccount and name,
      * into a new Contacts, keeping the order. An empty input gives an empty list, and each bean
      * needs a non-null selfbean.
      */
     public static List<Contacts> contactSelectBeanToContacts(List<ContactSelectBean> listSelect){
	 	List<Contacts> clist = new ArrayList<Contacts>();
	 	for (int i = 0; i < listSelect.size(); i++) {
	 		ContactSelectBean cs = listSelect.get(i);
			Contacts c = new Contacts();
			c.setSelect(cs.isSelect());
			c.setClick(cs.isClick());
			c.setSelfbean(cs.getSelfbean());
			c.setPhoneNumber(cs.getSelfbean().getPhone());
			c.setSipaccount(cs.getSelfbean().getSipaccount());
			c.setName(cs.getSelfbean().getName());
			clist.add(c);
		}
		return clist;
     }
     public static void setmSearchBack(SearchBack mSearchBack) {
    	 SearchSelectDialog.mSearchBack = mSearchBack;
     }
	public interface SearchBack {
		void doBack(Contacts contacts);
	}
}
