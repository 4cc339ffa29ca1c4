// Stand-in for the app's outside HTTP helper library (com.net.myokhttp), which no registry serves.
package com.net.myokhttp;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Wraps the reply body so that the listener hears of every byte as it is read.
 */
public class ProgressInterceptor implements Interceptor {
    private final ProgressListener listener;

    public ProgressInterceptor(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        final ResponseBody body = response.body();
        final long total = body.contentLength();
        final BufferedSource source = Okio.buffer(new ForwardingSource(body.source()) {
            long read;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long n = super.read(sink, byteCount);
                if (n > 0) {
                    read += n;
                    listener.onProgress(read, total);
                }
                return n;
            }
        });
        return response.newBuilder().body(new ResponseBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() {
                return total;
            }

            @Override
            public BufferedSource source() {
                return source;
            }
        }).build();
    }
}
