/*
 * Lists CllectEntity course records as item_collect rows, with an edit mode in which each row
 * shows a checkbox. status 0 hides the checkboxes, and setStatus(0) clears every check flag;
 * status 1 shows them. Checking a box stores the flag on its entity and reports all flags, in list
 * order, through MyCollectActivity.CheckChange. Tapping the name or the image starts the course
 * through MyCollectActivity.StartCourse, and tapping the author area opens TeacherActivity.
 * setData must run before setStatus, because setStatus walks the list.
 */
package com.dralarex.educationcph.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralarex.educationcph.entity.CllectEntity;
import com.dralarex.educationcph.ui.activity.MyCollectActivity;
import com.dralarex.educationcph.ui.activity.TeacherActivity;
import com.dralarex.educationcph.util.AsyncImageLoaderImpl;
import com.dralarex.educationcph.util.DateUtil;
import com.myron.educationcph.R;

import java.util.ArrayList;
import java.util.List;

public class CollectAdapter extends BaseAdapter {
    /**
     * 0 is the normal mode with hidden checkboxes and 1 is the edit mode with visible ones. Any
     * other value leaves each checkbox as its recycled row had it.
     */
    private int status = 0;
    private Context context;
    private MyCollectActivity.CheckChange mCheckChange;
    private MyCollectActivity.StartCourse mStartCourse;

    private List<CllectEntity> list;

    /**
     * The list starts as null, so the adapter shows no rows until setData supplies one.
     */
    public CollectAdapter(Context context, MyCollectActivity.CheckChange mCheckChange, MyCollectActivity.StartCourse mStartCourse) {
        this.context = context;
        this.mCheckChange = mCheckChange;
        this.mStartCourse = mStartCourse;
    }
    public void setStatus(int status) {
        this.status = status;
        // Leaving edit mode clears the flag on every entity, so entering edit mode again starts
        // with no boxes ticked. The list must be non-null here.
        if (status==0){
            for(CllectEntity entity : list){
                entity.setIscheck(false);
            }
        }
        notifyDataSetChanged();
    }

    public void setData(List<CllectEntity> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list != null && list.size() != 0 ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the entity, so callers have to index the list on their
        // own.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup root) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_collect, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (status == 1) {//编辑状态
            holder.select.setVisibility(View.VISIBLE);
            holder.select.setTag(position);
            // The listener is attached before setChecked. On a recycled checkbox whose state
            // differs, it fires with the new position's tag, writes that entity's own value back
            // and reports the flags again.
            holder.select.setOnCheckedChangeListener(listener);
            holder.select.setChecked(list.get(position).isIscheck());
        } else if (status == 0) {
            holder.select.setVisibility(View.GONE);
            holder.select.setTag(position);
            holder.select.setOnCheckedChangeListener(listener);
            holder.select.setChecked(list.get(position).isIscheck());
        }

        holder.name.setText(list.get(position).getCourseName());
        holder.person.setText(list.get(position).getAuthorName());
        holder.rl_person.setTag(position);
        // A new Listener is created on each bind. It reads the tag set just above to find the
        // course.
        holder.rl_person.setOnClickListener(new  Listener());
        holder.time.setText(DateUtil.formatDate2(list.get(position).getCreateDate()));
        holder.tv_bottom.setText(list.get(position).getDurationTime());
        // Known type codes get a label. Any other code clears it.
        if (list.get(position).getCwType() == 170) {
            holder.type.setText("三分屏");
        } else if (list.get(position).getCwType() == 171) {
            holder.type.setText("单视频");
        } else if (list.get(position).getCwType() == 683){
            holder.type.setText("微课");
        } else if (list.get(position).getCwType() == 4){
            holder.type.setText("多媒体课程");
        } else {
            holder.type.setText("");
        }
        holder.name.setTag(position);
        holder.name.setOnClickListener(new Listener());
        holder.frame.setTag(position);
        holder.frame.setOnClickListener(new Listener());
        AsyncImageLoaderImpl.loadImage(holder.iv_left, list.get(position).getPathImg(), R.drawable.ico_default);
        return convertView;
    }

    CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Rebuilt on every change. For example, with three entries and only the second ticked,
            // the callback receives [false, true, false].
            List<Boolean> flags=new ArrayList<>();
            // The tag holds the Integer position set in getView and is unboxed here.
            int p = (int) buttonView.getTag();
            list.get(p).setIscheck(isChecked);
            for(CllectEntity e:list){
                flags.add(e.isIscheck());
            }
            mCheckChange.checkChange(flags);
        }
    };
    class Listener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // One class serves three views, so the view id selects the action. Clicks on any other
            // id do nothing.
            switch (v.getId()){
                case R.id.name:
                case R.id.frame:
                    // The course id, -1L, the course name and the course status are passed, in
                    // that order, for every collected course.
                    mStartCourse.startCourse(list.get((Integer)v.getTag()).getCourseId(), -1L, list.get((Integer)v.getTag()).getCourseName(),list.get((Integer)v.getTag()).getCourseStatus());
                    break;
                case R.id.rl_person:
                    Intent intent=new Intent(context,TeacherActivity.class);
                    // TeacherActivity receives the author id under the key "authorId".
                    intent.putExtra("authorId",list.get((Integer)v.getTag()).getAuthorId());
                    context.startActivity(intent);
                    break;
            }
        }
    }

    /**
     * Holds the row's child views, looked up once at inflate time and reused whenever the row is
     * recycled.
     */
    static class ViewHolder {

        ImageView iv_left;
        ImageView iv_bottom;
        TextView tv_bottom;
        TextView name;
        CheckBox select;
        TextView type;
        TextView person;
        TextView time;
        FrameLayout frame;
        RelativeLayout rl_person;

        public ViewHolder(View view) {
            iv_left = (ImageView) view.findViewById(R.id.iv_left);
            iv_bottom = (ImageView) view.findViewById(R.id.iv_bottom);
            tv_bottom = (TextView) view.findViewById(R.id.tv_bottom);
            name = (TextView) view.findViewById(R.id.name);
            type = (TextView) view.findViewById(R.id.type);
            person = (TextView) view.findViewById(R.id.person);
            time = (TextView) view.findViewById(R.id.time);
            select = (CheckBox) view.findViewById(R.id.select);
            frame = (FrameLayout) view.findViewById(R.id.frame);
            rl_person= (RelativeLayout) view.findViewById(R.id.rl_person);
        }
    }
}
