package com.alratec.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.router.NativeRouter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * What the tests do as the host and the user do: run the main looper, build the screens the app
 * starts, read what a screen shows and tap it.
 */
public final class Screens {
    /**
     * Wall-clock time of the last spaced tap in ms. It starts at 0, so the first tap never waits.
     */
    private static long lastTap;

    private Screens() {
    }

    /** Runs the main looper until the backend has had no new request for a while. */
    public static void settle() throws InterruptedException {
        // At most 80 rounds of 100 ms looper time. Stops after 5 rounds in a row with no new
        // backend request, and any new request resets that count, so settling takes at least 500
        // ms of looper time.
        for (int step = 0, quiet = 0; step < 80 && quiet < 5; step++) {
            int before = server().requests().size();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Wall time, not looper time, so the backend gets a moment for the requests this round
            // sent.
            Thread.sleep(20);
            quiet = server().requests().size() == before ? quiet + 1 : 0;
        }
    }

    /**
     * Turns the checked IOException into an unchecked one, so the helpers throw only
     * InterruptedException.
     */
    private static BackendServer server() {
        try {
            return BackendServer.shared();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Runs the main looper in steps of 100 ms, with a little real time for the backend, until done; whether it is. */
    public static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds: 30 s of looper time and at least 6 s of wall time. done is asked
        // before each round, so a condition already met runs nothing.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Asked once more, so the answer is the state after the last round.
        return done.getAsBoolean();
    }

    /** As idleUntil, failing when it is not done in time. */
    public static void until(BooleanSupplier done) throws InterruptedException {
        assertTrue("condition met in time", idleUntil(done));
    }

    /** The screen the app asked to start last (the shadow hands the latest first), checked against the expected class. */
    public static Intent started(Class<? extends Activity> type) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent intent = app.getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        // getComponent() is null for an implicit intent, which throws here.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Drains older starts so the next call sees only screens started after this one.
        while (app.getNextStartedActivity() != null) {
            // older ones
        }
        return intent;
    }

    /** Builds the screen as the host would and lets it settle. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) throws InterruptedException {
        // setup() takes the screen through create, start, resume and visible. settle then runs the
        // looper until the backend goes quiet.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** The screen the app asked to start last, opened as the host would. */
    public static <T extends Activity> T openStarted(Class<T> type) throws InterruptedException {
        return open(type, started(type));
    }

    /** Opens a link from a screen, as the app does, and opens the screen the link starts. */
    public static <T extends Activity> T route(String url, Class<T> type) throws InterruptedException {
        NativeRouter.open(url, Robolectric.buildActivity(BaseActivity.class).setup().get());
        return openStarted(type);
    }

    /** Opens a link from a screen, as the app does, and builds the screen it starts. */
    public static Activity open(String url) {
        // A bare BaseActivity is the screen the link is opened from.
        Activity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        NativeRouter.open(url, host);
        // Unlike route, the new screen is built but not settled.
        return next(host);
    }

    /** Builds the screen that the given one started last. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        return build(intent);
    }

    /** Builds the screen of this intent, as the host would. */
    public static Activity build(Intent intent) {
        try {
            // The intent must name an Activity class on the test classpath. An unknown name fails
            // the test, and a class that is not an Activity throws ClassCastException.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static View root(Activity activity) {
        // The decor view, so searches cover the whole window, not just the content view.
        return activity.getWindow().getDecorView();
    }

    /** The texts shown under a view, in layout order (empty ones left out). */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    public static List<String> texts(Activity activity) {
        return texts(root(activity));
    }

    private static void collect(View view, List<String> out) {
        // INVISIBLE and GONE both hide the whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        // Depth-first, so a parent's text comes before its children's.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Whether a text shown under root holds this one. */
    public static boolean shows(View root, String text) {
        // A substring match: "Save" finds "Saved". assertShows below needs the whole text.
        return texts(root).stream().anyMatch(shown -> shown.contains(text));
    }

    public static boolean shows(Activity activity, String text) {
        return shows(root(activity), text);
    }

    public static void assertShows(View root, String... expected) {
        List<String> shown = texts(root);
        // With no expected texts this passes.
        for (String text : expected) {
            assertTrue("\"" + text + "\" not shown in " + shown, shown.contains(text));
        }
    }

    /** The shown text view with exactly this text, or null. */
    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Exact match on the whole text; contentEquals also compares styled text. The first match,
        // depth-first, wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first view of this class under view, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        // No visibility check here, unlike the text search, and root itself may match.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Waits out the screens' double-tap guard (CommonUtils.isDoubleClick: 250 ms of wall time) since the last tap. */
    public static void spaceTaps() throws InterruptedException {
        // Waits until 300 ms after the previous tap, 50 ms past the guard. With the last tap at
        // 1000 and now 1120, it sleeps 180 ms. Looper time would not help, as the guard reads wall
        // time.
        Thread.sleep(Math.max(0, lastTap + 300 - System.currentTimeMillis()));
        lastTap = System.currentTimeMillis();
    }

    /** Taps the shown text, or the clickable view holding it, as a user does; then lets the screen settle. */
    public static void tap(View root, String text) throws InterruptedException {
        // Runs pending work first, so views it adds exist before the search.
        shadowOf(Looper.getMainLooper()).idle();
        View view = find(root, text);
        assertNotNull("\"" + text + "\" not shown in " + texts(root), view);
        // Climbs to the nearest clickable ancestor. If there is none, the top of the tree is
        // clicked.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        spaceTaps();
        view.performClick();
        settle();
    }

    public static void tap(Activity activity, String text) throws InterruptedException {
        tap(root(activity), text);
    }

    /** A still finger on the view (down, up at its centre), handed down from root as the system does; then lets the screen settle. */
    public static void touch(View root, View view) throws InterruptedException {
        Rect at = new Rect();
        // The drawing rect is in the view's own coordinates. root must be a ViewGroup holding
        // view, or this throws ClassCastException or IllegalArgumentException.
        view.getDrawingRect(at);
        ((ViewGroup) root).offsetDescendantRectToMyCoords(view, at);
        spaceTaps();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Down then up at the same point and event time 0, so the screen sees a tap without
            // movement.
            root.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at.centerX(), at.centerY(), 0));
        }
        settle();
    }
}
