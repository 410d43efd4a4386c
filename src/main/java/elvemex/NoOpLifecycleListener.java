/*
 * Implements ConfigChangeListener with empty start, stop and destroy callbacks, ignoring every
 * lifecycle event.
 */
package elvemex;

class NoOpLifecycleListener implements ConfigChangeListener {
    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
        //非活跃状态
    }

    @Override
    public void onDestroy() {
        //已经销毁
    }
}
