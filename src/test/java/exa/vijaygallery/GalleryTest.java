/*
 * Drives the gallery app under Robolectric against a local GalleryServer, which serves JPEGs
 * written to a temporary folder, and covers browsing, paging, download, share, wallpaper and
 * failure paths. startHost writes the images once and routes plain HTTP through the server by
 * setting the JVM proxy properties, so requests for gallery.example reach it. The helpers build on
 * each other: open taps a grid cell and starts the Large_Actor that the tap launched; download
 * waits for a page and taps its menu icon until the loading dialog closes; menu checks the
 * selection dialog that follows. Images are told apart by bitmap width, since every file has a
 * distinct width.
 */
package exa.vijaygallery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import gallery.GalleryServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

// The image host stand-in serves, for image N, a thumbnail (10 + N) wide and a full image (40 + N) wide.
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * Holds the original array reference so restoreNames can put it back after a test assigns
     * other names to MainActivity.web.
     */
    static final String[] WEB = MainActivity.web;

    @BeforeClass
    public static void startHost() throws Exception {
        File folder = Files.createTempDirectory("gallery").toFile();
        File images = new File(folder, "IMAGES/Vijay");
        images.mkdirs();
        // Tests find an image by its width: page(pager, 42) finds image 2, which the pager shows
        // at position 1.
        for (int n = 1; n <= 3; n++) {
            jpeg(new File(images, n + "_THUMB.jpg"), 10 + n, 10);
            jpeg(new File(images, n + ".jpg"), 40 + n, 30);
        }
        // Used by the last test to check a name containing a space. Its width, 50, matches no
        // other image.
        jpeg(new File(images, "a b.jpg"), 50, 30);
        // A single byte that is not a JPEG, so decoding it fails.
        Files.write(new File(images, "bad.jpg").toPath(), new byte[] {1});
        String port;
        // Port 0 lets the OS pick a free port; the socket is closed so GalleryServer can bind that
        // port.
        try (ServerSocket free = new ServerSocket(0)) {
            port = "" + free.getLocalPort();
        }
        // main returns once the server has started, and the server keeps answering on its own
        // threads for the rest of the run.
        GalleryServer.main(new String[] {folder.getPath(), port});
        // Through an HTTP proxy the local server receives the full URL, including the
        // gallery.example host it checks. This routing covers only plain http.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
    }

    @After
    public void restoreNames() {
        // Runs after each test so that swapped-in names do not leak into the next test's grid.
        MainActivity.web = WEB;
    }

    /**
     * Writes an all-black RGB image of the given size; only the width matters to the checks.
     */
    static void jpeg(File file, int width, int height) throws Exception {
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
    }

    /**
     * Polls up to 100 times. Each round sleeps 20 ms so network threads can progress, then runs
     * main-looper tasks up to 100 ms ahead so posted callbacks run. The test fails after about 2 s
     * of real time.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    static int width(View view) {
        Drawable drawable = ((ImageView) view).getDrawable();
        // Gives 0 when the view holds no bitmap. That lets download(0, 0) find a page whose image
        // failed to load.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getWidth() : 0;
    }

    // The page of the pager that shows the full image of the given width, or null.
    static View page(ViewGroup pager, int width) {
        // Only the pages the ViewPager currently keeps as children are searched.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (width(pager.getChildAt(i).findViewById(R.id.flag)) == width) return pager.getChildAt(i);
        }
        return null;
    }

    // Starts the app, taps grid cell n and opens the Large_Actor that the tap starts.
    static Large_Actor open(int n) {
        // setup() takes the activity through create, start and resume, so the grid has laid out
        // its cells before one is tapped.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = main.findViewById(R.id.grid);
        grid.performItemClick(grid.getChildAt(n), n, n);
        // Robolectric records started activities instead of launching them, so the recorded Intent
        // is used to build Large_Actor here.
        return Robolectric.buildActivity(Large_Actor.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    // Opens page n, taps its menu icon and waits for the download to end.
    static AlertDialog download(int n, int width) throws InterruptedException {
        ViewPager pager = open(n).findViewById(R.id.pager);
        waitFor(() -> page(pager, width) != null);
        ImageView menu = page(pager, width).findViewById(R.id.menu);
        assertTrue(menu.getDrawable() != null);
        menu.performClick();
        // The newest dialog is the loading one the tap shows. The download dismisses it, and the
        // next line waits for that.
        AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("LOADING...", shadowOf(loading).getTitle());
        waitFor(() -> !loading.isShowing());
        return loading;
    }

    // The selection dialog that follows a download.
    static ShadowAlertDialog menu(int n, int width) throws InterruptedException {
        download(n, width);
        // Once loading ends, the newest dialog is the selection list. Its items are checked in
        // order because tests pick them by index: 0 Download, 1 Share, 2 Set Wallpaper.
        ShadowAlertDialog selection = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Make your selection", selection.getTitle());
        assertArrayEquals(new CharSequence[] {"Download", "Share", "Set Wallpaper"}, selection.getItems());
        return selection;
    }

    /**
     * n is the pager position, not the image number: image 2 sits at position 1 and is saved as
     * Vijay-1.jpg.
     */
    static File saved(int n) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Vijay-" + n + ".jpg");
    }

    static Intent chooser(String title) {
        // Share and wallpaper both start a chooser. This takes the last activity started from the
        // application and unwraps the Intent inside it.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", target.getType());
        return target;
    }

    @Test
    public void browseShowsEachThumbnailAndTapStartsPager() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = main.findViewById(R.id.grid);
        // Widths 11, 12 and 13 show that each cell got its own thumbnail, in grid order.
        waitFor(() -> grid.getChildCount() == 3 && width(grid.getChildAt(0)) == 11
                && width(grid.getChildAt(1)) == 12 && width(grid.getChildAt(2)) == 13);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals(1, MainActivity.clicked_pos);
        assertEquals(Large_Actor.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void viewOpensAtTappedImageWithAPagePerName() throws Exception {
        ViewPager pager = open(1).findViewById(R.id.pager);
        assertEquals("Loading...", ShadowToast.getTextOfLatestToast());
        // The pager opens at the tapped position and has one page per name in web.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(3, pager.getAdapter().getCount());
        // All three full images load, because the pages on both sides of position 1 are kept.
        waitFor(() -> page(pager, 41) != null && page(pager, 42) != null && page(pager, 43) != null);
    }

    @Test
    public void downloadSavesTheFullImageToDownloads() throws Exception {
        menu(1, 42).clickOnItem(0);
        assertEquals("Saved.Go to file manager & see downloads", ShadowToast.getTextOfLatestToast());
        // Width 42 proves the full image was saved, not the 12-wide thumbnail.
        assertEquals(42, BitmapFactory.decodeFile(saved(1).getPath()).getWidth());
    }

    @Test
    public void shareSendsTheSavedFileThroughTheFileProvider() throws Exception {
        menu(2, 43).clickOnItem(1);
        Intent send = chooser("Share to");
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://exa.vijaygallery.fileprovider", uri.getScheme() + "://" + uri.getAuthority());
        // Reading the Uri through the content resolver must yield exactly the bytes of the saved
        // file.
        byte[] read = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri).readAllBytes();
        assertArrayEquals(Files.readAllBytes(saved(2).toPath()), read);
    }

    @Test
    public void setWallpaperAttachesTheSavedFileWithReadPermission() throws Exception {
        menu(0, 41).clickOnItem(2);
        Intent attach = chooser("Set as:");
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("exa.vijaygallery.fileprovider", attach.getData().getAuthority());
        // The read grant lets the receiving app open the content Uri.
        assertTrue((attach.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void failedDownloadOffersNothingAndNameWithSpaceIsEscaped() throws Exception {
        // Makes Robolectric's BitmapFactory reject undecodable bytes, so bad.jpg fails instead of
        // yielding a placeholder bitmap.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // No none.jpg exists, so the host answers 404, and bad.jpg holds one invalid byte. Both
        // must end in the failure toast with no file saved.
        for (String name : new String[] {"none_THUMB.jpg", "bad_THUMB.jpg"}) {
            MainActivity.web = new String[] {name};
            // assertSame shows that no selection dialog followed the loading one.
            assertSame(download(0, 0), ShadowAlertDialog.getLatestAlertDialog());
            assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
            assertFalse(saved(0).exists());
        }
        // The space must be escaped in the request URL for the host to find a b.jpg, which is 50
        // wide.
        MainActivity.web = new String[] {"a b_THUMB.jpg"};
        menu(0, 50);
        assertEquals(50, BitmapFactory.decodeFile(saved(0).getPath()).getWidth());
    }
}
