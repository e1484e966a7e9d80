/*
 * Binds a list of TransferBean entries to list-view rows, each showing an avatar, a name and a
 * number. The adapter owns its backing list, which starts empty, and callers fill it through
 * update. getView then reads entries from that list by position and reuses inflated rows through a
 * ViewHolder stored in each row's tag.
 */
package com.belnovan.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnovan.bean.TransferBean;
import com.belnovan.uas.R;
import com.belnovan.util.ImageUtil;
import com.belnovan.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;

public class TransferAdapter extends BaseAdapter {

    private Activity context;
    /**
     * Owned by the adapter: update copies the caller's elements into this list with addAll instead
     * of keeping the caller's reference, so later edits to the caller's list show only after
     * another update.
     */
    private List<TransferBean> datas = new ArrayList<>();

    public TransferAdapter(Activity c) {
        this.context = c;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an id names a slot, not a particular
        // TransferBean, and it can point to a different entry after update.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no recycled row, so a row is inflated and its three
        // child views are looked up once and cached through setTag; recycled rows reuse the cached
        // holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.transfer_item, parent, false);
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_transfer_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.iv_transfer_name);
            holder.number = (TextView) convertView.findViewById(R.id.iv_transfer_number);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        TransferBean tb = datas.get(position);
        // Both branches set an image, so a recycled row never keeps the avatar of the entry it
        // showed before.
        if (!TextUtils.isEmpty(tb.getAvatar())) {
            ImageUtil.INSTANCE.showGlideAvatar(context, holder.avatar, tb.getAvatar());
        } else {
            holder.avatar.setImageResource(SystemUtil.defaultAvatar());
        }
        // Trimming changes only what is displayed; the bean keeps its raw name.
        holder.name.setText(tb.getName().trim());
        // The SIP account takes priority and the phone number shows only when the SIP value is
        // null or empty. For example, sip "8001 " displays "8001".
        if (!TextUtils.isEmpty(tb.getSip())) {
            holder.number.setText(tb.getSip().trim());
        } else {
            holder.number.setText(tb.getPhone().trim());
        }
        return convertView;
    }

    //更新数据
    public void update(List<TransferBean> data) {
        datas.clear();
        datas.addAll(data);
        // This makes the list view call getCount and getView again with the new contents.
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        ImageView avatar;
        TextView name;
        TextView number;
    }
}
