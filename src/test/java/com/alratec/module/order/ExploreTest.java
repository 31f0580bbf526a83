package com.alratec.module.order;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = OrderApplication.class)
public class ExploreTest {
    static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
    }

    static void lay(View view) {
        if (view instanceof android.support.v7.widget.RecyclerView) {
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 1080, 20000);
        }
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) lay(((ViewGroup) view).getChildAt(i));
    }

    @Test
    public void explore() throws Exception {
        BackendServer server = BackendServer.shared();
        server.pointApp();
        String acct = System.getProperty("explore.acct", "2");
        String[] urls = System.getProperty("explore.urls").split(",");
        for (String url : urls) {
            server.clear();
            UserSession.INSTANCE.clearUserData();
            UserSession.INSTANCE.saveUserInfo("{\"usersGuid\":\"u-1\",\"token\":\"t-1\",\"accountType\":\"" + acct + "\",\"userType\":\"1\"}");
            HashMap<String, NativeRouter.RouteHandler> routes = new HashMap<>();
            routes.put("order", OrderUrlRouter.INSTANCE);
            routes.put("web", (params, context, callback) -> System.out.println("WEB " + params.get("url")));
            NativeRouter.registerRoutes(routes);
            System.out.println("=== " + url);
            try {
                Intent intent;
                if (url.startsWith("screen:")) {
                    String[] parts = url.substring(7).split("\\?");
                    intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName("com.alratec.module.order.activity." + parts[0]));
                    if (parts.length > 1) for (String kv : parts[1].split("&")) intent.putExtra(kv.split("=")[0], kv.split("=")[1]);
                } else {
                    Activity host = Robolectric.setupActivity(Activity.class);
                    NativeRouter.open(url, host);
                    intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                }
                System.out.println("started " + intent.getComponent().getClassName());
                Activity a = (Activity) Robolectric.buildActivity((Class) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
                for (int i = 0; i < 30; i++) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle(); }
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
                for (BackendServer.Request r : server.requests()) System.out.println("REQ " + r.path + " " + r.params);
                lay(a.getWindow().getDecorView()); List<String> t = new ArrayList<>(); collect(a.getWindow().getDecorView(), t);
                System.out.println("SHOWN " + String.join("|", t));
            } catch (Throwable e) {
                e.printStackTrace(System.out);
            }
        }
    }
}
