/*
 * Shows the settings menu: six rows, each of which opens a separate screen for account details,
 * password change, FAQ, privacy policy, terms and conditions, or about us.
 */
package com.velvira.grocery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.velvira.grocery.R;
import com.velvira.grocery.utils.Common;

/**
 * The activity itself is the click listener for all six rows, and onClick tells them apart by view
 * id.
 */
public class SettingActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        Toolbar toolbar = findViewById(R.id.toolbar);
        LinearLayout ll_account = findViewById(R.id.ll_account);
        LinearLayout ll_change_password = findViewById(R.id.ll_change_password);
        LinearLayout ll_faq = findViewById(R.id.ll_faq);
        LinearLayout ll_privacy = findViewById(R.id.ll_privacy);
        LinearLayout ll_terms_conditions = findViewById(R.id.ll_terms_conditions);
        LinearLayout ll_about_us = findViewById(R.id.ll_about_us);

        toolbar.setBackgroundColor(getResources().getColor(R.color.theme_color));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Settings");

        Common.changeToolbarFont(toolbar, this);
        Common.setSystemBarColor(this, R.color.light_blue_600);

        // The Up arrow just finishes, returning to whichever screen opened settings.
        toolbar.setNavigationOnClickListener(v -> finish());

        ll_account.setOnClickListener(this);
        ll_change_password.setOnClickListener(this);
        ll_faq.setOnClickListener(this);
        ll_privacy.setOnClickListener(this);
        ll_terms_conditions.setOnClickListener(this);
        ll_about_us.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each matched row starts its screen without finishing this one, so Back comes back to the
        // settings list; ids not listed do nothing.
        switch (view.getId()) {

            case R.id.ll_account:
                Intent intent = new Intent(this, AccountActivity.class);
                // This entry point gives AccountActivity a "type" extra set to an empty string.
                intent.putExtra("type", "");
                startActivity(intent);
                break;

            case R.id.ll_change_password:
                startActivity(new Intent(this, ChangePasswordActivity.class));
                break;

            case R.id.ll_faq:
                startActivity(new Intent(this, FAQActivity.class));
                break;

            case R.id.ll_privacy:
                startActivity(new Intent(this, PrivacyPolicyActivity.class));
                break;

            case R.id.ll_terms_conditions:
                startActivity(new Intent(this, TermsConditionActivity.class));
                break;

            case R.id.ll_about_us:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
        }
    }

}
