/*
 * Callback with no arguments and no result.
 */
package elvemex;

/**
 * 通用回调接口
 */
public interface SimpleCallback {
    void run();
}
