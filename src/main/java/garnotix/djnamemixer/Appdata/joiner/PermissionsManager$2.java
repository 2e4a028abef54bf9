package garnotix.djnamemixer.Appdata.joiner;

import android.view.View;

import androidx.core.app.ActivityCompat;

import unnamed.PermissionRequest;

public class PermissionsManager$2 implements View.OnClickListener {
	public final PermissionRequest state;
    public final int requestCode;

    public PermissionsManager$2(PermissionRequest state, int requestCode) {
		this.state = state;
        this.requestCode=requestCode;
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed first, then the permissions are requested again. The result
		// comes back to the activity under requestCode.
		state.dialog.dismiss();
		ActivityCompat.requestPermissions(state.activity, state.permissions, requestCode);
	}
}
