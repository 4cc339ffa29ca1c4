/*
 * Shows one version-history entry, passed in by VersionListActivity as the Serializable "info"
 * extra. The title shows its version, the body its update notes, and a line its time. The entry
 * must be present, because onCreate reads its fields immediately.
 */
package com.telrelix.huisend.setting;

import android.os.Bundle;
import android.widget.TextView;

import com.telrelix.huisend.BaseActivity;
import com.telrelix.huisend.R;

public class VersionDetailActivity extends BaseActivity {
    ModelAppHistory info;
    private TextView tvTitle,tvTime,tvContent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_detail);
        back();
        title("版本信息");
        info= (ModelAppHistory) getIntent().getSerializableExtra("info");
        tvTitle = findViewById(R.id.tv_title);
        tvTime = findViewById(R.id.tv_time);
        tvContent = findViewById(R.id.tv_content);
        tvTitle.setText(info.getVersion());
        tvContent.setText(info.getUpdate_content());
        tvTime.setText(info.getAddtime());
    }
}
