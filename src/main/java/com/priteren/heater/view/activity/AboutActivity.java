/*
 * About screen showing a toolbar title, a formatted app version line and two underlined links.
 * Each link opens QuestionActivity with a "title" and "url" extra, one for the terms of service
 * and one for the privacy policy.
 */
package com.priteren.heater.view.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.priteren.core.util.PhoneUtil;
import com.priteren.core.util.ResourceUtil;
import com.priteren.heater.R;
import com.priteren.heater.view.activity.base.BaseActivity;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_version)
    TextView mTvVersion;
    @BindView(R.id.tv_service)
    TextView tv_service;
    @BindView(R.id.tv_policy)
    TextView tv_policy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Views are bound after setContentView so their ids can be found. initViews runs after
        // binding because it uses the bound fields.
        ButterKnife.bind(this);
        initViews();
    }

    protected void initViews() {
        String aboutusTitle = ResourceUtil.getString(context, R.string.title_about_us);
        setupToolbar(mToolbar, aboutusTitle, true, mTvTitle);

        String appVersion = ResourceUtil.getString(context, R.string.label_about_cur_version);
        // label_about_cur_version is a format string, and the version name from PhoneUtil fills
        // its placeholder.
        mTvVersion.setText(String.format(appVersion, PhoneUtil.getVersionName(context)));

        // setFlags replaces all paint flags with the underline flag, which clears anti-aliasing.
        // The next line turns anti-aliasing back on.
        tv_service.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_service.getPaint().setAntiAlias(true);
        tv_service.setOnClickListener(this);

        tv_policy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_policy.getPaint().setAntiAlias(true);
        tv_policy.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Both links open the same activity and differ only in the title and url extras.
        switch (view.getId()){
            // 服务条款
            case R.id.tv_service:{
                Intent intent = new Intent(AboutActivity.this,QuestionActivity.class);
                intent.putExtra("title", getString(R.string.terms_of_service));
                intent.putExtra("url", "http://www.vendor.example/service/user_service.html");
                startActivity(intent);
            }
                break;
            case R.id.tv_policy:{
                Intent intent_help = new Intent(AboutActivity.this, QuestionActivity.class);

                intent_help.putExtra("title", getString(R.string.privacy_policy));
                intent_help.putExtra("url", "http://www.vendor-help.example/dl/help/appright.html");
                startActivity(intent_help);
            }
            break;
            default:
                break;
        }
    }
}
