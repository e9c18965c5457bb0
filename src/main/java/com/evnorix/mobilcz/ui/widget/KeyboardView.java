/*
 * A FrameLayout built from XML that keeps no state of its own; it adds a listener setter and an
 * empty listener interface.
 */
package com.evnorix.mobilcz.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class KeyboardView extends FrameLayout {

    public KeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setKeyPressListener(KeyPressListener keyPressListener) {
    }

    public interface KeyPressListener {

    }
}
