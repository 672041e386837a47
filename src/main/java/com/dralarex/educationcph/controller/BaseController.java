/*
 * Shared base of the controllers. It turns every reply into a JsonResultEntity and builds the
 * Volley listeners that route success, server failure and network failure to one SimpleCallback.
 * getJsonResult never returns null and fills in an empty code and message, so listeners can read
 * them without null checks. replyListener chooses what to deliver from the reply's result flag and
 * the requested type, and errorListener delivers null.
 */
package com.dralarex.educationcph.controller;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dralarex.educationcph.common.CommonEngine;
import com.dralarex.educationcph.common.SimpleCallback;
import com.dralarex.educationcph.entity.JsonResultEntity;
import com.dralarex.educationcph.util.JsonUtils;

import org.json.JSONObject;

/**
 * 控制类基类: the engine, the callback hand-off and the parsing of the reply envelope.
 */
public class BaseController {

	/**
	 * The shared engine that issues the actual requests; subclasses pass it the listeners built
	 * here.
	 */
	protected CommonEngine mEngine = CommonEngine.getInstance();

	/**
	 * Hands data to the callback (null = network or service error).
	 */
	protected void onCallback(SimpleCallback callback, Object data) {
		callback.onCallback(data);
	}

	/**
	 * Parses the reply envelope. Never null: a missing or unreadable reply gives a failed result.
	 */
	protected JsonResultEntity getJsonResult(JSONObject response) {
		return getJsonResult(response == null ? null : response.toString());
	}

	/**
	 * Parses the reply envelope from its JSON text. Never null: a missing or unreadable reply
	 * gives a failed result whose code is "" and whose message says so.
	 */
	protected JsonResultEntity getJsonResult(String json) {
		JsonResultEntity res = null;
		if (json != null) {
			try {
				// Any mapping failure is logged and falls through to the failed result below, so a
				// malformed reply behaves like an unsuccessful one.
				res = (JsonResultEntity) JsonUtils.jsonToBean(json, JsonResultEntity.class);
			} catch (Exception e) {
				Log.e("BaseController", "getJsonResult error: " + json, e);
			}
		}
		if (res == null) {
			res = new JsonResultEntity();
			res.setResult(false);
			res.setMessage("数据解析失败");
		}
		// Normalised so callers can compare or show code and message without a null check.
		if (res.getCode() == null) {
			res.setCode("");
		}
		if (res.getMessage() == null) {
			res.setMessage("");
		}
		return res;
	}

	/**
	 * true when the reply's result flag is true.
	 */
	protected boolean isSuccess(String json) {
		return getJsonResult(json).isResult();
	}

	/**
	 * The message part of the reply as JSON text (an object or array as JSON, a plain value as
	 * its text), or null when there is none.
	 */
	protected String getMessage(JSONObject response) {
		// opt returns null for a missing key instead of throwing, so a reply without a message
		// gives null here.
		Object message = response.opt("message");
		return message == null ? null : message.toString();
	}

	/**
	 * Listener for a reply whose message is the payload: on success the callback gets the
	 * message mapped onto type (its text when type is String), on failure the JsonResultEntity.
	 * With type null the JsonResultEntity is delivered in both cases.
	 */
	protected Response.Listener<JSONObject> replyListener(final SimpleCallback callback, final Class<?> type) {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				JsonResultEntity res = getJsonResult(response);
				if (type == null || !res.isResult()) {
					onCallback(callback, res);
				} else if (type == String.class) {
					onCallback(callback, res.getMessage().toString());
				} else {
					// The message is serialised back to JSON and mapped onto type, e.g. HomeEntity
					// for the home request.
					onCallback(callback, JsonUtils.jsonToBean(JsonUtils.toJson(res.getMessage()), type));
				}
			}
		};
	}

	/**
	 * Listener for a request that got no reply: the callback gets null.
	 */
	protected Response.ErrorListener errorListener(final SimpleCallback callback) {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		};
	}
}
