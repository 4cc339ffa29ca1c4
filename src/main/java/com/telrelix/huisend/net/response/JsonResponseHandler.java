/*
 * Handler that receives a successful response as a parsed JSONObject with its status code;
 * progress updates are ignored.
 */
package com.telrelix.huisend.net.response;

import org.json.JSONObject;

public abstract class JsonResponseHandler implements IResponseHandler {
    public abstract void onSuccess(int statusCode, JSONObject response);

    @Override
    public void onProgress(long currBytes, long totalBytes) {
    }

}
