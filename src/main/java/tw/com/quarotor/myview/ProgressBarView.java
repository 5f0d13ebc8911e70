/*
 * A FrameLayout holding one centred, indeterminate ProgressBar that shows and hides by toggling
 * its own visibility; every constructor runs init, so a view built in code or inflated from XML
 * starts the same way.
 */
package tw.com.quarotor.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A spinning progress bar that a screen shows while it loads: onEnable() shows it, onDisable()
 * hides it. It starts hidden.
 */
public class ProgressBarView extends FrameLayout {

    private ProgressBar progressBar;

    public ProgressBarView(Context context) {
        super(context);
        init(context);
    }

    public ProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProgressBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        // WRAP_CONTENT with Gravity.CENTER keeps the spinner at its natural size in the middle of
        // however large this view is laid out.
        addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // GONE, not INVISIBLE, so while hidden the view takes no space in its parent's layout.
        setVisibility(GONE);
    }

    public void onEnable() {
        setVisibility(VISIBLE);
    }

    public void onDisable() {
        setVisibility(GONE);
    }

    /**
     * True only when this view's own visibility is VISIBLE; a hidden parent is not taken into
     * account.
     */
    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }
}
