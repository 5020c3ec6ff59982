/*
 * Shows a static about screen whose back icon closes the activity.
 */
package com.quasafen.heartffrapp.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasafen.heartffrapp.R;

// 关于我们
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    public ImageView backButton;
    public TextView companyName;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);


        backButton = findViewById(R.id.back_iv);
        companyName = findViewById(R.id.company_name);

        // The company name gets this listener too, but onClick reacts only to the back icon, so
        // taps on the name do nothing.
        backButton.setOnClickListener(this);
        companyName.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_iv) {
            finish();
        }
    }

}
