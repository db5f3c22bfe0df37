/*
 * Stand-in for ImageSelector (com.donkingliang.imageselector): the picture picker. The real
 * library opens its own gallery screen and returns the chosen files' paths to the caller's
 * onActivityResult as the ArrayList<String> extra SELECT_RESULT ("select_result"). This stand-in
 * has no screen of its own: start opens the system picker (ACTION_GET_CONTENT for image/*) for
 * the given request code, with multiple selection unless setSingle(true). The system picker
 * answers with content Uris (getData / getClipData), not with SELECT_RESULT, so a result carries
 * the SELECT_RESULT list only where the caller of the result supplies it. Camera, preview and
 * crop have no system counterpart here and are accepted without effect.
 */
package com.donkingliang.imageselector.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;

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

        /**
         * Opens the system picker for a result with requestCode. Where no picker is installed,
         * nothing opens and no result comes.
         */
        public void start(Activity activity, int requestCode) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, !single);
            try {
                activity.startActivityForResult(intent, requestCode);
            } catch (ActivityNotFoundException e) {
                Log.w("ImageSelector", "no picture picker installed", e);
            }
        }
    }
}
