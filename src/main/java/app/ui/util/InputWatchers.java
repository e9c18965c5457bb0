/*
 * Each watcher rewrites the whole field after every edit through its replace function, and the
 * shared base ignores the callback that its own rewrite triggers.
 */
package app.ui.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Watchers that keep what is typed into a field in shape.
 */
public class InputWatchers {

  private abstract static class AfterTextWatcher implements TextWatcher {
    private boolean changing;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable text) {
      // Editable.replace calls afterTextChanged again on this same watcher; the flag stops that
      // nested call from rewriting a second time.
      if (changing) {
        return;
      }
      String replaced = replace(text.toString());
      // Writes only when the text differs, so text that is already in shape is not rewritten on
      // every keystroke.
      if (!replaced.equals(text.toString())) {
        changing = true;
        text.replace(0, text.length(), replaced);
        changing = false;
      }
    }

    abstract String replace(String text);
  }

  /**
   * Groups a phone number in threes as it is typed.
   */
  public static void addMaskWatcher(EditText field) {
    field.addTextChangedListener(new AfterTextWatcher() {
      @Override
      String replace(String text) {
        return TextFormats.formatPhoneNumber(text);
      }
    });
  }

  /**
   * Keeps a typed number within min and max; a null min is no lower bound.
   */
  public static void addRangeWatcher(EditText field, final Integer min, final int max) {
    field.addTextChangedListener(new AfterTextWatcher() {
      @Override
      String replace(String text) {
        Double value = TextFormats.parseNumber(text);
        // Text that is not a number, such as an empty field or a lone "-", stays as typed; with
        // max 100, "250" becomes "100".
        if (value != null && value > max) {
          return String.valueOf(max);
        }
        // Because the bound applies at once, the first digit typed below min snaps up to it: with
        // min 10, "1" becomes "10".
        if (value != null && min != null && value < min) {
          return String.valueOf(min);
        }
        return text;
      }
    });
  }

  public static void addSpaceStripper(EditText field) {
    field.addTextChangedListener(new AfterTextWatcher() {
      @Override
      String replace(String text) {
        return text.replace(" ", "");
      }
    });
  }
}
