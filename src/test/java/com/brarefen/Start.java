/*
 * A demo run that asserts nothing: it starts the main screen, fires the page-finished callback by
 * hand, steps view animations for five seconds, then prints and saves what it sees. play and
 * screenshot are package-private statics, so other classes in the package can call them.
 */
package com.brarefen;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.brarefen.app.R;
import com.brarefen.view.MainActivity;
import com.brarefen.web_view.X5WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): the stand-in server, then MainActivity under Robolectric; the page is reported loaded as the
 * WebView would, then the title and URL are printed and the window saved to target/screens/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        X5WebView web = activity.findViewById(R.id.x5_webview);
        String url = lastLoaded(web);
        // Robolectric's WebView never loads pages itself, so onPageFinished would not run; it is
        // called here on the inner WebView's client with the URL last loaded.
        shadowOf(inner(web)).getWebViewClient().onPageFinished(inner(web), url);
        play(activity.getWindow().getDecorView(), 5000);
        System.out.println("title: " + ((TextView) activity.findViewById(R.id.main_title)).getText());
        System.out.println("loaded: " + url);
        System.out.println("screenshot: " + screenshot(activity.getWindow().getDecorView(), "main"));
    }

    /** Lets the view animations run: the clock moves on and each running animation takes its frame. */
    static void play(View root, int ms) {
        // Runs in 100 ms steps, rounding up: 5000 gives 50 steps, and 250 would give three steps,
        // 300 ms in all.
        for (int t = 0; t < ms; t += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            frame(root);
        }
    }

    private static void frame(View view) {
        // Nothing draws the views between looper steps, so each running animation is advanced here
        // by hand.
        Animation animation = view.getAnimation();
        if (animation != null && !animation.hasEnded()) {
            // The Transformation is thrown away; the call matters because it moves the animation
            // on and fires its start and end listeners.
            animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
        } else if (animation != null) {
            view.clearAnimation();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                frame(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    static File screenshot(View root, String name) throws Exception {
        // The root must already be laid out; a width or height of zero makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory of the test run.
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
