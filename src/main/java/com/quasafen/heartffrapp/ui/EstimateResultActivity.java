/*
 * Shows one stored estimate result, looked up in the t_estimate table by the "id" int extra and
 * read through HeartDatabase.readEstimate. The record's peril text picks the icon and border for
 * the first result. The zsfx fields fill an optional second result block, and the advice text is
 * numbered into contentView. Records whose isCoronary is "1" hide the second result and the info
 * views, show the coronary layout and replace the advice with a fixed warning string. With the
 * extra absent, estimate stays null and only the back button is wired.
 */
package com.quasafen.heartffrapp.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasafen.heartffrapp.R;

import app.selsarix.HeartDatabase;

import app.model.EstimateRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示评估结果
 *
 */
public class EstimateResultActivity extends BaseActivity implements View.OnClickListener {
    public EstimateRecord estimate;
    public TextView contentView;
    public ImageView backView;
    public TextView resultOneView;
    public TextView resultTwoView;
    public ImageView resultIcon;
    public ViewGroup allContainer;
    public TextView resultAllView;
    public ImageView resultAllIcon;
    public TextView resultAllTwoView;
    public TextView info1View;
    public TextView info2View;
    public TextView info3View;
    public TextView tenInfoView;
    public LinearLayout tenInfoLayout;
    public LinearLayout coronaryLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_estimate_result);

        int id = getIntent().getIntExtra("id", -1);
        // -1 is the default when the extra is absent, so no query runs and the views keep their
        // layout defaults.
        if (id != -1) {
            Cursor c = HeartDatabase.database.query("t_estimate",
                    new String[]{"_id", "service_id", "number", "sex", "age",
                            "region", "area", "waist", "chole", "max_chole",
                            "g_chole", "max_g_chole", "pressure", "diastolic",
                            "is_med", "is_diabetes", "is_smoke", "is_ascvd",
                            "js_result", "ideal_res", "zsfx_res",
                            "zsfx_peril", "zsfx_ideal_result",
                            "zsfx_res_content", "creattime", "peril",
                            "content", "wc", "sd","is_coronary","coronary_status"}, "_id=?",
                    new String[]{Integer.toString(id)}, null, null, null, null);
            estimate = HeartDatabase.readEstimate(c);
        }
        backView = (ImageView) this.findViewById(R.id.back_iv);
        resultOneView = (TextView) this.findViewById(R.id.tv_result_one);
        resultTwoView = (TextView) this.findViewById(R.id.tv_result_two);
        contentView = (TextView) this.findViewById(R.id.tv_content);
        resultIcon = (ImageView) this.findViewById(R.id.iv_result);
        allContainer = (LinearLayout) this.findViewById(R.id.divContainerAll);
        resultAllView = (TextView) this.findViewById(R.id.tv_result_all);
        resultAllIcon = (ImageView) this.findViewById(R.id.iv_result_all);
        resultAllTwoView = (TextView) this.findViewById(R.id.tv_result_all_two);

        tenInfoLayout = (LinearLayout) this.findViewById(R.id.ten_info_ll);
        info1View = (TextView) this.findViewById(R.id.info1_tv);
        info2View = (TextView) this.findViewById(R.id.info2_tv);
        info3View = (TextView) this.findViewById(R.id.info3_tv);
        tenInfoView = (TextView) this.findViewById(R.id.ten_info_tv);
        coronaryLayout = (LinearLayout) this.findViewById(R.id.coronary_ll);

        EstimateRecord e = estimate;
        if (e != null) {
            resultOneView.setText(e.jsResult);
            // Each of the three peril strings sets its own icon and border; a peril matching none
            // of them keeps the layout's default icon and background, with only the text set.
            if ("低危".equals(estimate.peril)) {
                resultIcon.setImageResource(R.drawable.diwei);
                resultOneView
                        .setBackgroundResource(R.drawable.bordergreen);
            }
            if ("中危".equals(estimate.peril)) {
                resultIcon.setImageResource(R.drawable.zhongwei);
                resultOneView
                        .setBackgroundResource(R.drawable.borderblue);
            }
            if ("高危".equals(estimate.peril)) {
                resultIcon.setImageResource(R.drawable.gaowei);
                resultOneView.setBackgroundResource(R.drawable.bordergao);
            }
            String resultAll = e.zsfxRes;
            String allPeril = e.zsfxPeril;
            String idealResult = e.zsfxIdealResult;
            String content = e.content;
            // The second block shows only when zsfxRes and zsfxPeril both have non-blank text;
            // both of its values get a "%" suffix, so "12.5" displays as "12.5%".
            if (resultAll != null && resultAll.trim().length() > 0
                    && allPeril != null && allPeril.trim().length() > 0) {

                allContainer.setVisibility(View.VISIBLE);
                resultAllView.setText(resultAll+"%");
                if ("低危".equals(allPeril)) {
                    resultAllIcon.setImageResource(R.drawable.diwei);
                    resultAllView
                            .setBackgroundResource(R.drawable.bordergreen);
                }
                if ("中危".equals(allPeril)) {
                    resultAllIcon.setImageResource(R.drawable.zhongwei);
                    resultAllView
                            .setBackgroundResource(R.drawable.borderblue);
                }
                if ("高危".equals(allPeril)) {
                    resultAllIcon.setImageResource(R.drawable.gaowei);
                    resultAllView.setBackgroundResource(R.drawable.bordergao);
                }

                resultAllTwoView.setText(idealResult+"%");
            } else {
                // Clearing content here leaves it out of the numbered advice below whenever the
                // second block is hidden.
                content="";
                allContainer.setVisibility(View.GONE);
            }

            // Coronary records override the visibility set above, hiding the second block even
            // when its fields are filled.
            if (estimate.isCoronary.equals("1")){
                allContainer.setVisibility(View.GONE);
                tenInfoLayout.setVisibility(View.GONE);
                info1View.setVisibility(View.GONE);
                info2View.setVisibility(View.GONE);
                info3View.setVisibility(View.GONE);
                tenInfoView.setVisibility(View.GONE);
                coronaryLayout.setVisibility(View.VISIBLE);
            }

            resultTwoView.setText(estimate.idealRes);

            List<String> adviceList = new ArrayList<String>();
            String subAdvice = estimate.zsfxResContent;
            // zsfxResContent is the only source of advice, so adviceList holds zero or one item.
            if (!subAdvice.isEmpty()){
                adviceList.add(estimate.zsfxResContent);
            }

            List<String> infoList = new ArrayList<String>();
            // When both advice and content exist, content goes right after the first advice item,
            // so advice "A" and content "B" give ["A", "B"]; with no advice, content is not shown
            // at all.
            if (content != null && content.trim().length() > 0
                    && adviceList.size() > 0) {

                infoList.addAll(adviceList.subList(0, 1));
                infoList.add(content);
                if (adviceList.size() > 1) {
                    infoList.addAll(adviceList.subList(1, adviceList.size()));
                }
            }
            if (infoList.size() != 0) {
                adviceList = infoList;
            }
            String info = "";
            // Numbers each item from 1, with a "、" separator and a trailing newline, so ["A", "B"]
            // becomes "1、A\n2、B\n"; an empty list leaves the text empty.
            for (int i = 0; i < adviceList.size(); i++) {
                info += (i + 1) + "、" + adviceList.get(i) + "\n";
            }
            contentView.setText(info);

            if (estimate.isCoronary.equals("1")){
                // Runs after the numbered text is set, so for coronary records the fixed warning
                // replaces it.
                contentView.setText(R.string.estimate_gaowei_waining_info);
            }

        }
        backView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_iv:
                this.finish();
                break;
        }
    }
}
