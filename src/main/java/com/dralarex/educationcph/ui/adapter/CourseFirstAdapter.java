/*
 * Shows top-level course categories in a grid, one name per cell, from a list passed in through
 * setData. The item id is the category's courseSortId, not its position.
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
 * 课程一级分类网格. getItemId is the catalogue's courseSortId, which CourseClaFirstActivity
 * passes on as the "id" extra.
 */
public class CourseFirstAdapter extends BaseAdapter {
    private Context context;
    private List<CourseClsEntity> list;

    /**
     * The list stays null until setData is called, so setData must come before the grid is drawn.
     */
    public CourseFirstAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the list by reference and redraws.
     */
    public void setData(List<CourseClsEntity> list) {
        this.list = list;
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
        return list.get(position).getCourseSortId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled cell is reused and only its name is rewritten.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_course_first, null);
        }
        TextView name = (TextView) convertView.findViewById(R.id.item_course_first_name);
        name.setText(list.get(position).getName());
        return convertView;
    }
}
