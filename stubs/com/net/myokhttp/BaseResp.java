// Stand-in for the app's outside HTTP helper library (com.net.myokhttp), which no registry serves.
package com.net.myokhttp;

/**
 * The server's reply: {"status":…,"msg":"…","data":…}; status 1 means done.
 */
public class BaseResp<T> {
    private int status;
    private String msg;
    private T data;

    public boolean isSuccess() {
        return status == 1;
    }

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
