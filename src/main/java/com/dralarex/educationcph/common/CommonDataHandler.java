/*
 * Builds the signed parameter sets that the app sends with its server requests. Each public
 * builder puts its own fields into a fresh HashMap and passes it to getCommonParams. That method
 * adds the user id, device, version and time, turns the map into JSON, signs it, and returns the
 * form fields data, t and sign. Uploads use getMultiPartParams instead, which also adds channel
 * and port and returns a multipart body whose time field is named timestamp. The user id is read
 * from the ConfigDao singleton on every call, so the parameters always reflect whoever is logged
 * in at that moment.
 */
package com.dralarex.educationcph.common;

import android.text.TextUtils;
import android.util.Log;

import com.dralarex.educationcph.MainApp;
import com.dralarex.educationcph.dao.ConfigDao;
import com.dralarex.educationcph.entity.UserDataEntity;
import com.dralarex.educationcph.util.AppUtils;
import com.dralarex.educationcph.util.JsonUtils;
import com.dralarex.educationcph.util.MD5Util;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * Has no instance fields, and every call works on a new map, so one instance can serve any number
 * of requests.
 */
public class CommonDataHandler {
	private static final int LISE_DOCTOR = 1;
	private static final int LISE_AV = 2;
	private static final int LISE_ADD = 3;
	private static final int LISE_PEIZHEN = 4;
	/**
	 * Sent as d in every request, and again as deviceType when checking for updates.
	 */
	private static final int DEVICE_ID = 3;
	/**
	 * Sent as c, and only in multipart requests.
	 */
	private static final int PORT = 1;// 端口
	/**
	 * Sent as l, and only in multipart requests; form requests carry no channel.
	 */
	private static final int CHANNELID = 20001;// 渠道
	/**
	 * Read once, when the class is first loaded, through the application context; every later
	 * request reuses the same string.
	 */
	private static final String VERSION = AppUtils.getVersion(MainApp
			.getContext());// app版本号

	/**
	 * The JSON string is produced once and used both as the data field and inside the signature,
	 * so the two always match exactly.
	 */
	public String map2JsonString(Map<String, Object> mData) {
		return JsonUtils.toJson(mData);
	}

	/**
	 * get kind of request params
	 * 
	 * @param mData
	 * @return
	 */
	public Map<String, String> getCommonParams(HashMap<String, Object> mData) {
		// Writes into the caller's map, so any business field named u, d, v or t would be
		// overwritten; the user id is turned into a string here.
		mData.put("u", ConfigDao.getInstance().getUserId() + "");
		mData.put("d", DEVICE_ID);// 设备
		mData.put("v", VERSION);// 版本号
		// One timestamp feeds the t key inside data, the signed text and the separate t field, so
		// all three carry the same value.
		long timestamp = System.currentTimeMillis();
		mData.put("t", timestamp + "");// 时间戳
		// Serialization comes after every key has been added, so the signature covers the full
		// payload.
		String mDataStr = map2JsonString(mData);
		// For data {"u":"5"} and t 1000, the hashed text is data={"u":"5"}&key=<api
		// key>&timestamp=1000, and its MD5 becomes the sign field.
		String originSign = getSign(mDataStr, timestamp);
		String s = MD5Util.encrypt_string(originSign);
		HashMap<String, String> params = new HashMap<>();
		// The result holds exactly these three string fields; the map itself is not sent.
		params.put("data", mDataStr);
		params.put("t", "" + timestamp);
		params.put("sign", s);
		return params;
	}

