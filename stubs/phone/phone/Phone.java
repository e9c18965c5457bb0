package phone;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.IntentService;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evnorix.mobilcz.R;
import com.evnorix.mobilcz.core.App;
import com.evnorix.mobilcz.http.RequestExecutor;
import com.evnorix.mobilcz.http.ApiConfig;
import com.evnorix.mobilcz.ui.MainActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.SelfcareServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the phone: runs the app under Robolectric from MainActivity against the replacement
 * server, prints the screen after each command and takes commands from standard input (README lists
 * them).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    {
        // View animations run as the frames that settle draws move them, and end as on a phone.
        ShadowView.setUseRealViewAnimations(true);
    }

    public static void main(String[] args) throws Exception {
        SelfcareServer server = SelfcareServer.fromFile(Paths.get("stubs/server/data.json"));
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.setProperty(ApiConfig.SERVER_PROPERTY, server.getOrigin());
        System.out.println("server: " + server.getOrigin());
        Result result = JUnitCore.runClasses(Phone.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Contacts contacts = Contacts.install();
        contacts.put("603123456", "Jana Nováková");
        contacts.put("604987654", "Petr Svoboda");
        launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        print();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            String[] words = line.trim().split(" ", 3);
            try {
                switch (words[0]) {
                    case "tap":
                        tap(line.trim().substring(4));
                        break;
                    case "type":
                        type(words[1], words.length > 2 ? words[2] : "");
                        break;
                    case "back":
                        back();
                        break;
                    case "drawer":
                        drawer(words.length > 1 ? words[1] : null);
                        break;
                    case "away":
                        away(Duration.ofSeconds(Long.parseLong(words[1])));
                        break;
                    case "rotate":
                        rotate();
                        break;
                    case "page":
                        leavePage();
                        break;
                    case "link":
                        link(words[1]);
                        break;
                    case "allow":
                        if (words.length < 2 || !words[1].equals("contacts")) {
                            throw new IllegalArgumentException("the phone allows contacts only: allow contacts");
                        }
                        allowContacts();
                        break;
                    case "swipe":
                        swipe();
                        break;
                    case "wait":
                        settle();
                        break;
                    case "shot":
                        shot(words[1]);
                        continue;
                    case "quit":
                        return;
                    default:
                        System.out.println("commands: tap ID|TEXT, type ID TEXT, back, drawer [MENU_ID], swipe, page, rotate, away SECONDS, wait, link URI, allow contacts, shot FILE.png, quit");
                        continue;
                }
            } catch (Exception e) {
                System.out.println("! " + e);
            }
            print();
        }
    }

    /** Starts the activity as the launcher would, and runs the app until it is quiet. */
    public void launch(Intent intent) throws InterruptedException {
        if (!stack.isEmpty()) {
            stack.peek().pause().stop();
        }
        stack.push(Robolectric.buildActivity(activityClass(intent), intent).setup());
        settle();
    }

    /** The activity in front, or null when the app has none left. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    public void type(String id, String text) throws InterruptedException {
        ((EditText) find(id)).setText(text);
        settle();
    }

    public void back() throws InterruptedException {
        // Calls the activity's onBackPressed directly, so a showing dialog does not take the back
        // press first as it would on a phone.
        top().onBackPressed();
        settle();
    }

    /** Leaves the app for the given time, then comes back to the activity that was in front. */
    public void away(Duration time) throws InterruptedException {
        ActivityController<? extends Activity> front = stack.peek();
        front.pause().stop();
        // Only the main looper's time moves on; the process is not ended while away, as Android
        // may end an app in the background.
        ShadowLooper.shadowMainLooper().idleFor(time);
        front.restart().start().resume();
        settle();
    }

    /** Turns the phone, so that the activity in front is made anew from its saved state. */
    public void rotate() throws InterruptedException {
        // Recreates the activity with the same configuration, without the orientation and
        // screen-size change a real rotation brings.
        stack.peek().recreate();
        settle();
    }

    /** Opens the drawer with the toolbar's button, then picks the item if one is named. */
    public void drawer(String menuId) throws InterruptedException {
        Toolbar toolbar = top().findViewById(R.id.toolbar);
        // Every image button in the toolbar is clicked, not only the navigation button a user
        // would press.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        settle();
        if (menuId != null) {
            NavigationView navigation = top().findViewById(R.id.nav_view);
            navigation.getMenu().performIdentifierAction(id(menuId), 0);
            settle();
        }
    }

    /** Pulls the screen down with a finger, as to refresh it. */
    public void swipe() throws InterruptedException {
        View layout = find("lay_swipe_refresh");
        long start = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, 0, 0));
        for (int y = 0; y <= layout.getHeight(); y += 20) {
            layout.dispatchTouchEvent(MotionEvent.obtain(start, start + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(start, start + layout.getHeight(), MotionEvent.ACTION_UP, x, layout.getHeight(), 0));
        settle();
    }

    /** Taps the link back to the app on the web page in front, as its user does after paying. */
    public void leavePage() throws Exception {
        WebView web = (WebView) find("webView");
        Browser browser = Shadow.extract(web);
        Matcher link = Pattern.compile("id=\"return\" href=\"([^\"]+)\"").matcher(String.valueOf(browser.page()));
        if (!link.find()) {
            throw new IllegalStateException("no link back to the app on the page");
        }
        if (!browser.getWebViewClient().shouldOverrideUrlLoading(web, link.group(1))) {
            web.loadUrl(link.group(1));
        }
        settle();
    }

    /**
     * Hands a link from outside the app to the exported service whose intent filter takes it, as the
     * system does, and runs the app until it is quiet.
     */
    public void link(String uri) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
        ServiceInfo service = found != null ? found.serviceInfo : null;
        // Only services are looked at; the system would also offer the link to activities, which
        // this never starts.
        if (service == null || !service.exported) {
            throw new IllegalStateException("no service of the app takes " + uri);
        }
        intent.setClassName(service.packageName, service.name);
        Robolectric.buildIntentService(Class.forName(service.name).asSubclass(IntentService.class), intent).create().handleIntent().destroy();
        settle();
    }

    /** Grants the contacts permission, as the user does on the app's page in the system settings. */
    public void allowContacts() throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        settle();
    }

    /** The dialog on top of the activity, or null: the last shown one that still shows. */
    public Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    private static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.evnorix.mobilcz");
    }

    /** Whether the app has requests out, read from its request executor. */
    private static boolean networkBusy() {
        try {
            Field field = RequestExecutor.class.getDeclaredField("activeRequests");
            field.setAccessible(true);
            Set<?> active = (Set<?>) field.get(App.getInstance().getRequestManager());
            synchronized (active) {
                return !active.isEmpty();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper until it and the network stay idle for a while, starting and finishing
     * activities.
     */
    public void settle() throws InterruptedException {
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 20000;
        while (System.currentTimeMillis() - quietSince < 300 && System.currentTimeMillis() < end) {
            ShadowLooper looper = ShadowLooper.shadowMainLooper();
            boolean busy = !looper.isIdle() | followActivities() | networkBusy();
            try {
                // Each pass moves the main looper's clock by 100 ms however long it really takes,
                // so app timers do not follow the wall clock as on a phone.
                looper.idleFor(Duration.ofMillis(100));
                if (top() != null) {
                    frame(top().getWindow().getDecorView());
                }
            } catch (RuntimeException e) {
                restartOn(e);
                busy = true;
            }
            if (busy) {
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(20);
        }
    }

    /** Draws a frame, which moves scrollers and view animations on, such as the drawer sliding. */
    private static void frame(View view) {
        Object attachInfo = ReflectionHelpers.getField(view, "mAttachInfo");
        if (attachInfo != null && view.getWidth() > 0 && view.getHeight() > 0) {
            ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
            view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    private boolean followActivities() {
        boolean changed = false;
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // An intent without a component is dropped, though the system would resolve it,
            // possibly to one of the app's own activities.
            if (next.getComponent() == null) {
                System.out.println("-> leaves the app: " + next.getAction() + " " + next.getData());
                continue;
            }
            if (!stack.isEmpty()) {
                stack.peek().pause().stop();
            }
            // Only FLAG_ACTIVITY_CLEAR_TASK is honoured; other launch flags and launch modes such
            // as single top are ignored, and every start pushes a new instance.
            if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                while (!stack.isEmpty()) {
                    stack.pop().destroy();
                }
            }
            stack.push(Robolectric.buildActivity(activityClass(next), next).setup());
            changed = true;
        }
        boolean resumed = true;
        for (ActivityController<? extends Activity> controller : new ArrayDeque<>(stack)) {
            if (controller.get().isFinishing()) {
                if (resumed) {
                    controller.pause().stop();
                }
                controller.destroy();
                stack.remove(controller);
                // The activity below resumes without any result from the finished one reaching its
                // onActivityResult, which the system would deliver after startActivityForResult.
                if (resumed && !stack.isEmpty()) {
                    stack.peek().restart().start().resume();
                }
                changed = true;
            } else {
                resumed = false;
            }
        }
        return changed;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private View root() {
        return dialog() != null ? dialog().getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    public View find(String idOrText) {
        View view = find(root(), v -> v.getId() > 0 && idOrText.equals(name(v))
                || v instanceof TextView && idOrText.equals(((TextView) v).getText().toString()));
        if (view == null) {
            throw new IllegalArgumentException("no view " + idOrText);
        }
        return view;
    }

    /** The first shown view below this one, itself included, that matches. */
    protected static View find(View view, Predicate<View> match) {
        if (!view.isShown()) {
            return null;
        }
        if (match.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Taps the view, a list's item, or the nearest clickable view that holds it. When the app ends its process
     * there, the phone starts it anew with the activity it asked for.
     */
    public void tap(String idOrText) throws InterruptedException {
        View view = find(idOrText);
        // The item is clicked through performItemClick with no enabled check, where a phone
        // ignores taps on disabled items.
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
            settle();
            return;
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        try {
            // A disabled view ignores the finger, as on a phone.
            if (view.isEnabled()) {
                view.performClick();
            }
        } catch (RuntimeException e) {
            restartOn(e);
        }
        settle();
    }

    private void restartOn(RuntimeException e) {
        for (Throwable cause = e; !(cause instanceof ProcessExit); cause = cause.getCause()) {
            if (cause == null) {
                throw e;
            }
        }
        stack.pop().pause().stop().destroy();
        while (!stack.isEmpty()) {
            stack.pop().destroy();
        }
        // Runs onCreate again on the same Application object, so static fields and singletons keep
        // their values, whereas a new process would start them afresh.
        RuntimeEnvironment.getApplication().onCreate();
    }

    /** System.exit of the app, which the phone turns into a restart of its process. */
    static class ProcessExit extends SecurityException {
    }

    static {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                // Only an exit on a thread whose name contains Main restarts the app; System.exit
                // on any other thread passes this check and ends the whole JVM.
                if (Thread.currentThread().getName().contains("Main")) {
                    throw new ProcessExit();
                }
            }

            @Override
            public void checkPermission(java.security.Permission permission) {
            }
        });
    }

    private static String name(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    public void print() {
        Activity activity = top();
        if (activity == null) {
            System.out.println("== the app has no activity left\n");
            return;
        }
        Fragment fragment = activity instanceof FragmentActivity
                ? ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.content_main) : null;
        System.out.println("== " + activity.getClass().getSimpleName()
                + (fragment != null ? " / " + fragment.getClass().getSimpleName() : "") + " '" + activity.getTitle() + "'");
        print(activity.getWindow().getDecorView(), "");
        Dialog dialog = dialog();
        if (dialog != null) {
            System.out.println("-- dialog");
            print(dialog.getWindow().getDecorView(), "");
        }
        System.out.println();
    }

    private void print(View view, String indent) {
        if (!view.isShown()) {
            return;
        }
        String name = view.getId() > 0 ? name(view) : "";
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        if (!name.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + (name.isEmpty() ? "-" : name) + " " + view.getClass().getSimpleName()
                    + (text.isEmpty() ? "" : " \"" + text.replace("\n", "\\n") + "\"")
                    + (view instanceof Checkable && ((Checkable) view).isChecked() ? " [checked]" : "")
                    + (view.isEnabled() ? "" : " [disabled]"));
            indent += "  ";
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    private void shot(String file) throws Exception {
        View view = root();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("shot: " + file + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
    }
}
