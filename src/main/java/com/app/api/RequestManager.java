/*
 * Sends every API call as a POST through the app's Volley queue. The endpoint path comes from
 * PATHS, keyed by the expected response class, and the reply is parsed with Gson into that class.
 * request builds the body (JSON, or multipart for an image upload), registers the callback under
 * the path in pending, signals the start and queues a Call. When the Call delivers, it first
 * removes the callback from pending through take, so a callback dropped with removeCallback gets
 * nothing.
 */
package com.app.api;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.YYApplication;
import com.app.model.request.UploadImgRequest;
import com.app.model.response.AskForPhotosResponse;
import com.app.model.response.CanFollowResponse;
import com.app.model.response.FollowResponse;
import com.app.model.response.GetConfigInfoResponse;
import com.app.model.response.GetServiceTypeResponse;
import com.app.model.response.GetVideoGirlUserResponse;
import com.app.model.response.GoNoPasswordPayResponse;
import com.app.model.response.IsSeniorMemberResponse;
import com.app.model.response.IsShortageOfBeansResponse;
import com.app.model.response.NextUsersResponse;
import com.app.model.response.SayHelloResponse;
import com.app.model.response.SearchUserResponse;
import com.app.model.response.SendMessageResponse;
import com.app.model.response.TweetListResponse;
import com.app.model.response.UploadImgResponse;
import com.app.model.response.UserInfoResponse;
import com.app.util.config.ConfigManager;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.yy.util.http.HttpCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Posts a request object as JSON to server_url + the path of the response class and parses the
 * reply into that class. Callbacks come on the main thread with the path as url.
 */
public class RequestManager {

	/**
	 * Keyed by response class, so each response class maps to exactly one endpoint.
	 */
	private static final Map<Class<?>, String> PATHS = new HashMap<Class<?>, String>();

	static {
		PATHS.put(SearchUserResponse.class, "/search/searchUser");
		PATHS.put(SayHelloResponse.class, "/msg/sayHello");
		PATHS.put(SendMessageResponse.class, "/msg/sendMessage");
		PATHS.put(FollowResponse.class, "/user/follow");
		PATHS.put(CanFollowResponse.class, "/user/canFollow");
		PATHS.put(UserInfoResponse.class, "/user/userInfo");
		PATHS.put(NextUsersResponse.class, "/user/nextUsers");
		PATHS.put(IsSeniorMemberResponse.class, "/pay/isSeniorMember");
		PATHS.put(IsShortageOfBeansResponse.class, "/pay/isShortageOfBeans");
		PATHS.put(GoNoPasswordPayResponse.class, "/pay/goNoPasswordPay");
		PATHS.put(GetServiceTypeResponse.class, "/pay/getServiceType");
		PATHS.put(GetVideoGirlUserResponse.class, "/voice/getVideoGirlUser");
		PATHS.put(AskForPhotosResponse.class, "/photo/askForPhotos");
		PATHS.put(UploadImgResponse.class, "/photo/uploadImg");
		PATHS.put(GetConfigInfoResponse.class, "/setting/getConfigInfo");
		PATHS.put(TweetListResponse.class, "/tweet/getTweetList");
	}

	private static RequestManager instance;

	/**
	 * One instance serves body serialization, multipart field extraction and reply parsing.
	 */
	private final Gson gson = new Gson();
	/** Callbacks waiting for their reply, per path. */
	private final Map<String, List<HttpCallback>> pending = new HashMap<String, List<HttpCallback>>();

	/**
	 * Lazily created on the first call; synchronized so that concurrent first calls share one
	 * instance.
	 */
	public static synchronized RequestManager getInstance() {
		if (instance == null) {
			instance = new RequestManager();
		}
		return instance;
	}

	/** Without a request body ("{}"). */
	public void request(Class<?> cls, HttpCallback callback) {
		request(null, cls, callback);
	}

