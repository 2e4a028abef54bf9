/*
 * Base for popup helpers: it creates the PopupWindow for the context and gets the window manager.
 * A subclass that implements PopupWindow.OnDismissListener is registered as the popup's dismiss
 * listener by this constructor, so it need not register itself.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Holds the popup window, its content view and background, and the window manager that measures
 * the screen.
 */
public class BasePopupWindow {
    public Context context;
    public PopupWindow popupWindow;
    public View contentView;
    public Drawable background;
    public android.view.WindowManager windowManager;

    public BasePopupWindow(Context context) {
        this.context = context;
        popupWindow = new PopupWindow(context);
        windowManager = (android.view.WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (this instanceof PopupWindow.OnDismissListener) {
            popupWindow.setOnDismissListener((PopupWindow.OnDismissListener) this);
        }
    }
}
