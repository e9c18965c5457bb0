/*
 * Static helpers for sizing views in pixels and for animating a progress bar.
 */
package util;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.TypedValue;
import android.widget.ProgressBar;

public class ViewUtils {

    public static int dpToPx(Context context, float dp) {
        // Scales by the display density and rounds: 10 dp at density 2.0 is 20 px, and 1.5 dp at
        // density 1.5 (2.25) becomes 2.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static void animateProgress(ProgressBar progressBar, int from, int to) {
        // ObjectAnimator drives ProgressBar's setProgress(int) through the property name
        // "progress", from the start value to the end value over 500 ms.
        ObjectAnimator.ofInt(progressBar, "progress", from, to).setDuration(500).start();
    }
}
