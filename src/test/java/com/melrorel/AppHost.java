package com.melrorel;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brews.sandiego.R;
import com.melrorel.activity.SplashActvity;
import com.melrorel.config.Config;
import com.melrorel.nationalparks.BuildConfig;
import com.melrorel.utils.EventManager;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import server.ContentServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for runs here: starts the content server stand-in, launches the app from its
 * launcher activity as a tap would, follows the activities it starts, and reads what the screen shows.
 */
public class AppHost {
    public static ContentServer server;
    /** The activities launched for the running test, closed after it. */
    private static final List<ActivityController<? extends Activity>> opened = new ArrayList<>();
    public Activity current;

    /** Starts the server stand-in on a free port and points the app at it (Config reads app.wsBase). */
    public static ContentServer startServer() throws Exception {
        if (server == null) {
            server = ContentServer.start(0);
            System.setProperty("app.wsBase", "http://127.0.0.1:" + server.port());
        }
        return server;
    }

    /** Starts the server stand-in if needed and launches the app to its home screen. */
    public static AppHost launched() throws Exception {
        startServer();
        AppHost host = new AppHost();
        host.launch();
        return host;
    }

    /**
     * Launches SplashActvity with the launcher intent and follows it to MainActivity, answering the
     * first-run screens as a user who wants to go on would (age gate yes, permissions skip, join skip,
     * a tap on the swipe or switch-app hint over the home), until the home screen is up.
     */
    public Activity launch() {
        start();
        int[] firstRun = {R.id.age_gate_confirm, R.id.permission_skip_btn, R.id.join_skip_btn, R.id.swipe_hint};
        waitFor(() -> {
            follow();
            for (int id : firstRun) if (tap(id)) return false;
            return current.getClass().getSimpleName().equals("MainActivity") && homeShown();
        }, 30000);
        // the home's switch-app hint comes over it with its answers
        waitFor(AppHost::settled, 5000);
        tap(R.id.switch_app_tip_view);
        return current;
    }

    /**
     * Starts SplashActvity with the launcher intent as a new app process would: on the build's
     * companion (a test may have switched it), with no review reminder of an earlier test's
     * application and no FileProvider paths of an earlier test's data folder.
     */
    public void start() {
        Config.wsCompanion = BuildConfig.wsCompanion;
        try {
            Field single = EventManager.class.getDeclaredField("instance");
            single.setAccessible(true);
            single.set(null, null);
            Field paths = FileProvider.class.getDeclaredField("sCache");
            paths.setAccessible(true);
            ((Map<?, ?>) paths.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // what the system does for the providers the manifest declares
        Robolectric.setupContentProvider(PicassoProvider.class, "com.brews.sandiego.com.squareup.picasso");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        opened.add(Robolectric.buildActivity(SplashActvity.class, launcher).setup());
        current = opened.get(opened.size() - 1).get();
    }

    /**
     * Closes the activities the test launched, as the end of the app's process would: timers and
     * web-service answers of their pages would otherwise post to the main looper while Robolectric
     * sets up the next test. The answers still on their way are let in first, while their pages are up.
     */
    public static void closeApp() {
        waitFor(AppHost::settled, 5000);
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
        opened.clear();
    }

    /** No web-service call or background task is running and the main looper has nothing due. */
    static boolean settled() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().matches("OkHttp.*|AsyncTask.*") && t.getState() == Thread.State.RUNNABLE) {
                return false;
            }
        }
        return shadowOf(Looper.getMainLooper()).isIdle();
    }

    /** Taps the view with this id if it is on screen. */
    public boolean tap(int id) {
        View v = first(current.getWindow().getDecorView(), x -> x.getId() == id);
        if (v == null) return false;
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    /** Opens the side menu as the menu button does and taps the row whose deep link is this menu id (R.id.app_...). */
    public void menu(int rowId) {
        ((com.melrorel.activity.MainActivity) current).openMenu();
        shadowOf(Looper.getMainLooper()).idle();
        if (!tap(rowId)) throw new AssertionError("no menu row " + current.getResources().getResourceEntryName(rowId) + " in " + visibleTexts());
        waitFor(() -> false, 300);
    }

    /** Taps the first shown view whose text is this text (or its clickable parent). */
    public boolean tapText(String text) {
        View v = first(current.getWindow().getDecorView(), x -> x instanceof TextView && text.contentEquals(((TextView) x).getText()));
        if (v == null) return false;
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    /** The first shown view under v that passes the test. */
    public static View first(View v, java.util.function.Predicate<View> test) {
        if (v == null || !v.isShown()) {
            return null;
        }
        if (test.test(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = first(((ViewGroup) v).getChildAt(i), test);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Types into the shown text field with this id. */
    public void type(int id, String text) {
        ((TextView) current.findViewById(id)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The top visible fragment of the content frame. */
    public Fragment page() {
        Fragment top = null;
        for (Fragment f : ((FragmentActivity) current).getSupportFragmentManager().getFragments())
            if (f.isVisible()) top = f;
        return top;
    }

    /** Waits until this text shows. */
    public boolean shows(String text) {
        return waitFor(() -> visibleTexts().contains(text), 10000);
    }

    public boolean homeShown() {
        for (Fragment f : ((FragmentActivity) current).getSupportFragmentManager().getFragments())
            if (f.isVisible() && f.getClass().getSimpleName().matches("HomeScreen|NewFancyHomeView|HomeSwipeFragment")) return true;
        return false;
    }

    /** Starts, as the system would, the services the app asked for and the activity the current one asked for, if any. */
    @SuppressWarnings("unchecked")
    public void follow() {
        for (Intent service; (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            try {
                Robolectric.buildService((Class<? extends Service>) Class.forName(service.getComponent().getClassName()), service).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        Intent next = shadowOf(current).getNextStartedActivity();
        if (next == null || next.getComponent() == null) return;
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, next).setup();
            opened.add(c);
            current = c.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper, its clock going on with real time (delayed posts come due), until the condition holds. */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return true;
            try { Thread.sleep(50); } catch (InterruptedException e) { return false; }
        }
        return condition.getAsBoolean();
    }

    /** The texts of the visible text views of the current screen, top to bottom. */
    public List<String> visibleTexts() {
        List<String> out = new ArrayList<>();
        collect(current.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            CharSequence t = v instanceof EditText ? ((EditText) v).getHint() : ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim());
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** Draws the visible views' boxes, colours and texts into a PNG (the host renders no pixels here). */
    public void screenshot(File file) throws Exception {
        View root = current.getWindow().getDecorView();
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, w, h);
        draw(root, g);
        g.dispose();
        ImageIO.write(img, "png", file);
    }

    private static void draw(View v, Graphics2D g) {
        if (!v.isShown() || v.getAlpha() == 0f) return;
        int[] at = new int[2];
        v.getLocationInWindow(at);
        if (v.getBackground() instanceof ColorDrawable) {
            g.setColor(new Color(((ColorDrawable) v.getBackground()).getColor(), true));
            g.fillRect(at[0], at[1], v.getWidth(), v.getHeight());
        }
        if (!(v instanceof ViewGroup)) {
            g.setColor(Color.LIGHT_GRAY);
            g.drawRect(at[0], at[1], v.getWidth() - 1, v.getHeight() - 1);
        }
        if (v instanceof TextView) {
            g.setColor(new Color(((TextView) v).getCurrentTextColor(), true));
            g.drawString(String.valueOf(((TextView) v).getText()), at[0] + 4, at[1] + Math.min(v.getHeight(), 40) - 8);
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) draw(((ViewGroup) v).getChildAt(i), g);
    }
}
