/*
 * Lets the user pick a contact, or type a number, to transfer the current call to, then closes
 * with RESULT_OK. onCreate runs the steps in order: contacts are read from the launching intent
 * into mDatas and copied to filterRs, the list is bound to filterRs, and a text watcher refilters
 * filterRs on each edit. Tapping a row opens a confirmation dialog. Confirming hands the number to
 * MidevelDevice.transferCall and finishes the activity.
 */
package com.belnovan.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belnovan.adapter.TransferAdapter;
import com.belnovan.bean.ContactSelectBean;
import com.belnovan.bean.TransferBean;
import com.belnovan.bean.TransferTemp;
import com.belnovan.uas.R;
import com.belnovan.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;

import org.midevel.MidevelDevice;

public class TransferActivity extends BaseActivity {
    @BindView(R.id.tv_callout_transfer_notfind)
    TextView mEmptyView;
    @BindView(R.id.btn_callout_zj_input)
    EditText mInputBox;
    @BindView(R.id.lv_callout_transfer)
    ListView mListView;

    private TransferAdapter mAdapter;

    /**
     * Every transferable entry built from the intent. It is filled once in getIntents and not
     * changed afterwards, so each search starts from the full set.
     */
    private List<TransferBean> mDatas = new ArrayList<>();//接收原始数据
    /**
     * The list the adapter shows and the list that row taps index into, so its order must match
     * what is on screen. It is cleared and refilled on every edit.
     */
    private List<TransferBean> filterRs = new ArrayList<>();//接收过滤后的数据
    /**
     * Holds the matches of one filter pass before they are copied into filterRs.
     */
    private List<TransferBean> filterTmp =new ArrayList<>();//过滤后时数据中间站

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int flagKeyguard = WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
        int flagShowWhenLocked = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        int flagTurnScreenOn = WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
        // Together these flags let the activity show above the lock screen, wake the display and
        // dismiss a non-secure keyguard, so a target can be chosen without unlocking first.
        getWindow().addFlags(flagKeyguard | flagShowWhenLocked | flagTurnScreenOn);
        setContentView(R.layout.activity_transfer);
        ButterKnife.bind(this);
        // This must run before lists(), because the adapter is handed filterRs, which getIntents
        // fills.
        getIntents();//获取数据
        lists();
        search();
    }

    //获取数据
    private void getIntents() {
        // The "datas" extra is required here: getmListSelect is called on it directly.
        TransferTemp transferTemp = (TransferTemp) getIntent().getSerializableExtra("datas");
        List<ContactSelectBean> datas = transferTemp.getmListSelect();
        // A contact with both a SIP account and a phone number yields two separate entries, one
        // holding only the SIP account and one only the phone. A contact with neither is skipped.
        for (ContactSelectBean contact : datas) {
            if(!TextUtils.isEmpty(contact.getSelfbean().getSipaccount())){
                TransferBean bean = new TransferBean();
                bean.setName(contact.getSelfbean().getName());
                bean.setAvatar(contact.getSelfbean().getAvatar());
                bean.setSip(contact.getSelfbean().getSipaccount());
                mDatas.add(bean);
            }
            if(!TextUtils.isEmpty(contact.getSelfbean().getPhone())){
                TransferBean bean = new TransferBean();
                bean.setName(contact.getSelfbean().getName());
                bean.setAvatar(contact.getSelfbean().getAvatar());
                bean.setPhone(contact.getSelfbean().getPhone());
                mDatas.add(bean);
            }
        }
        //原始数据的初始化
        filterRs.addAll(mDatas);
    }

    @OnClick(R.id.tv_base_back)
    void clickBack() {
        // Closes the soft keyboard opened for the search box before leaving.
        SystemUtil.hideFocusSoftKeyboard(TransferActivity.this);
        finish();
    }

    //数据列表
    private void lists() {
        // The empty view appears whenever filterRs has no rows, for example after a search with no
        // match whose text is not all digits.
        mListView.setEmptyView(mEmptyView);
        //列表适配器
        mAdapter = new TransferAdapter(this);
        mAdapter.update(filterRs);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes filterRs, the same list last passed to the adapter, so the
                // tapped row and the entry read agree. SIP is tried before phone, but each entry
                // from getIntents carries only one of the two, so the one that is set is used. A
                // row with neither does nothing.
                String sip = filterRs.get(i).getSip();
                String phone = filterRs.get(i).getPhone();
                if (!TextUtils.isEmpty(sip)){
                    dialog(sip);
                }else if (!TextUtils.isEmpty(phone)){
                    dialog(phone);
                }
            }
        });
    }

    //搜索功能
    private void search() {
        mInputBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            //参数str:表示输入框中新的内容
            @Override
            public void afterTextChanged(Editable str) {
                // Clearing the box restores the full list.
                if(TextUtils.isEmpty(str.toString())){//输入框为空的时候
                    filterRs.clear();
                    filterRs.addAll(mDatas);

                }else {//输入框有内容的时候
                    filterRs.clear();//每调用一次afterTextChanged都需要进行一次清空处理
                    filterTmp.clear();

                    //开始过滤
                    for (TransferBean mTransfer:mDatas){
                        // Matching is a case-sensitive substring test, first against the SIP
                        // account or phone, then against the name. The branches exclude each
                        // other, so an entry is added at most once. Example: input "12" matches
                        // phone "8123" and also name "A12".
                        if((mTransfer.getSip()!=null&&mTransfer.getSip().contains(str.toString()))
                                ||(mTransfer.getPhone()!=null&&mTransfer.getPhone().contains(str.toString()))){
                            filterTmp.add(mTransfer);
                        }else if (mTransfer.getName() != null && mTransfer.getName().contains(str.toString())){
                            filterTmp.add(mTransfer);
                        }
                    }
                    filterRs.addAll(filterTmp);
                    //输入框有内容且搜索结果为0
                    if (filterRs.size()<=0&& TextUtils.isDigitsOnly(str.toString())) {
                        TransferBean self = new TransferBean();
                        self.setName(str.toString());
                        self.setPhone(str.toString());
                        filterRs.add(self);
                    }
                }

                //最后更新适配器
                mAdapter.update(filterRs);
            }

        });
    }

    /**
     * Asks for confirmation before transferring, with a message made of the confirm prompt
     * followed by the number. "Yes" starts the transfer, shows a long toast and closes the
     * activity. "No" only dismisses the dialog, so the list stays open for another choice.
     */
    private void dialog(final String number) {

            AlertDialog.Builder builder  = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.prompt_string)).setMessage(getString(R.string.is_confirm_call_to) + number)
                    .setPositiveButton(getString(R.string.yes_string), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The transfer is requested first, then the toast is shown, then
                            // finishTransfer closes the activity.
                            transferCall(number);
                            Toast.makeText(TransferActivity.this, getString(R.string.being_transferred)  + number + "...", Toast.LENGTH_LONG).show();
                            finishTransfer();
                        }
                    }).setNegativeButton(getString(R.string.no_string), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        }



    private void transferCall(final String tempNumber) {
        // The number is handed to MidevelDevice.transferCall.
        MidevelDevice.transferCall(tempNumber);
    }



    private void finishTransfer() {
        // The caller receives RESULT_OK with an int extra "data" of 0. clickBack finishes without
        // setting a result, so the caller can tell a completed transfer from backing out.
        setResult(RESULT_OK, new Intent().putExtra("data", 0));
        finish();
    }


}
