/*
 * Robolectric tests for the live-wallpaper settings screen. One test checks that the screen shows
 * the folder named by LiveWallpaperServiceTest.folder(). It also checks that picking the two-hour
 * frequency stores it and shows it checked on a new screen. The other test checks that Set refuses
 * with a toast until the folder holds two images. After that, Set starts the system live-wallpaper
 * picker aimed at LiveWallpaperService, whose declared settings screen is this activity.
 */
package com.jalvelio.amoledwallpapers4k;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.service.wallpaper.WallpaperService;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalvelio.livewallpaper.LiveWallpaperService;
import com.jalvelio.livewallpaper.LiveWallpaperServiceTest;
import com.jalvelio.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** Job 21: the live-wallpaper settings screen. */
@RunWith(RobolectricTestRunner.class)
public class LiveSettingsActivity2Test {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a fresh, resumed activity on each call, so any state it shows must come from storage
     * rather than from an earlier instance.
     */
    private static LiveSettingsActivity2 open() {
        return Robolectric.buildActivity(LiveSettingsActivity2.class).setup().get();
    }

    @Test
    public void showsTheFolderAndKeepsTheFrequencyChoice() {
        LiveSettingsActivity2 activity = open();
        assertEquals(LiveWallpaperServiceTest.folder().getPath(),
                ((TextView) activity.findViewById(R.id.lwp_setting_path)).getText().toString());

        activity.findViewById(R.id.freq_2h).performClick();
        // 7200 is two hours in seconds. It is written both to the "amoledwallpapers" preferences
        // and to the static Constant.frequency.
        assertEquals(7200L, app.getSharedPreferences("amoledwallpapers", 0).getLong("frequency", 0));
        assertEquals(7200L, Constant.frequency);
        // A second screen reads the choice back and checks the matching radio button.
        assertTrue(((RadioButton) open().findViewById(R.id.freq_2h)).isChecked());
    }

    @Test
    public void setToastsWithoutImagesElseOpensTheChooserOnTheService() throws Exception {
        LiveSettingsActivity2 activity = open();
        activity.findViewById(R.id.lwp_set_awc).performClick();
        assertEquals("Please Download atleast 2 wallpapers First", ShadowToast.getTextOfLatestToast());
        // No activity is started while the folder lacks images.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Empty files named .jpg and .png are enough to meet the two-image requirement.
        assertTrue(new File(LiveWallpaperServiceTest.folder(), "a.jpg").createNewFile());
        assertTrue(new File(LiveWallpaperServiceTest.folder(), "b.png").createNewFile());
        // The screen is opened again after the files exist, and the tap is repeated there.
        activity = open();
        activity.findViewById(R.id.lwp_set_awc).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        ComponentName service = new ComponentName(app, LiveWallpaperService.class);
        assertEquals(service, chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        // The system finds that service as a wallpaper whose settings are this screen.
        List<ResolveInfo> found = app.getPackageManager().queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA);
        // WallpaperInfo parses the service's wallpaper meta-data; the first match is used, so the
        // app is expected to declare one wallpaper service.
        WallpaperInfo info = new WallpaperInfo(app, found.get(0));
        assertEquals(service, info.getComponent());
        assertEquals(LiveSettingsActivity2.class.getName(), info.getSettingsActivity());
    }
}
