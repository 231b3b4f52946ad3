package com.dalvelor.lingceed.http;

import java.io.IOException;

/**
 * Receives the outcome of an HTTP request: onSuccess with the response body and the HTTP status,
 * or onError with a status code and message.
 */
public interface HttpCallback {

	/**
	 * May throw IOException, so the caller must handle failures raised while processing the body.
	 */
	void onSuccess(String body, String status) throws IOException;

	void onError(String status, String message);
}
