package me.bradera.droid.ui;

import android.os.Bundle;
import android.widget.TextView;

import me.bradera.droid.R;

/**
 * A help page shown over the Instagram publish screen; its button closes it.
 */
public class IGShareHelpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ig_help_layout);
        ((TextView) findViewById(R.id.help_title_tv)).setText(R.string.ig_share_help_title);
        ((TextView) findViewById(R.id.help_content_tv)).setText(R.string.ig_share_help_content);
        findViewById(R.id.help_done_btn).setOnClickListener(v -> finish());
    }
}
