/*
 * A text view that switches to a font loaded from the app's assets, but only when it is built with
 * an XML attribute set. All three constructors call applyAttributes, and the code-only constructor
 * passes null, which keeps the default typeface.
 */
package garnotix.djnamemixer.Appdata.joiner;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MetaFont extends AppCompatTextView {
    /**
     * Passed to obtainStyledAttributes. None of the values read are used; only a non-null
     * attribute set decides whether the font is applied.
     */
    public static final int[] ATTRS = new int[]{
            android.R.attr.textSize,
            android.R.attr.text,
            android.R.attr.textColor
    };

    public MetaFont(Context context) {
        super(context);
        applyAttributes(null);
    }

    public MetaFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public MetaFont(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(attrs);
    }

    /**
     * The asset font is loaded again on every call, and the TypedArray is recycled afterwards, as
     * Android requires.
     */
    public final void applyAttributes(AttributeSet attrs) {
        if(attrs != null){
            TypedArray ta = getContext().obtainStyledAttributes(attrs, ATTRS);
            setTypeface(Typeface.createFromAsset(getContext().getAssets(), "appfonts.otf"));
            ta.recycle();
        }
    }
}
