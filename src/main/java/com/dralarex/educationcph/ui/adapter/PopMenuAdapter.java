/*
 * Feeds pop-up menu entries to an AdapterView. Entries are appended one at a time with add, which
 * redraws the list. Each row inflates a layout whose single TextView shows the entry's string
 * resource.
 */
package com.dralarex.educationcph.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralarex.educationcph.ui.custom.PopMenuItem;
import com.myron.educationcph.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹出菜单适配器，每行显示一项的文字，getItem返回该项
 */
public class PopMenuAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Rows keep their insertion order. A position passed to getItem or getView indexes this list
     * directly.
     */
    private List<PopMenuItem> mItems = new ArrayList<>();

    public PopMenuAdapter(Context context) {
        mContext = context;
    }

    public void add(PopMenuItem item) {
        mItems.add(item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public PopMenuItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused when one is given, so the layout is inflated only for new
            // rows.
            convertView = View.inflate(mContext, R.layout.me_item_pop_menu, null);
        }
        TextView text = (TextView) convertView.findViewById(R.id.me_tv_pop_menu);
        text.setText(mItems.get(position).getResId());
        return convertView;
    }
}
