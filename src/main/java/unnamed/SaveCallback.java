/*
 * Passed to SaveFileDialog as its SaveListener, holding the SelectAudioActivity it was built with.
 */
package unnamed;

import garnotix.djnamemixer.Appdata.joiner.SaveFileDialog;
import garnotix.djnamemixer.Appdata.joiner.SelectAudioActivity;

/**
 * Hands the name chosen in SaveFileDialog back to the merge list.
 */
public class SaveCallback implements SaveFileDialog.SaveListener {
    public SelectAudioActivity activity;

    public SaveCallback(SelectAudioActivity activity) {
        this.activity = activity;
    }
}
