/*
 * The Fresco image pipeline's configuration: large images are downsampled while they are decoded
 * instead of being resized afterwards, which keeps the memory a picture takes small.
 */
package com.calneza.lib.common.image.config;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipelineConfig;

public class ImageConfigFactory {

    public static ImagePipelineConfig create(Context context) {
        return ImagePipelineConfig.newBuilder(context).setDownsampleEnabled(true).build();
    }
}
