/*
 * Glide finds this class by its fixed name through reflection, calls its Context constructor, and
 * uses it while building the Glide singleton. Every option and component hook is passed on to one
 * MyAppGlideModule instance, and the request manager factory makes each RequestManager a
 * GlideRequests. The class sits in Glide's own package because getExcludedModuleClasses and
 * getRequestManagerFactory are package-private there.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.sollavo.business.image.GlideRequests;
import com.sollavo.business.image.MyAppGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * The class that Glide looks up by name at its start (what Glide's annotation processor writes
 * for an app's AppGlideModule): it applies {@link MyAppGlideModule} and makes Glide.with hand out
 * {@link GlideRequests}, as {@code GlideApp.with} expects.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final MyAppGlideModule appGlideModule = new MyAppGlideModule();

    GeneratedAppGlideModuleImpl(Context context) {
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        // An empty set excludes no library modules, so all of them stay registered.
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return new RequestManagerRetriever.RequestManagerFactory() {
            @NonNull
            @Override
            public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                                        @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
                // Glide calls this for each new request manager, so every one it hands out is a
                // GlideRequests.
                return new GlideRequests(glide, lifecycle, treeNode, context);
            }
        };
    }
}
