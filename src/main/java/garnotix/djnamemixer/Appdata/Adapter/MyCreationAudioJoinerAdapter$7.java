package garnotix.djnamemixer.Appdata.Adapter;

import android.content.DialogInterface;
import android.widget.Toast;

import java.io.File;

public class MyCreationAudioJoinerAdapter$7 implements DialogInterface.OnClickListener {
    public final MyCreationAudioJoinerAdapter adapter;
    public final int position;

    public MyCreationAudioJoinerAdapter$7(MyCreationAudioJoinerAdapter adapter, int i) {
        this.adapter = adapter;
        this.position = i;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int id) {
        File file = new File(this.adapter.files.get(this.position));
        if (file.exists()) {
            file.delete();
        }
        this.adapter.files.remove(this.position);
        this.adapter.notifyDataSetChanged();
        // Shown once the last entry is gone.
        if (this.adapter.files.size() == 0) {
            Toast.makeText(this.adapter.context, "No Image Found..", 1).show();
        }
    }
}
