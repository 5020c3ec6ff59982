/*
 * A single-view activity: setImageURI decodes the picture on the UI thread, and besides Back the
 * only way out is a tap on the image.
 */
package com.quasafen.heartffrapp.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.quasafen.heartffrapp.R;

/**
 * Shows the picture of getIntent().getData() full screen; a tap closes it.
 */
public class PreviewPicActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_pic);
        ImageView previewIv = findViewById(R.id.preview_iv);
        // A null data Uri leaves the ImageView empty, and a tap still closes the screen.
        previewIv.setImageURI(getIntent().getData());
        previewIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
