/*
 * Serves a list of CallLogBean rows to a list view, inflating uas_call_log_item for each row and
 * caching its six child views in a ViewHolder stored as the row's tag. The list given to the
 * constructor is kept as the same reference, so the count and items follow that list.
 */
package com.belnovan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnovan.bean.CallLogBean;
import com.belnovan.uas.R;

import java.util.List;

public class CallLogAdapter extends BaseAdapter {
    private Context mContext;
    private List<CallLogBean> mData;

    public CallLogAdapter(Context context, List<CallLogBean> list) {
        this.mContext = context;
        this.mData = list;
    }

    @Override
    public int getCount() {
        // Count and items are read straight from the list passed in, so changes to that list show
        // up after the adapter is told to refresh.
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are just positions, so they do not stay tied to an entry when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when no recycled view is offered. The holder is attached with
        // setTag so a recycled row gets its views back without another findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.uas_call_log_item, parent, false);    //加载布局
            ViewHolder holder = new ViewHolder();
            holder.avatar = convertView.findViewById(R.id.call_log_avatar);
            holder.name = convertView.findViewById(R.id.call_log_name);
            holder.phone = convertView.findViewById(R.id.call_log_phone);
            holder.time = convertView.findViewById(R.id.call_log_time);
            holder.state = convertView.findViewById(R.id.call_log_state);
            holder.detail = convertView.findViewById(R.id.call_log_detail);
            convertView.setTag(holder);
        } else {
            ViewHolder holder = (ViewHolder) convertView.getTag();

        }

        return convertView;
    }

    // 内部类
    private static class ViewHolder {
        ImageView avatar;
        TextView name;
        TextView phone;
        TextView time;
        ImageView state;
        ImageView detail;
    }
}
