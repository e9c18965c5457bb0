/*
 * Glide model loader for local Uris. handles accepts only the file, content and android.resource
 * schemes, and buildLoadData pairs a cache key made from the Uri with a fetcher from the injected
 * factory. Each of the three nested factories implements both Glide's ModelLoaderFactory and
 * UriFetcherFactory. So build passes the factory itself into a new UriLoader, and buildFetcher
 * later opens the Uri through the stored ContentResolver as a file descriptor, asset file
 * descriptor or stream.
 */
package app.uri;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.bumptech.glide.load.data.AssetFileDescriptorLocalUriFetcher;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.FileDescriptorLocalUriFetcher;
import com.bumptech.glide.load.data.StreamLocalUriFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.signature.ObjectKey;

public class UriLoader<Data> implements ModelLoader<Uri, Data> {

  private final UriFetcherFactory<Data> fetcherFactory;

  /**
   * Fixed, unmodifiable set. A Uri with any other scheme, or with no scheme (getScheme returns
   * null), is declined by handles.
   */
  private static final Set<String> SUPPORTED_SCHEMES =
      Collections.unmodifiableSet(
          new HashSet<>(Arrays.asList(
              ContentResolver.SCHEME_FILE,
              ContentResolver.SCHEME_CONTENT,
              ContentResolver.SCHEME_ANDROID_RESOURCE)));

  public UriLoader(UriFetcherFactory<Data> fetcherFactory) {
    this.fetcherFactory = fetcherFactory;
  }

  /**
   * Width, height and options are ignored. The ObjectKey depends only on the Uri, and each call
   * builds a new fetcher.
   */
  @Override
  public LoadData<Data> buildLoadData(Uri uri, int width, int height, Options options) {
    return new LoadData<>(
        new ObjectKey(uri),
        fetcherFactory.buildFetcher(uri));
  }

  /**
   * Glide checks this before buildLoadData, so only Uris with a supported scheme reach a fetcher.
   */
  @Override
  public boolean handles(Uri model) {
    return SUPPORTED_SCHEMES.contains(model.getScheme());
  }

  /**
   * Factory for producing {@link DataFetcher DataFetchers} for a {@link Uri}.
   */
  public interface UriFetcherFactory<Data> {
    /**
     * Returns a new fetcher for the Uri; the fetcher opens the data only when Glide asks it to
     * load.
     */
    DataFetcher<Data> buildFetcher(Uri uri);
  }


  /**
   * Loads {@link ParcelFileDescriptor ParcelFileDescriptors} for local {@link Uri Uris}.
   */
  public static class FileDescriptorFactory
      implements ModelLoaderFactory<Uri, ParcelFileDescriptor>, UriFetcherFactory<ParcelFileDescriptor> {
    private final ContentResolver contentResolver;

    public FileDescriptorFactory(ContentResolver contentResolver) {
      this.contentResolver = contentResolver;
    }

    /**
     * Each build returns a new UriLoader backed by this same factory and its ContentResolver;
     * multiFactory is not needed because loading is never delegated to another loader.
     */
    @Override
    public ModelLoader<Uri, ParcelFileDescriptor> build(MultiModelLoaderFactory multiFactory) {
      return new UriLoader<>(this);
    }

    @Override
    public void teardown() {
      // nothing to release
    }

    /**
     * The fetcher opens a ParcelFileDescriptor through the ContentResolver when Glide loads it.
     */
    @Override
    public DataFetcher<ParcelFileDescriptor> buildFetcher(Uri uri) {
      return new FileDescriptorLocalUriFetcher(contentResolver, uri);
    }
  }

  /**
   * Loads {@link AssetFileDescriptor AssetFileDescriptors} for local {@link Uri Uris}.
   */
  public static final class AssetFileDescriptorFactory
      implements ModelLoaderFactory<Uri, AssetFileDescriptor>, UriFetcherFactory<AssetFileDescriptor> {
    private final ContentResolver contentResolver;

    public AssetFileDescriptorFactory(ContentResolver contentResolver) {
      this.contentResolver = contentResolver;
    }

    /**
     * Same pattern as FileDescriptorFactory; this class is final, unlike the other two factories.
     */
    @Override
    public ModelLoader<Uri, AssetFileDescriptor> build(MultiModelLoaderFactory multiFactory) {
      return new UriLoader<>(this);
    }

    @Override
    public void teardown() {
      // nothing to release
    }

    /**
     * The fetcher yields an AssetFileDescriptor opened through the ContentResolver.
     */
    @Override
    public DataFetcher<AssetFileDescriptor> buildFetcher(Uri uri) {
      return new AssetFileDescriptorLocalUriFetcher(contentResolver, uri);
    }
  }

  /**
   * Loads {@link InputStream Streams} for local {@link Uri Uris}.
   */
  public static class StreamFactory implements ModelLoaderFactory<Uri, InputStream>, UriFetcherFactory<InputStream> {
    private final ContentResolver contentResolver;

    public StreamFactory(ContentResolver contentResolver) {
      this.contentResolver = contentResolver;
    }

    @Override
    public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
      return new UriLoader<>(this);
    }

    @Override
    public void teardown() {
      // nothing to release
    }

    /**
     * The fetcher yields an InputStream opened through the ContentResolver.
     */
    @Override
    public DataFetcher<InputStream> buildFetcher(Uri uri) {
      return new StreamLocalUriFetcher(contentResolver, uri);
    }
  }
}
