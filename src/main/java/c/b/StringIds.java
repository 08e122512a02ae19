/*
 * Points BaseActivity at the app's website address and share title strings.
 */
package c.b;

import com.syrato.colorfulbulbs.R;

/**
 * String resources that BaseActivity reads.
 */
public final class StringIds {

    public static final int website = R.string.website;
    public static final int shareTitle = R.string.share_title;
}
