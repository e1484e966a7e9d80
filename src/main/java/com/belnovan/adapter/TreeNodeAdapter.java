/*
 * Shows EmployeeBean entries as rows with an avatar, a display name and a position. It does not
 * copy its data: it keeps the list reference passed to the constructor or to updateListView, so
 * edits the caller makes to that list appear at the next redraw. getView reuses rows through a
 * ViewHolder in the row tag. When an employee's name is empty, getView derives the display name
 * from the employee's detail objects.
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

import com.belnovan.bean.EmployeeBean;
import com.belnovan.bean.EmployeeDetailBase;
import com.belnovan.uas.R;
import com.belnovan.util.ImageUtil;
import com.belnovan.util.SystemUtil;

import java.util.List;

public class TreeNodeAdapter extends BaseAdapter {
    private Activity context;
    /**
     * This is the caller's list, shared by reference. getCount and getView read it directly on
     * every call.
     */
    private List<EmployeeBean> list;

    public TreeNodeAdapter(Activity activity, List<EmployeeBean> list) {
        this.context = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so they shift whenever the list is replaced or reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.tree_item_son, null);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_person_avatar);
            viewHolder.name = (TextView) convertView.findViewById(R.id.iv_person_name);
            viewHolder.pos = (TextView) convertView.findViewById(R.id.iv_person_position);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        EmployeeBean employeeBean = this.list.get(position);

        // Setting the image in both branches clears whatever avatar a recycled row showed before.
        if (!TextUtils.isEmpty(employeeBean.getAvatar())) {
            ImageUtil.INSTANCE.showGlideAvatar(context, viewHolder.icon, employeeBean.getAvatar());
        } else {
            viewHolder.icon.setImageResource(SystemUtil.defaultAvatar());
        }
        String jName = employeeBean.getName();
        //名字为空时用SIP账号代替
        if (TextUtils.isEmpty(jName) ) {
          // The loop goes through every detail entry and never breaks, so when several entries
          // have type "sip", the last one's account wins. For example, accounts "801" and then
          // "802" display "802". The type check is case-sensitive.
          List<EmployeeDetailBase> detail =   employeeBean.getObjects();
            for(EmployeeDetailBase d :detail){
                if("sip".equals(d.getType())){
                    jName=d.getSipaccount();
                }
            }
            // This also covers a matching entry whose SIP account is empty, so the name view never
            // shows a blank.
            if (TextUtils.isEmpty(jName)) {
                jName = "^_^";
            }
        }
        viewHolder.name.setText(jName);
        // Unlike the name, the position is set as given, with no fallback.
        viewHolder.pos.setText(employeeBean.getPosition());

        return convertView;
    }

    private static class ViewHolder {
        ImageView icon;
        TextView name;
        TextView pos;
    }

    /**
     * This replaces the reference instead of copying it, so afterwards the adapter and the caller
     * share msg.
     */
    public void updateListView(List<EmployeeBean> msg) {
        this.list = msg;
        this.notifyDataSetChanged();
    }
}
