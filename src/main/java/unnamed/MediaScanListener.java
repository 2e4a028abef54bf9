/*
 * Runs once the media scanner has indexed a file. It builds an ACTION_SEND share for the Uri the
 * scanner returns and starts it, wrapped in a chooser, from the adapter's context.
 */
package unnamed;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

import garnotix.djnamemixer.Appdata.Adapter.MyCreationAudioJoinerAdapter;

/**
 * Once the file is scanned, opens the share chooser with its Uri and the share text.
 */
public class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    public MyCreationAudioJoinerAdapter adapter;
    public String shareText;

    public MediaScanListener(MyCreationAudioJoinerAdapter adapter, String shareText) {
        this.adapter = adapter;
        this.shareText = shareText;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("audio/*");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.putExtra(Intent.EXTRA_TEXT, shareText);
        // Lets the chosen app read the content Uri without holding a storage permission of its
        // own.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        adapter.context.startActivity(Intent.createChooser(share, "Share File"));
    }
}
