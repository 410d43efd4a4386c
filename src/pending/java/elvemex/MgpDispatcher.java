/*
 * Routes package downloads, fetches, status queries and speed limits to one of two handlers by
 * type code. Code 1 selects firstHandler, code 5 selects secondHandler, and any other code does
 * nothing. Both handlers are built up front from the same Context and SudConfig.
 */
package elvemex;

import android.content.Context;

public class MgpDispatcher implements PackageDownloader {

  static {
    String tag = "SudMGP " + MgpDispatcher.class.getSimpleName();
  }

  /**
   * Serves type code 1. It is public so callers may use it directly, and final so it stays fixed
   * for each dispatcher.
   */
  public final SudPackageManager firstHandler;
  /**
   * Serves type code 5 and is built from the same context and config as firstHandler.
   */
  public final SudPackageDownloader secondHandler;

  public MgpDispatcher(Context context, SudConfig sudConfig) {
    this.firstHandler = new SudPackageManager(context, sudConfig);
    this.secondHandler = new SudPackageDownloader(context, sudConfig);
  }

  @Override
  public long download(Envelope envelope, ProgressListener listener) {
    long offset = 0;
    // envelope.code picks the handler. For example, code 5 returns secondHandler's offset, while
    // code 3 leaves the default 0.
    if (1 == envelope.code) {
      offset = this.firstHandler.download(envelope, listener);
    } else if (5 == envelope.code) {
      offset = this.secondHandler.download(envelope, listener);
    }
    return offset;
  }

  @Override
  public void fetchPackage(int packageType, long gameId, String version, FetchCallback cb) {
    // Any other packageType is silently ignored, and cb is not called here.
    if (1 == packageType) {
      this.firstHandler.fetchPackage(packageType, gameId, version, cb);
    } else if (5 == packageType) {
      this.secondHandler.fetchPackage(packageType, gameId, version, cb);
    }
  }

  @Override
  public void queryStatus(int packageType, String url, DownloadTag tag) {
    if (1 == packageType) {
      // Uses the same 1 and 5 routing as fetchPackage. Other values leave tag untouched.
      this.firstHandler.queryStatus(packageType, url, tag);
    } else if (5 == packageType) {
      this.secondHandler.queryStatus(packageType, url, tag);
    }
  }

  @Override
  public void setLimit(int downType, long limit) {
    // 限速器实例始终为 null，这里的调用会抛出 NullPointerException
    if (1 == downType) {
      String tag = SpeedLimiter.TAG;
      ((SpeedLimiter.Holder) null).limiter.setLimit(limit);
    } else if (5 == downType) {
      String tag = SpeedLimiter.TAG;
      ((SpeedLimiter.Holder) null).limiter.setLimit(limit);
    }
  }
}
