package elvemex;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The steps a ClientChannel's messages pass through, each under its class's simple name.
 */
public class ClientPipeline {
    private final List<PipelineHandler> handlers = new CopyOnWriteArrayList<>();

    public ClientPipeline addLast(PipelineHandler handler) {
        handlers.add(handler);
        return this;
    }

    public ClientPipeline remove(String name) {
        for (PipelineHandler handler : handlers) {
            if (handler.getClass().getSimpleName().equals(name)) {
                handlers.remove(handler);
                break;
            }
        }
        return this;
    }

    Object write(Object message) throws Exception {
        for (int i = handlers.size() - 1; i >= 0 && message != null; i--) {
            message = handlers.get(i).write(message);
        }
        return message;
    }

    void read(Object message) {
        try {
            for (PipelineHandler handler : handlers) {
                if (message == null) return;
                message = handler.read(message);
            }
        } catch (Exception e) {
            error(e);
        }
    }

    void error(Throwable cause) {
        for (PipelineHandler handler : handlers) {
            handler.error(cause);
        }
    }

    void closed() {
        for (PipelineHandler handler : handlers) {
            handler.closed();
        }
    }
}
