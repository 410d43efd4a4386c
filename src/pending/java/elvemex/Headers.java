package elvemex;

import java.util.Map;

/**
 * Iterable over name-to-listener entries; mutators return Headers so calls can be chained.
 */
public interface Headers extends Iterable<Map.Entry<String, EmitterListener>>, ChannelBootstrapper {

    Headers add(EmitterListener listener);

    EmitterListener getValue(String name);

    Headers error(Throwable cause);

    Headers clear();

    Headers remove(Object value);

    Headers dispatch(Object value);

    Headers retain();

    Headers join();

    Headers normalize();

    ChannelFuture write(EmitterListener listener);

    Headers addAll(EmitterListener... listeners);
}
