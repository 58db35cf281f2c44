/*
 * Shows the static FAQ layout under a coloured toolbar titled "FAQ", whose back arrow closes the
 * screen.
 */
package com.velvira.grocery.activity;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.velvira.grocery.R;
import com.velvira.grocery.utils.Common;

public class FAQActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The up arrow is shown here, but leaving the screen is handled by the navigation listener
        // below.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("FAQ");
        Common.changeToolbarFont(toolbar, this);
        Common.setSystemBarColor(this, R.color.colorPrimary);

        //On click toolbar back button
        toolbar.setNavigationOnClickListener(view -> finish());
    }
}
