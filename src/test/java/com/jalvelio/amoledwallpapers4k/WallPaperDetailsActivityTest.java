/*
 * Robolectric tests for the wallpaper details screen, run against StandInServer. Each test first
 * loads page 1 of the Latest list through LoadWallpaper. It caches that page in DBHelper under
 * "latest", puts it in Constant.arrayList and opens the screen on one position. The tests then
 * check what the screen shows and how it counts views, stores favourites, saves, sets and shares
 * images, sends ratings and treats a featured wallpaper for a free user. Server counters are read
 * through search before and after each action, so each one is seen to reach the server exactly
 * once.
 */
package com.jalvelio.amoledwallpapers4k;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.jalvelio.asyncTask.LoadWallpaper;
import com.jalvelio.interfaces.LatestWallListener;
import com.jalvelio.items.ItemWallpaper;
import com.jalvelio.testsupport.StandInServer;
import com.jalvelio.utils.Constant;
import com.jalvelio.utils.DBHelper;
import com.like.LikeButton;
import com.squareup.picasso.PicassoProvider;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;

/** Jobs 14-20: the details screen opened on a page of the Latest list, as the grids open it. */
@RunWith(RobolectricTestRunner.class)
public class WallPaperDetailsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The server starts once for the class, so its counters carry over between tests and each test
     * reads its own baseline first.
     */
    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Before
    public void setUp() {
        // Runs each AsyncTask's background work inline on the calling thread, so results are ready
        // as soon as the main looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        // Granted up front so that saving goes straight to writing the file.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // A fixed ANDROID_ID gives the device a stable identity, which the rating test needs when
        // the server recalls this device's earlier rating.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "h4-device");
    }

    @After
    public void tearDown() {
        // Puts the default AsyncTask executor back for whatever runs next.
        ShadowPausedAsyncTask.reset();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Page 1 of the type's Latest list into Constant.arrayList, then the details screen on pos. */
    private WallPaperDetailsActivity open(String type, int pos) {
        final ArrayList<ItemWallpaper> page = new ArrayList<>();
        new LoadWallpaper(new LatestWallListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd(String s, ArrayList<ItemWallpaper> list) {
                page.addAll(list);
            }
        }).execute(Constant.URL_LATEST + "1&type=" + type);
        // onEnd is delivered through the main looper, so page is filled only after this idle.
        idle(0);
        DBHelper db = new DBHelper(app);
        for (ItemWallpaper item : page) {
            db.addWallpaper(item, "latest"); // as the grid caches its page
        }
        db.close();
        Constant.arrayList.clear();
        // The details screen takes its list from Constant.arrayList and its starting index from
        // the "pos" extra.
        Constant.arrayList.addAll(page);
        Intent intent = new Intent(app, WallPaperDetailsActivity.class).putExtra("pos", pos);
        WallPaperDetailsActivity activity = Robolectric.buildActivity(WallPaperDetailsActivity.class, intent).setup().get();
        // Lets work posted while the screen was created finish, such as the view count request.
        idle(0);
        return activity;
    }

    /** The wallpaper as the server now reports it, read through search without counting a view. */
    private static JSONObject onServer(String name) throws Exception {
        // Only the first match is taken, so each name used here must match a single wallpaper.
        String body = StandInServer.get(Constant.URL_SEARCH + URLEncoder.encode(name, "UTF-8") + "&page=1");
        return new JSONObject(body).getJSONArray("HD_WALLPAPER").getJSONObject(0);
    }

    /** Text of the snackbar now shown, after letting an earlier one go away. */
    private static String snackbar(Activity activity) {
        // The long idle afterwards lets this snackbar time out, so a later call cannot read it
        // again.
        idle(500);
        TextView text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        String shown = text == null ? null : text.getText().toString();
        idle(5000);
        return shown;
    }

    /** Where SaveTask keeps an image: Pictures/<app_name>/<last segment of its URL>. */
    private File saved(String name) {
        return new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), app.getString(R.string.app_name)), name);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void job14_showsThePosItemAndCountsTheView() throws Exception {
        // Baseline taken first because counts persist on the server between tests.
        int viewsBefore = onServer("Street Rain").getInt("total_views");
        WallPaperDetailsActivity activity = open("Portrait", 1); // 14, 13, 10, ...: pos 1 is "Street Rain"
        assertEquals(1, activity.vp_wall.getCurrentItem());
        assertEquals("City", text(activity, R.id.category_name));
        assertEquals("540x960", text(activity, R.id.txt_resolution));
        assertEquals(View.GONE, activity.findViewById(R.id.premiumTag).getVisibility());
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.rv_tags)).getAdapter().getItemCount()); // rain,street,city
        assertTrue(((ViewGroup) activity.findViewById(R.id.ll_ad_main)).getChildAt(0) instanceof AdView); // free: banner after consent
        assertEquals(viewsBefore + 1, onServer("Street Rain").getInt("total_views"));
        // The new count also reaches the in-memory list and the cached "latest" row for id 13,
        // Street Rain.
        assertEquals(String.valueOf(viewsBefore + 1), Constant.arrayList.get(1).getTotalViews());
        String cachedViews = null;
        for (ItemWallpaper cached : new DBHelper(app).getWallpapers("latest", "", "")) {
            if (cached.getId().equals("13")) cachedViews = cached.getTotalViews();
        }
        assertEquals(String.valueOf(viewsBefore + 1), cachedViews);

        activity.vp_wall.setCurrentItem(2); // "Galaxy Core" is featured
        idle(0);
        assertEquals("Space", text(activity, R.id.category_name));
        // The tag follows the page shown: hidden for Street Rain, shown for the featured Galaxy
        // Core.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.premiumTag).getVisibility());
    }

    @Test
    public void job15_favouriteIsStoredAndShownAgain() {
        WallPaperDetailsActivity activity = open("Portrait", 0);
        activity.findViewById(R.id.button_wall_fav).performClick();
        DBHelper db = new DBHelper(app);
        // Favourites are kept in the database by id, and 14 is the first Portrait item.
        assertTrue(db.isFav("14"));
        // A new screen on the same item reads the stored state and shows the heart already liked.
        assertTrue(((LikeButton) open("Portrait", 0).findViewById(R.id.button_wall_fav)).isLiked());
        // A second tap on the first screen removes the favourite.
        activity.findViewById(R.id.button_wall_fav).performClick();
        assertFalse(db.isFav("14"));
    }

    @Test
    public void job16_saveWritesTheFileAndCountsTheDownloadOnce() throws Exception {
        int downloadsBefore = onServer("Deep Space").getInt("total_download");
        WallPaperDetailsActivity activity = open("Portrait", 0);
        activity.findViewById(R.id.btn_download).performClick();
        idle(0);
        File file = saved("14.png");
        // The file must be non-empty and must also be handed to the media scanner.
        assertTrue(file.length() > 0);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.getAbsolutePath()));
        // The server counts this download exactly once.
        assertEquals(downloadsBefore + 1, onServer("Deep Space").getInt("total_download"));
        assertEquals("Wallpaper saved", snackbar(activity));

        // A second save finds the file on disk, says so, and leaves the server count alone.
        activity.findViewById(R.id.btn_download).performClick();
        idle(0);
        assertEquals("Wallpaper already saved", snackbar(activity));
        assertEquals(downloadsBefore + 1, onServer("Deep Space").getInt("total_download"));

        // the connection drops partway: nothing stays on disk, so a later save fetches it again
        try (ServerSocket dropping = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // Serves a reply that promises 100000 bytes, sends 5000, then aborts, and loops until
            // the socket is closed.
            new Thread(() -> {
                while (!dropping.isClosed()) {
                    try (Socket socket = dropping.accept()) {
                        // Reads the request before replying, so the reply follows what the client
                        // sent.
                        socket.getInputStream().read(new byte[4096]);
                        socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100000\r\n\r\n".getBytes());
                        socket.getOutputStream().write(new byte[5000]);
                        socket.getOutputStream().flush();
                        Thread.sleep(300);
                        // With linger set to zero, the close at the end of the try block aborts
                        // the connection.
                        socket.setSoLinger(true, 0); // a reset, as when the network goes
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
            // Item 0 is replaced by a copy whose image URL points at the dropping server; the id
            // stays, and the file name becomes cut.png.
            ItemWallpaper item = Constant.arrayList.get(0);
            Constant.arrayList.set(0, new ItemWallpaper(item.getId(), "0", "1", "Space", "http://localhost:" + dropping.getLocalPort() + "/images/cut.png",
                    "", "", "0", "0", "0", "0", "", "Portrait"));
            activity.findViewById(R.id.btn_download).performClick();
            idle(0);
            // The user is asked to try again.
            assertEquals(app.getString(R.string.please_try_again), snackbar(activity));
            assertFalse(saved("cut.png").exists());
        }
    }

    @Test
    public void job17_setOpensSetWallpaperActivityWhichSetsTheSavedImage() {
        WallPaperDetailsActivity activity = open("Portrait", 0);
        // Set saves the image, then starts SetWallpaperActivity, with the file passed through
        // Constant.file.
        activity.findViewById(R.id.btn_set).performClick();
        idle(0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetWallpaperActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(saved("14.png"), Constant.file);

        // Running the next activity applies the saved file. A width of 540 matches the 540x960
        // size the server reports for this image.
        Robolectric.buildActivity(SetWallpaperActivity.class, next).setup();
        idle(0);
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
        assertEquals(540, shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
    }

    @Test
    public void job18_shareOpensAChooserWithTheImageStream() throws Exception {
        WallPaperDetailsActivity activity = open("Portrait", 0);
        activity.findViewById(R.id.btn_share).performClick();
        idle(0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Sharing saves the image first, so the stream points at the saved file.
        assertStreams(send, saved("14.png"));

        // The file is written ahead of time with three bytes, so the share must send this existing
        // file as it is.
        Files.write(saved("10.png").toPath(), new byte[]{1, 2, 3}); // a featured one already saved
        activity.vp_wall.setCurrentItem(2);
        idle(0);
        activity.findViewById(R.id.btn_share).performClick();
        idle(0);
        assertStreams(shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT), saved("10.png"));
    }

    /** The image goes out as a content:// URI that the receiving app may read. */
    private void assertStreams(Intent send, File image) {
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // Without this grant the receiving app could not open the URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(image.length() > 0);
        try (Cursor shared = app.getContentResolver().query(stream, null, null, null, null)) {
            assertTrue(shared.moveToFirst());
            // The provider reports the file's own name and byte size through OpenableColumns.
            assertEquals(image.getName(), shared.getString(shared.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(image.length(), shared.getLong(shared.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void job19_ratingReachesTheServerOnceAndChecksItsInput() throws Exception {
        // Baseline count before this device rates.
        int countBefore = onServer("Mountain Mist").getInt("total_rate");
        WallPaperDetailsActivity activity = open("Landscape", 0); // 11 "Mountain Mist"
        // Four stars are sent through the dialog, which closes once the rating is accepted.
        Dialog dialog = rate(activity, 4);
        assertEquals("Thanks for rating", snackbar(activity));
        assertFalse(dialog.isShowing());
        JSONObject wall = onServer("Mountain Mist");
        assertEquals(countBefore + 1, wall.getInt("total_rate"));
        // The bar shows the server's new average, compared with zero tolerance.
        assertEquals((float) wall.getDouble("rate_avg"), ((RatingBar) activity.findViewById(R.id.rating_wall_details)).getRating(), 0f);

        activity = open("Landscape", 0); // a fresh list: the dialog asks the server for this device's rating
        activity.findViewById(R.id.ll_rate).performClick();
        idle(0);
        dialog = ShadowDialog.getLatestDialog();
        // The dialog comes back filled with the 4 stars given earlier and already shows the thanks
        // text.
        assertEquals(4f, ((RatingBar) dialog.findViewById(R.id.rating_add)).getRating(), 0f);
        assertEquals("Thanks for rating", ((TextView) dialog.findViewById(R.id.tv_rate_dialog)).getText().toString());
        rate(activity, 2);
        // A second rating from the same device is refused and not counted.
        assertTrue(snackbar(activity).contains("already"));
        assertEquals(countBefore + 1, onServer("Mountain Mist").getInt("total_rate"));

        // Zero stars is rejected with a toast.
        rate(activity, 0);
        assertEquals("Please enter a rating", ShadowToast.getTextOfLatestToast());

        // With no active network, the screen reports no connection instead of sending.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        rate(activity, 3);
        assertEquals("Internet not connected", snackbar(activity));
    }

    private static Dialog rate(Activity activity, int stars) {
        // Opens the rating dialog, sets the stars and submits. The idle afterwards lets the
        // request and its reply run.
        activity.findViewById(R.id.ll_rate).performClick();
        idle(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.rating_add)).setRating(stars);
        dialog.findViewById(R.id.button_submit_rating).performClick();
        idle(0);
        return dialog;
    }

    @Test
    public void job20_freeUserOnAFeaturedWallpaperGetsThePremiumDialogAndStaysFree() {
        WallPaperDetailsActivity activity = open("Portrait", 2); // 10 "Galaxy Core", featured
        // On a featured wallpaper, download opens the premium dialog for a free user instead of
        // saving.
        activity.findViewById(R.id.btn_download).performClick();
        idle(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.relative_layout_watch_ads).performClick();
        // The watch-ads choice only changes its label, and no ad loads.
        assertEquals("SHOW LOADING.", ((TextView) dialog.findViewById(R.id.text_view_watch_ads)).getText().toString());
        dialog.findViewById(R.id.text_view_go_pro).performClick();
        // Go pro stores "buynow" under buypro and closes the details screen.
        assertTrue(activity.isFinishing());
        SharedPreferences prefs = app.getSharedPreferences("amoledwallpapers", 0);
        assertEquals("buynow", prefs.getString("buypro", ""));

        Robolectric.setupContentProvider(PicassoProvider.class);
        // On start, MainActivity handles the pending purchase. With no purchase completed, it
        // clears buypro, keeps the status free and shows purchase_failed.
        Robolectric.buildActivity(MainActivity.class).setup();
        idle(0);
        assertEquals("", prefs.getString("buypro", ""));
        assertEquals("free", prefs.getString("status", "free"));
        assertEquals(app.getString(R.string.purchase_failed), ShadowToast.getTextOfLatestToast());
        // The featured image was never saved along the way.
        assertFalse(saved("10.png").exists());
    }
}
