/*
 * Builds the loader from UriLoader.StreamFactory over the application's content resolver and
 * checks which schemes it claims: file, android.resource and content are handled, https is not.
 * For a content URI the shadow resolver is primed with a stream, and the fetcher from
 * buildLoadData must deliver exactly those bytes to its callback.
 */
package app.uri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class UriLoaderTest {

    private String loaded;

    @Test
    public void localUrisAreLoadedThroughGlidesFetchersAndOthersAreLeftAlone() throws Exception {
        // The factory receives null for its MultiModelLoaderFactory, so this test relies on build
        // not using it.
        ModelLoader<Uri, InputStream> loader = new UriLoader.StreamFactory(RuntimeEnvironment.getApplication().getContentResolver()).build(null);
        assertTrue(loader.handles(Uri.parse("file:///sdcard/banner.png")));
        assertTrue(loader.handles(Uri.parse("android.resource://com.evnorix.mobilcz/drawable/banner_2018")));
        // Remote URLs are refused here, leaving them to another loader.
        assertFalse(loader.handles(Uri.parse("https://selfcare.example/banner.png")));

        Uri uri = Uri.parse("content://com.evnorix.mobilcz.files/banner");
        // The shadow resolver answers openInputStream for this exact URI with the given bytes.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri,
                new ByteArrayInputStream("banner".getBytes(StandardCharsets.UTF_8)));
        assertTrue(loader.handles(uri));
        ModelLoader.LoadData<InputStream> data = loader.buildLoadData(uri, 10, 10, new Options());
        // loaded is checked right after loadData, so the test expects the callback to run before
        // loadData returns.
        data.fetcher.loadData(Priority.NORMAL, new DataFetcher.DataCallback<InputStream>() {
            public void onDataReady(InputStream stream) {
                try {
                    loaded = new String(stream.readAllBytes(), StandardCharsets.UTF_8);
                } catch (java.io.IOException e) {
                    throw new AssertionError(e);
                }
            }

            public void onLoadFailed(Exception e) {
                // A failed load becomes a test error rather than leaving loaded null.
                throw new AssertionError(e);
            }
        });
        // Releases what the fetcher opened before the bytes are compared.
        data.fetcher.cleanup();
        assertEquals("banner", loaded);
    }
}
