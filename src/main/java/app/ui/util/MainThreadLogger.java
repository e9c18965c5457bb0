package app.ui.util;

import android.os.Handler;
import android.os.Looper;

public class MainThreadLogger extends e4.d_2 {

  private final Handler mainHandler = new Handler(Looper.getMainLooper());

  // hands the call over to the main thread when invoked from another thread
  @Override
  public void d(final Object x) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
      super.d(x);
    } else {
      mainHandler.post(new Runnable() {
        @Override
        public void run() {
          // This runs on the main looper, so the re-entry takes the super branch and never posts
          // again.
          d(x);
        }
      });
    }
  }

}
