// Part of the stand-in backend (see StandInServer): one part's endpoints.
package wowo.server;

public interface Endpoints {
    /** Registers this part's paths with server.on(path, handler). */
    void register(StandInServer server);
}
