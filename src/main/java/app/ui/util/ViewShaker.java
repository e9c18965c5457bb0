/*
 * Loads the shake animation from the view's own context and starts it on that view.
 */
package app.ui.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.evnorix.mobilcz.R;

public class ViewShaker {

  public static void shake(View v) {
    Animation a = AnimationUtils.loadAnimation(v.getContext(), R.anim.shake);
    v.startAnimation(a);
  }

}
