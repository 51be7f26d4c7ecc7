// Replaces TakePhoto's TakePhotoOptions (com.jph.takephoto, not served): own code written from the app's calls.
package com.jph.takephoto.model;

public class TakePhotoOptions {
    private boolean withOwnGallery;
    private boolean correctImage;

    /** Picking several images uses the app's own picker (BGAPhotoPickerActivity) rather than the system's. */
    public boolean isWithOwnGallery() {
        return withOwnGallery;
    }

    /** Images are turned upright by their EXIF orientation. */
    public boolean isCorrectImage() {
        return correctImage;
    }

    public static class Builder {
        private final TakePhotoOptions options = new TakePhotoOptions();

        public Builder setWithOwnGallery(boolean withOwnGallery) {
            options.withOwnGallery = withOwnGallery;
            return this;
        }

        public Builder setCorrectImage(boolean correctImage) {
            options.correctImage = correctImage;
            return this;
        }

        public TakePhotoOptions create() {
            return options;
        }
    }
}
