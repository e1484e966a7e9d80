/*
 * Backs a contact list. The adapter keeps the caller's list object, and each row shows the photo
 * through ImageUtil or a default head, then the name and the number. A letter header appears only
 * on the first row of each initial: getView pairs getSectionForPosition with
 * getPositionForSection, a linear scan, so each row costs one pass over the list.
 */
package com.belnovan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnovan.bean.ContactBean;
import com.belnovan.uas.R;
import com.belnovan.util.ImageUtil;

import java.util.List;

/**
 * 手机通讯录列表：每个首字母的第一行上方显示该字母，然后是姓名和号码。列表须已按首字母排好序
 */
public class CommunityAdapter extends BaseAdapter {
    private Context mContext;
    private List<ContactBean> list;

    public CommunityAdapter(Context context, List<ContactBean> list) {
        this.mContext = context;
        this.list = list;
    }

    /**
     * 数据变化时更新列表
     */
    public void updateListView(List<ContactBean> list) {
        // Keeps the given list object, not a copy, so later changes to it show after the next
        // notifyDataSetChanged.
        this.list = list;
        notifyDataSetChanged();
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_community, parent, false);
            viewHolder.letter = (TextView) convertView.findViewById(R.id.tv_community_letter);
            viewHolder.avatar = (ImageView) convertView.findViewById(R.id.iv_community_avatar);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_community_name);
            viewHolder.number = (TextView) convertView.findViewById(R.id.tv_community_number);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ContactBean contactBean = list.get(position);

        // 该字母第一次出现的位置显示字母
        int section = getSectionForPosition(position);
        // Example with sort letters A, A, B: row 1 has section 'A', whose first row is 0, so its
        // header is hidden; row 2 has 'B', first found at 2, so B is shown.
        if (position == getPositionForSection(section)) {
            viewHolder.letter.setVisibility(View.VISIBLE);
            viewHolder.letter.setText(contactBean.getSortLetters());
        } else {
            viewHolder.letter.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(contactBean.getContactPhoto())) {
            ImageUtil.INSTANCE.showGlideAvatar(mContext, viewHolder.avatar, contactBean.getContactPhoto());
        } else {
            // Set explicitly because a recycled row may still show an earlier photo.
            viewHolder.avatar.setImageResource(R.drawable.head);
        }
        viewHolder.name.setText(contactBean.getContactName());
        viewHolder.number.setText(contactBean.getNumber());
        return convertView;
    }

    /**
     * 返回position处首字母的char值
     */
    public int getSectionForPosition(int position) {
        // Every row needs a non-empty sort string, or charAt(0) throws; the char is not uppercased
        // here.
        return list.get(position).getSortLetters().charAt(0);
    }

    /**
     * 返回首字母为section的第一行的位置，没有时返回-1
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getSortLetters();
            // Only the scanned side is uppercased, so a section from a lowercase initial matches
            // no row and -1 comes back; headers therefore appear only for initials that are
            // already uppercase.
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    private static class ViewHolder {
        TextView letter;
        ImageView avatar;
        TextView name;
        TextView number;
    }
}
