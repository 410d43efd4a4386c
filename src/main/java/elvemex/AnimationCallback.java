/*
 * Listener hooks for an animation finishing normally or being cancelled.
 */
package elvemex;

public  interface  AnimationCallback{
     void onFinish();
     void onCancel();
}
