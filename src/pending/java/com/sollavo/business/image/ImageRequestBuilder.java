/*
 * A subclass of ImageOptions that re-exposes each chaining option under a setter-style name
 * returning ImageRequestBuilder, so chains keep the concrete type. Every BaseImageOptions override
 * forwards to its setter-style partner, which calls the superclass version of the original method
 * through super and casts the result. Because the super call skips this class's own override, a
 * pair never loops back into itself. Each cast requires the superclass to return an
 * ImageRequestBuilder, and any other type throws ClassCastException.
 */
package com.sollavo.business.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;

import elvemex.BaseImageOptions;
import elvemex.CacheStrategy;
import elvemex.ImageOptions;
import elvemex.ScaleStrategy;

/**
 * 图片加载选项，链式调用时返回自身类型
 */
public final class ImageRequestBuilder extends ImageOptions implements Cloneable {
    /**
     * The override keeps the wide BaseImageOptions return type, and callers that need the concrete
     * type call setSizeMultiplier directly.
     */
    @Override
    public BaseImageOptions sizeMultiplier(float f) {
        return setSizeMultiplier(f);
    }

    @Override
    public BaseImageOptions useAnimationPool(boolean z) {
        return setUseAnimationPool(z);
    }

    /**
     * CacheStrategy here is the elvemex type, not Glide's DiskCacheStrategy.
     */
    @Override
    public BaseImageOptions diskCacheStrategy(CacheStrategy diskCacheStrategy) {
        return setDiskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public BaseImageOptions priority(Priority priority) {
        return setPriority(priority);
    }

    /**
     * The two placeholder overloads map to separately named setters, setPlaceholder for a Drawable
     * and setPlaceholderResource for an ID, so neither setter call is ambiguous.
     */
    @Override
    public BaseImageOptions placeholder(Drawable placeholder) {
        return setPlaceholder(placeholder);
    }

    @Override
    public BaseImageOptions placeholder(int resourceId) {
        return setPlaceholderResource(resourceId);
    }

    @Override
    public BaseImageOptions error(int resourceId) {
        return setError(resourceId);
    }

    @Override
    public BaseImageOptions useAnimation(boolean b) {
        return setUseAnimation(b);
    }

    @Override
    public BaseImageOptions override(int overrideWidth, int overrideHeight) {
        return setOverrideSize(overrideWidth, overrideHeight);
    }

    @Override
    public BaseImageOptions signature(com.bumptech.glide.load.Key signature) {
        return setSignature(signature);
    }

    /**
     * cloneOptions and clone both end in copy(), which calls super.cloneOptions.
     */
    @Override
    public BaseImageOptions cloneOptions() {
        return copy();
    }

    /**
     * The raw Option and Object are forwarded to the generic setOption with no check that the
     * value matches the option's type.
     */
    @Override
    public BaseImageOptions set(Option option, Object value) {
        return setOption(option, value);
    }

    @Override
    public BaseImageOptions decode(Class resourceClass) {
        return setResourceClass(resourceClass);
    }

    @Override
    public BaseImageOptions format(com.bumptech.glide.load.DecodeFormat decodeFormat) {
        return setFormat(decodeFormat);
    }

    @Override
    public BaseImageOptions scaleStrategy(ScaleStrategy strategy) {
        return setScaleStrategy(strategy);
    }

    @Override
    public BaseImageOptions optionalCenterCrop() {
        return setOptionalCenterCrop();
    }

    /**
     * The names cross over here. disableTransition calls dontTransition, which calls
     * super.disableTransition, and applyCenterCrop and applyFitCenter follow the same pattern.
     */
    @Override
    public BaseImageOptions disableTransition() {
        return dontTransition();
    }

    @Override
    public BaseImageOptions applyCenterCrop() {
        return centerCrop();
    }

    @Override
    public BaseImageOptions applyFitCenter() {
        return fitCenter();
    }

    @Override
    public BaseImageOptions circleCrop() {
        return setCircleCrop();
    }

    /**
     * The raw Transformation is passed to setTransformationSingle's Transformation<Bitmap>
     * parameter as an unchecked conversion.
     */
    @Override
    public BaseImageOptions transform(Transformation transformation) {
        return setTransformationSingle(transformation);
    }

    @Override
    public BaseImageOptions transform(Transformation[] transformations) {
        // An array satisfies the varargs parameter of setTransformations directly.
        return setTransformations(transformations);
    }

    @Override
    public BaseImageOptions optionalTransform(Transformation transformation) {
        return setOptionalTransform(transformation);
    }

    @Override
    public BaseImageOptions transform(Class resourceClass, Transformation transformation) {
        return setTransform(resourceClass, transformation);
    }

    @Override
    public BaseImageOptions apply(BaseImageOptions other) {
        return applyRequestOptions(other);
    }

    @Override
    public BaseImageOptions lockOptions() {
        return lock();
    }

    @Override
    public BaseImageOptions autoCloneOptions() {
        return autoClone();
    }

    /**
     * Returns copy() rather than calling Object.clone, so the copy comes from ImageOptions' own
     * cloning.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public ImageRequestBuilder setSizeMultiplier(float sizeMultiplier) {
        // The cast requires super.sizeMultiplier to return an ImageRequestBuilder, and the same
        // requirement holds for every setter below.
        return (ImageRequestBuilder) super.sizeMultiplier(sizeMultiplier);
    }
    public ImageRequestBuilder setUseAnimationPool(boolean useAnimation) {
        return (ImageRequestBuilder) super.useAnimationPool(useAnimation);
    }

    public ImageRequestBuilder setDiskCacheStrategy(CacheStrategy diskCacheStrategy) {
        return (ImageRequestBuilder) super.diskCacheStrategy(diskCacheStrategy);
    }

    public ImageRequestBuilder setPriority(Priority priority) {
        return (ImageRequestBuilder) super.priority(priority);
    }

    public ImageRequestBuilder setPlaceholder(Drawable drawable) {
        return (ImageRequestBuilder) super.placeholder(drawable);
    }

    public ImageRequestBuilder setPlaceholderResource(int placeholderResourceId) {
        return (ImageRequestBuilder) super.placeholder(placeholderResourceId);
    }

    public ImageRequestBuilder setError(int resourceId) {
        return (ImageRequestBuilder) super.error(resourceId);
    }

    public ImageRequestBuilder setUseAnimation(boolean useAnimation) {
        return (ImageRequestBuilder) super.useAnimation(useAnimation);
    }

    public ImageRequestBuilder setOverrideSize(int overrideWidth, int overrideHeight) {
        return (ImageRequestBuilder) super.override(overrideWidth, overrideHeight);
    }

    public ImageRequestBuilder setSignature(com.bumptech.glide.load.Key signature) {
        return (ImageRequestBuilder) super.signature(signature);
    }

    public ImageRequestBuilder copy() {
        // The result is castable only if the superclass's clone keeps the runtime class, and the
        // cast throws otherwise.
        return (ImageRequestBuilder) super.cloneOptions();
    }

    public <Y> ImageRequestBuilder setOption(Option<Y> option, Y value) {
        return (ImageRequestBuilder) super.set(option, value);
    }

    public ImageRequestBuilder setResourceClass(Class<?> resourceClass) {
        return (ImageRequestBuilder) super.decode(resourceClass);
    }

    public ImageRequestBuilder setFormat(com.bumptech.glide.load.DecodeFormat decodeFormat) {
        return (ImageRequestBuilder) super.format(decodeFormat);
    }

    public ImageRequestBuilder setScaleStrategy(ScaleStrategy strategy) {
        return (ImageRequestBuilder) super.scaleStrategy(strategy);
    }

    public ImageRequestBuilder setOptionalCenterCrop() {
        return (ImageRequestBuilder) super.optionalCenterCrop();
    }

    public ImageRequestBuilder dontTransition() {
        return (ImageRequestBuilder) super.disableTransition();
    }

    public ImageRequestBuilder centerCrop() {
        return (ImageRequestBuilder) super.applyCenterCrop();
    }

    public ImageRequestBuilder fitCenter() {
        return (ImageRequestBuilder) super.applyFitCenter();
    }

    public ImageRequestBuilder setCircleCrop() {
        return (ImageRequestBuilder) super.circleCrop();
    }

    public ImageRequestBuilder setTransformationSingle(Transformation<Bitmap> transformation) {
        return (ImageRequestBuilder) super.transform(transformation);
    }

    @SafeVarargs
    public final ImageRequestBuilder setTransformations(Transformation<Bitmap>... transformations) {
        return (ImageRequestBuilder) super.transform(transformations);
    }

    public ImageRequestBuilder setOptionalTransform(Transformation<Bitmap> transformation) {
        return (ImageRequestBuilder) super.optionalTransform(transformation);
    }

    public <Y> ImageRequestBuilder setTransform(Class<Y> resourceClass, Transformation<Y> transformation) {
        return (ImageRequestBuilder) super.transform(resourceClass, transformation);
    }

    public ImageRequestBuilder applyRequestOptions(BaseImageOptions<?> options) {
        return (ImageRequestBuilder) super.apply(options);
    }

    /**
     * lock and autoClone forward to lockOptions and autoCloneOptions in ImageOptions, and what
     * they change about later calls is decided there.
     */
    public ImageRequestBuilder lock() {
        return (ImageRequestBuilder) super.lockOptions();
    }

    public ImageRequestBuilder autoClone() {
        return (ImageRequestBuilder) super.autoCloneOptions();
    }
}
