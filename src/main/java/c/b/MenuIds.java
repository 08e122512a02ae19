/*
 * Gives each command that BaseActivity.handleCommand accepts its menu item resource id from the
 * app's R class.
 */
package c.b;

import com.syrato.colorfulbulbs.R;

/**
 * Ids of the commands that BaseActivity.handleCommand takes; about is the menu's About button.
 */
public final class MenuIds {

    public static final int about = R.id.action_about;
    public static final int website = R.id.action_website;
    public static final int rate = R.id.action_rate;
    public static final int settings = R.id.action_settings;
    public static final int share = R.id.action_share;
    public static final int ads = R.id.action_ads;
}
