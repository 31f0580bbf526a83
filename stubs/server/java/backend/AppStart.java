// The start command (README): runs the app in its host, Robolectric, on the backend stand-in, and prints each screen it shows.
package backend;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.android.FlutterFragment;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import static com.alratec.test.Screens.find;
import static org.robolectric.Shadows.shadowOf;

/**
 * Options (system properties): start.data (data folder, default stubs/server/data), start.state (a JSON
 * file of stored preferences, {name: {key: value}}, as an earlier run leaves them), start.launcher (the
 * launcher entry tapped, default SplashActivity), start.url (a link the host delivers as ACTION_VIEW to
 * URLReceiveActivity with url=), start.push (the url of a push notification the user taps), start.answers (a
 * folder of answers, <api path>.json, put over the data folder's), start.tap (texts the user taps, in order,
 * each when it is shown; dart:<method>?<name>=<value>&... is a call the shown Flutter page makes).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp") // a screen tall enough to lay out a whole detail page
public class AppStart {
    /** The link that carries a URL to URLReceiveActivity (its intent filter in the manifest). */
    public static final String LINK = "bzy://open/";
    private static final int MAX_SCREENS = 30;

    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;
    private int requestsShown, toastsShown;

    @Test
    public void start() throws Exception {
        server = new BackendServer(new File(System.getProperty("start.data", BackendServer.DEFAULT_DATA.getPath()))).start();
        server.pointApp();
        putAnswers(System.getProperty("start.answers", ""));
        restoreState(System.getProperty("start.state", ""));
        // installed with its runtime permissions granted, as `adb install -g` does
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        String url = System.getProperty("start.url", "");
        LinkedList<String> taps = new LinkedList<>(Arrays.asList(System.getProperty("start.tap", "").split(",")));
        taps.remove("");
        String push = System.getProperty("start.push", "");
        Intent intent = !push.isEmpty() ? tapNotification(push) : url.isEmpty() ? launcher(System.getProperty("start.launcher", "SplashActivity"))
                : new Intent(Intent.ACTION_VIEW, Uri.parse(LINK).buildUpon().appendQueryParameter("url", url).build()).setPackage(app.getPackageName());
        bindServices();
        Activity screen = launch(intent);
        Map<Activity, Activity> callers = new HashMap<>();
        Map<Activity, Intent> requests = new HashMap<>();
        Activity tapped = null;
        // The walk stops after MAX_SCREENS screens even if the app would open more, while on a
        // device the app would keep running.
        for (int step = 0; step < MAX_SCREENS && screen != null; step++) {
            settle();
            print(screen);
            // a screen the tap opened covers the tapped one: the next tap is made there
            if (!taps.isEmpty() && !(screen == tapped && shadowOf(app).peekNextStartedActivity() != null) && tap(screen, taps.peek())) {
                tapped = screen;
                System.out.println("   tap \"" + taps.poll() + "\"");
                continue;
            }
            Activity from = screen;
            if (screen.isFinishing() && callers.get(screen) != null && !callers.get(screen).isFinishing()) {
                from = callers.get(screen); // the host hands the result back to the screen that started this one
                shadowOf(from).receiveResult(requests.get(screen), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
                settle();
            }
            Activity back = from != screen ? from : null; // the user goes on on the screen the result went back to
            screen = null;
            for (Intent next; screen == null && (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                screen = launch(next);
                callers.put(screen, from);
                requests.put(screen, next);
            }
            if (screen == null) {
                screen = back;
            }
        }
        server.shutdown();
    }

    /** Each service of the manifest answers bindService with its own binder, as the host would. */
    private void bindServices() throws Exception {
        for (ServiceInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
            // Only services whose class name starts with com.alratec. get a binder, each built
            // once before the first screen; Android instead creates a declared service on demand
            // when bindService reaches it.
            if (info.name.startsWith("com.alratec.")) {
                Intent intent = new Intent().setClassName(app, info.name);
                Service service = Robolectric.buildService(Class.forName(info.name).asSubclass(Service.class), intent).create().get();
                shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(), service.onBind(intent));
            }
        }
    }

    /** The launcher entry of the manifest with this simple name, as the user taps its icon. */
    private Intent launcher(String name) {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(main, 0)) {
            if (info.activityInfo.name.endsWith("." + name)) {
                return main.setClassName(app, info.activityInfo.name);
            }
        }
        throw new IllegalArgumentException("no launcher entry " + name);
    }

    /** A push notification tapped: the push service hands its custom url to the app's click handler. */
    private Intent tapNotification(String custom) throws Exception {
        UMessage message = new UMessage(new JSONObject().put("msg_id", "start").put("display_type", "notification")
                .put("body", new JSONObject().put("after_open", "go_custom").put("custom", custom)));
        ((UmengNotificationClickHandler) PushAgent.getInstance(app).getNotificationClickHandler()).dealWithCustomAction(app, message);
        return shadowOf(app).getNextStartedActivity();
    }

    /** Builds the activity an intent starts, as the host would, on a copy of it; null if nothing in the app takes it. */
    private Activity launch(Intent intent) throws ClassNotFoundException {
        ResolveInfo info = intent.getComponent() != null ? null : app.getPackageManager().resolveActivity(intent, 0);
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : info == null ? null : info.activityInfo.name;
        // An intent for another package, or one that no activity of the app takes, is only printed
        // and gives null; Android would start the other app, or throw ActivityNotFoundException
        // when nothing takes the intent.
        if (name == null || (intent.getComponent() != null && !intent.getComponent().getPackageName().equals(app.getPackageName()))) {
            System.out.println("-> outside the app: " + intent);
            return null;
        }
        Parcel parcel = Parcel.obtain(); // the host hands each screen its own copy of the intent, through a Parcel
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), copy).setup().get();
    }

    /** Runs the main looper (up to 5 s of app time) while the app waits for the backend or its timers. */
    private void settle() throws InterruptedException {
        // App time advances by at most 50 steps of 100 ms, 5 s in all. It stops early once a
        // started activity is waiting and 5 steps in a row brought no new backend request; on a
        // device, timers keep running with no such bound.
        for (int step = 0, quiet = 0; step < 50 && !(quiet >= 5 && shadowOf(app).peekNextStartedActivity() != null); step++) {
            int before = server.requests().size();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            quiet = server.requests().size() == before ? quiet + 1 : 0;
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void print(Activity screen) {
        System.out.println("== " + screen.getClass().getName() + (screen.isFinishing() ? " (finished)" : ""));
        List<BackendServer.Request> requests = server.requests();
        for (BackendServer.Request request : requests.subList(requestsShown, requests.size())) {
            System.out.println("   -> " + cut(request.toString(), 160));
        }
        requestsShown = requests.size();
        List<?> toasts = shadowOf(app).getShownToasts();
        if (toasts.size() > toastsShown) {
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
        }
        toastsShown = toasts.size();
        System.out.println("   " + String.join(" | ", texts(screen.getWindow().getDecorView(), new ArrayList<>())));
        for (Dialog dialog : shownDialogs()) {
            System.out.println("   dialog: " + String.join(" | ", texts(dialog.getWindow().getDecorView(), new ArrayList<>())));
        }
    }

    private static List<Dialog> shownDialogs() {
        List<Dialog> shown = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && !shown.contains(dialog)) {
                shown.add(dialog);
            }
        }
        return shown;
    }

    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown()) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0 && view instanceof EditText && ((EditText) view).getHint() != null) {
                text = "[" + ((EditText) view).getHint() + "]";
            }
            if (text.length() > 0) {
                out.add(cut(text.toString().replace('\n', ' '), 60));
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    /** Taps the shown view with this text, on a dialog first; false if none shows it. */
    private boolean tap(Activity screen, String text) {
        if (text.startsWith("dart:")) {
            return dartCall(screen, Uri.parse(text.substring(5)));
        }
        List<View> roots = new ArrayList<>();
        for (Dialog dialog : shownDialogs()) {
            roots.add(0, dialog.getWindow().getDecorView());
        }
        roots.add(screen.getWindow().getDecorView());
        for (View root : roots) {
            View found = find(root, text);
            if (found == null) { // or a control's word, its content description
                ArrayList<View> described = new ArrayList<>();
                root.findViewsWithText(described, text, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
                found = described.isEmpty() ? null : described.get(0);
            }
            while (found != null && !found.isClickable() && found.getParent() instanceof View) {
                if (found.getParent() instanceof AdapterView) { // a cell of a list or grid: the item is tapped
                    AdapterView<?> list = (AdapterView<?>) found.getParent();
                    list.performItemClick(found, list.getPositionForView(found), 0);
                    return true;
                }
                found = (View) found.getParent();
            }
            if (found != null) {
                found.performClick();
                return true;
            }
        }
        return false;
    }

    /** A call that the shown Flutter page makes on its channel, as its Dart code would; false if no Flutter page shows. */
    private static boolean dartCall(Activity screen, Uri call) {
        if (!(screen instanceof FragmentActivity)) {
            return false;
        }
        for (Fragment fragment : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FlutterFragment) {
                Map<String, Object> arguments = new HashMap<>();
                for (String name : call.getQueryParameterNames()) {
                    arguments.put(name, call.getQueryParameter(name));
                }
                FlutterEngineCache.getInstance().get(fragment.getArguments().getString("cached_engine_id")).getDartExecutor()
                        .handleMessageFromDart("com.alratec.flutter/native", new MethodCall(call.getPath(), arguments), new MethodChannel.Result() {
                            public void success(Object result) {
                                System.out.println("   dart <- " + result);
                            }

                            public void error(String errorCode, String errorMessage, Object errorDetails) {
                                System.out.println("   dart <- error " + errorCode + " " + errorMessage);
                            }

                            public void notImplemented() {
                                System.out.println("   dart <- not implemented");
                            }
                        });
                return true;
            }
        }
        return false;
    }

    /** Puts each answer of the folder, {@code <api path>.json}, over the data folder's answer for that path. */
    private void putAnswers(String folder) throws Exception {
        if (folder.isEmpty()) {
            return;
        }
        for (Path file : Files.walk(Paths.get(folder)).filter(Files::isRegularFile).toArray(Path[]::new)) {
            String path = Paths.get(folder).relativize(file).toString().replace(File.separatorChar, '/');
            server.answer(path.substring(0, path.length() - ".json".length()), new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
        }
    }

    /** Writes the stored preferences an earlier run of the app left on the device. */
    private void restoreState(String file) throws Exception {
        if (file.isEmpty()) {
            return;
        }
        Map<String, Map<String, Object>> state = new Gson().fromJson(new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.UTF_8),
                new TypeToken<Map<String, Map<String, Object>>>() {
                }.getType());
        for (Map.Entry<String, Map<String, Object>> prefs : state.entrySet()) {
            SharedPreferences.Editor editor = app.getSharedPreferences(prefs.getKey(), Context.MODE_PRIVATE).edit();
            for (Map.Entry<String, Object> entry : prefs.getValue().entrySet()) {
                Object value = entry.getValue();
                if (value instanceof Boolean) {
                    editor.putBoolean(entry.getKey(), (Boolean) value);
                } else if (value instanceof Number) {
                    editor.putInt(entry.getKey(), ((Number) value).intValue());
                } else { // {{server}}: this run's backend, e.g. a saved environment's urls
                    editor.putString(entry.getKey(), String.valueOf(value).replace("{{server}}", server.url("")));
                }
            }
            editor.commit();
        }
    }

    private static String cut(String text, int max) {
        return text.length() > max ? text.substring(0, max) + "..." : text;
    }
}
