// Stand-in for the app's outside HTTP helper library (com.net.myokhttp), which no registry serves.
package com.net.myokhttp;

/**
 * Download progress: the bytes read so far and the body's length (-1 when unknown).
 */
public interface ProgressListener {
    void onProgress(long currBytes, long totalBytes);
}
