/*
 * Shows a fixed privacy notice in one TextView. The body text is spanned black, and a contact
 * email spanned blue is appended, both in a SpannableStringBuilder. The toolbar back arrow
 * finishes the screen.
 */
package com.velvira.grocery.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.velvira.grocery.R;
import com.velvira.grocery.utils.Common;

public class PrivacyPolicyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tv_privacy_policy_1 = findViewById(R.id.tv_privacy_policy_1);

        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Privacy & Policy");

        Common.changeToolbarFont(toolbar, this);
        Common.setSystemBarColor(this, R.color.light_blue_600);
        toolbar.setNavigationOnClickListener(v -> finish());

        SpannableStringBuilder builder = new SpannableStringBuilder();

        SpannableString content = new SpannableString("\tThe privacy policy is subject to modification from time to time. If we decide to change our privacy policy, we will post those changes here so that you will always know what information we gather, how we might use that information and whether we will disclose it to anyone. Any significant changes to our privacy policy will be announced on our page. If you do not agree with the changes in our policy you can simply discontinue visiting our Mobile app. Questions or Suggestions: If you have questions or suggestions complete the inquiry form or send an email at: ");
        // Flag 0 with the range 0 to length colours the whole body string.
        content.setSpan(new ForegroundColorSpan(Color.BLACK), 0, content.length(), 0);
        builder.append(content);

        SpannableString email = new SpannableString("info@store.example");
        email.setSpan(new ForegroundColorSpan(Color.parseColor("#028FD6")), 0, email.length(), 0);
        builder.append(email);

        // The SPANNABLE buffer type keeps the colour spans on the displayed text.
        tv_privacy_policy_1.setText(builder, TextView.BufferType.SPANNABLE);

        // Inter-word justification exists only from API 26 (O) onward; older devices keep the
        // default alignment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            tv_privacy_policy_1.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }
    }
}
