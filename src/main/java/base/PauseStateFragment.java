/*
 * Headless retained fragment that owns a Handler holding messages while its activity is paused.
 * BaseActivity pauses the handler in onPause and resumes it in onPostResume. onAttach makes the
 * new activity the listener and onDetach clears it, so a message dispatched during recreation
 * waits instead of reaching a destroyed activity. Because setRetainInstance keeps the fragment,
 * queued messages survive configuration changes.
 */
package base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class PauseStateFragment extends Fragment {

    private final SafeHandler messageHandler = new SafeHandler();

    public void resumeMessages() {
        messageHandler.resume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The attaching context must implement MessageListener, or the cast throws.
        messageHandler.setListener((MessageListener) context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public void onDetach() {
        messageHandler.setListener(null);
        super.onDetach();
    }

    public final Handler getMessageHandler() {
        return messageHandler;
    }

    public void pauseMessages() {
        messageHandler.pause();
    }

    // Queues messages while paused and delivers them to the listener once resumed
    private static class SafeHandler extends Handler {

        private final ArrayList<Message> pendingMessages = new ArrayList<>();

        private MessageListener listener;
        private boolean resumed;

        void pause() {
            resumed = false;
        }

        void resume() {
            resumed = true;
            // Each pending message is sent again and dispatched later; if the handler is paused by
            // then, it is queued once more.
            while (!pendingMessages.isEmpty()) {
                Message message = pendingMessages.remove(0);
                sendMessage(message);
            }
        }

        final void setListener(MessageListener listener) {
            this.listener = listener;
        }

        @Override
        public void dispatchMessage(Message message) {
            if (resumed && this.listener != null) {
                this.listener.onMessage(message);
            } else {
                // A copy is kept because the looper recycles the original message after
                // dispatchMessage returns.
                pendingMessages.add(Message.obtain(message));
            }
        }

        @Override
        public void handleMessage(Message message) {
            // Never reached, since dispatchMessage never calls handleMessage.
            throw new UnsupportedOperationException();
        }
    }

    public interface MessageListener {
        void onMessage(Message message);
    }

}
