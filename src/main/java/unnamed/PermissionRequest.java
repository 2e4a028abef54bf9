/*
 * Wraps one permission request for an activity. Callers set permissions, and optionally
 * showRationale and finishOnClose, before calling hasPermissions or requestPermissions. When a
 * rationale dialog is shown, its two buttons share this object through their listeners, which read
 * the activity, permissions and dialog from it. The outcome of the system request arrives in the
 * activity's own result callback under the given request code.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import garnotix.djnamemixer.R;

/**
 * Checks and asks for runtime permissions. Where Android says a reason should be shown, and
 * showRationale allows it, a dialog explains first.
 */
public class PermissionRequest {
    public Activity activity;
    /**
     * Must be set before either method is called; both read every entry.
     */
    public String[] permissions;
    /**
     * False by default, so the system request is made at once unless the caller opts in.
     */
    public boolean showRationale;
    public boolean finishOnClose;
    /**
     * Set only when the rationale dialog is shown; the Allow button dismisses it.
     */
    public Dialog dialog;

    public PermissionRequest(Activity activity) {
        this.activity = activity;
    }

    public boolean hasPermissions() {
        // Any one permission not granted gives false; an empty array gives true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void requestPermissions(String message, int requestCode) {
        boolean explain = false;
        for (String permission : permissions) {
            // One permission needing a reason is enough to explain all of them.
            explain |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        }
        if (showRationale && explain) {
            dialog = new Dialog(activity);
            dialog.setContentView(R.layout.permission_dialog);
            ((TextView) dialog.findViewById(R.id.tv_message)).setText(message);
            dialog.findViewById(R.id.btn_close).setOnClickListener(new CloseClickListener(this));
            dialog.findViewById(R.id.btn_allow).setOnClickListener(new AllowClickListener(this, requestCode));
            dialog.show();
        } else {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    public static class CloseClickListener implements View.OnClickListener {
        public final PermissionRequest state;

        public CloseClickListener(PermissionRequest state) {
            this.state = state;
        }

        @Override
        public void onClick(View v) {
            // The activity is finished only when the request asked for it. Otherwise this click
            // does nothing here.
            if (state.finishOnClose) {
                state.activity.finish();
            }
        }
    }

    public static class AllowClickListener implements View.OnClickListener {
        public final PermissionRequest state;
        public final int requestCode;

        public AllowClickListener(PermissionRequest state, int requestCode) {
            this.state = state;
            this.requestCode = requestCode;
        }

        @Override
        public void onClick(View v) {
            // The dialog is dismissed first, then the permissions are requested again. The result
            // comes back to the activity under requestCode.
            state.dialog.dismiss();
            ActivityCompat.requestPermissions(state.activity, state.permissions, requestCode);
        }
    }
}
