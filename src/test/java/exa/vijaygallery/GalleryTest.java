package exa.vijaygallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

// The image host stand-in serves, for image N, a thumbnail (10 + N) wide and a full image (40 + N) wide.
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    @BeforeClass
    public static void startHost() throws Exception {
        File folder = Files.createTempDirectory("gallery").toFile();
        File images = new File(folder, "IMAGES/Vijay");
        images.mkdirs();
        for (int n = 1; n <= 3; n++) {
            jpeg(new File(images, n + "_THUMB.jpg"), 10 + n, 10);
            jpeg(new File(images, n + ".jpg"), 40 + n, 30);
        }
        String port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = "" + free.getLocalPort();
        }
        GalleryServer.main(new String[] {folder.getPath(), port});
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
    }

    static void jpeg(File file, int width, int height) throws Exception {
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    static int width(View view) {
        Drawable drawable = ((ImageView) view).getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getWidth() : 0;
    }

    // The page of the pager that shows the full image of the given width, or null.
    static View page(ViewGroup pager, int width) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (width(pager.getChildAt(i).findViewById(R.id.flag)) == width) return pager.getChildAt(i);
        }
        return null;
    }

    // Starts the app, taps grid cell n and opens the Large_Actor that the tap starts.
    static Large_Actor open(int n) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = main.findViewById(R.id.grid);
        grid.performItemClick(grid.getChildAt(n), n, n);
        return Robolectric.buildActivity(Large_Actor.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void browseShowsEachThumbnailAndTapStartsPager() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = main.findViewById(R.id.grid);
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
        assertEquals(1, pager.getCurrentItem());
        assertEquals(3, pager.getAdapter().getCount());
        waitFor(() -> page(pager, 41) != null && page(pager, 42) != null && page(pager, 43) != null);
    }
}
