/*
 * Starts the app's activities and swaps the content fragments. Fragment changes go through the
 * activity's support FragmentManager into R.id.content_main, and each change is pushed on the back
 * stack. Activity starts carry their data either as top-level extras (alert_title, alert_message,
 * navigation_fragment) or as a Bundle under navigation_args. newTask starts the Dashboard and
 * Registration as a fresh task, so back cannot return to the screens left behind.
 */
package app.ui.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.evnorix.mobilcz.R;
import com.evnorix.mobilcz.http.api.model.PaymentData;
import com.evnorix.mobilcz.ui.AboutActivity;
import com.evnorix.mobilcz.ui.BaseDrawerActivity;
import com.evnorix.mobilcz.ui.BundlePaymentActivity;
import com.evnorix.mobilcz.ui.CreditPaymentActivity;
import com.evnorix.mobilcz.ui.DashboardActivity;
import com.evnorix.mobilcz.ui.OnlinePaymentActivity;
import com.evnorix.mobilcz.ui.PinEnterActivity;
import com.evnorix.mobilcz.ui.RegistrationActivity;
import com.evnorix.mobilcz.ui.SettingsActivity;

import java.util.HashMap;

import app.ui.fragment.ContentFragment;

/**
 * Swaps the screens in an activity's content_main and starts the activities, with the extras that
 * BaseDrawerActivity.onCreate reads.
 */
public class Navigation {

  public static void replaceFragment(BaseDrawerActivity activity, Class<? extends ContentFragment> screen, Bundle args, DialogFragment alert) {
    FragmentManager fragmentManager = activity.getSupportFragmentManager();
    // Instantiated through the activity's FragmentFactory by class name, the same path the system
    // takes when it restores the fragment; args may be null.
    Fragment fragment = fragmentManager.getFragmentFactory().instantiate(activity.getClassLoader(), screen.getName());
    fragment.setArguments(args);
    // commit is asynchronous; the alert is then shown through the same manager under the tag
    // "alert".
    fragmentManager.beginTransaction().replace(R.id.content_main, fragment).addToBackStack(null).commit();
    if (alert != null) {
      alert.show(fragmentManager, "alert");
    }
  }

  /**
   * Leaves the screen as the only back stack entry.
   */
  public static void replaceFragmentClearingBackStack(BaseDrawerActivity activity, Class<? extends ContentFragment> screen, Bundle args, DialogFragment alert) {
    // popBackStack is also asynchronous, but it is queued before the replace below, so the pop
    // runs first.
    activity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    replaceFragment(activity, screen, args, alert);
  }

  public static void reloadFragment(BaseDrawerActivity activity, Bundle args, DialogFragment alert) {
    // The activity's getHomeScreen chooses the screen, which is then shown afresh on a cleared
    // back stack.
    replaceFragmentClearingBackStack(activity, activity.getHomeScreen(), args, alert);
  }

  public static void openAbout(Context context) {
    context.startActivity(new Intent(context, AboutActivity.class));
  }

  public static void openSettings(Context context) {
    context.startActivity(new Intent(context, SettingsActivity.class));
  }

  public static void openManageUsersSettings(Context context) {
    Bundle args = new Bundle();
    // The nested Bundle under navigation_args holds the key that tells SettingsActivity to open
    // its manage-users screen.
    args.putString("navigation_args", "showSettingsScreenManageUsers");
    context.startActivity(new Intent(context, SettingsActivity.class).putExtra("navigation_args", args));
  }

  public static void openPinEnter(Context context) {
    context.startActivity(new Intent(context, PinEnterActivity.class));
  }

  private static Intent newTask(Context context, Class<?> activity, CharSequence title, CharSequence message) {
    // CLEAR_TASK only works together with NEW_TASK; the two finish the task's activities and make
    // the target its root. Null title and message are still put as extras, so the receiver reads
    // them as absent.
    return new Intent(context, activity)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
        .putExtra("alert_title", title)
        .putExtra("alert_message", message);
  }

  public static void openRegistrationWithAlert(Context context, CharSequence title, CharSequence message) {
    context.startActivity(newTask(context, RegistrationActivity.class, title, message));
  }

  /**
   * From the Dashboard itself, goes to its home screen and keeps a dialog that it shows.
   */
  public static void openDashboard(Context context) {
    // Only a DashboardActivity context switches in place; any other context, including the
    // application context, restarts the Dashboard as a new task with no alert.
    if (context instanceof DashboardActivity) {
      ((DashboardActivity) context).navigateToHome();
    } else {
      openDashboardWithAlert(context, null, null);
    }
  }

  public static void openDashboardWithAlert(Context context, CharSequence title, CharSequence message) {
    context.startActivity(newTask(context, DashboardActivity.class, title, message));
  }

  public static void openDashboardWithAlertRes(Context context, int title, int message) {
    // getText keeps any styling from the resources.
    openDashboardWithAlert(context, context.getText(title), context.getText(message));
  }

  public static void openDashboardFragment(Context context, Class<? extends ContentFragment> screen) {
    // The screen class travels wrapped in SerializableClass under navigation_fragment, beside null
    // alert extras.
    context.startActivity(newTask(context, DashboardActivity.class, null, null)
        .putExtra("navigation_fragment", new SerializableClass(screen)));
  }

  /**
   * Credit and bundle payment share this shape: the form fields as a serialized HashMap and the
   * target URL.
   */
  private static Bundle paymentArgs(HashMap<String, String> paymentData, String targetUrl) {
    Bundle args = new Bundle();
    args.putSerializable("payment_data", paymentData);
    args.putString("payment_targetUrl", targetUrl);
    return args;
  }

  public static void openOnlinePayment(Context context, PaymentData paymentData) {
    Bundle args = new Bundle();
    // Online payment differs: it sends a PaymentData parcelable under the same payment_data key
    // and has no target URL.
    args.putParcelable("payment_data", paymentData);
    context.startActivity(new Intent(context, OnlinePaymentActivity.class).putExtra("navigation_args", args));
  }

  public static void openCreditPayment(Context context, HashMap<String, String> paymentData, String targetUrl) {
    context.startActivity(new Intent(context, CreditPaymentActivity.class).putExtra("navigation_args", paymentArgs(paymentData, targetUrl)));
  }

  public static void openBundlePayment(Context context, HashMap<String, String> paymentData, String targetUrl) {
    context.startActivity(new Intent(context, BundlePaymentActivity.class).putExtra("navigation_args", paymentArgs(paymentData, targetUrl)));
  }

  /**
   * A shown dialog that only lets the user go to the store for the new version.
   */
  public static AlertDialog buildForceUpdateDialog(final Context context) {
    // show() builds and displays in one step, so the caller gets a dialog already on screen. With
    // cancelable off and no other button, back and outside taps do not close it.
    return new AlertDialog.Builder(context)
        .setTitle(R.string.update_title)
        .setMessage(R.string.update_message)
        .setCancelable(false)
        .setPositiveButton(R.string.update_button, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            Uri store = Uri.parse("market://details?id=" + context.getPackageName());
            // With no app to handle the store link, the tap is only logged; the button's default
            // dismissal still closes the dialog.
            try {
              context.startActivity(new Intent(Intent.ACTION_VIEW, store));
            } catch (ActivityNotFoundException e) {
              LogCategory.GUI.info("no store for %s", store);
            }
          }
        })
        .show();
  }
}
