/*
 * Shows ClassMessageEntity messages as rows of item_class_message, each with a title, a creation
 * date and an icon. getView reuses the ViewHolder stored in the row's plain tag, fills in the
 * title and the date formatted by DateUtil.formatDate3, and sets the enabled state of all three
 * views from the message's read flag.
 */
package com.dralarex.educationcph.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralarex.educationcph.entity.ClassMessageEntity;
import com.dralarex.educationcph.util.DateUtil;
import com.myron.educationcph.R;

import java.util.List;

/**
 * 课堂消息适配器
 */
public class ClassMessageListAdapter extends BaseAdapter {

    private Context mContext;
    private List<ClassMessageEntity> mData;
    /**
     * Overwritten with the current row on every getView call.
     */
    private ClassMessageEntity mClassMessageEntity;


    public ClassMessageListAdapter(Context context, List<ClassMessageEntity> data) {
        mContext = context;
        mData = data;
    }

    public List<ClassMessageEntity> getList() {
        return mData;
    }

    @Override
    public int getCount() {
        // A null or empty list both give 0 rows.
        return mData != null && mData.size() > 0 ? mData.size() : 0;
    }

    @Override
    public ClassMessageEntity getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_class_message, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The position must be within mData, which holds as long as getCount matches the list's
        // current size.
        mClassMessageEntity = mData.get(position);
        viewHolder.tv_message_title.setText(mClassMessageEntity.getNewsTitle());
        viewHolder.tv_message_date.setText(DateUtil.formatDate3(mClassMessageEntity.getCreateTime()));
        // A read flag of 0 disables the title, icon and date, and any other value enables them.
        // Both branches set all three views, so a recycled row never keeps the previous message's
        // state.
        if (mClassMessageEntity.getIsRead() == 0) {
            viewHolder.tv_message_title.setEnabled(false);
            viewHolder.icon_message.setEnabled(false);
            viewHolder.tv_message_date.setEnabled(false);
        } else {
            viewHolder.tv_message_title.setEnabled(true);
            viewHolder.icon_message.setEnabled(true);
            viewHolder.tv_message_date.setEnabled(true);
        }

        return convertView;
    }

    class ViewHolder {
        public ImageView icon_message;
        public TextView tv_message_title;
        public TextView tv_message_date;

        public ViewHolder(View view) {
            icon_message = (ImageView) view.findViewById(R.id.icon_message);
            tv_message_title = (TextView) view.findViewById(R.id.tv_message_title);
            tv_message_date = (TextView) view.findViewById(R.id.tv_message_date);
        }
    }
}
