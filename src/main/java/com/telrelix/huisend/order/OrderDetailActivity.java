/*
 * Shows one delivery order, fetched by the "id" and "mid" intent extras, and lets the rider act on
 * it. onCreate binds the views, wires the scroll-driven title bar and calls getData. getData
 * requests the detail, stores it in detail and calls setData, which fills the views and picks a
 * status label and an action code from the status and refund codes. Tapping the action runs
 * oprate, which on success posts an OrderEvent and reloads through getData. The click handlers and
 * the track dialog read detail and return until it has loaded, and one countdown timer is shared
 * by setTime and onDestroy.
 */
package com.telrelix.huisend.order;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telrelix.huisend.BaseActivity;
import com.telrelix.huisend.R;
import com.telrelix.huisend.net.GsonCallback;
import com.telrelix.huisend.net.MyOkHttp;
import com.telrelix.huisend.net.Url;
import com.telrelix.huisend.util.CallUtil;
import com.telrelix.huisend.util.ClickUtil;
import com.telrelix.huisend.util.DateUtils;
import com.telrelix.huisend.util.DeviceUtils;
import com.telrelix.huisend.util.ToastUtil;
import com.net.myokhttp.BaseResp;

import org.greenrobot.eventbus.EventBus;

public class OrderDetailActivity extends BaseActivity {

    /**
     * Assigned only from a successful getData response; it stays null until then, which is why
     * onClick and onClickTrack return early.
     */
    OrderDetail detail;
    ListView listView;
    ProductAdapter adapter;
    TextView disFeeTx;
    TextView orderNoTx;
    TextView orderTimeTx;
    TextView orderAmountTx;
    TextView remarkTx;
    View remarkV;

    TextView receiverTx;
    TextView addressTx;
    TextView mobileTx;

    TextView merNameTx;
    TextView merAddressTx;
    TextView merMobileTx;
    String orderId;
    String merId;

    TextView statusTx;
    ImageView statuImg;
    TextView oprateTx;
    /**
     * Action code that oprate sends as "type". setData sets it to 5 (delete), 2 (accept), 3
     * (pickup) or 31 (delivered) from the status, and it keeps its previous value when the status
     * matches none of those.
     */
    int oprateType = 0;
    TextView statusInfoTx;
    TextView actualDisFeeTx;
    /**
     * The only running countdown: setTime cancels it before making a new one, and onDestroy
     * cancels it so no tick writes to a destroyed screen.
     */
    CountDownTimer countDownTimer;

    ImageView backView;
    TextView titleNameTx;
    View titleLineV;
    View titleView;
    /**
     * Scroll offset in pixels past which the title bar turns opaque.
     */
    int titleHeight;
    ScrollView scrollView;

    TextView trackInfoTx;

    int countDown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        back();

