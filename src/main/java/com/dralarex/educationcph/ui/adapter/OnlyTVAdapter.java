/*
 * Lists course sub-categories by name, one per row, from a list given at construction. A tap on a
 * row passes that row's position to DepartmentCallBack, and the owner looks the entry up in its
 * own list.
 */
package com.dralarex.educationcph.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralarex.educationcph.entity.CourseClsEntity;
import com.myron.educationcph.R;

import java.util.List;

/**
 * 课程子分类选择列表: one name per row; a tap reports the row through DepartmentCallBack.
 */
public class OnlyTVAdapter extends BaseAdapter {
    private Context context;
    private DepartmentCallBack mCallBack;
    /**
     * Kept by reference; the owner calls notifyDataSetChanged itself after changing it.
     */
    private List<CourseClsEntity> list;

    public OnlyTVAdapter(Context context, DepartmentCallBack mCallBack, List<CourseClsEntity> list) {
        this.context = context;
        this.mCallBack = mCallBack;
        this.list = list;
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
        // The id is the position, unlike CourseFirstAdapter, which uses the category id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_only_tv, null);
        }
        TextView name = (TextView) convertView.findViewById(R.id.item_only_tv_name);
        name.setText(list.get(position).getName());
        // The listener is replaced on every bind, so a recycled row reports the position it shows
        // now and not the one it was made for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallBack.callBack(position);
            }
        });
        return convertView;
    }

    /**
     * Receives the tapped row's position.
     */
    public interface DepartmentCallBack {
        public void callBack(int position);
    }
}
