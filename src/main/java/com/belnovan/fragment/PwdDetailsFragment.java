/*
 * Builds one form screen whose title and visible fields depend on an integer type passed through
 * newInstance's arguments. onCreateView reads the type, binds the views and wires the header back
 * button to pop the fragment back stack, then sets the title and hides fields. Type 1 shows the
 * registration title with every field. Type 2 shows the new-password title, hides mCName, mAName,
 * their tips and mCodeTip, and relabels mCode as a repeated password entry.
 */
package com.belnovan.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnovan.uas.R;

public class PwdDetailsFragment extends Fragment {

    private RelativeLayout mHeaderBack;
    private TextView mHeaderText,mCTip,mATip,mPwdTip,mCodeTip;
    private EditText mCName,mAName,mPwd,mCode;

    /**
     * The type travels in the arguments Bundle, so it is kept with the fragment; only 1 and 2 get
     * special handling.
     */
    public static PwdDetailsFragment newInstance(int type) {
        PwdDetailsFragment f = new PwdDetailsFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.uas_reg_bis_details, container, false);
        // A missing type reads as -1, which matches no case, so the title and fields stay as
        // inflated.
        int type = getArguments().getInt("type", -1);
        init(view);
        back();
        headerText(type);
        gone(type);
        return view;
    }

    private void init(View view){
        mHeaderBack = (RelativeLayout) view.findViewById(R.id.uas_header_back);
        mHeaderText = (TextView) view.findViewById(R.id.uas_header_text);
        mCName = (EditText) view.findViewById(R.id.reg_cname);
        mCTip = (TextView) view.findViewById(R.id.reg_cname_tip);
        mAName = (EditText) view.findViewById(R.id.reg_rname);
        mATip = (TextView) view.findViewById(R.id.reg_rname_tip);
        mPwd = (EditText) view.findViewById(R.id.reg_pwd);
        mPwdTip = (TextView) view.findViewById(R.id.reg_pwd_tip);
        mCode = (EditText) view.findViewById(R.id.reg_codes);
        mCodeTip = (TextView) view.findViewById(R.id.reg_code_tip);
    }

    private void back(){
        mHeaderBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
    }

    private void headerText(int type){
        switch (type){
            case 1 :
                mHeaderText.setText(getString(R.string.register_string));
                break;
            case 2 :
                mHeaderText.setText(getString(R.string.enter_new_password_string));
                break;
        }
    }

    private void gone(int type){
        switch (type){
            case 2 :
                mCName.setVisibility(View.GONE);
                mCTip.setVisibility(View.GONE);
                mAName.setVisibility(View.GONE);
                mATip.setVisibility(View.GONE);
                mCode.setHint(getString(R.string.password_again_string));
                mCodeTip.setVisibility(View.GONE);
                break;
        }
    }
}
