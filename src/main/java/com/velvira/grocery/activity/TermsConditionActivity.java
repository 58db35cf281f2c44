/*
 * Shows a fixed terms text in a single TextView: a colored title run followed by a black body
 * paragraph, joined in one SpannableStringBuilder and justified where the platform supports it.
 * The toolbar's back arrow simply finishes the activity.
 */
package com.velvira.grocery.activity;

import android.graphics.Color;
import android.graphics.text.LineBreaker;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.velvira.grocery.R;
import com.velvira.grocery.utils.Common;

public class TermsConditionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_condition);
        Toolbar toolbar=findViewById(R.id.toolbar);
        TextView tv_terms_1=findViewById(R.id.tv_terms_1);

        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        setSupportActionBar(toolbar);
        ActionBar actionBar=getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Terms & Condition");
        Common.changeToolbarFont(toolbar,this);
        Common.setSystemBarColor(this,R.color.light_blue_600);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        SpannableStringBuilder spannableStringBuilder=new SpannableStringBuilder();
        SpannableString title=new SpannableString("\tNorthwind Stores ");
        // Flags 0 and the range 0 to length color every character of the title, including its
        // leading tab.
        title.setSpan(new ForegroundColorSpan(Color.parseColor("#028FD6")),0,title.length(),0);
        spannableStringBuilder.append(title);

        SpannableString content_1=new SpannableString("Is the licensed owner of the brand Milkwise and the mobile app Milkwise respects your privacy. This Privacy Policy provides succinctly the manner your data is collected and used by Milkwise on the Mobile Application. As a visitor to Mobile app Customer you are advised to please read the Privacy Policy carefully. By accessing the services provided by the mobile application you agree to the collection and use of your data by Milkwise in the manner provided in this Privacy Policy.");
        // The body gets its own black span so its color does not depend on the TextView's default
        // text color.
        content_1.setSpan(new ForegroundColorSpan(Color.BLACK),0,content_1.length(),0);
        spannableStringBuilder.append(content_1);

        // BufferType.SPANNABLE keeps the color spans attached to the text the view shows.
        tv_terms_1.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);
        // Inter-word justification is only available from Android O (API 26), so older versions
        // keep the default alignment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            tv_terms_1.setJustificationMode(LineBreaker.JUSTIFICATION_MODE_INTER_WORD);
        }
    }
}
