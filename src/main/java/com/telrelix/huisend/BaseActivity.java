/*
 * Gives every screen a shared setup: onCreate stores the activity as its own Context, builds one
 * loading dialog and registers the screen with MyApp, and onDestroy dismisses that dialog and
 * unregisters the screen. Subclasses call back() and title() only after setContentView, because
 * both look up views in the layout. Subclasses that override onClick call super so that the back
 * view still finishes the screen.
 */
package com.telrelix.huisend;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.telrelix.huisend.util.DialogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of every screen: the request params, the loading dialog and the title bar.
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {
    protected Context context;
    protected Map<String, String> paramMap = new HashMap<>();
    protected Dialog loadDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        loadDialog = DialogUtil.loadDialog(this);
        MyApp.instance.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        loadDialog.dismiss();
        MyApp.instance.removeActivity(this);
        super.onDestroy();
    }

    /**
     * The title bar's back view closes the screen.
     */
    public void back() {
        findViewById(R.id.back).setOnClickListener(this);
    }

    public void title(String title) {
        ((TextView) findViewById(R.id.title_name)).setText(title);
    }

    public void fullscreen() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }
}
