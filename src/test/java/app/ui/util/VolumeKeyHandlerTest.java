/*
 * Drives VolumeKeyHandler.handleVolumeKeyScroll with a Robolectric WebView and checks which key
 * events it reports as handled.
 */
package app.ui.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VolumeKeyHandlerTest {

  @Test
  public void volumeKeysAreTakenAndOnlyOtherKeysPassThrough() {
    WebView view = new WebView(RuntimeEnvironment.getApplication());
    assertTrue(VolumeKeyHandler.handleVolumeKeyScroll(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN), view));
    // Key-up of a volume key is reported handled as well as key-down.
    assertTrue(VolumeKeyHandler.handleVolumeKeyScroll(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP), view));
    // Any key other than the volume keys passes through.
    assertFalse(VolumeKeyHandler.handleVolumeKeyScroll(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK), view));
    // With no view, even a volume key is reported unhandled.
    assertFalse(VolumeKeyHandler.handleVolumeKeyScroll(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN), null));
  }
}
