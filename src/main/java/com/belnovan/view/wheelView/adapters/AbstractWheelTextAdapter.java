/*
 * Adapter that turns item indexes into text views. getItem builds a view from itemResource, or a
 * bare TextView when it is NO_RESOURCE, unless a convertView is given. It then finds the TextView
 * through itemTextResource and fills it with getItemText(index). Subclasses supply the item count
 * and the text, while data set observers are kept in a list created on the first registration.
 */
package com.belnovan.view.wheelView.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字条目的WheelViewAdapter：条目布局itemResource中id为itemTextResource的TextView显示getItemText(index)
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    /** 没有布局时使用的资源号 */
    protected static final int NO_RESOURCE = 0;

    protected Context context;
    protected LayoutInflater inflater;

    /** 条目布局 */
    protected int itemResource;
    /** 条目布局中显示文字的TextView的id */
    protected int itemTextResource;

    /**
     * Created on the first registration; unregistering before that does nothing.
     */
    private List<DataSetObserver> datasetObservers;

    /**
     * @param context 上下文
     * @param itemResource 条目布局，0表示一个普通的TextView
     * @param itemTextResource 布局中TextView的id，0表示布局本身就是TextView
     */
    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResource = itemResource;
        this.itemTextResource = itemTextResource;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    /**
     * 返回指定位置要显示的文字
     */
    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // An out-of-range index gives null instead of a view.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        if (convertView == null) {
            convertView = getView(itemResource, parent);
        }
        // A reused convertView is searched with the same itemTextResource, so it has to come from
        // the same layout.
        TextView textView = getTextView(convertView, itemTextResource);
        if (textView != null) {
            CharSequence text = getItemText(index);
            // A null text is shown as empty, so a reused view does not keep the text of its
            // previous row.
            textView.setText(text == null ? "" : text);
        }
        return convertView;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getView(itemResource, parent);
        }
        TextView textView = getTextView(convertView, itemTextResource);
        if (textView != null) {
            textView.setText("");
        }
        return convertView;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        if (datasetObservers == null) {
            datasetObservers = new ArrayList<DataSetObserver>();
        }
        datasetObservers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (datasetObservers != null) {
            datasetObservers.remove(observer);
        }
    }

    private TextView getTextView(View view, int textResource) {
        // With resource 0 the view itself is used if it is a TextView; with a non-zero id the
        // lookup result is used; otherwise null, and no text is set.
        if (textResource == NO_RESOURCE && view instanceof TextView) {
            return (TextView) view;
        } else if (textResource != NO_RESOURCE) {
            return (TextView) view.findViewById(textResource);
        }
        return null;
    }

    private View getView(int resource, ViewGroup parent) {
        if (resource == NO_RESOURCE) {
            return new TextView(context);
        }
        // attachToRoot is false, so the parent only supplies layout parameters and the view is not
        // added to it.
        return inflater.inflate(resource, parent, false);
    }
}
