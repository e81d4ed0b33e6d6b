// Stand-in for the speech SDK's help detail screen (SDK code that can't be had): the entry's title and
// text.
package com.talmezo.mobile;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class MMHelpDetailActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra(MMHelpActivity.EXTRA_DETAILED_TITLE));
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra(MMHelpActivity.EXTRA_DETAILED_TEXT));
        setContentView(text);
    }
}
