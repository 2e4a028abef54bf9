/*
 * Plain holder for one menu entry: the id reported on a tap, a title and an icon, plus keepOpen,
 * which the constructor leaves false.
 */
package unnamed;

import android.graphics.drawable.Drawable;

/**
 * One entry of a QuickAction menu. keepOpen leaves the popup showing after a tap.
 */
public class ActionItem {
    public int actionId;
    public String title;
    public Drawable icon;
    public boolean keepOpen;

    public ActionItem(int actionId, String title, Drawable icon) {
        this.actionId = actionId;
        this.title = title;
        this.icon = icon;
    }
}
