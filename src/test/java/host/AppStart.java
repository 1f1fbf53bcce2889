package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.app.shikotv24.TestServer;
import com.app.shikotv24.passw_screen_open;
import com.app.shikotv24.unepoluaj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's host: Robolectric stands for the device, and the media server stand-in (stubs/server)
 * for the app's server, on this machine. It starts the launcher, runs the main looper
 * while the app works, opens each activity the app starts, and prints each screen (activity and
 * visible texts) with a PNG of it under target/screens. Optional: -Dcode=... is what the user types
 * on the code screen; -Dseconds=... how long the app runs (default 20). -Dscreen=TvPlay or TvPlayEl
 * with -Durl=... (and -Dtoken=...) starts that player screen instead, by an explicit intent with
 * the url and token extras; "{server}" in the url stands for the media server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    private final File screens = new File("target/screens");
    private int shown;

    @Test
    public void start() throws Exception {
        screens.mkdirs();
        System.out.println("media server stand-in at " + TestServer.get().baseUrl());
        String screen = System.getProperty("screen");
        Activity current;
        if (screen == null) {
            current = Robolectric.buildActivity(unepoluaj.class).setup().visible().get();
        } else {
            Class<? extends Activity> type = Class.forName("com.app.shikotv24." + screen).asSubclass(Activity.class);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), type)
                    .putExtra("url", System.getProperty("url", "").replace("{server}", TestServer.get().baseUrl()))
                    .putExtra("token", System.getProperty("token", ""));
            current = Robolectric.buildActivity(type, intent).setup().visible().get();
        }
        show(current);
        List<Dialog> seen = new ArrayList<>();
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("seconds", 20);
        while (System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                current = Robolectric.buildActivity(type, next).setup().visible().get();
                show(current);
                typeCode(current);
            }
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (!seen.contains(dialog) && dialog.isShowing()) {
                    seen.add(dialog);
                    print("dialog over " + current.getClass().getSimpleName(), dialog.getWindow().getDecorView());
                }
            }
        }
    }

    private void typeCode(Activity activity) {
        String code = System.getProperty("code");
        if (code == null || !(activity instanceof passw_screen_open)) {
            return;
        }
        View root = activity.getWindow().getDecorView();
        EditText input = find(root, EditText.class);
        input.setText(code);
        System.out.println("   (the user types " + code + " and taps the button)");
        for (View view : all(root)) {
            if (view instanceof Button && !(view instanceof EditText)) {
                view.performClick();
                return;
            }
        }
    }

    private void show(Activity activity) throws Exception {
        print(activity.getClass().getName(), activity.getWindow().getDecorView());
    }

    private void print(String title, View root) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== screen " + (++shown) + ": " + title);
        for (View view : all(root)) {
            if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
                System.out.println("   " + ((TextView) view).getText());
            }
        }
        int width = root.getWidth() > 0 ? root.getWidth() : 720;
        int height = root.getHeight() > 0 ? root.getHeight() : 1280;
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
            height = Math.max(1, root.getMeasuredHeight());
            root.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(screens, String.format("%02d-%s.png", shown, title.replaceAll("[^A-Za-z0-9_.]+", "_")));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   -> " + file);
    }

    private static <T extends View> T find(View root, Class<T> type) {
        for (View view : all(root)) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
        }
        return null;
    }

    private static List<View> all(View root) {
        List<View> views = new ArrayList<>();
        views.add(root);
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i) instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) views.get(i);
                for (int j = 0; j < group.getChildCount(); j++) {
                    views.add(group.getChildAt(j));
                }
            }
        }
        return views;
    }
}
