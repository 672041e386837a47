/*
 * Binds DetailClassEntity course records to rows of the item_detail_class1 layout, where progress
 * is drawn on a RoundProgressBar ring. Row recycling, the position tag on the container and the
 * shared click listener work as in the other course list adapter. The click dispatch adds
 * ClassActivity, which receives the course id, name and status. Text fields are written only when
 * the entity value is non-null, while the ring is set on every bind, either from a short percent
 * string or to 0.
 */
package com.dralarex.educationcph.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralarex.educationcph.entity.DetailClassEntity;
import com.dralarex.educationcph.ui.activity.ClassActivity;
import com.dralarex.educationcph.ui.activity.CourseActivity;
import com.dralarex.educationcph.ui.activity.TrainingDetailActivity;
import com.dralarex.educationcph.ui.activity.TrainingDetailActivityTest;
import com.dralarex.educationcph.ui.custom.RoundProgressBar;
import com.dralarex.educationcph.util.AsyncImageLoaderImpl;
import com.myron.educationcph.R;

import java.util.List;

/**
 * 课程列表适配器
 */

public class ClassListNoGroupAdapter2 extends BaseAdapter {

    /**
     * Inflates rows and, in onClick, is checked against four activity types to decide where the
     * selected course goes.
     */
    private Context mContext;
    private List<DetailClassEntity> mData;
    /**
     * Reset to the current row on each getView call. Clicks use the tag position, not this field.
     */
    private DetailClassEntity mDetailClassEntity;

    public ClassListNoGroupAdapter2(Context context, List<DetailClassEntity> data) {
        mContext = context;
        mData = data;
    }

    public List<DetailClassEntity> getList() {
        return mData;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never called before data exists.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public DetailClassEntity getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so the tag_second position is what identifies a row.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The ViewHolder lives under tag_first, kept apart from the tag_second position on the
        // inner container.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_detail_class1, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(R.id.tag_first, viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag(R.id.tag_first);
        }

        mDetailClassEntity = mData.get(position);
        AsyncImageLoaderImpl.loadImage(viewHolder.class_pic, mDetailClassEntity.getCourseImgPath(), R.drawable.ico_default);
        // A null name, like the other null checks below, leaves the TextView unchanged, so a
        // recycled row keeps the text of the course it showed before.
        if (mDetailClassEntity.getCourseName() != null) {
            viewHolder.class_name.setText(mDetailClassEntity.getCourseName());
        }
        if (mDetailClassEntity.getF_score() != null) {
            viewHolder.f_score.setText(mDetailClassEntity.getF_score());
        }
        // Strings of five or more characters, such as "37.5%", skip parsing and fall through to
        // the outer else, which zeroes the ring.
        if (mDetailClassEntity.getPercentStr() != null && mDetailClassEntity.getPercentStr().length() < 5) {
            Log.e("devtag","------" + mDetailClassEntity.getPercentStr().length());
            // The value must contain '%', and the rest must parse as a double. For example, "37%"
            // gives 37.0 and a progress of 37; a value without '%' resets the ring to 0.
            if (mDetailClassEntity.getPercentStr().contains("%")){
                double b = Double.valueOf(mDetailClassEntity.getPercentStr().replace("%", ""));
                viewHolder.progressBar.setProgress((int)b);
            } else {
                viewHolder.progressBar.setProgress((float) 0);
            }
        } else {
            // Null or long values also zero the ring, so every path through this block sets it and
            // a recycled row never shows an old value.
            viewHolder.progressBar.setProgress((float) 0);
        }
        if (mDetailClassEntity.getAuthorName() != null) {
            viewHolder.teacher_name.setText(mDetailClassEntity.getAuthorName());
        }
        if (mDetailClassEntity.getDurationTime() != null) {
            viewHolder.video_length.setText(mDetailClassEntity.getDurationTime());
        }
        // Written on every bind, because a recycled container still carries the position of its
        // previous row.
        viewHolder.rl_class_item.setTag(R.id.tag_second, position);
        viewHolder.rl_class_item.setOnClickListener(onClickListener);

        // Known course type codes get a label. Any other code clears it.
        if (mDetailClassEntity.getCourseType() == 170) {
            viewHolder.icon.setText("三分屏");
        } else if (mDetailClassEntity.getCourseType() == 171) {
            viewHolder.icon.setText("单视频");
        } else if (mDetailClassEntity.getCourseType() == 683) {
            viewHolder.icon.setText("微课");
        } else if (mDetailClassEntity.getCourseType() == 4) {
            viewHolder.icon.setText("多媒体课程");
        } else {
            viewHolder.icon.setText("");
        }
        return convertView;
    }

    /**
     * 课程列表条目点击事件
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The first matching host type handles the click. TrainingDetailActivity gets only the
            // course id, TrainingDetailActivityTest the id and name, and ClassActivity and
            // CourseActivity the id, name and status. Any other Context ignores the click.
            if (mContext instanceof TrainingDetailActivity) {
                ((TrainingDetailActivity)mContext).getTrainingURL(mData.get( (Integer)view.getTag(R.id.tag_second)).getCourseId());
            } else if (mContext instanceof TrainingDetailActivityTest) {
                ((TrainingDetailActivityTest)mContext).getTrainingURL(mData.get( (Integer)view.getTag(R.id.tag_second)).getCourseId(),mData.get( (Integer)view.getTag(R.id.tag_second)).getCourseName());
            } else if (mContext instanceof ClassActivity) {
                ((ClassActivity)mContext).getTrainingURL(mData.get( (Integer)view.getTag(R.id.tag_second)).getCourseId(),mData.get( (Integer)view.getTag(R.id.tag_second)).getCourseName(),mData.get( (Integer)view.getTag(R.id.tag_second)).getCourseStatus());
            } else if (mContext instanceof CourseActivity) {
                ((CourseActivity)mContext).getTrainingURL(mData.get( (Integer)view.getTag(R.id.tag_second)).getCourseId(),mData.get( (Integer)view.getTag(R.id.tag_second)).getCourseName(),mData.get( (Integer)view.getTag(R.id.tag_second)).getCourseStatus());

            }
        }
    };

    /**
     * Holds the row's child views, looked up once at inflate time. The progress ring is found
     * under the id my_schedule.
     */
    class ViewHolder {
        public ImageView class_pic;
        public TextView class_name;
        public TextView video_length;
        public TextView f_score;
        public TextView teacher_name;
        public TextView percent;
        public RoundProgressBar progressBar;
        public RelativeLayout rl_class_item;
        public TextView icon;

        public ViewHolder(View view) {
            class_pic = (ImageView) view.findViewById(R.id.class_pic);
            class_name = (TextView) view.findViewById(R.id.class_name);
            video_length = (TextView) view.findViewById(R.id.video_length);
            f_score = (TextView) view.findViewById(R.id.f_score);
            teacher_name = (TextView) view.findViewById(R.id.teacher_name);
            percent = (TextView) view.findViewById(R.id.percent);
            progressBar = (RoundProgressBar) view.findViewById(R.id.my_schedule);
            rl_class_item = (RelativeLayout) view.findViewById(R.id.rl_class_item);
            icon = (TextView) view.findViewById(R.id.icon);
        }
    }
}
