/*
 * Shows a four-column grid of avatar images and returns the user's pick to the calling activity.
 * The adapter is built over AvatarResources.imageIds and keeps the selection in its
 * selectedPosition field. Confirming sends that position back as the "ID" extra with RESULT_OK.
 * The back icon ends the screen with RESULT_CANCELED and no data.
 */
package com.quasafen.heartffrapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quasafen.heartffrapp.R;

import app.adapter.UserPicGridAdapter;

import app.http.AvatarResources;

import app.ui2.GridSpacingItemDecoration;

public class ChoiceUserPicActivity extends BaseActivity implements View.OnClickListener {
    public ImageView backView;
    public TextView confirmView;
    public RecyclerView picList;
    public UserPicGridAdapter picAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_choice_user_pic);
        backView = (ImageView) findViewById(R.id.back_iv);
        confirmView = (TextView) findViewById(R.id.comfirm_tv);
        picList = (RecyclerView) findViewById(R.id.user_pic_rv);
        picList.setLayoutManager(new GridLayoutManager(this, 4));
        // Uses a spacing of 20 across four columns, the same span count given to the layout
        // manager, so the two 4s must change together.
        picList.addItemDecoration(new GridSpacingItemDecoration(4,20,false));
        picAdapter = new UserPicGridAdapter(AvatarResources.imageIds,this);
        picList.setAdapter(picAdapter);
        confirmView.setOnClickListener(this);
        backView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.back_iv:
                setResult(RESULT_CANCELED);
                this.finish();
                break;
            case R.id.comfirm_tv:
                // The caller reads the chosen grid position from the "ID" int extra of the result
                // intent; it is whatever the adapter holds when the tap happens.
                Intent intent = new Intent().putExtra("ID",picAdapter.selectedPosition);
                setResult(RESULT_OK,intent);
                this.finish();
                break;
        }
    }
}
