package garnotix.djnamemixer.Appdata.Adapter;

import android.content.DialogInterface;
import android.media.MediaScannerConnection;

import unnamed.MediaScanListener;
import unnamed.StringUtils;

public class MyCreationAudioJoinerAdapter$9 implements DialogInterface.OnClickListener {
    public final MyCreationAudioJoinerAdapter adapter;
    public final int position;

    public MyCreationAudioJoinerAdapter$9(MyCreationAudioJoinerAdapter adapter, int i) {
        this.adapter = adapter;
        this.position = i;
    }

    /**
     * Scans the file into MediaStore first. The rest of the share runs in MediaScanListener when
     * the scan completes, using the adapter and the share text passed here.
     */
    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int id) {
        MediaScannerConnection.scanFile(this.adapter.context, new String[]{this.adapter.files.get(this.position)}, null, new MediaScanListener(this.adapter, StringUtils.join("Dj Name Mixer", " Created By : ", "https://play.google.com/store/apps/details?id=com.example.app")));
    }
}
