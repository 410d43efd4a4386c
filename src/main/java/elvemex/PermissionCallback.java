/*
 * No arguments: the caller learns the outcome but not which permission was refused.
 */
package elvemex;

/**
 * Result of a {@link PermissionManager} request: all permissions granted, or not.
 */
public interface PermissionCallback {
    void onReady();

    void onDenied();
}
