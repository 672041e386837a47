/*
 * Binds course entities to rows of the item_home_child layout. Each row shows the name, author,
 * date, duration, a collect icon, a type label and a cover image. The hosting screen supplies the
 * list through updateList and two callbacks: StartCourse opens a course, and Collect hears about
 * collect results or a missing login. Taps on the title, the frame or the play area start the
 * course. A tap on the collect icon sends a request through HomeController, and a tap on the
 * author area opens TeacherActivity with the author id.
 */
package com.dralarex.educationcph.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralarex.educationcph.common.ActionConstants;
import com.dralarex.educationcph.common.SimpleCallback;
import com.dralarex.educationcph.controller.HomeController;
import com.dralarex.educationcph.entity.HomeNewCourseEntity;
import com.dralarex.educationcph.entity.JsonResultEntity;
import com.dralarex.educationcph.ui.activity.CourseClaSecondActivity;
import com.dralarex.educationcph.ui.activity.TeacherActivity;
import com.dralarex.educationcph.util.AsyncImageLoaderImpl;
import com.dralarex.educationcph.util.DateUtil;
import com.dralarex.educationcph.util.ToastUtil;
import com.myron.educationcph.R;

import java.util.List;

/**
 * Course list rows. The list stays null until updateList is called. Every click is routed through
 * Listener by view id, and the row index travels in each view's tag.
 */
public class CourseAdapter extends BaseAdapter {
    private Context context;
    private List<HomeNewCourseEntity> list;
    /**
     * Given the row position after a successful collect request, and notified when the server
     * answers with the NO_LOGIN code.
     */
    private CourseClaSecondActivity.Collect mCollect;
    /**
     * Receives the course id, name and status when one of a row's start targets is tapped.
     */
    private CourseClaSecondActivity.StartCourse mStartCourse;

    public CourseAdapter(Context context, CourseClaSecondActivity.Collect mCollect, CourseClaSecondActivity.StartCourse mStartCourse) {
        this.context = context;
        this.mCollect = mCollect;
        this.mStartCourse = mStartCourse;
    }

