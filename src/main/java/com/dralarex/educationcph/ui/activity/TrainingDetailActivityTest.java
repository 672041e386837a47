package com.dralarex.educationcph.ui.activity;

/**
 * 培训班详情，开始学习时把课程名称带给播放页作为标题（父类的getTrainingURL(long)按courseId找到名称）
 */
public class TrainingDetailActivityTest extends TrainingDetailActivity {
}
