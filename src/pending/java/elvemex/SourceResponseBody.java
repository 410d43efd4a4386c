/*
 * Response body that returns the media type, length and source fixed at construction. The media
 * type string is parsed again on every contentType call, and a null string gives a null type.
 */
package elvemex;

/** A {@link ResponseBody} that wraps a BufferedSource. */
public final class SourceResponseBody extends ResponseBody {
    private final String mediaType;
    private final long contentLength;
    private final BufferedSource source;

    public SourceResponseBody(String mediaType, long contentLength, BufferedSource source) {
        this.mediaType = mediaType;
        this.contentLength = contentLength;
        this.source = source;
    }

    @Override
    public MediaType contentType() {
        return mediaType != null ? MediaType.parse(mediaType) : null;
    }

    @Override
    public long contentLength() {
        return contentLength;
    }

    @Override
    public BufferedSource source() {
        return source;
    }
}
