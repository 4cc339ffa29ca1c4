/*
 * Lists the app's published versions page by page and opens VersionDetailActivity for a tapped
 * row. onCreate builds the list from MyListActivity's listView, attaches AdapterVersion, shows the
 * loading dialog, and requests page mPage. getData overrides MyListActivity's paging hook. Every
 * reply ends the loading state. Page 1 replaces the rows, while later pages append and advance
 * mPage.
 */
package com.telrelix.huisend.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.telrelix.huisend.MyListActivity;
import com.telrelix.huisend.R;
import com.telrelix.huisend.net.GsonCallback;
import com.telrelix.huisend.net.MyOkHttp;
import com.telrelix.huisend.net.Url;
import com.telrelix.huisend.util.DeviceUtils;
import com.telrelix.huisend.util.ToastUtil;
import com.net.myokhttp.BaseResp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VersionListActivity extends MyListActivity {

    AdapterVersion adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        back();
        title("版本信息");
        initListView();
        listView.setDivider(getDrawable(R.drawable.divider_space));
        // Padding is 15dp on the sides and 10dp at the top and bottom, converted to pixels for
        // setPadding.
        int hor = DeviceUtils.dp2px(15);
        int ver = DeviceUtils.dp2px(10);
        listView.setPadding(hor,ver,hor,ver);
        adapter = new AdapterVersion();
        listView.setAdapter(adapter);
        loadDialog.show();
        getData(mPage);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(context,VersionDetailActivity.class);
                // The row's item is passed whole. The detail screen reads it back with
                // getSerializableExtra.
                intent.putExtra("info",adapter.getItem(position));
                startActivity(intent);

            }
        });
    }


    @Override
    public void getData(int page) {
        Map<String, String> map = new HashMap<>();
        // The query is fixed to type 1 and app_id 9, which matches the app_type 9 that
        // SettingActivity sends in its update check.
        map.put("type","1");
        map.put("app_id","9");
        map.put("p", page + "");
        MyOkHttp.getInstance().get(Url.APP_HISTORY, map, new GsonCallback<BaseResp<List<ModelAppHistory>>>() {
            @Override
            public void onSuccess(BaseResp<List<ModelAppHistory>> response) {
                loadComplete();
                if (response.isSuccess()) {
                    // An empty or missing page leaves both the rows and mPage unchanged. For
                    // example, if page 3 returns nothing, mPage stays at 2.
                    if (response.getData() != null && response.getData().size() > 0) {
                        // Page 1 clears old rows first so that a refresh replaces the list instead
                        // of appending a duplicate copy.
                        if (page == 1) {
                            adapter.clearData();
                        }
                        adapter.addData(response.getData());
                        mPage = page;
                    }
                    // The empty view is updated after any successful reply, based on whether the
                    // adapter now holds no rows.
                    setEmpty(adapter.isEmpty());

                } else {
                    ToastUtil.show(context, response.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode) {

                // A failed request only ends the loading state. Rows already shown stay in place.
                loadComplete();

            }
        });
    }
}
