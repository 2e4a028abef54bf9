package garnotix.djnamemixer.Appdata.Adapter;

import android.content.DialogInterface;

/**
 * NO button of the share confirmation; it only cancels the dialog.
 */
public class MyCreationAudioJoinerAdapter$10 implements DialogInterface.OnClickListener {
    public MyCreationAudioJoinerAdapter$10(MyCreationAudioJoinerAdapter adapter) {
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
