/*
 * Callback for HTTP request events, each carrying the request path. ResponseCallback implements
 * every method with an empty body, so a caller can extend it and override only the events it
 * needs.
 */
package com.yy.util.http;

/**
 * Reply callback of RequestManager; url is the request's path (e.g. "/msg/sayHello").
 */
public interface HttpCallback {

	void onResponeStart(String url);

	void onLoading(String url, long count, long current);

	void onSuccess(String url, Object response);

	void onFailure(String url, Throwable error, int statusCode, String msg);

	/**
	 * Empty bodies; subclasses override what they need.
	 */
	public static class ResponseCallback implements HttpCallback {

		@Override
		public void onResponeStart(String url) {
		}

		@Override
		public void onLoading(String url, long count, long current) {
		}

		@Override
		public void onSuccess(String url, Object response) {
		}

		@Override
		public void onFailure(String url, Throwable error, int statusCode, String msg) {
		}
	}
}
