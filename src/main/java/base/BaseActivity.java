/*
 * Base activity that handles menu commands and posts messages through a retained
 * PauseStateFragment, so messages sent while the activity is paused wait until onPostResume.
 * onCreate installs a BaseFragmentFactory before the superclass restores fragments, and adds the
 * pause-state fragment only on a fresh start. The permission rationale dialog is built by that
 * factory with permissionArgs, which are saved and restored across recreation. getSafeHandler and
 * the post methods need the fragment to exist, so they fail when called from onCreate on a fresh
 * start.
 */
package base;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.syrato.about.AboutActivity;
import com.syrato.about.AboutInfo;
import com.syrato.widget.ToolbarHelper;

import c.b.MenuIds;
import c.b.StringIds;
import app.dialog.PermissionRationaleDialogFragment;
import c.b.l.LinkUtils;
import app.util.Preconditions;

public abstract class BaseActivity extends AppCompatActivity implements PauseStateFragment.MessageListener, PermissionRationaleDialogFragment.PermissionRequester {

    /**
     * Arguments of the last permission rationale request; set by message -1 and handed to the
     * dialog by the factory.
     */
    private Bundle permissionArgs;

    private ToolbarHelper toolbarHelper;

    private PauseStateFragment getPauseStateFragment() {
        return (PauseStateFragment) getSupportFragmentManager().findFragmentByTag("com.syrato.syrato_activity.pause_state_fragment");
    }

    /**
     * Goes through the message queue, so About opens only while the activity is resumed.
     */
    private void requestAbout() {
        postMessage(-2);
    }

    private void openStore() {
        LinkUtils.openUri(this, LinkUtils.getStoreUri(getPackageName()));
    }

    private void openWebsite() {
        LinkUtils.openUri(this, LinkUtils.getWebsiteUri(getString(StringIds.website)));
    }

