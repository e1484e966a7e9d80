/*
 * Draws a ListView row for each TreeOrgBean in the list it holds: the row is indented by the
 * bean's level, parents get an arrow that shows whether they are expanded, and the selected index
 * gets a different background. It draws exactly the rows in that list, so showing or hiding
 * children is up to whoever builds the list passed to the constructor or to updateListView.
 * updateListView and setSelectedPosition both redraw at once through notifyDataSetChanged.
 */
package com.belnovan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnovan.bean.TreeOrgBean;
import com.belnovan.uas.R;

import java.util.List;

/**
 * 组织架构列表：每行按层级缩进，有下级的行显示展开/收起箭头，选中的行高亮
 */
public class TreeAdapter extends BaseAdapter {
    /** 每一级缩进(dp) */
    private static final int LEVEL_INDENT = 16;

    private Context context;
    private List<TreeOrgBean> list;
    /**
     * -1 highlights no row, since positions start at 0.
     */
    private int selectedPosition = -1;

    public TreeAdapter(List<TreeOrgBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /**
     * 数据变化时更新列表
     */
    public void updateListView(List<TreeOrgBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * 设置选中的行
     */
    public void setSelectedPosition(int position) {
        // The selection is an index, not a bean, so updateListView keeps highlighting the same
        // index even when the new list holds different rows there.
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the index, so it carries no identity across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_tree, parent, false);
            viewHolder.arrow = (ImageView) convertView.findViewById(R.id.iv_tree_arrow);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_tree_name);
            // The left padding is read once, before any indent is added; reading it from a
            // recycled view would include an earlier row's indent, and the indents would pile up.
            viewHolder.basePadding = convertView.getPaddingLeft();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        TreeOrgBean bean = list.get(position);

        // Level times 16 dp, in pixels: level 2 at density 3.0 gives 2 * 16 * 3 = 96 px on top of
        // the base padding, and level 0 adds nothing.
        int indent = (int) (bean.getLevel() * LEVEL_INDENT * context.getResources().getDisplayMetrics().density);
        convertView.setPadding(viewHolder.basePadding + indent, convertView.getPaddingTop(),
                convertView.getPaddingRight(), convertView.getPaddingBottom());

        if (bean.isParent()) {
            viewHolder.arrow.setVisibility(View.VISIBLE);
            viewHolder.arrow.setImageResource(bean.isExpanded() ? R.drawable.tree_arrow_open : R.drawable.tree_arrow_close);
        } else {
            // INVISIBLE still takes up the arrow's space in the layout, while GONE would give that
            // space away.
            viewHolder.arrow.setVisibility(View.INVISIBLE);
        }
        viewHolder.name.setText(bean.getName());

        // Both branches set a background because rows are recycled; otherwise a reused view would
        // keep a highlight from its earlier position.
        if (position == selectedPosition) {
            convertView.setBackgroundResource(R.drawable.item_selected);
        } else {
            convertView.setBackgroundResource(R.drawable.item_selector);
        }
        return convertView;
    }

    private static class ViewHolder {
        ImageView arrow;
        TextView name;
        int basePadding;
    }
}
