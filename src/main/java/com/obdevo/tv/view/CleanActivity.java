/*
 * Clean screen of the app: one button stops background apps through CleanManager and writes the
 * result into the store_cleaned text, and another opens CleanHelper's dialog for clearing the
 * saved associations.
 */
package com.obdevo.tv.view;

import android.view.View;
import android.widget.TextView;

import com.obdevo.clean.R;
import com.obdevo.tv.business.appstore.CleanManager;
import com.obdevo.tv.view.helper.CleanHelper;

/**
 * Home screen of this build: stops the background apps and shows how many, or clears the saved
 * file associations.
 */
public class CleanActivity extends BaseActivity {
    private TextView resultView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clean;
    }

    @Override
    protected void initViews() {
        setTitleRes(R.string.clear_category);
        resultView = (TextView) findViewById(R.id.store_clean_result);
        View cleanButton = findViewById(R.id.store_clean_now);
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // clean() runs on the main thread during the click, and its result fills the
                // store_cleaned format string.
                resultView.setText(getString(R.string.store_cleaned, CleanManager.getInstance().clean()));
            }
        });
        findViewById(R.id.store_clear_relate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CleanHelper.showClearRelate(CleanActivity.this, getResources());
            }
        });
        // Focus starts on the clean button so a remote's D-pad begins there.
        cleanButton.requestFocus();
    }
}
