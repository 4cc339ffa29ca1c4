/*
 * Shows one image full screen in a zoomable PhotoView. The image is loaded with Glide from
 * Url.IMG_URL plus the "img" path passed in the intent, and a tap on the image closes the screen.
 */
package com.telrelix.huisend.order;

import android.os.Bundle;
import android.view.View;

import com.bumptech.glide.Glide;
import com.telrelix.huisend.BaseActivity;
import com.telrelix.huisend.R;
import com.telrelix.huisend.net.Url;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        PhotoView photoView = findViewById(R.id.photo);
        String img = getIntent().getStringExtra("img");
        Glide.with(this).load(Url.IMG_URL + img).into(photoView);
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                finish();
            }
        });
    }
}
