/*
 * Parses a string response into the type argument a subclass declares and passes it to the typed
 * onSuccess. If that parse throws, the body is reread as a bare BaseResp with its data cleared.
 * Status 2 shows the server message, drops the stored user and restarts at the login screen with
 * other activities cleared. Any other status is passed on, cast to T.
 */
package com.telrelix.huisend.net;

import android.content.Intent;

import com.telrelix.huisend.MyApp;
import com.telrelix.huisend.setting.LoginActivity;
import com.telrelix.huisend.util.ToastUtil;
import com.net.myokhttp.BaseResp;
import com.net.myokhttp.GsonUtil;
import com.net.myokhttp.StringCallback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class GsonCallback<T> extends StringCallback {
    @Override
    public void onSuccess(String resp) {
        // Reads T from the anonymous subclass, so new GsonCallback<BaseResp<Order>>(){} yields
        // BaseResp<Order>; a subclass with no type argument fails this cast.
        Type type = ((ParameterizedType) this.getClass().getGenericSuperclass())
                .getActualTypeArguments()[0];
        T data;
        try{
            data = GsonUtil.getGson().fromJson(resp, type);
        }catch (Exception e){
            e.printStackTrace();
            BaseResp baseResp=GsonUtil.getGson().fromJson(resp, BaseResp.class);
            baseResp.setData(null);
            if(baseResp.getStatus()==2){
                //失败token过期
                ToastUtil.show(MyApp.instance,baseResp.getMsg());
                Intent intent = new Intent();
                // Needed because the activity is started from the application context, not from an
                // activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(MyApp.instance, LoginActivity.class);
                MyApp.mUser=null;
                MyApp.instance.startActivity(intent);
                MyApp.instance.clearActivity();

            }else {
                onSuccess((T) baseResp);
            }
            return;
        }
        onSuccess(data);
    }

    public abstract void onSuccess(T resp);

    @Override
    public void onFailure(int code) {
        ToastUtil.show(MyApp.instance,"数据异常");
    }
}
