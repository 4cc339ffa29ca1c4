/*
 * Shows the signed-in user's profile and settlement amounts, and routes each settings row to its
 * screen or action. onCreate sets the version label, points every row at the shared onClick
 * switch, and starts getData. A successful getData reply is stored in info and drawn by setData.
 * The two amount rows read info, so they do nothing until that reply arrives. Logout, update
 * downloads and account cancellation each go through a dialog before acting.
 */
package com.telrelix.huisend.setting;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telrelix.huisend.BaseActivity;
import com.telrelix.huisend.MyApp;
import com.telrelix.huisend.R;
import com.telrelix.huisend.net.GsonCallback;
import com.telrelix.huisend.net.MyOkHttp;
import com.telrelix.huisend.net.Url;
import com.telrelix.huisend.order.FinishOrderActivity;
import com.telrelix.huisend.order.TotalBillRecordActivity;
import com.telrelix.huisend.order.UnsettleBillRecordActivity;
import com.telrelix.huisend.util.CallUtil;
import com.telrelix.huisend.util.DialogUtil;
import com.telrelix.huisend.util.OnClickListener;
import com.telrelix.huisend.util.ToastUtil;
import com.telrelix.huisend.util.download.DownLoadDialogActivityNew;
import com.telrelix.huisend.util.update.AppUpdate;
import com.mylhyl.circledialog.CircleDialog;
import com.mylhyl.circledialog.callback.ConfigButton;
import com.mylhyl.circledialog.params.ButtonParams;
import com.net.myokhttp.BaseResp;
import com.tbruyelle.rxpermissions3.RxPermissions;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

public class SettingActivity extends BaseActivity {

    TextView nameTx;
    TextView addressTx;
    TextView telNumTx;
    ImageView avatorImg;
    TextView unSettleAmountTx, totalAmountTx;
    /**
     * Set only when getData succeeds; the unsettled and total entries open only once it is set.
     */
    UserInfo info;
    TextView tv_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        back();
        fullscreen();
        nameTx = findViewById(R.id.user_name);
        addressTx = findViewById(R.id.address);
        telNumTx = findViewById(R.id.tel_num);
        avatorImg = findViewById(R.id.avator);
        unSettleAmountTx = findViewById(R.id.unsettle_amount);
        totalAmountTx = findViewById(R.id.total_amount);
        tv_version = findViewById(R.id.version);
        // The label puts "v" before AppUpdate's version name. For example, a name of 2.1.0 shows
        // as 当前版本号：v2.1.0, and getUpdate sends the same v-prefixed string.
        tv_version.setText("当前版本号：v" + AppUpdate.getVersionName(this));


