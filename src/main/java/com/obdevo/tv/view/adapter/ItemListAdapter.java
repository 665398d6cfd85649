/*
 * Subclasses supply bind; the base inflates views only when none are recycled and asks the
 * subclass to fill every view it hands out.
 */
package com.obdevo.tv.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obdevo.tv.util.SdkInitializer;

import java.util.List;

/**
 * Shows a list of items, each in a view inflated from one layout and scaled like the screens.
 */
public abstract class ItemListAdapter<T> extends BaseAdapter {
    private final int layoutId;
    /**
     * Protected and not final so subclasses can replace the list; getCount and getItem read it on
     * every call.
     */
    protected List<T> items;

    protected ItemListAdapter(int layoutId, List<T> items) {
        this.layoutId = layoutId;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Only new views are inflated and scaled; a recycled view already went through initView
        // and may still show an earlier item, so bind must set every field.
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            SdkInitializer.initView(view);
        }
        bind(view, items.get(position));
        return view;
    }

    /**
     * Fills the item's view.
     */
    protected abstract void bind(View view, T item);
}
