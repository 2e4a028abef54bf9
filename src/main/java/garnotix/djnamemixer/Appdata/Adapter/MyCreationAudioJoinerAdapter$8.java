package garnotix.djnamemixer.Appdata.Adapter;

import android.content.DialogInterface;

/**
 * NO button of the delete confirmation; it closes the dialog and deletes nothing.
 */
public class MyCreationAudioJoinerAdapter$8 implements DialogInterface.OnClickListener {
    public MyCreationAudioJoinerAdapter$8(MyCreationAudioJoinerAdapter adapter) {
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
