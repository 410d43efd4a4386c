// Stand-in for the TinkerPatch SDK's patch-server address (no patch server).
package com.tinkerpatch.sdk.server.model;

public class TinkerClientUrl {
}
