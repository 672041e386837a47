/*
 * Wraps four account requests to the server: the organization list, registration, requesting a
 * password-recovery code and resetting the password. Each method forwards its arguments to
 * mEngine. On a response it converts the JSON with getJsonResult and hands that JsonResultEntity
 * to the caller through onCallback, without checking its result flag. A Volley error reaches the
 * callback as null.
 */
package com.dralarex.educationcph.controller;

import android.util.Log;

import com.dralarex.educationcph.common.SimpleCallback;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dralarex.educationcph.entity.JsonResultEntity;

import org.json.JSONObject;

public class RegisterController extends BaseController{
	protected static final String TAG = "RegisterController";
	private static RegisterController controller;

	/**
	 * Lazily created; all callers share this one instance.
	 */
	public static RegisterController getInstance() {
		if (controller == null) {
			controller = new RegisterController();
		}
		return controller;
	}

	/**
	 * 获取部门列表
	 * @param orgId
	 * @param callback
	 */
	public void getOrgList(long orgId, final SimpleCallback callback) {
		// The caller gets the raw JsonResultEntity and must read the organization list out of it
		// itself.
		mEngine.getOrgList(orgId, new Response.Listener<JSONObject>() {
			
			@Override
			public void onResponse(JSONObject response) {
				if(response==null)onCallback(callback, null);
				JsonResultEntity res = getJsonResult(response);
				onCallback(callback, res);
			}
		}, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network failures carry no detail to the caller: the callback just receives null,
				// which it must treat as failure.
				onCallback(callback, null);
			}
		});
	}

	/**
	 * 注册
	 * @param userName
	 * @param userPhone
	 * @param passWord
	 * @param userRealName
	 * @param cardNumber
	 * @param orgId
	 * @param orgName
	 * @param orgCode
	 * @param callback
	 */
	public void register(String userName,String userPhone,String passWord,String userRealName,String cardNumber,long orgId,String orgName,String orgCode,final SimpleCallback callback){
		// All eight registration fields are passed through unchanged, in this order; no validation
		// happens in this class.
		mEngine.register(userName, userPhone, passWord, userRealName, cardNumber, orgId, orgName, orgCode, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if(response==null)onCallback(callback, null);
				Log.e("info", "Regiter===="+response.toString());
				JsonResultEntity res = getJsonResult(response);
				onCallback(callback, res);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);	
			}
		});
	}

	/**
	 * 获取找回密码验证码
	 * @param userName
	 * @param userPhone
	 * @param callback
	 */
	public void getFindPwdSeccode(String userName,String userPhone,final SimpleCallback callback){
		mEngine.getFindPwdSeccode(userName, userPhone, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if(response==null)onCallback(callback, null);
				Log.e("info", "获取验证码===="+response.toString());
				JsonResultEntity res = getJsonResult(response);
				onCallback(callback, res);
				
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}
	
	/**
	 * 重置密码
	 * @param userPhone
	 * @param seccode
	 * @param callback
	 */
	public void changPwd(String userPhone,String seccode,final SimpleCallback callback){
		// Resetting sends only the phone number and the verification code; no new password is
		// passed from here.
		mEngine.changePwd(userPhone, seccode, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if(response==null)onCallback(callback, null);
				Log.e("info", "重置密码===="+response.toString());
				JsonResultEntity res = getJsonResult(response);
				onCallback(callback, res);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}
}
