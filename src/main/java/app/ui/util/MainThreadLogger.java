package app.ui.util;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

public class MainThreadLogger extends Bus {

  private final Handler mainHandler = new Handler(Looper.getMainLooper());

  // hands the call over to the main thread when invoked from another thread
  @Override
  public void post(final Object event) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
      super.post(event);
    } else {
      mainHandler.post(new Runnable() {
        @Override
        public void run() {
          // This runs on the main looper, so the re-entry takes the super branch and never posts
          // again.
          post(event);
        }
      });
    }
  }

}
