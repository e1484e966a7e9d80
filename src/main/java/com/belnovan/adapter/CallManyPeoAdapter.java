/*
 * Shows the members of a multi-party call as tiles, each with an avatar, a name and a status
 * badge, followed by one add tile after the last member. updateData replaces the member list,
 * drops duplicates keyed by phone number, or by SIP account when the phone is empty, and then
 * redraws. getView picks the add tile when the position equals the member count and otherwise
 * binds the member. Binding loads the avatar through ImageViewDownLoad and maps status and mute to
 * the badge and the name color.
 */
package com.belnovan.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belnovan.uas.R;
import com.belnovan.uas.BelnovanApplication;
import com.belnovan.util.ImageViewDownLoad;
import com.belnovan.yet.t9search.model.Contacts;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CallManyPeoAdapter extends BaseAdapter {
    private Context context;
    private List<Contacts> list = new ArrayList<>();

    public CallManyPeoAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // One extra position is kept for the add tile at the end. With three members the count is
        // 4, and position 3 is the add tile.
        return list.size() + 1;
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        Holder mHolder;
        if (convertView == null) {
            mHolder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.items_call_many_peo_layout, viewGroup, false);
            mHolder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head_items_call_many_peo);
            mHolder.tv_name = convertView.findViewById(R.id.tv_name_items_call_many_peo);
            mHolder.ll_status = convertView.findViewById(R.id.ll_status_items_call_many);
            mHolder.tv_status = convertView.findViewById(R.id.tv_status_items_call_many);
            convertView.setTag(mHolder);
        } else {
            mHolder = (Holder) convertView.getTag();
        }
        // The position equal to list.size() is the add tile. It shows the add image, hides the
        // name while keeping its space (INVISIBLE) and removes the badge.
        if (i == list.size()) {
            mHolder.iv_head.setImageResource(R.drawable.gridview_add);
            mHolder.tv_name.setVisibility(View.INVISIBLE);
            mHolder.ll_status.setVisibility(View.GONE);
        } else {
            // Name visibility is reset here because a recycled view may come from the add tile,
            // which hid it.
            mHolder.tv_name.setVisibility(View.VISIBLE);
            mHolder.tv_name.setText(list.get(i).getName());
            // An empty avatar string shows the default picture.
            if ("".equals(list.get(i).getSelfbean().getAvatar())) {
                mHolder.iv_head.setImageResource(R.drawable.peopleone);
            } else if (!"".equals(list.get(i).getSelfbean().getAvatar())) {

                // If this call returns a bitmap, it is set just below. The callback also sets a
                // bitmap on the view passed in when one is delivered.
                Bitmap bitmap = ImageViewDownLoad.downImageView(context, list.get(i).getSelfbean().getAvatar(), mHolder.iv_head, BelnovanApplication.width, new ImageViewDownLoad.imageBack() {
                    @Override
                    public void backBitmap(ImageView imageView, Bitmap bitmap) {
                        imageView.setImageBitmap(bitmap);
                    }
                });
                if (bitmap != null) {
                    mHolder.iv_head.setImageBitmap(bitmap);
                }
            } else {
                mHolder.iv_head.setImageResource(R.drawable.peopleone);
            }
            // Status codes as handled here are 0 waiting, 1 called normally, 2 not answered and 3
            // left. Each sets the badge and the name color. Any other value leaves the badge and
            // color as the recycled view had them.
            switch (list.get(i).getStatus()) {
                case 0://等待中
                    mHolder.ll_status.setVisibility(View.VISIBLE);
                    mHolder.ll_status.setBackgroundResource(R.drawable.ring_gray_shape);
                    mHolder.tv_status.setText(context.getResources().getString(R.string.h_call_in));
                    mHolder.tv_name.setTextColor(Color.WHITE);
                    break;
                case 1://正常呼叫出去
                    // A normal call shows no badge, only a green name.
                    mHolder.ll_status.setVisibility(View.GONE);
                    mHolder.tv_name.setTextColor(Color.GREEN);
                    break;
                case 2://未接通
                    mHolder.ll_status.setVisibility(View.VISIBLE);
                    mHolder.ll_status.setBackgroundResource(R.drawable.ring_gray_shape);
                    mHolder.tv_status.setText(context.getResources().getString(R.string.missed_call_string));
                    mHolder.tv_name.setTextColor(Color.RED);
                    break;
                case 3://离开

                    mHolder.ll_status.setVisibility(View.VISIBLE);
                    mHolder.ll_status.setBackgroundResource(R.drawable.ring_gray_shape);
                    mHolder.tv_status.setText(context.getResources().getString(R.string.leave_string));
                    mHolder.tv_name.setTextColor(Color.RED);

                    break;
            }
            // Mute is applied after the status, so it replaces the badge text and shows the badge
            // even for status 1. The name color set by the status stays.
            if (list.get(i).isMute()) {
                mHolder.ll_status.setVisibility(View.VISIBLE);
                mHolder.ll_status.setBackgroundResource(R.drawable.ring_gray_shape);
                mHolder.tv_status.setText(context.getResources().getString(R.string.mute_string));
            }
        }
        return convertView;
    }

    /**
     * Rebuilds the member list from list1 in order, keeping the first contact for each key.
     * Example: two contacts with phone 100 plus one with an empty phone and SIP 200 give two rows.
     * Contacts with no phone and the same SIP value, including the same empty value, collapse into
     * one row.
     */
    public void updateData(List<Contacts> list1) {
        Log.d("", "会议室成员：" + JSON.toJSONString(list1));
        list.clear();
        Set<String> sets = new HashSet<>();
        for (Contacts contacts : list1) {
            String key = contacts.getPhoneNumber();//先根据手机号其次是sip账号,作为去重标准
            if (TextUtils.isEmpty(key)) {
                key = contacts.getSipaccount();
            }
            if (sets.add(key)) {
                list.add(contacts);
            }
        }
        // Redraws after the swap. The add tile moves to the new end because getCount follows the
        // list size.
        notifyDataSetChanged();
    }

    private class Holder {
        private ImageView iv_head;
        private TextView tv_name;
        private LinearLayout ll_status;
        private TextView tv_status;
    }
}
