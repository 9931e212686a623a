/*
 * Base for the loader's sources: canHandleRequest says whether a handler takes a request's uri,
 * and load returns a stream together with where it came from.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the requests whose uri it can handle.
 */
abstract class RequestHandler {

    abstract boolean canHandleRequest(ImageRequest data);

    abstract Result load(ImageRequest data, int networkPolicy) throws IOException;

    /**
     * ImageLoader closes the stream after decoding it.
     */
    static class Result {
        final InputStream stream;
        final ImageLoader.LoadSource loadSource;

        Result(InputStream stream, ImageLoader.LoadSource loadSource) {
            this.stream = stream;
            this.loadSource = loadSource;
        }
    }
}
