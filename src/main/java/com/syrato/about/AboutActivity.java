/*
 * Builds the About screen. The year arrives as an Intent extra written by createIntent, the
 * version name comes from the package manager, and the app name is the application label from
 * AboutInfo.getShareSubject.
 */
package com.syrato.about;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.syrato.colorfulbulbs.R;

/**
 * Shows the app's name, version and year.
 */
public class AboutActivity extends AppCompatActivity {

    public static Intent createIntent(Context context, AboutInfo info) {
        Intent intent = new Intent(context, AboutActivity.class);
        // Only the year crosses into the activity; onCreate reads it back with 0 as the default
        // when it is missing.
        intent.putExtra("com.syrato.about.year", info.year);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);

        String version;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed package lookup still lets the screen open, with an empty version in the
            // version line.
            version = "";
        }

        ((TextView) findViewById(R.id.about_name)).setText(AboutInfo.getShareSubject(this));
        ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.about_version, version));
        ((TextView) findViewById(R.id.about_year)).setText(getString(R.string.about_copyright, getIntent().getIntExtra("com.syrato.about.year", 0)));
    }
}
