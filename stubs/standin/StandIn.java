// Helper shared by the SDK stand-ins in stubs/ (part of no SDK): main-thread answers, placeholder
// texts and views, and the plain dialog that full-screen stand-in ads open.
package standin;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class StandIn {
    /** Error code of every stand-in load that fails (an empty or null id). */
    public static final int NO_FILL = 3;
    /** Error message of every stand-in load that fails. */
    public static final String NO_FILL_MESSAGE = "Stand-in: no ad for an empty id";
    /** Error code of a full-screen show that has no activity to show over. */
    public static final int NOT_SHOWN = 4;
    public static final String NOT_SHOWN_MESSAGE = "Stand-in: no activity to show the ad over";

    private StandIn() {}

    public static boolean isEmpty(String id) {
        return id == null || id.isEmpty();
    }

    /** The placeholder text of a stand-in ad. */
    public static String text(String id) {
        return "Stand-in ad for " + id;
    }

    /** Runs r on the main thread, after the caller has returned. */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Replaces parent's content by a text view showing text; a click on either runs onClick. */
    public static void fill(ViewGroup parent, String text, View.OnClickListener onClick) {
        TextView view = new TextView(parent.getContext());
        view.setText(text);
        parent.removeAllViews();
        parent.addView(view);
        if (onClick != null) {
            parent.setOnClickListener(onClick);
            view.setOnClickListener(onClick);
        }
    }

    /** Runs r once view is attached to a window, at once if it already is. */
    public static void whenShown(View view, Runnable r) {
        if (view.isAttachedToWindow()) {
            r.run();
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                r.run();
            }

            @Override public void onViewDetachedFromWindow(View v) {}
        });
    }

    /**
     * Opens a plain dialog over activity showing text and a "Close" button, then runs onShown.
     * A click on the text runs onClick (if given); Close dismisses the dialog and runs onClosed.
     * Returns false, showing nothing, when there is no activity or it is finishing.
     */
    public static boolean showDialog(Activity activity, String text, Runnable onShown, Runnable onClick,
            Runnable onClosed) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        Dialog dialog = new Dialog(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView view = new TextView(activity);
        view.setText(text);
        if (onClick != null) {
            view.setOnClickListener(v -> onClick.run());
        }
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(v -> {
            dialog.dismiss();
            onClosed.run();
        });
        layout.addView(view);
        layout.addView(close);
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        dialog.show();
        onShown.run();
        return true;
    }
}
