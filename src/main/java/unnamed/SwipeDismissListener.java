/*
 * Called by the swipe-dismiss library after rows are swiped away. It edits the shared static
 * mergerAdapter, then refreshes the count in the activity's title.
 */
package unnamed;

import android.view.ViewGroup;

import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.OnDismissCallback;

import garnotix.djnamemixer.Appdata.joiner.SelectAudioActivity;

/**
 * Removes the swiped rows from the merge list and updates the title as loadAudioFromIntent does.
 */
public class SwipeDismissListener implements OnDismissCallback {
    public SelectAudioActivity activity;

    public SwipeDismissListener(SelectAudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(ViewGroup listView, int[] reverseSortedPositions) {
        // Positions come largest first, so each removal leaves the smaller ones valid: for 5 and
        // 2, removing 5 first keeps item 2 at index 2.
        for (int position : reverseSortedPositions) {
            SelectAudioActivity.mergerAdapter.items.remove(position);
        }
        SelectAudioActivity.mergerAdapter.notifyDataSetChanged();
        int count = SelectAudioActivity.mergerAdapter.getCount();
        // One file left asks for more; any other count, 0 included, shows the number.
        if (count == 1) {
            activity.titleView.setText("select at least 2 file");
        } else {
            activity.titleView.setText(count + " File to be merged");
        }
    }
}
