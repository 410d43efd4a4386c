/*
 * A strategy that picks one T from a candidate list for a CameraScene.
 */
package com.webank.mbank.wecamera.config;

import com.webank.mbank.wecamera.camera.CameraScene;

import java.util.List;

/**
 * Select feature by scene
 */
public interface FeatureSelector<T> {

    T select(List<T> from, CameraScene scene);

}
