/*
 * Greeting request body. The two-argument constructor leaves sayHelloCount at 0, and Gson still
 * sends that 0.
 */
package com.app.model.request;

/** Greets a user; code tells where the greeting comes from, sayHelloCount is sent with code 3. */
public class SayHelloRequest {
	private String userId;
	private int code;
	private int sayHelloCount;

	public SayHelloRequest(String userId, int code) {
		this.userId = userId;
		this.code = code;
	}

	public SayHelloRequest(String userId, int code, int sayHelloCount) {
		this(userId, code);
		this.sayHelloCount = sayHelloCount;
	}
}
