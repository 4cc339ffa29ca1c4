/*
 * Handler that receives a successful response as an unparsed string with its status code; progress
 * is ignored.
 */
package com.telrelix.huisend.net.response;

public abstract class RawResponseHandler implements IResponseHandler {
    public abstract void onSuccess(int statusCode, String response);

    @Override
    public void onProgress(long currBytes, long totalBytes) {
    }
}
