package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;


public class ContextThemeHelper {
  /**
   * Index order matters: getThemeResourceId reads android:theme at 0 and the app theme attribute
   * at 1.
   */
  private static final int[] THEME_ATTRS = new int[]{android.R.attr.theme, androidx.appcompat.R.attr.theme};
  private static final int[] WIDGET_ATTRS = new int[]{com.google.android.material.R.attr.materialThemeOverlay};

  /**
   * Wraps the context in a {@link ContextThemeWrapper} using the theme overlay resolved from the
   * given attributes, unless there is none or the context is already wrapped with it. A theme set
   * in the attribute set is then applied on top of the wrapped context's theme.
   *
   * @param context      the context to wrap
   * @param attrs        AttributeSet
   * @param defStyleAttr Default Style Attribute to be used for the widget
   * @param defStyleRes  Default Style Resource to be used for the widget
   * @return the wrapped context, or the given one if no wrapping is needed
   */
  public static Context wrap(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {

    int themeId = getStyleResourceId(context, attrs, defStyleAttr, defStyleRes);
    // A context that is already a wrapper with this overlay is returned as is, so identical
    // wrappers are not stacked.
    boolean wrapped = context instanceof ContextThemeWrapper && (((ContextThemeWrapper) context).getThemeResId() == themeId);

    if (themeId != 0 && !wrapped) {
      Context wrappedContext = new ContextThemeWrapper(context, themeId);
      // This reads from the original context and attrs, so the view's own theme attribute is
      // layered over the overlay.
      int appThemeResId = getThemeResourceId(context, attrs);

      if (appThemeResId != 0) {
        // force=true lets the view's theme override values the overlay already set.
        wrappedContext.getTheme().applyStyle(appThemeResId, true);
      }

      return wrappedContext;
    } else {
      return context;
    }
  }

  private static int getThemeResourceId(Context context, AttributeSet attrs) {
    final TypedArray array = context.obtainStyledAttributes(attrs, THEME_ATTRS);

    // android:theme wins, and the app attribute is used only when it is absent. Zero means no
    // theme in both lookups.
    int themeId = array.getResourceId(0 /* android:theme */, 0);
    final int resId = array.getResourceId(1 /* app theme attribute */, 0);
    final boolean noAndroidTheme = themeId == 0;

    if (noAndroidTheme) {
      themeId = resId;
    }

    array.recycle();
    return themeId;
  }

  private static int getStyleResourceId(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    // defStyleAttr and defStyleRes let the overlay come from the widget's default style when attrs
    // does not set it.
    final TypedArray array = context.obtainStyledAttributes(attrs, WIDGET_ATTRS, defStyleAttr, defStyleRes);
    final int themeId = array.getResourceId(0, 0);
    array.recycle();

    return themeId;
  }


}