        // Every row uses this activity as its listener, so all clicks land in the onClick switch
        // below, keyed by view id.
        findViewById(R.id.unsettlev).setOnClickListener(this);
        findViewById(R.id.totalv).setOnClickListener(this);
        findViewById(R.id.finish_order).setOnClickListener(this);
        findViewById(R.id.check_update).setOnClickListener(this);
        findViewById(R.id.change_pwd).setOnClickListener(this);
        findViewById(R.id.logout).setOnClickListener(this);
        findViewById(R.id.ly_yinsi).setOnClickListener(this);
        findViewById(R.id.ly_xieyi).setOnClickListener(this);
        findViewById(R.id.zhuxiao).setOnClickListener(this);
        findViewById(R.id.tv_beian).setOnClickListener(this);
        findViewById(R.id.ly_version).setOnClickListener(this);
        // getData is called last, after all views are found, because its reply writes into them
        // through setData.
        getData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // One Intent is created up front for the cases that only call setClass. The agreement,
        // privacy, record-filing and version cases build their own.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.change_pwd:
                intent.setClass(context, ChangePwdActivity.class);
                startActivity(intent);
                break;
            case R.id.logout:
                // Logout happens only after the user confirms. The dialog is dismissed before the
                // request is sent.
                DialogUtil.confirm(context, "确定退出登录?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        logout();
                    }
                });
                break;
            case R.id.unsettlev:
                // The amounts come with the profile, so these entries wait for it.
                if (info == null) {
                    break;
                }
                intent.setClass(context, UnsettleBillRecordActivity.class);
                // The extra carries the same unsettled value that setData shows in
                // unSettleAmountTx.
                intent.putExtra("amount", info.getNo_settle_accounts_total_price());
                startActivity(intent);
                break;
            case R.id.totalv:
                if (info == null) {
                    break;
                }
                // The total row passes the settled value shown in totalAmountTx, and it is guarded
                // by info in the same way.
                intent.setClass(context, TotalBillRecordActivity.class);
                intent.putExtra("amount", info.getSettle_accounts_total_price());
                startActivity(intent);
                break;
            case R.id.finish_order:
                intent.setClass(context, FinishOrderActivity.class);
                startActivity(intent);
                break;
            case R.id.check_update:
                getUpdate();
                break;
            case R.id.ly_xieyi:
                // Type 0 opens the agreement page. The privacy row below uses type 1, the same as
                // the login screen's statement link.
                Intent agreementIntent = new Intent(context, WebViewActivity.class);
                agreementIntent.putExtra("type", 0);
                startActivity(agreementIntent);
                break;
            case R.id.ly_yinsi:
                Intent privacyIntent = new Intent(context, WebViewActivity.class);
                privacyIntent.putExtra("type", 1);
                startActivity(privacyIntent);
                break;
            case R.id.zhuxiao:
                // Account cancellation is not done in the app. The dialog shows a contact number,
                // and its positive button dials that number through CallUtil.
                new CircleDialog.Builder()
                        .setText("请联系联系管理员\n" +
                                "400-0000-000")
                        .setTextColor(getResources().getColor(R.color.black))
                        .setWidth(0.7f)
                        .setPositive("确定", new OnClickListener() {
                            @Override
                            protected void onclick(View v) {
                                CallUtil.callPhone(context, "400-0000-000");
                            }
                        }).configPositive(new ConfigButton() {
                    @Override
                    public void onConfig(ButtonParams params) {
                        // Colors only the positive button's text orange. The message text is set
                        // to black above.
                        params.textColor = getResources().getColor(R.color.orange);
                    }
                }).show(getSupportFragmentManager());
                break;
            case R.id.tv_beian:
                Uri uri = Uri.parse("https://beian.miit.gov.cn");
                // The address is handed to whatever app handles ACTION_VIEW, usually a browser.
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                break;
            case R.id.ly_version:
                startActivity(new Intent(context, VersionListActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Posts the logout with the shared paramMap. The local session is cleared through MyApp and
     * the login screen is started only when the server reports success. Otherwise its message is
     * toasted.
     */
    public void logout() {
        String url = Url.API_URL + "/Site/logout";
        MyOkHttp.getInstance().post(url, paramMap, new GsonCallback<BaseResp>() {
            @Override
            public void onSuccess(BaseResp response) {

                if (response.isSuccess()) {
                    MyApp.instance.logout();
                    Intent intent = new Intent();
                    intent.setClass(context, LoginActivity.class);
                    startActivity(intent);
                } else {
                    ToastUtil.show(context, response.getMsg());
                }

            }
        });


    }

    /**
     * This request has no failure handler. If it fails or reports no success, info stays null and
     * the two amount rows stay inert.
     */
    public void getData() {
        String url = Url.API_URL + "/UserCenter/userCenter";
        MyOkHttp.getInstance().post(url, paramMap, new GsonCallback<BaseResp<UserInfo>>() {
            @Override
            public void onSuccess(BaseResp<UserInfo> response) {
                if (response.isSuccess()) {
                    info = response.getData();

                    setData();
                }
            }
        });
    }

    public void setData() {
        // The avatar URL is IMG_URL followed by the photo path. Glide shows the round placeholder
        // until that image loads.
        Glide.with(context).load(Url.IMG_URL + info.getPhoto()).placeholder(R.drawable.default_img_round).circleCrop().into(avatorImg);
        nameTx.setText(info.getFullname());
        // Joins province, city and region with single spaces, for example "A B C".
        addressTx.setText(info.getProvince_cn() + " " + info.getCity_cn() + " " + info.getRegion_cn());
        // The phone row shows the username, the same value entered in the login screen's phone
        // field.
        telNumTx.setText(info.getUsername());
        // The value is shown unformatted after the currency sign. For example, 12.5 becomes ￥12.5.
        unSettleAmountTx.setText("￥" + info.getNo_settle_accounts_total_price());
        totalAmountTx.setText("￥" + info.getSettle_accounts_total_price());
    }

    /**
     * Sends the v-prefixed version and app_type 9 to the update endpoint. A successful reply is
     * treated as a newer version and offers a download. An unsuccessful reply's message is shown
     * in an alert.
     */
    private void getUpdate() {
        Map<String, String> map = new HashMap<>();
        map.put("version", "v" + AppUpdate.getVersionName(context));
        map.put("app_type", "9");
        MyOkHttp.getInstance().post(Url.APP_UPDATE, map, new GsonCallback<BaseResp<AppVersion>>() {
            @Override
            public void onSuccess(BaseResp<AppVersion> response) {
                if (response.isSuccess()) {
                    AppVersion version = response.getData();
                    DialogUtil.confirm(context, "发现有新版本，是否立即更新?", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Storage permissions are requested only after the user agrees to
                            // update. RxPermissions emits true only when every requested
                            // permission is granted.
                            RxPermissions rxPermissions = new RxPermissions(SettingActivity.this);  //权限管理
                            rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                                    .subscribe(new Consumer<Boolean>() {
                                        @Override
                                        public void accept(Boolean granted) throws Exception {
                                            if (granted) {
                                                //表示有权限
                                                Intent intent = new Intent();
                                                // The download is saved as the version string plus
                                                // ".apk", for example v2.2.0.apk. It is fetched from
                                                // IMG_URL followed by the server-given path.
                                                intent.putExtra("file_name", version.getVersion() + ".apk");
                                                intent.putExtra("download_src", Url.IMG_URL + version.getPath());
                                                intent.setClass(context, DownLoadDialogActivityNew.class);
                                                startActivity(intent);
                                            }
                                        }
                                    });
                        }
                    });

                } else {
                    DialogUtil.alert(context, response.getMsg());
                }

            }
        });
    }
}
