/*
 * Stand-in for the image loader's display options; it wraps Universal Image Loader's.
 */
package com.b.a.b;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class c_2 {

    final DisplayImageOptions options;

    private c_2(DisplayImageOptions options) {
        this.options = options;
    }

    /** The options' builder. */
    public static class a_2 {

        private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        /** Cache in memory. */
        public a_2 a(boolean cacheInMemory) {
            builder.cacheInMemory(cacheInMemory);
            return this;
        }

        /** Cache on disk. */
        public a_2 b(boolean cacheOnDisk) {
            builder.cacheOnDisk(cacheOnDisk);
            return this;
        }

        /** Read the image's EXIF orientation. */
        public a_2 c(boolean considerExifParams) {
            builder.considerExifParams(considerExifParams);
            return this;
        }

        /** Builds the options. */
        public c_2 a() {
            return new c_2(builder.build());
        }
    }
}
