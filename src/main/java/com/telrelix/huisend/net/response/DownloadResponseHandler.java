/*
 * Callbacks a download caller implements: completion with the saved file, byte progress, and
 * failure with a message.
 */
package com.telrelix.huisend.net.response;

import java.io.File;

public abstract class DownloadResponseHandler {
    public abstract void onFinish(File download_file);

    public abstract void onProgress(long currBytes, long totalBytes);

    public abstract void onFailure(String error_msg);
}
