package com.dralarex.educationcph.ui.activity;

/**
 * 培训班详情，开始学习时把课程名称带给播放页作为标题
 */
public class TrainingDetailActivityTest extends TrainingDetailActivity {

	/**
	 * 课程列表的点击先匹配到父类的getTrainingURL(long)，这里按courseId找到课程名称再打开
	 */
	@Override
	public void getTrainingURL(long courseId) {
		String courseName = null;
		for (int i = 0; i < mCourses.size(); i++) {
			if (mCourses.get(i).getCourseId() == courseId) {
				courseName = mCourses.get(i).getCourseName();
				break;
			}
		}
		getTrainingURL(courseId, courseName);
	}

	public void getTrainingURL(long courseId, String courseName) {
		openCourse(courseId, courseName);
	}
}
