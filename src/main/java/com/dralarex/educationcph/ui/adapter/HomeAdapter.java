/*
 * Feeds a two-group expandable list on the home screen: group 0 lists the newest courses and group
 * 1 the courses being studied, both taken from lists the owner passes to setData. getList maps a
 * group index to its list, and every count, child and click goes through it. Each child row is
 * filled by bindCourse, and its clickable views are tagged with {group, row} so one Listener class
 * can send taps to StartCourse or start a collect request. A successful collect is reported to
 * HomeActivity.Collect with the same group and row.
 */
package com.dralarex.educationcph.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dralarex.educationcph.common.ActionConstants;
import com.dralarex.educationcph.common.SimpleCallback;
import com.dralarex.educationcph.controller.HomeController;
import com.dralarex.educationcph.entity.HomeNewCourseEntity;
import com.dralarex.educationcph.entity.HomeUserCourseEntity;
import com.dralarex.educationcph.entity.JsonResultEntity;
import com.dralarex.educationcph.ui.activity.HomeActivity;
import com.dralarex.educationcph.util.AsyncImageLoaderImpl;
import com.dralarex.educationcph.util.DateUtil;
import com.dralarex.educationcph.util.ToastUtil;
import com.myron.educationcph.R;

import java.util.List;

/**
 * 首页课程列表适配器. Two groups: 0 the newest courses, 1 the courses the user is studying; the
 * group index is also the status reported to Collect.goCollect. Child rows look like
 * CourseAdapter's (item_home_child).
 */
public class HomeAdapter extends BaseExpandableListAdapter {
    /**
     * Group titles; their count fixes getGroupCount at two.
     */
    private static final String[] GROUP_NAMES = {"最新课程", "正在学习"};

    private Context context;
    private HomeActivity.StartCourse mStartCourse;
    private HomeActivity.Collect mCollect;
    private List<HomeNewCourseEntity> newCourseList;
    /**
     * May be null, in which case getChildrenCount reports zero for that group.
     */
    private List<HomeUserCourseEntity> userCourseList;

    /**
     * listView is the list this adapter is set on; expanding groups is left to its owner.
     */
    public HomeAdapter(Context context, ExpandableListView listView, HomeActivity.StartCourse mStartCourse, HomeActivity.Collect mCollect) {
        // The listView argument is not kept.
        this.context = context;
        this.mStartCourse = mStartCourse;
        this.mCollect = mCollect;
    }

    /**
     * Keeps both lists by reference and redraws. A null list shows an empty group.
     */
    public void setData(List<HomeNewCourseEntity> newCourseList, List<HomeUserCourseEntity> userCourseList) {
        this.newCourseList = newCourseList;
        this.userCourseList = userCourseList;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return GROUP_NAMES.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<? extends HomeNewCourseEntity> list = getList(groupPosition);
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return GROUP_NAMES[groupPosition];
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getList(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, which shift whenever the lists change.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Any index other than 0 maps to the studying list. That list can be returned here because
     * HomeUserCourseEntity is a HomeNewCourseEntity.
     */
    private List<? extends HomeNewCourseEntity> getList(int groupPosition) {
        return groupPosition == 0 ? newCourseList : userCourseList;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_group, null);
        }
        TextView name = (TextView) convertView.findViewById(R.id.item_home_group_name);
        TextView state = (TextView) convertView.findViewById(R.id.item_home_group_state);
        name.setText(GROUP_NAMES[groupPosition]);
        // The list's own indicator is switched off (HomeActivity), so the row says it instead.
        state.setText(isExpanded ? "收起" : "展开");
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        CourseAdapter.Viewholder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_child, null);
            holder = new CourseAdapter.Viewholder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CourseAdapter.Viewholder) convertView.getTag();
        }
        HomeNewCourseEntity course = getList(groupPosition).get(childPosition);
        holder.name.setText(course.getName());
        bindCourse(holder, course);

        // Each clickable view carries its group and row, read back by the listener.
        int[] tag = new int[]{groupPosition, childPosition};
        // A new listener is made for every bind; the row comes from the tag, so a recycled view
        // always reports the row it shows now.
        Listener listener = new Listener();
        holder.name.setTag(tag);
        holder.name.setOnClickListener(listener);
        holder.frame.setTag(tag);
        holder.frame.setOnClickListener(listener);
        holder.rl_play.setTag(tag);
        holder.rl_play.setOnClickListener(listener);
        holder.iv_bottom.setTag(tag);
        holder.iv_bottom.setOnClickListener(listener);
        return convertView;
    }

    class Listener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int[] tag = (int[]) v.getTag();
            HomeNewCourseEntity course = getList(tag[0]).get(tag[1]);
            switch (v.getId()) {
                case R.id.name:
                case R.id.frame:
                case R.id.rl_play:
                    // Name, cover and play area all start the course, always with -1L as the
                    // second argument.
                    mStartCourse.startCourse(course.getCourseId(), -1L);
                    break;
                case R.id.iv_bottom:
                    // Only a course not marked collected (any value but 1) sends a request; an
                    // already collected one just shows a toast.
                    if (course.getIscollected() != 1) {
                        collect(tag[0], tag[1], course.getCourseId());
                    } else {
                        ToastUtil.showLongToast(context, "已收藏");
                    }
                    break;
            }
        }
    }

    //收藏
    private void collect(final int status, final int position, long courseId) {
        // status is the group index and position the row; both go unchanged to Collect.goCollect
        // on success so the owner can update that entry.
        HomeController.getInstance().goCollect(courseId, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                if (data instanceof JsonResultEntity) {
                    JsonResultEntity res = (JsonResultEntity) data;
                    // Not-logged-in is checked before the result flag, so that reply goes to
                    // userFailure instead of showing its message.
                    if (ActionConstants.NO_LOGIN.equals(res.getCode())) {
                        mCollect.userFailure();
                    } else if (res.isResult()) {
                        mCollect.goCollect(status, position);
                        ToastUtil.showLongToast(context, "收藏成功");
                    } else {
                        ToastUtil.showLongToast(context, res.getMessage().toString());
                    }
                } else {
                    // Anything that is not a JsonResultEntity, null included, counts as a network
                    // or service error.
                    ToastUtil.showLongToast(context, R.string.tip_network_or_service_error);
                }
            }
        });
    }

    /**
     * Fills an item_home_child row from the course, all but its name (SearchListAdapter shares it).
     */
    static void bindCourse(CourseAdapter.Viewholder holder, HomeNewCourseEntity course) {
        holder.person.setText(course.getAuthorName());
        holder.time.setText(DateUtil.formatDate2(course.getCreateDate()));
        holder.tv_bottom.setText(course.getDurationTime());
        holder.iv_bottom.setImageResource(course.getIscollected() == 1 ? R.drawable.icon_collected : R.drawable.icon_no_collect);
        // Known course type codes get a fixed label, and any other code clears it so a recycled
        // row does not keep the previous course's type.
        if (course.getCourseType() == 170) {
            holder.type.setText("三分屏");
        } else if (course.getCourseType() == 171) {
            holder.type.setText("单视频");
        } else if (course.getCourseType() == 683) {
            holder.type.setText("微课");
        } else if (course.getCourseType() == 4) {
            holder.type.setText("多媒体课程");
        } else {
            holder.type.setText("");
        }
        // The default icon is shown until the cover image loads.
        AsyncImageLoaderImpl.loadImage(holder.iv_left, course.getPathImg(), R.drawable.ico_default);
    }
}
