package com.dralarex.educationcph.ui.activity;

import com.dralarex.educationcph.entity.DetailClassEntity;

/**
 * 培训班详情，开始学习时把课程名称带给播放页作为标题
 */
public class TrainingDetailActivityTest extends TrainingDetailActivity {

	/**
	 * 课程列表的点击先匹配到父类的getTrainingURL(long)，这里按courseId找到课程名称再打开
	 */
	@Override
	public void getTrainingURL(long courseId) {
		for (DetailClassEntity course : mCourses) {
			if (course.getCourseId() == courseId) {
				getTrainingURL(courseId, course.getCourseName());
			}
		}
	}
}
