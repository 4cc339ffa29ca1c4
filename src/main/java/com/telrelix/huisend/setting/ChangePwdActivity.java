/*
 * Collects the old password and the new one typed twice, and posts them to the password-change
 * endpoint. The confirm button reaches submit through onClick. Submit stops at the first empty
 * field with a toast. When a reply arrives, the server's message is shown, and the screen closes
 * only if the reply reports success.
 */
package com.telrelix.huisend.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.telrelix.huisend.BaseActivity;
import com.telrelix.huisend.R;
import com.telrelix.huisend.net.GsonCallback;
import com.telrelix.huisend.net.MyOkHttp;
import com.telrelix.huisend.net.Url;
import com.telrelix.huisend.util.ToastUtil;
import com.net.myokhttp.BaseResp;

public class ChangePwdActivity extends BaseActivity {

    TextView originPwdTx;
    TextView newPwdTx;
    TextView newPwdAgainTx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);

        back();
        title("修改密码");
        originPwdTx = findViewById(R.id.pwd_origin);
        newPwdTx = findViewById(R.id.new_pwd);
        newPwdAgainTx = findViewById(R.id.new_pwd_again);
        findViewById(R.id.confirm).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first so that any clicks the base activity handles still reach it.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.confirm:
                submit();
                break;
            default:
                break;
        }
    }

    public void submit() {
        // Only the old password is trimmed. Both new entries are sent exactly as typed, so leading
        // or trailing spaces become part of them.
        String  oldPwd = originPwdTx.getText().toString().trim();
        String  newPwd = newPwdTx.getText().toString();
        String  newPwdAgain = newPwdAgainTx.getText().toString();
        // The fields are checked in screen order. Only the first empty one is reported.
        if(TextUtils.isEmpty(oldPwd)){
            ToastUtil.show(context,"请输入原密码");
            return;
        }
        if(TextUtils.isEmpty(newPwd)){
            ToastUtil.show(context,"请输入新密码");
            return;
        }
        if(TextUtils.isEmpty(newPwdAgain)){
            ToastUtil.show(context,"请再次输入新密码");
            return;
        }
        // paramMap comes from BaseActivity. The three fields are added to it just before the post.
        paramMap.put("old_password",oldPwd);
        paramMap.put("password_one",newPwd);
        paramMap.put("password_two",newPwdAgain);
        String url = Url.API_URL+"/Site/upPwd";
        MyOkHttp.getInstance().post(url, paramMap, new GsonCallback<BaseResp>() {
            @Override
            public void onSuccess(BaseResp response) {
                ToastUtil.show(context,response.getMsg());
                if (response.isSuccess()) {
                    finish();
                }
            }

            @Override
            public void onFailure(int statusCode) {

            }
        });
    }
}
