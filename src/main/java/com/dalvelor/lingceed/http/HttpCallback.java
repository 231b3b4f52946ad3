package com.dalvelor.lingceed.http;

import java.io.IOException;

/**
 * Receives the outcome of an HTTP request: onSuccess with a code and body text, or onError with a
 * code and message.
 */
public interface HttpCallback {

	/**
	 * May throw IOException, so the caller must handle failures raised while processing the body.
	 */
	void onSuccess(String code, String t) throws IOException;

	void onError(String responeCode, String errorMsg);
}