	public void request(Object req, Class<?> cls, HttpCallback callback) {
		String path = PATHS.get(cls);
		String contentType;
		byte[] body;
		try {
			// Only an UploadImgRequest is sent as multipart. Any other object goes as JSON, and a
			// null request goes as an empty JSON object.
			if (req instanceof UploadImgRequest) {
				// The boundary is built from the current time in milliseconds.
				String boundary = "----boundary" + System.currentTimeMillis();
				contentType = "multipart/form-data; boundary=" + boundary;
				body = multipart((UploadImgRequest) req, boundary);
			} else {
				contentType = "application/json; charset=utf-8";
				body = (req == null ? "{}" : gson.toJson(req)).getBytes("UTF-8");
			}
		} catch (IOException e) {
			if (callback != null) {
				callback.onFailure(path, e, 0, "读取文件失败");
			}
			return;
		}
		// A null callback still sends the request, but it is never registered, so its reply is
		// dropped.
		if (callback != null) {
			List<HttpCallback> list = pending.get(path);
			if (list == null) {
				list = new ArrayList<HttpCallback>();
				pending.put(path, list);
			}
			// The same callback can be added twice for one path by two calls; each delivery
			// removes one entry.
			list.add(callback);
			// Called before queueing, so onResponeStart always comes before onSuccess or
			// onFailure.
			callback.onResponeStart(path);
		}
		YYApplication.getInstance().getRequestQueue().add(new Call(path, cls, callback, contentType, body));
	}

	/** Drops the callback's pending reply for url. */
	public void removeCallback(HttpCallback callback, String url) {
		// url must be the same path string the callback was given, because pending is keyed by
		// path. After this, Call ignores any reply still in flight for this callback.
		take(url, callback);
	}

	/** Whether the callback was still waiting for a reply on path (it no longer is). */
	private boolean take(String path, HttpCallback callback) {
		List<HttpCallback> list = pending.get(path);
		// Checking and removing in one step means each registration is delivered at most once. A
		// null callback or an unknown path gives false.
		return callback != null && list != null && list.remove(callback);
	}

	/** Each JSON property as a text part, then the image as the part "file". */
	private byte[] multipart(UploadImgRequest req, String boundary) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Each top-level field of the request, as Gson serializes it, becomes one text part.
		// Values must be primitives, since getAsString is used on each one. Null fields are left
		// out under Gson's default settings.
		for (Map.Entry<String, JsonElement> e : gson.toJsonTree(req).getAsJsonObject().entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n"
					+ e.getValue().getAsString() + "\r\n").getBytes("UTF-8"));
		}
		// The file part comes after the text parts, and its content type is always image/jpeg.
		out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + req.getFileName()
				+ "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
		InputStream in = req.getInputStream();
		byte[] buffer = new byte[8192];
		int n;
		// Copies the stream in 8 KB chunks until read returns -1 at the end of the stream.
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		in.close();
		// The boundary followed by -- closes the multipart body.
		out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		return out.toByteArray();
	}

	/**
	 * A Volley request bound to one path, callback and prebuilt body. It has no Volley listener,
	 * so results reach the callback only through deliverResponse and deliverError.
	 */
	private class Call extends Request<Object> {

		private final String path;
		private final Class<?> cls;
		private final HttpCallback callback;
		private final String contentType;
		private final byte[] body;

		Call(String path, Class<?> cls, HttpCallback callback, String contentType, byte[] body) {
			// The full URL is the server URL read from ConfigManager when the Call is built, plus
			// the path.
			super(Method.POST, ConfigManager.getInstance().getServerUrl() + path, null);
			this.path = path;
			this.cls = cls;
			this.callback = callback;
			this.contentType = contentType;
			this.body = body;
			// 10-second timeout and zero retries, so each POST is sent only once.
			setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
			// Every call goes to the network; replies are never stored in or served from Volley's
			// cache.
			setShouldCache(false);
		}

		@Override
		public String getBodyContentType() {
			return contentType;
		}

		@Override
		public byte[] getBody() {
			return body;
		}

		@Override
		protected Response<Object> parseNetworkResponse(NetworkResponse response) {
			try {
				// Parses on Volley's worker thread. A body that does not parse into cls becomes a
				// ParseError and ends in deliverError. No cache entry is passed, in line with
				// setShouldCache(false).
				Object result = gson.fromJson(new String(response.data, "UTF-8"), cls);
				return Response.success(result, null);
			} catch (Exception e) {
				return Response.error(new ParseError(e));
			}
		}

		@Override
		protected void deliverResponse(Object response) {
			// take skips delivery after removeCallback and when the callback is null.
			if (take(path, callback)) {
				callback.onSuccess(path, response);
			}
		}

		@Override
		public void deliverError(VolleyError error) {
			if (take(path, callback)) {
				// The status is the HTTP code when the server answered, otherwise 0, for example
				// on a timeout.
				callback.onFailure(path, error, error.networkResponse == null ? 0 : error.networkResponse.statusCode, "网络请求失败");
			}
		}
	}
}
