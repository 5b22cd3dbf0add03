/*
 * A base for screens. It wraps the base context through LocaleHelper so resources follow the app's
 * locale, gives each subclass a presenterSetUp hook, and offers toolbar setup and a single modal
 * working dialog. setUpToolbar needs a content view that holds R.id.toolbar.
 */
package com.aldalia.ui.base;

import android.app.ProgressDialog;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.aldalia.R;
import com.aldalia.ui.main.helper.LocaleHelper;

/**
 * Base of the app's screens: the toolbar as support action bar and a modal "working" dialog.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * At most one dialog at a time; null while none is showing.
     */
    private ProgressDialog workingDialog;

    protected abstract void presenterSetUp();

    @Override
    protected void attachBaseContext(Context base) {
        // attachBaseContext runs before onCreate, so the locale applies to everything the activity
        // inflates.
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    protected void setUpToolbar(int titleRes, boolean back) {
        setUpToolbar(getString(titleRes), back);
    }

    protected void setUpToolbar(String title, boolean back) {
        // Must be called after setContentView with a layout containing R.id.toolbar.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        if (back) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            // The navigation icon acts as the back button.
            toolbar.setNavigationOnClickListener(view -> onBackPressed());
        }
    }

    protected void showWorkingDialog(int message) {
        // Dismisses any earlier dialog first, so repeated calls never leave one showing that
        // nothing can close.
        hideWorkingDialog();
        workingDialog = new ProgressDialog(this);
        workingDialog.setMessage(getString(message));
        // Back cannot dismiss it; only hideWorkingDialog closes it.
        workingDialog.setCancelable(false);
        workingDialog.show();
    }

    protected void hideWorkingDialog() {
        if (workingDialog != null) {
            workingDialog.dismiss();
            workingDialog = null;
        }
    }
}
