/*
 * Message request body with seven fields set once by the constructor. They are sent as JSON under
 * their field names, so the server receives the names param3 to param7.
 */
package com.app.model.request;

/**
 * Sends a message to a user. The callers agree on the receiver, the content and the last value;
 * they pass different things as arguments 3 to 6, so these are named by position.
 */
public class SendMessageRequest {
	private String userId;
	private String content;
	private String param3;
	private String param4;
	private int param5;
	private String param6;
	private int param7;

	/**
	 * The argument order must match the callers' positional convention, because the fields carry
	 * no meaning of their own beyond position.
	 */
	public SendMessageRequest(String userId, String content, String param3, String param4, int param5, String param6, int param7) {
		this.userId = userId;
		this.content = content;
		this.param3 = param3;
		this.param4 = param4;
		this.param5 = param5;
		this.param6 = param6;
		this.param7 = param7;
	}
}
