/*
 * Callback pair for request results: a response object on success, or a message string on failure.
 */
package com.obrivio.faf2.helper;

public interface SRMHttpConnection {

	void onSuccessResponse(Object obj);

	void onFailureResponse(String msg);

}
