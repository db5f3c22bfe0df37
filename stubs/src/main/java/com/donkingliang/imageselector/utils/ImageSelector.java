/*
 * Stand-in for ImageSelector (com.donkingliang.imageselector): the picture picker. As the real
 * library does, start opens the library's picture screen (here ImagePickActivity, over the system
 * picker) for the given request code, with multiple selection unless setSingle(true), and the
 * screen answers the caller's onActivityResult with the chosen files' paths as the
 * ArrayList<String> extra SELECT_RESULT ("select_result"). Camera, preview and crop have no
 * system counterpart here and are accepted without effect.
 */
package com.donkingliang.imageselector.utils;

import android.app.Activity;
import android.content.Intent;

import com.donkingliang.imageselector.ImagePickActivity;

public class ImageSelector {

    /** The result extra: ArrayList<String> of the chosen files' paths. */
    public static final String SELECT_RESULT = "select_result";

    private ImageSelector() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        private boolean single;

        private Builder() {
        }

        /** Accepted; the system picker decides whether a camera is offered. */
        public Builder useCamera(boolean useCamera) {
            return this;
        }

        /** true lets one picture be chosen, false several. */
        public Builder setSingle(boolean single) {
            this.single = single;
            return this;
        }

        /** Accepted; the system picker decides about previews. */
        public Builder canPreview(boolean canPreview) {
            return this;
        }

        /** Accepted; the system picker does not crop. */
        public Builder setCrop(boolean crop) {
            return this;
        }

        /** Accepted; the system picker does not crop. */
        public Builder setCropRatio(float ratio) {
            return this;
        }

        /** Opens the picture screen for a result with requestCode. */
        public void start(Activity activity, int requestCode) {
            Intent intent = new Intent(activity, ImagePickActivity.class);
            intent.putExtra(ImagePickActivity.EXTRA_SINGLE, single);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
