/*
 * Shows course search results in a list, reusing CourseAdapter's row holder and
 * HomeAdapter.bindCourse for the common binding. The activity supplies results and keyword through
 * updateList. getView colours the matches in each name and hangs one click listener on four parts
 * of the row, each tagged with its position. Taps on the name, cover or play area ask the activity
 * to start the course. A tap on the bottom icon sends a collect request through HomeController,
 * whose callback reports back through the Collect interface.
 */
package com.dralarex.educationcph.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dralarex.educationcph.common.ActionConstants;
import com.dralarex.educationcph.common.SimpleCallback;
import com.dralarex.educationcph.controller.HomeController;
import com.dralarex.educationcph.entity.HomeNewCourseEntity;
import com.dralarex.educationcph.entity.JsonResultEntity;
import com.dralarex.educationcph.ui.activity.SearchActivity;
import com.dralarex.educationcph.util.ToastUtil;
import com.myron.educationcph.R;

import java.util.List;
import java.util.Locale;

/**
 * 搜索结果适配器. Rows look like CourseAdapter's (item_home_child); the searched keyword is
 * coloured in each course name.
 */
public class SearchListAdapter extends BaseAdapter {
    private Context context;
    private List<HomeNewCourseEntity> list;
    private String keyword;
    /**
     * Callbacks into the hosting activity: mCollect hears the outcome of a collect request and
     * mStartCourse opens a course.
     */
    private SearchActivity.Collect mCollect;
    private SearchActivity.StartCourse mStartCourse;

    public SearchListAdapter(Context context, SearchActivity.Collect mCollect, SearchActivity.StartCourse mStartCourse) {
        this.context = context;
        this.mCollect = mCollect;
        this.mStartCourse = mStartCourse;
    }

    /**
     * Keeps the list by reference and redraws. The keyword is matched without its spaces, as the
     * search sends it.
     */
    public void updateList(List<HomeNewCourseEntity> list, String keyword) {
        this.list = list;
        // For example, "java  basic" becomes "javabasic", so only names containing that joined
        // form are coloured.
        this.keyword = keyword != null ? keyword.replace(" ", "") : null;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Before the first updateList the list is null, and the adapter reports no rows.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CourseAdapter.Viewholder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_child, null);
            holder = new CourseAdapter.Viewholder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CourseAdapter.Viewholder) convertView.getTag();
        }
        HomeNewCourseEntity course = list.get(position);
        holder.name.setText(highlight(course.getName()));
        HomeAdapter.bindCourse(holder, course);

        // Tags are rewritten on every bind because a recycled row may now stand for another
        // position. The listener reads the tag back to find its course.
        Listener listener = new Listener();
        holder.name.setTag(position);
        holder.name.setOnClickListener(listener);
        holder.frame.setTag(position);
        holder.frame.setOnClickListener(listener);
        holder.rl_play.setTag(position);
        holder.rl_play.setOnClickListener(listener);
        holder.iv_bottom.setTag(position);
        holder.iv_bottom.setOnClickListener(listener);
        return convertView;
    }

    /**
     * Colours every occurrence of the keyword (ignoring case) in the text.
     */
    private CharSequence highlight(String text) {
        // Returns the text unchanged when there is nothing to match, so a null name stays null.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
            return text;
        }
        SpannableString span = new SpannableString(text);
        // Spans go on the original text at the offsets found in its lower-cased copy.
        String lowerText = text.toLowerCase(Locale.getDefault());
        String lowerKey = keyword.toLowerCase(Locale.getDefault());
        int color = context.getResources().getColor(R.color.widgets_search_keyword);
        int start = lowerText.indexOf(lowerKey);
        while (start >= 0) {
            int end = start + lowerKey.length();
            span.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The next search starts at the end of the last match, so matches never overlap:
            // keyword "aa" in "aaaa" colours 0-2 and 2-4.
            start = lowerText.indexOf(lowerKey, end);
        }
        return span;
    }

    class Listener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The position comes from the tag set in getView, not from the view's current place in
            // the list.
            int position = (int) v.getTag();
            HomeNewCourseEntity course = list.get(position);
            switch (v.getId()) {
                case R.id.name:
                case R.id.frame:
                case R.id.rl_play:
                    // Every start from the search results passes -1L as the second argument.
                    mStartCourse.startCourse(course.getCourseId(), -1L, course.getName(), course.getCourseStatus());
                    break;
                case R.id.iv_bottom:
                    // Only a course whose collected flag is not 1 goes to the server. Otherwise
                    // the user just gets a toast.
                    if (course.getIscollected() != 1) {
                        collect(position, course.getCourseId());
                    } else {
                        ToastUtil.showLongToast(context, "已收藏");
                    }
                    break;
            }
        }
    }

    //收藏
    private void collect(final int position, long courseId) {
        // The callback's data is either a JsonResultEntity from the server or anything else.
        // Anything else is treated as a network or service failure.
        HomeController.getInstance().goCollect(courseId, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                if (data instanceof JsonResultEntity) {
                    JsonResultEntity res = (JsonResultEntity) data;
                    // The not-logged-in code is checked before the result flag, so it wins over a
                    // failure message.
                    if (ActionConstants.NO_LOGIN.equals(res.getCode())) {
                        // SearchActivity logs out and tells the user itself.
                        mCollect.userFailure();
                    } else if (res.isResult()) {
                        // The activity gets the row position, not the course id.
                        mCollect.goCollect(position);
                        ToastUtil.showLongToast(context, "收藏成功");
                    } else {
                        ToastUtil.showLongToast(context, res.getMessage().toString());
                    }
                } else {
                    ToastUtil.showLongToast(context, R.string.tip_network_or_service_error);
                }
            }
        });
    }
}
