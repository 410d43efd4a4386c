// Stand-in for the TinkerPatch SDK's patch-server request loader type (no patch server).
package com.tinkerpatch.sdk.server;

import com.tinkerpatch.sdk.server.model.DataFetcher;
import com.tinkerpatch.sdk.server.model.TinkerClientUrl;

import java.io.InputStream;

public interface RequestLoader {
    DataFetcher<InputStream> buildLoadData(TinkerClientUrl clientUrl);
}
