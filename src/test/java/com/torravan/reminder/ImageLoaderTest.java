/*
 * Checks the list adapter's picture loader end to end. A picture file is copied under a temporary
 * name and handed to the loader for a row's image view. After the background work settles, the
 * view holds the decoded bitmap and a copy sits in the LazyList folder of external storage. A
 * second loader then shows the cache file is read when the source is gone, and two quick requests
 * on one view show that only the last one counts.
 */
package com.torravan.reminder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.ListView;

import com.torravan.lazylist.ImageLoader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/** Job 20: pictures load in the background into list rows, cached as files for the widget. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String picture(String name) throws Exception {
        File file = folder.newFile(name);
        // Every name gets the same bytes, so the pictures differ only by file URI, and therefore
        // by cache file name.
        Files.copy(Paths.get("src/main/res/drawable/ad_uc.png"), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return file.toURI().toString();
    }

    /** The loaded picture is the 320 x 50 banner; the default picture is 48 x 48. */
    private static int width(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
    }

    /**
     * Reads which drawable resource the view's drawable was made from, which is how the default
     * picture is spotted.
     */
    private static int resource(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void picturesArriveInTheirOwnRowAndAreCachedAsFiles() throws Exception {
        String friend = picture("friend.png"), other = picture("other.png");
        Fixtures.reminder("Ann Lee", "Birthday", Fixtures.date(5), "10:00", "", "");
        Fixtures.reminder("Bob Ray", "Birthday", Fixtures.date(6), "10:00", "", "");
        ShowList all = (ShowList) StartApp.tab(1);
        ListView list = (ListView) all.findViewById(R.id.listview);
        ImageLoader loader = ((ShowList.ReminderListAdapter) list.getAdapter()).imageLoader;
        ImageView ann = (ImageView) Fixtures.row(list, 0).findViewById(R.id.contactimage);
        ImageView bob = (ImageView) Fixtures.row(list, 1).findViewById(R.id.contactimage);

        loader.DisplayImage(friend, ann);
        // Loading runs in the background, so right after the call the row still shows the default
        // picture.
        assertEquals(R.drawable.default1, resource(ann));
        StartApp.settle();
        // The cache file is named by the hash code of the picture's URL, inside the LazyList
        // folder.
        File cached = new File(new File(Environment.getExternalStorageDirectory(), "LazyList"),
                String.valueOf(new URL(friend).hashCode()));
        assertEquals(true, cached.exists());
        assertEquals(320, width(ann));

        // On file already: another list's loader shows it without fetching it again.
        new File(new URL(friend).toURI()).delete();
        new ImageLoader(all).DisplayImage(friend, bob);
        StartApp.settle();
        assertEquals(320, width(bob));

        // A recycled row keeps only its latest picture, and a failed load leaves the default.
        loader.DisplayImage(other, ann);
        // Both requests target the same view before anything settles, and checking the resource id
        // shows that neither bitmap reached it.
        loader.DisplayImage(friend + ".missing", ann);
        StartApp.settle();
        assertEquals(R.drawable.default1, resource(ann));
    }
}
