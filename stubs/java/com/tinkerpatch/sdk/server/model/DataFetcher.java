// Stand-in for the TinkerPatch SDK's fetcher of one patch-server answer (no patch server).
package com.tinkerpatch.sdk.server.model;

public interface DataFetcher<T> {
}
