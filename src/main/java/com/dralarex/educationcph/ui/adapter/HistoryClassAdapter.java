/*
 * Lists class-history rows from HomeListBean row beans, showing a logo fetched with Glide, the
 * name, required and optional credits, the date range and an icon chosen by getIsGuradue. Each
 * getView call copies the bean at that position into the shared mBean field and fills the cached
 * views from it. The list is held by reference, and getList hands back that same list.
 */
package com.dralarex.educationcph.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dralarex.educationcph.dao.ConfigDao;
import com.dralarex.educationcph.entity.HomeListBean;
import com.dralarex.educationcph.util.DateUtil;
import com.myron.educationcph.R;

import java.util.List;

public class HistoryClassAdapter extends BaseAdapter {
    private Context mContext;
    private List<HomeListBean.PageBean.RowsBean> mData;
    /**
     * Holds whichever bean was bound last; it is overwritten on every getView call.
     */
    private HomeListBean.PageBean.RowsBean mBean;

    public HistoryClassAdapter(Context context, List<HomeListBean.PageBean.RowsBean> data) {
        mContext = context;
        mData = data;
    }

    /**
     * Returns the adapter's own list, not a copy, so edits made through it appear once the adapter
     * redraws.
     */
    public List<HomeListBean.PageBean.RowsBean> getList() {
        return mData;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public HomeListBean.PageBean.RowsBean getItem(int index) {
        return mData.get(index);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_history_class, null);
            viewHolder = new ViewHolder(convertView);
            // The holder is stored under the tag_first key, which leaves the view's plain tag
            // free.
            convertView.setTag(R.id.tag_first, viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag(R.id.tag_first);
        }
        mBean = mData.get(position);
        // The image URL is the configured image-server prefix followed directly by the logo path,
        // with no separator added between them.
        Glide.with(mContext).load(ConfigDao.getInstance().getImgServer() + mBean.getLogoPath()).into(viewHolder.iv_path);
        viewHolder.tv_title.setText(mBean.getName());
        // Each credit follows a fixed prefix; a required credit of 3 renders as 必修：3.
        viewHolder.tv_must_class.setText("必修：" + mBean.getRequiredCredit());
        viewHolder.tv_may_class.setText("选修：" + mBean.getOptionalCredit());
        // Both dates go through DateUtil.calendarToPostTimePoint and are joined as start - end
        // after the 时间： prefix.
        viewHolder.tv_time.setText("时间：" + DateUtil.calendarToPostTimePoint(mBean.getStartDate()) + " - " + DateUtil.calendarToPostTimePoint(mBean.getEndDate()));
        // A value of 1 gets tg_icon and every other value gets wtg_icon, so a recycled row's icon
        // is always reset.
        if (mBean.getIsGuradue() == 1) {
            viewHolder.iv.setImageResource(R.drawable.tg_icon);
        } else {
            viewHolder.iv.setImageResource(R.drawable.wtg_icon);
        }

        return convertView;
    }

    class ViewHolder {
        public ImageView iv_path;
        public TextView tv_title;
        public TextView tv_must_class;
        public TextView tv_may_class;
        public TextView tv_time;
        public ImageView iv;

        public ViewHolder(View view) {
            iv_path = (ImageView) view.findViewById(R.id.iv_path);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_must_class = (TextView) view.findViewById(R.id.tv_must_class);
            tv_may_class = (TextView) view.findViewById(R.id.tv_may_class);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            iv = (ImageView) view.findViewById(R.id.iv);
        }
    }
}
