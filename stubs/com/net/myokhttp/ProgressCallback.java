// Stand-in for the app's outside HTTP helper library (com.net.myokhttp), which no registry serves.
package com.net.myokhttp;

/**
 * Upload progress: the bytes written so far and the body's length.
 */
public interface ProgressCallback {
    void onProgress(long currBytes, long totalBytes);
}
