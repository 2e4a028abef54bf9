package garnotix.djnamemixer.Appdata.joiner;

import android.view.View;

import unnamed.PermissionRequest;

public class PermissionsManager$1 implements View.OnClickListener {
        public final PermissionRequest state;

        public PermissionsManager$1(PermissionRequest state) {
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
