/*
 * A popup menu of action items shown next to an anchor view. The constructor inflates the vertical
 * layout only when viewLayout is nonzero. addAction inflates one row per ActionItem into the track
 * container and wires each row's click to the listener. show measures the content, opens the popup
 * on whichever side of the anchor has more room, shrinks the scroller when the menu does not fit,
 * and displays the window. A clicked item closes the popup unless its keepOpen flag is set.
 */
package garnotix.djnamemixer.Appdata.joiner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import garnotix.djnamemixer.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionItem;
import unnamed.BasePopupWindow;
import unnamed.FontHolder;

@SuppressLint("WrongConstant")
public class QuickAction extends BasePopupWindow implements OnDismissListener {
    public View rootView;
    public ScrollView scroller;
    public LayoutInflater inflater;
    public ViewGroup trackContainer;
    /**
     * A nonzero value selects the vertical layout. Both the constructor and addAction check it.
     */
    public int verticalLayout;
    public boolean dismissedByAction;
    /**
     * Zero means unset. In that case show takes the measured width once and keeps it for later
     * shows.
     */
    public int popupWidth = 0;
    public List<ActionItem> actions = new ArrayList<ActionItem>();
    public Context context;
    /**
     * viewCount counts every child added to trackContainer, separators included, and is used as
     * the insertion index. itemCount counts only action rows and becomes each row's position.
     */
    public int viewCount;
    public int itemLimit;
    public int itemCount;
    public QuickAction.ActionListener listener;

    public QuickAction(Context context, int viewLayout) {
        super(context);
        verticalLayout = viewLayout;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;

        // show and addAction need a nonzero viewLayout, because they use rootView, scroller and
        // trackContainer, which are only set here.
        if (verticalLayout != 0) {
            rootView = (ViewGroup) inflater.inflate(R.layout.popup_vertical, null);
            trackContainer = (ViewGroup)rootView.findViewById(R.id.tracks);
            scroller = (ScrollView)rootView.findViewById(R.id.scroller);
            rootView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            contentView = rootView;
            popupWindow.setContentView(rootView);
        }
        itemLimit = 5;
        itemCount = 0;
    }


    public void show(View anchor) {
        if (contentView == null) {
            throw new IllegalStateException("setContentView was not called with a view to display.");
        }

        if (this.background == null) {
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        } else {
            popupWindow.setBackgroundDrawable(this.background);
        }


        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);


        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(contentView);

        // Reset on each show so that onDismiss can tell a dismissal caused by an action click from
        // any other dismissal.
        dismissedByAction = false;

        // calculate anchor (parent view) position on screen
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());

        // A scroller shrunk by an earlier show gets its full height back.
        scroller.getLayoutParams().height = LayoutParams.WRAP_CONTENT;

        // get measured values for menu
        rootView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The menu's natural height, measured after the scroller limit above is cleared.
        int rootHeight = rootView.getMeasuredHeight();

        if (popupWidth == 0) {
            popupWidth = rootView.getMeasuredWidth();
        }

        // calculate virtual window boundaries
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();

        // determine horizontal position
        int xPos;
        // Example with a 1080-wide screen, an anchor at left 900 with width 100, and a popup 300
        // wide. 900 + 300 overflows, so x = 900 - (300 - 100) = 700, which lines up the right
        // edges; a negative result is clamped to 0. When there is no overflow, an anchor wider
        // than the popup centres it, and otherwise the left edges line up.
        if ((anchorRect.left + popupWidth) > screenWidth) {
            xPos = anchorRect.left - (popupWidth - anchor.getWidth());

            if (xPos < 0) {
                xPos = 0;
            }
        } else {
            if (anchor.getWidth() > popupWidth) {
                xPos = anchorRect.centerX() - (popupWidth / 2);
            } else {
                xPos = anchorRect.left;
            }
        }


        // determine vertical position
        int yPos;
        int spaceAbove = anchorRect.top;
        int spaceBelow = screenHeight - anchorRect.bottom;

        // Example: an anchor with top 1200 and bottom 1300 on a 1920-high screen has 1200 pixels
        // above and 620 below, so the popup opens above.
        boolean onTop = spaceAbove > spaceBelow;

        if (onTop) {
            // If the menu is too tall for the space above, the scroller is cut to spaceAbove minus
            // the anchor height and the popup is pinned 15 pixels from the top. Otherwise the
            // popup's bottom meets the anchor's top.
            if (rootHeight > spaceAbove) {
                scroller.getLayoutParams().height = spaceAbove - anchor.getHeight();
                yPos = 15;
            } else {
                yPos = anchorRect.top - rootHeight;
            }
        } else {
            // Below the anchor, the popup's top meets the anchor's bottom.
            yPos = anchorRect.bottom;

            // The scroller height set here lasts until the next show.
            if (rootHeight > spaceBelow) {
                scroller.getLayoutParams().height = spaceBelow;
            }
        }

        // show on right position
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);

    }


    @Override
    public void onDismiss() {
        if (!dismissedByAction) {

        }
    }

    /**
     * The click index equals the item's place in actions, as long as actions is only filled
     * through this method.
     */
    public void addAction(ActionItem action) {
        actions.add(action);
        final int pos = itemCount;
        String title = action.title;
        Drawable icon = action.icon;
        final int actionId = action.actionId;

        View container = null;


        if (verticalLayout != 0) {


            container = inflater.inflate(R.layout.action_item_vertical, null);
        }

        ImageView img = (ImageView) container.findViewById(R.id.iv_icon);
        TextView text = (TextView) container.findViewById(R.id.tv_title);

        // Uses the shared FontHolder typeface and black text. A missing icon or title hides its
        // view instead of leaving it empty.
        text.setTypeface(FontHolder.typeface);
        text.setTextColor(context.getResources().getColor(R.color.black));
        if (icon != null) {
            img.setImageDrawable(icon);
        } else {

            img.setVisibility(View.GONE);
        }

        if (title != null) {

            text.setText(title);
        } else {
            text.setVisibility(View.GONE);
        }

        final int index = pos;

        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(
                            QuickAction.this,
                            index,
                            actionId);
                }

                // This runs after the listener, so the listener still sees an open popup. Items
                // with keepOpen set leave it showing.
                if (!actions.get(index).keepOpen) {
                    dismissedByAction = true;
                    popupWindow.dismiss();
                }
            }
        });

        container.setFocusable(true);
        container.setClickable(true);

        // Separators are added only when verticalLayout is zero and the row is not the first. Each
        // one takes a view slot, which is why viewCount can run ahead of itemCount.
        if (verticalLayout == 0 && pos != 0) {

            View separator = inflater.inflate(R.layout.horiz_separator, null);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

            separator.setLayoutParams(params);
            separator.setPadding(5, 0, 5, 0);


            trackContainer.addView(separator, viewCount);
            viewCount++;
        }

        trackContainer.addView(container, viewCount);
        itemCount++;
        viewCount++;
    }

    /**
     * Receives the popup, the row's position and the item's actionId on each click.
     */
    public static interface ActionListener {
        void onItemClick(QuickAction source, int pos, int actionId);

    }
}
