/*
 * Pipeline context wrapping one handler, with its two flags set by whether the handler implements
 * InboundHandler or OutboundHandler.
 */
package elvemex;

final class PipelineHandlerContext extends AbstractHandlerContext {

    private final EmitterListener handler;

    PipelineHandlerContext(Pipeline pipeline, Element element,
                           String name, EmitterListener handler) {
        super(pipeline, element, name, isDirectHandler(handler), isOutboundHandler(handler));
        // The flags are computed in the super call first, where null gives false for both; this
        // check then rejects the null handler.
        if (handler == null) {
            throw new NullPointerException("handler");
        }
        this.handler = handler;
    }

    @Override
    public EmitterListener getHandler() {
        return handler;
    }

    private static boolean isOutboundHandler(EmitterListener handler) {
        return handler instanceof OutboundHandler;
    }

    private static boolean isDirectHandler(EmitterListener handler) {
        return handler instanceof InboundHandler;
    }
}
