/*
 * Listener contract for ChannelFuture events: next, complete and a deprecated error hook, each
 * allowed to throw. ApiMarker is a runtime, inherited type annotation.
 */
package elvemex;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public interface EmitterListener {

    @Deprecated
    void onError(ChannelFuture emitter, Throwable e) throws Exception;

    void onNext(ChannelFuture emitter) throws Exception;

    void onComplete(ChannelFuture emitter) throws Exception;

    @Documented
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    @interface ApiMarker {
    }
}