        titleView = findViewById(R.id.title_view);
        // Layout params are read because views are not yet measured in onCreate, so this is the
        // height declared in the layout rather than a measured one.
        titleHeight = titleView.getLayoutParams().height;
        backView = findViewById(R.id.back);
        titleNameTx = findViewById(R.id.title_name);
        titleLineV = findViewById(R.id.title_line);
        statuImg = findViewById(R.id.iv_status);
        statusTx = findViewById(R.id.tv_status);
        statusInfoTx = findViewById(R.id.tv_status_info);
        scrollView = findViewById(R.id.scrollview);
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Two title states switch at the title height. For example, with titleHeight 150,
                // scrollY 151 gives a visible title, white bar, white status bar and dark back
                // icon, while scrollY 150 gives a transparent bar, the accent status bar and the
                // light icon.
                if (scrollY > titleHeight) {
                    titleNameTx.setVisibility(View.VISIBLE);
                    titleView.setBackgroundResource(R.color.white);
                    getWindow().setStatusBarColor(getColor(R.color.white));
                    backView.setImageResource(R.mipmap.ic_back_black);
                    titleLineV.setVisibility(View.VISIBLE);
                } else {
                    titleNameTx.setVisibility(View.GONE);
                    titleView.setBackgroundResource(R.color.transparent);
                    getWindow().setStatusBarColor(getColor(R.color.accent));
                    backView.setImageResource(R.mipmap.ic_back);
                    titleLineV.setVisibility(View.GONE);
                }
            }
        });
        trackInfoTx = findViewById(R.id.track_info);
        receiverTx = findViewById(R.id.receiver);
        addressTx = findViewById(R.id.address);
        mobileTx = findViewById(R.id.mobile);
        // These clicks go to this activity's onClick override, which routes by view id.
        mobileTx.setOnClickListener(this);
        merNameTx = findViewById(R.id.mer_name);
        merAddressTx = findViewById(R.id.mer_address);
        merMobileTx = findViewById(R.id.mer_mobile);
        merMobileTx.setOnClickListener(this);
        orderNoTx = findViewById(R.id.order_no);
        orderTimeTx = findViewById(R.id.order_time);
        orderAmountTx = findViewById(R.id.order_amount);
        remarkV = findViewById(R.id.remarkv);
        remarkTx = findViewById(R.id.remark);
        listView = findViewById(R.id.listview);
        disFeeTx = findViewById(R.id.dis_fee);
        actualDisFeeTx = findViewById(R.id.actual_dis_fee);
        oprateTx = findViewById(R.id.oprate);

        //订单跟踪
        findViewById(R.id.ly_track).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickTrack();
            }
        });

        // Both extras are sent as orderId and merchantId by getData and oprate; nothing here
        // checks that they are present.
        orderId = getIntent().getStringExtra("id");
        merId = getIntent().getStringExtra("mid");

        findViewById(R.id.user_location).setOnClickListener(this);
        findViewById(R.id.mer_location).setOnClickListener(this);

        getData();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Until an order has loaded there is nothing to call or show.
        if (detail == null) {
            return;
        }
        // The branches are separate ifs keyed on view id, so exactly one matches for a given view.
        if (v.getId() == R.id.mobile) {
            CallUtil.callPhone(context, detail.getMobile());
        }
        if (v.getId() == R.id.mer_mobile) {
            CallUtil.callPhone(context, detail.getMerchant_tel());
        }
        if (v.getId() == R.id.user_location) {
            // When either coordinate is empty, a toast is shown instead of an empty geo URI being
            // launched.
            if (detail.getUserLat().isEmpty() || detail.getUserLon().isEmpty()) {
                ToastUtil.show(context, "暂未数据");
            } else {
                // Builds a URI such as "geo:31.2,121.4". resolveActivity checks that some
                // installed app handles it, and otherwise a toast asks the user to install a
                // navigation app.
                Uri mapUri = Uri.parse("geo:" + detail.getUserLat() + "," + detail.getUserLon());
                Intent intent = new Intent(Intent.ACTION_VIEW, mapUri);
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    ToastUtil.show(context, "请先安装第三方导航软件");
                }
            }

        }
        if (v.getId() == R.id.mer_location) {
            if (detail.getMerchantLat().isEmpty() || detail.getMerchantLon().isEmpty()) {
                ToastUtil.show(context, "暂未数据");
            } else {
                Uri mapUri = Uri.parse("geo:" + detail.getMerchantLat() + "," + detail.getMerchantLon());
                Intent intent = new Intent(Intent.ACTION_VIEW, mapUri);
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    ToastUtil.show(context, "请先安装第三方导航软件");
                }
            }
        }

    }

    /**
     * paramMap is an inherited field that is filled in place and never cleared here, so after
     * oprate has run, the reload also carries oprate's "type" entry. The loading dialog is
     * dismissed on both failure and success.
     */
    public void getData() {
        String url = Url.API_URL + "/Order/orderDetail";
        paramMap.put("orderId", orderId);
        paramMap.put("merchantId", merId);

        loadDialog.show();
        MyOkHttp.getInstance().get(url, paramMap, new GsonCallback<BaseResp<OrderDetail>>() {
            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                loadDialog.dismiss();
            }

            @Override
            public void onSuccess(BaseResp<OrderDetail> baseResp) {
                loadDialog.dismiss();
                // On a non-success response, detail keeps its earlier value and only the server
                // message is toasted.
                if (baseResp.isSuccess()) {
                    detail = baseResp.getData();
                    setData();
                } else {
                    ToastUtil.show(context, baseResp.getMsg());
                }

            }
        });

    }

    /**
     * Requires detail to be non-null and is called only after a successful getData. Each call
     * rebuilds the product adapter and reapplies the status display.
     */
    public void setData() {
        if (!detail.getOrderTrack().isEmpty()) {
            // Only the first track entry's note is shown here; the full list opens in
            // onClickTrack.
            trackInfoTx.setText(detail.getOrderTrack().get(0).getNote());
        }
        receiverTx.setText(detail.getContact());
        addressTx.setText(detail.getAddress());
        mobileTx.setText(detail.getMobile());
        merNameTx.setText(detail.getMerchant_name());
        merAddressTx.setText(detail.getMerchant_address());
        merMobileTx.setText(detail.getMerchant_tel());
        orderNoTx.setText(detail.getOrder_number());
        orderTimeTx.setText(DateUtils.stampToDate(detail.getPay_time()));
        orderAmountTx.setText("￥" + detail.getTotal_oney());
        if (TextUtils.isEmpty(detail.getNote())) {
            remarkV.setVisibility(View.GONE);
        } else {
            remarkTx.setText(detail.getNote());
        }
        adapter = new ProductAdapter();
        adapter.setDataList(detail.getGoods());
        listView.setAdapter(adapter);
        disFeeTx.setText(detail.getDis_fee());

        actualDisFeeTx.setText(String.format("(结算金额￥%s)", detail.getActual_dis_fee()));
        // Hidden by default each time; only the "51" (refund reason) and "21" (countdown) branches
        // show it again.
        statusInfoTx.setVisibility(View.GONE);

        // The order of checks sets precedence: status "7" wins, then refund "4", then status "31".
        // For example, status "21" with refund "4" shows as cancelled with no action button,
        // because the refund check comes first.
        if (detail.getStatus().equals("7")) {
            statusTx.setText("已完成");
            statuImg.setImageResource(R.mipmap.ic_finish);
            oprateTx.setVisibility(View.GONE);
        } else if (detail.getRefund().equals("4")) {
            statusTx.setText("已取消");
            statuImg.setImageResource(R.mipmap.ic_unnormal);
            oprateTx.setVisibility(View.GONE);
        } else if (detail.getStatus().equals("31")) {
            statusTx.setText("配送中-待用户确认");
            statuImg.setImageResource(R.mipmap.ic_going);
            oprateTx.setVisibility(View.GONE);
        } else {
            oprateTx.setVisibility(View.VISIBLE);
            if (detail.getStatus().equals("51")) {
                statuImg.setImageResource(R.mipmap.ic_unnormal);
                statusTx.setText("已取消");
                statusInfoTx.setVisibility(View.VISIBLE);
                statusInfoTx.setText("退单原因：" + detail.getRefundReason());
                oprateTx.setText("删除订单");
                oprateType = 5;
            } else if (detail.getStatus().equals("21")) {
                statusTx.setText("待接单");
                statuImg.setImageResource(R.mipmap.ic_going);
                statusInfoTx.setVisibility(View.VISIBLE);
                // The countdown starts only when the shop accept time is present; otherwise the
                // info line shows without text.
                if (!TextUtils.isEmpty(detail.getShopJiedanTime())) {
                    setTime(detail.getShopJiedanTime(), detail.getAutoReceiveOrderTime());
                }
                oprateTx.setText("立即接单");
                oprateType = 2;
            } else if (detail.getStatus().equals("2")) {
                statusTx.setText("配送中-待取货");
                statuImg.setImageResource(R.mipmap.ic_going);
                oprateTx.setText("确认取货");
                oprateType = 3;
            } else if (detail.getStatus().equals("3")) {
                statusTx.setText("配送中-待送达");
                statuImg.setImageResource(R.mipmap.ic_going);
                oprateTx.setText("确认送达");
                oprateType = 31;
            }
            // A new listener replaces the old one on every setData. ClickUtil.isFastClick drops
            // rapid repeat taps, so one tap does not post the operation twice.
            oprateTx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ClickUtil.isFastClick()) {
                        return;
                    }
                    oprate();
                }
            });
        }


    }


    /**
     * Sends the current oprateType as "type". The server message is toasted whatever the outcome,
     * and there is no failure override here, so failures take GsonCallback's default handling.
     */
    public void oprate() {
        //订单操作
        String url = Url.API_URL + "/Order/operateOrder";
        paramMap.put("orderId", orderId);
        paramMap.put("merchantId", merId);
        paramMap.put("type", String.valueOf(oprateType));

        MyOkHttp.getInstance().post(url, paramMap, new GsonCallback<BaseResp>() {

            @Override
            public void onSuccess(BaseResp baseResp) {

                ToastUtil.show(context, baseResp.getMsg());
                if (baseResp.isSuccess()) {
                    // Subscribers on the default EventBus learn that an order changed. getData
                    // then refreshes this screen, which can restart the countdown through setData.
                    EventBus.getDefault().post(new OrderEvent());
                    getData();
                }
            }
        });
    }


    public void onClickTrack() {
        if (detail == null) {
            return;
        }
        final Dialog dialog = new Dialog(context, R.style.dialog_alert);
        dialog.setContentView(R.layout.dialog_order_track);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams dialogParams = dialogWindow
                .getAttributes();
        dialogParams.gravity = Gravity.BOTTOM;
        dialogParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The division by 4 happens before the multiplication by 3 in integer arithmetic. For
        // example, 1920 gives 480 * 3 = 1440, and 1921 also gives 1440.
        dialogParams.height = DeviceUtils.getDeviceSize(context)[1] / 4 * 3;
        dialogWindow.setAttributes(dialogParams);
        ListView listView = dialog.findViewById(R.id.list);
        OrderTrackAdapter adapter = new OrderTrackAdapter();
        adapter.setDataList(detail.getOrderTrack());
        listView.setAdapter(adapter);
        dialog.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void openImage(String imgUrl){

    }


    /**
     * sTime is a timestamp in seconds and sAutoTime is a number of minutes. Non-numeric strings
     * make Long.valueOf or Integer.valueOf throw NumberFormatException.
     */
    private void setTime(String sTime, String sAutoTime) {
        long shijiancha = Long.valueOf(sTime);
        int autochaoshi = Integer.valueOf(sAutoTime);
        Log.d("cyd", shijiancha + " " + autochaoshi);
        // Deadline in milliseconds. For example, sTime "1000" and sAutoTime "5" give 1,000,000 +
        // 300,000 = 1,300,000 ms.
        long end = (shijiancha * 1000) + autochaoshi * 60 * 1000;


        // This is negative when the deadline has passed; CountDownTimer then calls onFinish
        // straight away instead of ticking.
        final long countTime = end - System.currentTimeMillis();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        countDownTimer = new CountDownTimer(countTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Remaining time is truncated to whole seconds, so 9,999 ms left is shown as 9
                // seconds.
                statusInfoTx.setText("自动派单：" + DateUtils.changeTime((int) (millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                statusInfoTx.setText("已派单");
            }
        };
        countDownTimer.start();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }


}
