/*
 * A single static call that asks ActivityTracker to finish every tracked activity except the one
 * whose class name is given.
 */
package elvemex;

/**
 * A new login session: when the login screen opens from outside (logout, login elsewhere), every
 * other page of the signed-out account closes, so back leaves the app instead of reopening them.
 */
public class LoginSession {

    public static void start(String loginScreenClassName) {
        ActivityTracker.finishAllExcept(loginScreenClassName);
    }
}