    private void shareApp() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, AboutInfo.getShareSubject(this));
        intent.putExtra(Intent.EXTRA_TEXT, LinkUtils.getShareUri(getPackageName()).toString());
        try {
            startActivity(Intent.createChooser(intent, getString(StringIds.shareTitle)));
        } catch (ActivityNotFoundException ignored) {
        }
    }

    protected final BaseFragmentFactory getFragmentFactory() {
        return (BaseFragmentFactory) getSupportFragmentManager().getFragmentFactory();
    }

    public Handler getSafeHandler() {
        PauseStateFragment fragment = getPauseStateFragment();
        if (fragment == null) {
            // Reports the misuse first, and throws anyway in case the assertion returns.
            Preconditions.assertTrueWithMessage(false, "getSafeHandler() cannot be called from onCreate()");
            throw new IllegalStateException();
        }
        return fragment.getMessageHandler();
    }

    /**
     * Returns true for handled ids. Any other id fails the precondition and returns false, so
     * subclasses can check their own ids first and fall back here.
     */
    public boolean handleCommand(int item) {
        if (item == MenuIds.about) {
            requestAbout();
        } else if (item == MenuIds.website) {
            openWebsite();
        } else if (item == MenuIds.rate) {
            openStore();
        } else if (item == MenuIds.settings) {
            startSettingsActivity();
        } else if (item == MenuIds.share) {
            shareApp();
        } else {
            Preconditions.fail();
            return false;
        }
        return true;
    }

    public void postMessage(int what) {
        Handler handler = getSafeHandler();
        // The message targets the pause-state handler, whose dispatchMessage queues it while
        // paused.
        Message message = Message.obtain(handler, what);
        handler.sendMessage(message);
    }

    public void postMessageArgs(int what, int arg1, int arg2) {
        Handler handler = getSafeHandler();
        Message message = Message.obtain(handler, what, arg1, arg2);
        handler.sendMessage(message);
    }

    // In some cases getMenuInflater throws NPE;
    // rethrow with the class name to get more details.
    public MenuInflater getMenuInflater() {
        MenuInflater menuInflater;

        try {
            menuInflater = super.getMenuInflater();
        } catch (NullPointerException e) {
            throw new RuntimeException("MA201410162038: class=" + this.getClass().getName());
        }
        return menuInflater;
    }

    public void postMessageWithData(int what, Bundle data) {
        Handler handler = getSafeHandler();
        Message message = Message.obtain(handler, what);
        message.setData(data);
        handler.sendMessage(message);
    }

    @Override
    public void onMessage(Message message) {
        // Messages posted with a Runnable just run it instead of being matched by their what
        // value.
        Runnable action = message.getCallback();
        if (action != null) {
            action.run();
        } else {
            // Subclasses that post other codes must override onMessage, since any value not listed
            // fails here.
            switch (message.what) {
                case -2: // about
                    openAbout();
                    break;

                case -3: // website
                    openWebsite();
                    break;

                case -1: // permission rationale dialog
                    // Stored before the dialog is created, because the factory reads
                    // permissionArgs when it instantiates the dialog.
                    permissionArgs = message.getData();

                    BaseFragmentFactory factory = getFragmentFactory();
                    PermissionRationaleDialogFragment dialog = factory.createFragment(PermissionRationaleDialogFragment.class);
                    dialog.show(getSupportFragmentManager(), "com.syrato.syrato_activity.permission_rationale_dialog");
                    break;

                default:
                    Preconditions.fail();
            }
        }
    }

    protected void openAbout() {
        // The activity must implement AboutInfo.Provider, or the cast throws ClassCastException.
        Intent intent = AboutActivity.createIntent(this, ((AboutInfo.Provider) this).getAboutData());
        startActivity(intent);
    }

    protected void startSettingsActivity() {
        // Throws unless a subclass overrides it; the settings menu item reaches this method
        // through handleCommand.
        throw new UnsupportedOperationException("Override startSettingsActivity() and onActivityResult() to support settings.");
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.toolbarHelper != null) {
            this.toolbarHelper.onConfigurationChanged(newConfig);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        // Restored before super.onCreate, because super rebuilds fragments and the factory needs
        // permissionArgs for a restored rationale dialog.
        if (savedInstanceState != null) {
            this.permissionArgs = savedInstanceState.getBundle("permission_rationale_dialog_args");
        }

        FragmentManager fm = getSupportFragmentManager();
        // Set before super.onCreate so that restored fragments are created through it; an
        // anonymous subclass is needed because BaseFragmentFactory is abstract.
        if (!(fm.getFragmentFactory() instanceof BaseFragmentFactory)) {
            fm.setFragmentFactory(new BaseFragmentFactory() {
            });
        }
        super.onCreate(savedInstanceState);

        BaseApplication baseApplication = (BaseApplication) getApplication();
        Preconditions.assertTrue(baseApplication != null);

        // On recreation the fragment manager restores the retained fragment, so adding it again
        // would create a duplicate.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = fm.beginTransaction();

            BaseFragmentFactory factory = getFragmentFactory();
            PauseStateFragment fragment = factory.createFragment(PauseStateFragment.class);
            transaction.add(fragment, "com.syrato.syrato_activity.pause_state_fragment");

            // commit runs asynchronously, which is why getSafeHandler cannot find the fragment
            // during onCreate.
            transaction.commit();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (this.toolbarHelper != null) {
            this.toolbarHelper.onKeyDown(keyCode);
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar helper is asked first; the superclass handles the item only when the helper
        // returns false.
        return (this.toolbarHelper != null && this.toolbarHelper.onOptionsItemSelected(item)) || super.onOptionsItemSelected(item);
    }

    /**
     * Pausing before super.onPause means that any message sent from this point waits in the queue.
     */
    protected void onPause() {
        PauseStateFragment fragment = getPauseStateFragment();
        Preconditions.assertNotNull(fragment);
        fragment.pauseMessages();
        super.onPause();
    }

    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (this.toolbarHelper != null) {
            this.toolbarHelper.onPostCreate();
        }
    }

    /**
     * Resuming after super.onPostResume means queued messages are delivered only once the activity
     * is fully resumed.
     */
    protected void onPostResume() {
        super.onPostResume();
        PauseStateFragment fragment = getPauseStateFragment();
        Preconditions.assertNotNull(fragment);
        fragment.resumeMessages();
    }

    /**
     * Permission results are not expected here; any result fails the precondition.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Preconditions.fail();
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that a dialog restored after recreation receives the same arguments.
        if (this.permissionArgs != null) {
            outState.putBundle("permission_rationale_dialog_args", permissionArgs);
        }
    }

    /**
     * An inner class, so instantiate can read the activity's current permissionArgs when it
     * creates a fragment.
     */
    public abstract class BaseFragmentFactory extends FragmentFactory {
        protected BaseFragmentFactory() {
        }

        @Override
        public Fragment instantiate(ClassLoader classLoader, String className) {
            if (className.equals(PermissionRationaleDialogFragment.class.getName())) {
                PermissionRationaleDialogFragment fragment = new PermissionRationaleDialogFragment();
                fragment.setArguments(permissionArgs);
                return fragment;
            } else {
                return super.instantiate(classLoader, className);
            }
        }

        /**
         * Goes through instantiate() so the rationale dialog always receives permissionArgs.
         */
        @SuppressWarnings("unchecked")
        public final <T extends Fragment> T createFragment(Class<T> clazz) {
            // Uses the activity's class loader.
            return (T) this.instantiate(getClassLoader(), clazz.getName());
        }
    }

}
