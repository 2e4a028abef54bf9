/*
 * Turns a long press into a drag of that row. The list counts its header views in position, so
 * subtracting them gives the row's place in the data: with one header, a press at position 3 drags
 * item 2. Returning true consumes the press, so no ordinary click follows.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import garnotix.djnamemixer.Appdata.joiner.SelectAudioActivity;

/**
 * A long press on a merge row starts dragging it.
 */
public class ItemLongClickHandler implements AdapterView.OnItemLongClickListener {
    public SelectAudioActivity activity;

    public ItemLongClickHandler(SelectAudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        activity.listView.startDragging(position - activity.listView.getHeaderViewsCount());
        return true;
    }
}
