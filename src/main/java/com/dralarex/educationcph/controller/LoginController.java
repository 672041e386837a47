/*
 * Signs the user in and out through the shared engine. A successful login maps the reply's message
 * onto a UserInfoEntity and stores it, along with its image server, in ConfigDao before the
 * callback runs. Screens opened from the callback can therefore read the user at once.
 */
package com.dralarex.educationcph.controller;

import com.android.volley.Response;
import com.dralarex.educationcph.common.SimpleCallback;
import com.dralarex.educationcph.dao.ConfigDao;
import com.dralarex.educationcph.entity.JsonResultEntity;
import com.dralarex.educationcph.entity.UserInfoEntity;
import com.dralarex.educationcph.util.JsonUtils;

import org.json.JSONObject;

/**
 * 登录控制类
 */
public class LoginController extends BaseController {

	private static LoginController controller;

	/**
	 * Lazily creates the shared instance on first use.
	 */
	public static LoginController getInstance() {
		if (controller == null) {
			controller = new LoginController();
		}
		return controller;
	}

	/**
	 * 登录: delivers the JsonResultEntity for success and failure (null on a network error). On
	 * success the user and the image server prefix are stored; the session cookie has already
	 * been stored by CustomRequest.
	 * 
	 * @param userName
	 * @param passWord
	 * @param callback
	 */
	public void login(String userName, String passWord, final SimpleCallback callback) {
		mEngine.login(userName, passWord, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				JsonResultEntity res = getJsonResult(response);
				// Only a true result flag stores anything; a failed login leaves the stored user
				// as it was.
				if (res.isResult()) {
					UserInfoEntity user = (UserInfoEntity) JsonUtils.jsonToBean(JsonUtils.toJson(res.getMessage()), UserInfoEntity.class);
					ConfigDao.getInstance().setUserInfo(user);
					ConfigDao.getInstance().setImgServer(user.getImgServer());
				}
				// The callback gets the envelope in both cases, not the UserInfoEntity; callers
				// read the user from ConfigDao.
				onCallback(callback, res);
			}
		}, errorListener(callback));
	}

	/**
	 * 退出登录: delivers the server's text on success, the JsonResultEntity on failure (null on a
	 * network error).
	 * 
	 * @param callback
	 */
	public void logout(final SimpleCallback callback) {
		mEngine.logout(replyListener(callback, String.class), errorListener(callback));
	}
}
