/*
 * Turns volume keys into WebView paging: volume up pages up and volume down pages down, only on
 * key press. Both press and release of either volume key return true, while other keys or a null
 * view return false.
 */
package app.ui.util;

import android.view.KeyEvent;
import android.webkit.WebView;

public class VolumeKeyHandler {

  public static boolean handleVolumeKeyScroll(KeyEvent event, WebView view) {
    if (view == null) return false;

    boolean handledAction = false;

    int action = event.getAction();
    switch (event.getKeyCode()) {
      case KeyEvent.KEYCODE_VOLUME_UP:
        if (action == KeyEvent.ACTION_DOWN) {
          view.pageUp(false);
        }
        handledAction = true;
        break;
      case KeyEvent.KEYCODE_VOLUME_DOWN:
        if (action == KeyEvent.ACTION_DOWN) {
          view.pageDown(false);
        }
        handledAction = true;
    }
    return handledAction;
  }

}
