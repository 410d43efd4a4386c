package elvemex;

/**
 * One block of a download that several threads fetch, as DownloadListener.onList reports them.
 */
public class BlockInfo {
}
