/*
 * Signs a user in. It checks that the account and password are filled and that the consent toggle
 * is on, then posts them with the device's push token to the login endpoint. On success, the
 * returned user is saved as JSON under MyApp.KEY_USER, kept in MyApp.mUser, and the main screen
 * replaces this one. Otherwise the server's message is toasted. The statement link opens
 * WebViewActivity with type 1.
 */
package com.telrelix.huisend.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.telrelix.huisend.BaseActivity;
import com.telrelix.huisend.MainActivity;
import com.telrelix.huisend.MyApp;
import com.telrelix.huisend.R;
import com.telrelix.huisend.net.GsonCallback;
import com.telrelix.huisend.net.MyOkHttp;
import com.telrelix.huisend.net.Url;
import com.telrelix.huisend.util.ClickUtil;
import com.telrelix.huisend.util.SpUtil;
import com.telrelix.huisend.util.ToastUtil;
import com.net.myokhttp.BaseResp;
import com.tencent.android.tpush.XGPushConfig;

public class LoginActivity extends BaseActivity {

    TextView usernameTx;
    TextView pwdTx;
    /**
     * The activated state of this view stands for consent. Each tap flips it, and login refuses to
     * proceed while it is off.
     */
    View agreementView;//隐私政策
    ImageView logo;
    TextView txt_shengming;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        usernameTx = findViewById(R.id.phone);
        pwdTx = findViewById(R.id.pwd);
        logo = findViewById(R.id.logo);
        Glide.with(this).load(R.mipmap.logo).circleCrop().into(logo);
        txt_shengming = findViewById(R.id.txt_shengming);
        agreementView = findViewById(R.id.agree);

        // A later setOnClickListener on the same button replaces this listener. Taps therefore run
        // the one set below, which also hides the keyboard first.
        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        agreementView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreementView.setActivated(!agreementView.isActivated());
            }
        });

        txt_shengming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(LoginActivity.this,WebViewActivity.class);
                // Type 1 is the same value SettingActivity sends for its privacy row, so both open
                // the same page.
                intent.putExtra("type",1);
                startActivity(intent);
            }
        });
        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //收回键盘
                closeInputMethod();
                login();
            }
        });
    }
    /**
     * Hides the soft keyboard only when the input method is active and some view has focus. The
     * window token comes from the focused view, so a null focus must be skipped.
     */
    public void closeInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();//isOpen若返回true，则表示输入法打开
        if (isOpen && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        //隐藏软键盘
    }
    public void login() {
        // When ClickUtil reports a rapid repeat tap, the call returns at once. A quick double tap
        // then does not post the login twice.
        if (ClickUtil.isFastClick()) {
            return;
        }
        // The account is trimmed but the password is sent as typed.
        String username = usernameTx.getText().toString().trim();
        String password = pwdTx.getText().toString();

        if (TextUtils.isEmpty(username)) {
            ToastUtil.show(context, "请输入账号");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.show(context, "请输入密码");
            return;
        }
        // Consent is checked last, after both fields are known to be filled.
        if (!agreementView.isActivated()) {
            ToastUtil.show(context, "请先同意隐私政策");
            return;
        }

        String url = Url.API_URL + "/Site/login";
        paramMap.put("username", username);
        paramMap.put("password", password);
        paramMap.put("phone_name", XGPushConfig.getToken(context));//推送token
        paramMap.put("phone_type", "1");
        MyOkHttp.getInstance().post(url, paramMap, new GsonCallback<BaseResp<LoginUser>>() {
            @Override
            public void onSuccess(BaseResp<LoginUser> response) {
                if (response.isSuccess()) {
                    LoginUser user = response.getData();
                    // The user is stored both persistently through SpUtil and in memory through
                    // MyApp.mUser before the main screen opens.
                    SpUtil.save(MyApp.KEY_USER, new Gson().toJson(user));
                    MyApp.mUser = user;
                    //进入主页面
                    Intent intent = new Intent();
                    intent.setClass(context, MainActivity.class);
                    startActivity(intent);
                    // Finishing removes the login screen from the back stack, so Back from the
                    // main screen does not return here.
                    finish();
                } else {
                    ToastUtil.show(context, response.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode) {

            }
        });

    }
}
