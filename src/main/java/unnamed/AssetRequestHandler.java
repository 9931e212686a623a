/*
 * Serves image requests for file URIs under android_asset by opening the path after that prefix
 * through the AssetManager. canHandleRequest picks these requests, and load streams the asset back
 * as a Result marked as coming from disk.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

class AssetRequestHandler extends RequestHandler {
  private static final int ASSET_PATH_PREFIX_LENGTH = "file:///android_asset/".length();
  private final AssetManager assets;

  public AssetRequestHandler(Context context) {
    this.assets = context.getAssets();
  }

  @Override public boolean canHandleRequest(ImageRequest data) {
      Uri uri = data.uri;
    // Both the scheme and the first path segment must match; a file URI with no path segments is
    // rejected before get(0) is reached.
    return "file".equals(uri.getScheme())
        && !uri.getPathSegments().isEmpty() && "android_asset".equals(uri.getPathSegments().get(0));
  }

  @Override public RequestHandler.Result load(ImageRequest data, int networkPolicy) throws IOException {
    InputStream is = assets.open(getFilePath(data));
      return new RequestHandler.Result(is, ImageLoader.LoadSource.DISK);
  }

  static String getFilePath(ImageRequest data) {
    return data.uri.toString().substring(ASSET_PATH_PREFIX_LENGTH);
  }
}
