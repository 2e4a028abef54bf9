package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import garnotix.djnamemixer.Appdata.joiner.PermissionsManager$1;
import garnotix.djnamemixer.Appdata.joiner.PermissionsManager$2;
import garnotix.djnamemixer.R;

/**
 * Checks and asks for runtime permissions. Where Android says a reason should be shown, and
 * showRationale allows it, a dialog explains first.
 */
public class PermissionRequest {
    public Activity activity;
    public String[] permissions;
    public boolean showRationale;
    public boolean finishOnClose;
    public Dialog dialog;

    public PermissionRequest(Activity activity) {
        this.activity = activity;
    }

    public boolean hasPermissions() {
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
            explain |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        }
        if (showRationale && explain) {
            dialog = new Dialog(activity);
            dialog.setContentView(R.layout.permission_dialog);
            ((TextView) dialog.findViewById(R.id.tv_message)).setText(message);
            dialog.findViewById(R.id.btn_close).setOnClickListener(new PermissionsManager$1(this));
            dialog.findViewById(R.id.btn_allow).setOnClickListener(new PermissionsManager$2(this, requestCode));
            dialog.show();
        } else {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }
}