    /**
     * Keeps the given list by reference and redraws; passing null empties the view because
     * getCount then reports 0.
     */
    public void updateList(List<HomeNewCourseEntity> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    /**
     * Returns the position itself rather than the entity, so callers index list themselves.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates a layout only when no recycled view is offered and caches its child lookups in a
     * Viewholder kept as the view's tag; every bind then rereads list by position.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Viewholder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_child, null);
            holder = new Viewholder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Viewholder) convertView.getTag();
        }
        holder.name.setText(list.get(position).getName());
        holder.person.setText(list.get(position).getAuthorName());
        // The tag is read at click time, so a recycled row reports the position it now shows, not
        // the one it was built for.
        holder.rl_person.setTag(position);
        holder.rl_person.setOnClickListener(new Listener());
        holder.time.setText(DateUtil.formatDate2(list.get(position).getCreateDate()));
        holder.tv_bottom.setText(list.get(position).getDurationTime());
        // A collect state of 1 shows the collected icon, while 0 and 2 both show the not-collected
        // icon.
        if (list.get(position).getIscollected() != 0) {
            if (list.get(position).getIscollected() == 1) {
                holder.iv_bottom.setImageResource(R.drawable.icon_collected);
            } else if (list.get(position).getIscollected() == 2) {
                holder.iv_bottom.setImageResource(R.drawable.icon_no_collect);
            }
        } else {
            holder.iv_bottom.setImageResource(R.drawable.icon_no_collect);
        }
        holder.iv_bottom.setTag(position);
        holder.iv_bottom.setOnClickListener(new Listener());

        holder.name.setTag(position);
        holder.name.setOnClickListener(new Listener());
        holder.frame.setTag(position);
        holder.frame.setOnClickListener(new Listener());
        holder.rl_play.setTag(position);
        holder.rl_play.setOnClickListener(new Listener());

        // Maps the numeric course type to a fixed label; for example 683 gives 微课, and an unlisted
        // code such as 5 clears the text so a recycled row does not keep the previous label.
        if (list.get(position).getCourseType() == 170) {
            holder.type.setText("三分屏");
        } else if (list.get(position).getCourseType() == 171) {
            holder.type.setText("单视频");
        } else if (list.get(position).getCourseType() == 683) {
            holder.type.setText("微课");
        } else if (list.get(position).getCourseType() == 4) {
            holder.type.setText("多媒体课程");
        } else {
            holder.type.setText("");
        }
        // The cover is loaded asynchronously, with ico_default passed as the default image.
        AsyncImageLoaderImpl.loadImage(holder.iv_left, list.get(position).getPathImg(), R.drawable.ico_default);
        return convertView;
    }

    /**
     * Holds no state; each click looks the row up again from the clicked view's tag.
     */
    class Listener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.name:
                case R.id.frame:
                case R.id.rl_play:
                    // Passes -1L as the second argument, together with the row's course id, name
                    // and status.
                    mStartCourse.startCourse(list.get((int) v.getTag()).getCourseId(), -1L, list.get((int) v.getTag()).getName(), list.get((int) v.getTag()).getCourseStatus());
                    break;
                case R.id.iv_bottom:
                    // Only a row already at state 1 is refused with a toast; any other state sends
                    // a request, so a row at state 2 calls Collect with its position and course
                    // id.
                    if (list.get((int) v.getTag()).getIscollected() != 1) {
                        Collect((int) v.getTag(), list.get((int) v.getTag()).getCourseId());
                    } else {
                        ToastUtil.showLongToast(context, "已收藏");
                    }
                    break;
                case R.id.rl_person:
                    Intent intent = new Intent(context, TeacherActivity.class);
                    intent.putExtra("authorId", list.get((int) v.getTag()).getAuthorId());
                    context.startActivity(intent);
                    break;
            }
        }
    }

    static class Viewholder {
        TextView name;
        TextView type;
        TextView person;
        TextView time;
        TextView tv_bottom;
        ImageView iv_left;
        ImageView iv_bottom;
        RelativeLayout rl_play, rl_person;
        FrameLayout frame;

        public Viewholder(View view) {
            name = (TextView) view.findViewById(R.id.name);
            type = (TextView) view.findViewById(R.id.type);
            person = (TextView) view.findViewById(R.id.person);
            time = (TextView) view.findViewById(com.github.library.R.id.time);
            tv_bottom = (TextView) view.findViewById(R.id.tv_bottom);
            iv_left = (ImageView) view.findViewById(R.id.iv_left);
            iv_bottom = (ImageView) view.findViewById(R.id.iv_bottom);
            frame = (FrameLayout) view.findViewById(R.id.frame);
            rl_play = (RelativeLayout) view.findViewById(R.id.rl_play);
            rl_person = (RelativeLayout) view.findViewById(R.id.rl_person);

        }
    }

    //收藏
    public void Collect(final int position, long courseId) {
        // The callback uses the row position captured here. A NO_LOGIN code first calls
        // userFailure, and the result flag is still checked afterwards, so that reply also shows
        // the failure toast when isResult is false.
        HomeController.getInstance().goCollect(courseId, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                // A null reply and a reply that is not a JsonResultEntity both end in the
                // network-or-service error toast.
                if (data != null) {
                    if (data instanceof JsonResultEntity) {
                        JsonResultEntity res = (JsonResultEntity) data;
                        if (res.getCode().equals(ActionConstants.NO_LOGIN)) {
                            mCollect.userFailure();
                        }
                        if (res.isResult()) {
                            // On success the host is given the row position first, and then the
                            // success toast is shown.
                            mCollect.goCollect(position);
                            ToastUtil.showLongToast(context, "收藏成功");
                        } else {
                            ToastUtil.showLongToast(context, "收藏失败");
                        }
                    } else {
                        ToastUtil.showLongToast(context, R.string.tip_network_or_service_error);
                    }
                } else {
                    ToastUtil.showLongToast(context, R.string.tip_network_or_service_error);
                }
            }
        });
    }
}
