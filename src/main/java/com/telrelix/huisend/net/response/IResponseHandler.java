/*
 * Failure and progress callbacks shared by each response handler type.
 */
package com.telrelix.huisend.net.response;

public interface IResponseHandler {
    void onFailure(int statusCode, String error_msg);

    void onProgress(long currBytes, long totalBytes);
}
