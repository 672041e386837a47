/*
 * Binds a list of DetailClassEntity course records to rows of the item_detail_class layout. Each
 * row shows an image, name, score, author, duration, a course-type label and a percent with a
 * horizontal bar. getView reuses a recycled row's ViewHolder from tag_first, stores the row
 * position in tag_second on the clickable container, and attaches one shared click listener. On
 * click, the listener reads that position back, looks the course up in mData and passes its id
 * (and, for some hosts, its name and status) to a getTrainingURL method on the host activity,
 * chosen by the Context's runtime type.
 */
package com.dralarex.educationcph.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralarex.educationcph.entity.DetailClassEntity;
import com.dralarex.educationcph.ui.activity.CourseActivity;
import com.dralarex.educationcph.ui.activity.TrainingDetailActivity;
import com.dralarex.educationcph.ui.activity.TrainingDetailActivityTest;
import com.dralarex.educationcph.util.AsyncImageLoaderImpl;
import com.myron.educationcph.R;

import java.util.List;

/**
 * 课程列表适配器
 */

public class ClassListNoGroupAdapter extends BaseAdapter {

    /**
     * Used to inflate rows and, in the click listener, as the host activity that receives the
     * selected course.
     */
    private Context mContext;
    /**
     * Kept by reference and returned as is by getList, so changes made through either one appear
     * after the next notifyDataSetChanged.
     */
    private List<DetailClassEntity> mData;
    /**
     * Overwritten with the row being bound on every getView call. The click listener does not read
     * it, because by click time it holds whichever row was bound last.
     */
    private DetailClassEntity mDetailClassEntity;

    public ClassListNoGroupAdapter(Context context, List<DetailClassEntity> data) {
        mContext = context;
        mData = data;
    }

    public List<DetailClassEntity> getList() {
        return mData;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before any data is set.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public DetailClassEntity getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows are told apart by the position stored in tag_second
        // instead.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row keeps its ViewHolder under tag_first, while tag_second on the inner container
        // holds the position, so the two keyed tags never overwrite each other.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_detail_class, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(R.id.tag_first, viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag(R.id.tag_first);
        }

        mDetailClassEntity = mData.get(position);
        AsyncImageLoaderImpl.loadImage(viewHolder.class_pic, mDetailClassEntity.getCourseImgPath(), R.drawable.ico_default);
        viewHolder.class_name.setText(mDetailClassEntity.getCourseName());
        viewHolder.f_score.setText(mDetailClassEntity.getF_score());
        // Only values shorter than five characters are shown, such as "85%" or "100%". A value
        // like "37.5%" is skipped, and leaves the row's percent empty and its bar at 0.
        viewHolder.percent.setText("");
        viewHolder.progressBar.setProgress(0);
        // Both resets above run first, so a recycled row never keeps the previous course's percent
        // or bar. A short value without '%', such as "50", is still shown as text but leaves the
        // bar at 0. With '%', "85%" parses to 85.0 and sets the bar to 85.
        if (mDetailClassEntity.getPercentStr() != null && mDetailClassEntity.getPercentStr().length() < 5) {

            Log.e("devtag","------" + mDetailClassEntity.getPercentStr().length());
            viewHolder.percent.setText(mDetailClassEntity.getPercentStr());
            if (mDetailClassEntity.getPercentStr().contains("%")){
                double b = Double.valueOf(mDetailClassEntity.getPercentStr().replace("%", ""));
                viewHolder.progressBar.setProgress((int)b);
            }
        }
        viewHolder.teacher_name.setText(mDetailClassEntity.getAuthorName());
        viewHolder.video_length.setText(mDetailClassEntity.getDurationTime());
        // The position is written on every bind, because a recycled row's container still holds
        // the position of the row it showed before.
        viewHolder.rl_class_item.setTag(R.id.tag_second, position);
        // Every row shares this one listener object, which finds its course only through the tag.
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
            // Hosts are checked in this order, and each one receives different arguments:
            // TrainingDetailActivity gets the course id, TrainingDetailActivityTest the id and
            // name, and CourseActivity the id, name and status. A click in any other Context does
            // nothing.
            if (mContext instanceof TrainingDetailActivity) {
                ((TrainingDetailActivity)mContext).getTrainingURL(mData.get((Integer) view.getTag(R.id.tag_second)).getCourseId());
            } else if (mContext instanceof TrainingDetailActivityTest) {
                ((TrainingDetailActivityTest)mContext).getTrainingURL(mData.get((Integer) view.getTag(R.id.tag_second)).getCourseId(),mData.get((Integer) view.getTag(R.id.tag_second)).getCourseName());
            } else if (mContext instanceof CourseActivity) {
                ((CourseActivity)mContext).getTrainingURL(mData.get((Integer)view.getTag(R.id.tag_second)).getCourseId(),mData.get((Integer)view.getTag(R.id.tag_second)).getCourseName(),mData.get((Integer)view.getTag(R.id.tag_second)).getCourseStatus());

            }
        }
    };

    /**
     * Holds the row's child views, looked up once when the row is inflated, so rebinding a
     * recycled row skips findViewById. The bar is found under the id class_progress.
     */
    class ViewHolder {
        public ImageView class_pic;
        public TextView class_name;
        public TextView video_length;
        public TextView f_score;
        public TextView teacher_name;
        public TextView percent;
        public ProgressBar progressBar;
        public RelativeLayout rl_class_item;
        public TextView icon;

        public ViewHolder(View view) {
            class_pic = (ImageView) view.findViewById(R.id.class_pic);
            class_name = (TextView) view.findViewById(R.id.class_name);
            video_length = (TextView) view.findViewById(R.id.video_length);
            f_score = (TextView) view.findViewById(R.id.f_score);
            teacher_name = (TextView) view.findViewById(R.id.teacher_name);
            percent = (TextView) view.findViewById(R.id.percent);
            progressBar = (ProgressBar) view.findViewById(R.id.class_progress);
            rl_class_item = (RelativeLayout) view.findViewById(R.id.rl_class_item);
            icon = (TextView) view.findViewById(R.id.icon);
        }
    }
}
