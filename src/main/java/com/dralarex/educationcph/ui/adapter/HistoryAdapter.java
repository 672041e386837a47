/*
 * Shows search-history entries, each a map whose history_text value becomes the row title, with a
 * delete icon on every row. Tapping that icon passes the row position to the SearchActivity.HisDel
 * callback supplied at construction. The adapter itself never changes mapList, so removing the
 * entry is left to that callback.
 */
package com.dralarex.educationcph.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralarex.educationcph.ui.activity.SearchActivity;
import com.myron.educationcph.R;

import java.util.List;
import java.util.Map;

public class HistoryAdapter extends BaseAdapter {
    private Context context;
    private List<Map<String, String>> mapList;
    private SearchActivity.HisDel mHisDel;

    /**
     * Keeps the given list by reference; a null list shows no rows.
     */
    public HistoryAdapter(Context context, List<Map<String, String>> mapList,SearchActivity.HisDel mHisDel) {
        this.context = context;
        this.mapList = mapList;
        this.mHisDel=mHisDel;
    }
    @Override
    public int getCount() {
        return mapList !=null? mapList.size():0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the map at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView==null){
            convertView=LayoutInflater.from(context).inflate(R.layout.item_layout_history,null);
            holder=new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }
        holder.his_title.setText(mapList.get(position).get("history_text"));
        // The position in the tag is read when the icon is clicked, so a recycled row reports the
        // entry it currently displays.
        holder.iv_del.setTag(position);
        holder.iv_del.setOnClickListener(new listener());
        return convertView;
    }
    class listener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.iv_del:
                    mHisDel.hisDel((int)v.getTag());
                    break;
            }
        }
    }

    static class ViewHolder{
        TextView his_title;
        ImageView iv_del;
        public  ViewHolder(View view){
            his_title=(TextView)view.findViewById(R.id.his_title);
            iv_del=(ImageView) view.findViewById(R.id.iv_del);
        }
    }
}