	/**
	 * file kind of request params
	 * 
	 * @param mData
	 * @return
	 */
	public MultipartEntity getMultiPartParams(Map<String, Object> mData) {

		// Unlike getCommonParams, the user id goes in unconverted and no time is put into data;
		// channel l and port c are added instead.
		mData.put("u", ConfigDao.getInstance().getUserId());
		mData.put("l", CHANNELID);// 渠道
		mData.put("d", DEVICE_ID);// 设备
		mData.put("v", VERSION);// 版本号
		mData.put("c", PORT);// 端口

		MultipartEntity multipartEntity = new MultipartEntity();
		try {
			String mDataStr = map2JsonString(mData);
			// The timestamp appears only in the signature and in the timestamp part, never inside
			// the JSON.
			long timestamp = System.currentTimeMillis();
			String originSign = getSign(mDataStr, timestamp);
			String s = MD5Util.encrypt_string(originSign);
			// All text parts are UTF-8. If creating one throws, the stack trace is printed and the
			// entity is returned with only the parts added before that point.
			StringBody sbody = new StringBody(mDataStr, Charset.forName("UTF-8"));
			System.out.println(sbody);
			multipartEntity.addPart("data", sbody);
			multipartEntity.addPart("timestamp", new StringBody(String.valueOf(timestamp), Charset.forName("UTF-8")));
			multipartEntity.addPart("sign", new StringBody(s, Charset.forName("UTF-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return multipartEntity;
	}

	/**
	 * The order data, key, timestamp and the & and = separators are part of the hashed text, so
	 * changing any of them changes every signature the app produces.
	 */
	public String getSign(String mData, long timestamp) {
		return "data=" + mData + "&key=" + AppAssembly.getApiKey() + "&timestamp=" + timestamp;
	}

	/**
	 * 首页用户名，密码登录
	 * 
	 * @param userName
	 * @param passWord
	 */
	public Map<String, String> getLoginParams(String userName, String passWord) {
		HashMap<String, Object> mData = new HashMap<>();
		mData.put("userName", userName);
		mData.put("passWord", passWord);
		return getCommonParams(mData);
	}

	/**
	 * 我的班级
	 * 
	 */
	public Map<String, String> getMyTraining(int gradeType, int startIndex, int pageSize) {
		HashMap<String, Object> mData = new HashMap<>();
		// userId goes in as ConfigDao's value, not as a string, while gradeType and the paging
		// fields are turned into text.
		mData.put("userId", ConfigDao.getInstance().getUserId());
		mData.put("gradeType", gradeType + "");
		mData.put("startIndex", startIndex + "");
		mData.put("pageSize", pageSize + "");
		return getCommonParams(mData);
	}

	/**
	 * 历史班级
	 * 
	 * @param gradeId
	 */
	public Map<String, String> getMyHistoryTraining(long gradeId) {
		HashMap<String, Object> mData = new HashMap<>();
		mData.put("userId", ConfigDao.getInstance().getUserId() + "");
		mData.put("gradeId", gradeId + "");
		return getCommonParams(mData);
	}

	/**
	 * 培训详情
	 * 
	 * @param gradeId
	 */
	public Map<String, String> getTrainingDetail(long gradeId) {

		HashMap<String, Object> mData = new HashMap<>();
		mData.put("gradeId", gradeId + "");
		return getCommonParams(mData);
	}

	/**
	 * 班级课程列表
	 * 
	 * @param gradeId
	 * @return
	 */
	public Map<String, String> getTrainingClassList(long gradeId, int studyed, String status, int startIndex, int pageSize) {

		HashMap<String, Object> mData = new HashMap<>();
		mData.put("gradeId", gradeId + "");
		mData.put("studyed", studyed + "");
		// String concatenation turns a null status into the text "null" rather than leaving the
		// field out.
		mData.put("status", status + "");
		mData.put("startIndex", startIndex + "");
		mData.put("pageSize", pageSize + "");
		mData.put("userId", ConfigDao.getInstance().getUserId() + "");
		return getCommonParams(mData);
	}

	/**
	 * （不分班级）所有班级课程列表，班级id传0
	 * 
	 * @return
	 */
	public Map<String, String> getTrainingClassList(int studyed, String status, int startIndex, int pageSize) {

		HashMap<String, Object> mData = new HashMap<>();
		// This overload covers the list for all grades, so gradeId is fixed at "0" instead of a
		// real id.
		mData.put("gradeId", "0");
		mData.put("studyed", studyed + "");
		mData.put("status", status + "");
		mData.put("startIndex", startIndex + "");
		mData.put("pageSize", pageSize + "");
		mData.put("userId", ConfigDao.getInstance().getUserId() + "");
		return getCommonParams(mData);
	}

	/**
	 * 班级通知列表
	 * 
	 * @param gradeId
	 * @return
	 */
	public Map<String, String> getTrainingClassMessageList(long gradeId, int startIndex, int pageSize) {

		HashMap<String, Object> mData = new HashMap<>();
		mData.put("gradeId", gradeId + "");
		mData.put("startIndex", startIndex + "");
		mData.put("pageSize", pageSize + "");
		mData.put("userId", ConfigDao.getInstance().getUserId() + "");
		return getCommonParams(mData);
	}
	
	/**
	 * 消息个数提示
	 * @return
	 */
	public Map<String, String> getDataWithUserId() {

		HashMap<String, Object> mData = new HashMap<>();
		mData.put("userId", ConfigDao.getInstance().getUserId() + "");
		return getCommonParams(mData);
	}

	/**
	 * 带用户id和班级id的参数
	 */
	public Map<String, String> getData(long gradeId) {

		HashMap<String, Object> mData = new HashMap<>();
		mData.put("userId", ConfigDao.getInstance().getUserId() + "");
		mData.put("gradeId", gradeId + "");
		return getCommonParams(mData);
	}


	/**
	 * 获取指定机构
	 */
	public Map<String, String> getOrgList(long parentOrgId) {

		HashMap<String, Object> mData = new HashMap<>();
		// The parent organisation id is sent under the key orgId.
		mData.put("orgId", parentOrgId + "");
		return getCommonParams(mData);
	}

	/**
	 * 注册
	 */
	public Map<String, String> register(String userName, String userPhone, String passWord, String userRealName, String cardNumber, long orgId,
			String orgName, String orgCode) {

		HashMap<String, Object> mData = new HashMap<>();
		mData.put("userName", userName);
		mData.put("userPhone", userPhone);
		mData.put("passWord", passWord);
		mData.put("userRealName", userRealName);
		mData.put("cardNumber", cardNumber);
		mData.put("orgId", orgId + "");
		mData.put("orgName", orgName);
		mData.put("orgCode", orgCode);
		return getCommonParams(mData);
	}

	/**
	 * 验证码
	 * 
	 * @param userName
	 * @param userPhone
	 * @return
	 */
	public Map<String, String> getFindPwdSeccode(String userName, String userPhone) {
		HashMap<String, Object> mData = new HashMap<>();
		mData.put("userName", userName);
		mData.put("userPhone", userPhone);
		return getCommonParams(mData);
	}

	/**
	 * 重置密码
	 * 
	 * @param userPhone
	 * @param seccode 用户输入的验证码
	 * @return
	 */
	public Map<String, String> changePwd(String userPhone, String seccode) {
		HashMap<String, Object> mData = new HashMap<>();
		mData.put("userPhone", userPhone);
		mData.put("seccode", seccode);
		return getCommonParams(mData);
	}

	/**
	 * 修改用户配置信息
	 * 
	 * @param data
	 */
	public MultipartEntity updateMineData(UserDataEntity data) {
		HashMap<String, Object> mData = new HashMap<>();
		mData.put("userId", ConfigDao.getInstance().getUserId() + "");
		// Profile fields are sent only when they are set; a null string leaves its key out
		// entirely.
		if (data.getRealname() != null) {
			mData.put("realName", data.getRealname() + "");
		}
		// A sex of 0 counts as unset and is not sent.
		if (data.getSex() != 0) {
			mData.put("sex", data.getSex() + "");
		}
		if (data.getCellphone() != null) {
			mData.put("cellPhone", data.getCellphone() + "");
		}
		if (data.getMail() != null) {
			mData.put("mail", data.getMail() + "");
		}
		// The JSON is signed here, before the picture is attached, so the signature covers only
		// the data part and not the image.
		MultipartEntity entity = getMultiPartParams(mData);
		// With an empty path, or a file that does not exist, the request goes out without a
		// picture and without any error.
		if (!TextUtils.isEmpty(data.getHeadPicpath())) {
			File file = new File(data.getHeadPicpath());
			if (file.exists()) {
				// The part is always labelled image/png, whatever the file actually contains.
				ContentBody cbFile = new FileBody(file, "image/png");
				entity.addPart("headPicpath", cbFile);
			}
		}
		return entity;
	}

	/**
	 * 老师详情
	 */
	public Map<String, String> getTeacherDetails(long authorId) {
		HashMap<String, Object> mData = new HashMap<>();
		mData.put("authorId", authorId + "");
		return getCommonParams(mData);
	}

	/**
	 * 获取学习的url
	 * 
	 */
	public Map<String, String> getTrainingURL(long courseId, long gradeId) {

		HashMap<String, Object> mData = new HashMap<>();
		mData.put("userId", ConfigDao.getInstance().getUserId());
		// A gradeId of -1 or 0 means no grade and is sent as an empty string; any other value,
		// such as 12, is put in as the long itself.
		if (gradeId == -1 || gradeId == 0) {
			mData.put("gradeId", "");
		} else {
			mData.put("gradeId", gradeId);
		}
		mData.put("courseId", courseId);
		return getCommonParams(mData);
	}

	/**
	 * 获取推送绑定数据
	 */
	public Map<String, String> getBindParams(Long uid, String clientId,
			String channelId, int deviceType, int versionCode) {

		HashMap<String, Object> mData = new HashMap<>();
		// uid is put in as the Long itself. clientId and channelId are concatenated with "", so
		// null arrives as the text "null".
		mData.put("uid",  uid);
		mData.put("clientId", "" + clientId);
		mData.put("channelId", "" + channelId);
		mData.put("deviceType", "" + deviceType);
		
		return getCommonParams(mData);
	}
	
	
	/**
	 * 获取无参数
	 * 
	 */
	public Map<String, String> getCommonNoParams() {

		// The data JSON then holds only the u, d, v and t keys.
		HashMap<String, Object> mData = new HashMap<>();
		return getCommonParams(mData);
	}


	/**
	 * 首页
	 * 
	 */
	public Map<String, String> getHomeParams() {

		HashMap<String, Object> mData = new HashMap<>();
		mData.put("userId", ConfigDao.getInstance().getUserId() + "");
		return getCommonParams(mData);
	}


	/**
	 * 课程列表
	 * 
	 */
	public Map<String, String> getCourseListParams(long courseClassId, int type, int currentPage) {
		HashMap<String, Object> mData = new HashMap<>();
		mData.put("userId", ConfigDao.getInstance().getUserId());
		mData.put("courseCatalogId", courseClassId + "");
		// courseType is always sent empty.
		mData.put("courseType", "");
		// currentPage is passed through unchanged as startIndex, and pageSize is fixed at 10 as a
		// number.
		mData.put("startIndex", currentPage + "");
		mData.put("pageSize", 10);
		return getCommonParams(mData);
	}

	/**
	 * 课程列表--选修--必修
	 */
	public Map<String, String> getCourseListCwParams(int cwType, int currentPage) {
		HashMap<String, Object> mData = new HashMap<>();
		Log.d("", "userId====>" + ConfigDao.getInstance().getUserId());
		Log.d("", "cwType====" + cwType);
		Log.d("", "startIndex====" + currentPage);
		// Same shape as getCourseListParams, but it filters by cwType instead of a catalog id;
		// cwType and pageSize go in as numbers.
		mData.put("userId", ConfigDao.getInstance().getUserId());
		mData.put("cwType", cwType);
		mData.put("startIndex", currentPage + "");
		mData.put("pageSize", 10);
		return getCommonParams(mData);
	}
	
	/**
     * 模块课程
     */
	public Map<String, String> getCourseChildClaParams(long parentId) {
		HashMap<String, Object> mData = new HashMap<>();
		mData.put("parentId", parentId + "");
		return getCommonParams(mData);
	}
	/**
	 * 根据关键字查询课程列表
	 * 
	 */
	public Map<String, String> getSearchCourseListParams(String text, long id, int currentPage) {

		HashMap<String, Object> mData = new HashMap<>();
		// An id of -1 means no course filter and sends an empty courseId.
		if (id == -1) {
			mData.put("courseId", "");
		} else {
			mData.put("courseId", id + "");
		}
		mData.put("userId", ConfigDao.getInstance().getUserId());
		mData.put("searchKeyValue", text);
		mData.put("startIndex", currentPage + "");
		mData.put("pageSize", 10);
		return getCommonParams(mData);
	}

	/**
	 * 检查更新
	 */
	public Map<String, String> getVersionCodeParams(int versionCode) {

		HashMap<String, Object> mData = new HashMap<>();
		// deviceType repeats DEVICE_ID, which getCommonParams also adds as d.
		mData.put("versionCode", versionCode);
		mData.put("deviceType", DEVICE_ID);
		return getCommonParams(mData);
	}

	/**
	 * 我的收藏
	 */
	public Map<String, String> getCollectListParams(int startIndex) {

		HashMap<String, Object> mData = new HashMap<>();
		mData.put("userId", ConfigDao.getInstance().getUserId() + "");
		mData.put("startIndex", startIndex + "");
		// Pages are fixed at ten items.
		mData.put("pageSize", 10);
		return getCommonParams(mData);
	}

	/**
	 * 删除收藏
	 */
	public Map<String, String> getDelCollectListParams(String collectId, String courseId) {

		HashMap<String, Object> mData = new HashMap<>();
		mData.put("userId", ConfigDao.getInstance().getUserId());
		// Concatenating with "" turns a null collectId or courseId into the text "null".
		mData.put("id", collectId + "");
		mData.put("courseId", courseId + "");
		return getCommonParams(mData);
	}

	/**
	 * 新闻公告列表
	 */
	public Map<String, String> getInfoListParams(int type, int startIndex) {

		HashMap<String, Object> mData = new HashMap<>();
		mData.put("userId", ConfigDao.getInstance().getUserId());
		// Here type, startIndex and pageSize are put in as numbers, not strings.
		mData.put("noticeType", type);
		mData.put("startIndex", startIndex);
		mData.put("pageSize", 10);
		return getCommonParams(mData);
	}

	/**
	 * 新闻公告详情
	 */
	public Map<String, String> getInfoDetailParams(int noticeType, long noticeId, int gradeId) {

		HashMap<String, Object> mData = new HashMap<>();
		mData.put("userId", ConfigDao.getInstance().getUserId());
		mData.put("noticeType", noticeType);
		mData.put("noticeId", noticeId);
		mData.put("gradeId", gradeId);
		return getCommonParams(mData);
	}

	/**
	 * 添加收藏
	 */
	public Map<String, String> goCollectParams(long courseId) {

		HashMap<String, Object> mData = new HashMap<>();
		mData.put("courseId", courseId);
		mData.put("userId", ConfigDao.getInstance().getUserId());
		return getCommonParams(mData);
	}

	/**
	 * 我的当前培训
	 */
	public Map<String, String> getHomeList() {

		HashMap<String, Object> mData = new HashMap<>();
		mData.put("userId", ConfigDao.getInstance().getUserId());
		// Fixed to gradeType 1 and the first ten entries; getHistoryList below uses gradeType 2
		// and takes a start index from the caller.
		mData.put("gradeType", 1);
		mData.put("startIndex", 0);
		mData.put("pageSize", 10);
		return getCommonParams(mData);
	}

	/**
	 * 我的历史培训
	 */
	public Map<String, String> getHistoryList(int startIndex) {

		HashMap<String, Object> mData = new HashMap<>();
		mData.put("userId", ConfigDao.getInstance().getUserId());
		mData.put("gradeType", 2);
		mData.put("startIndex", startIndex);
		mData.put("pageSize", 10);
		return getCommonParams(mData);
	}

}
