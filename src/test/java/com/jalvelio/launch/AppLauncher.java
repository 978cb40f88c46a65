package com.jalvelio.launch;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvelio.amoledwallpapers4k.MainActivity;
import com.jalvelio.amoledwallpapers4k.R;
import com.jalvelio.fragments.FragmentDashboard;
import com.jalvelio.testsupport.StandInServer;
import com.squareup.picasso.PicassoProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app the way its user does, with Robolectric as the host: the content-server stand-in runs on this
 * machine, the JVM proxy points the app at it, MainActivity is launched and the home page loads. Then a screenshot
 * is saved and the texts on screen are printed. A launcher, not a test: its name keeps it out of `mvn test`.
 * Run: mvn test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        StandInServer.start();
        // the host's part: Android starts the manifest's providers before the app runs
        Robolectric.setupContentProvider(PicassoProvider.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // the user swipes from the first page shown (Latest) to Home
        FragmentDashboard.mViewPager.setCurrentItem(0);
        View root = activity.getWindow().getDecorView();
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && !homeLoaded(root)) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // the user scrolls down to the rows below the featured pager
        View rowsHeader = (View) root.findViewById(R.id.button_portrait_all).getParent();
        ((View) rowsHeader.getParent().getParent()).scrollTo(0, rowsHeader.getTop());
        // let the images arrive
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshot-main.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
        Set<String> texts = new LinkedHashSet<>();
        collectTexts(root, texts);
        System.out.println("Texts on screen: " + texts);
        StandInServer.stop();
    }

    private static boolean homeLoaded(View root) {
        RecyclerView portrait = root.findViewById(R.id.rv_home_portrait);
        return portrait != null && portrait.getAdapter() != null && portrait.getAdapter().getItemCount() > 0;
    }

    private static void collectTexts(View view, Set<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
