/*
 * Swipe-to-dismiss check for the merge list. It answers true for every id and position, so any row
 * can be swiped away.
 */
package unnamed;

import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.DismissableManager;

import garnotix.djnamemixer.Appdata.joiner.SelectAudioActivity;

/**
 * Lets every row of the merge list be swiped away.
 */
public class DismissHandler implements DismissableManager {
    public SelectAudioActivity activity;

    public DismissHandler(SelectAudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isDismissable(long id, int position) {
        return true;
    }
}
