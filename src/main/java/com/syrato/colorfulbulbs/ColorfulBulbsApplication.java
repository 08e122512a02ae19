/*
 * Configures the application at startup: disables precondition reporting before base
 * initialization, then starts error reporting with this application instance.
 */
package com.syrato.colorfulbulbs;

import base.BaseApplication;
import com.common.util.ErrorReporting;
import app.util.Preconditions;

public class ColorfulBulbsApplication extends BaseApplication {

    @Override
    public void onCreate() {
        Preconditions.setReportingEnabled(Boolean.FALSE);
        super.onCreate();
        ErrorReporting.init(this, "report_errors");
    }
}
