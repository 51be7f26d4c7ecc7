// Replaces TakePhoto's TImage (com.jph.takephoto, not served): own code written from the app's calls.
package com.jph.takephoto.model;

/** One image handed back: the file taken, picked or cropped, and its compressed copy. */
public class TImage {
    private final String originalPath;
    private final String compressPath;

    public TImage(String originalPath, String compressPath) {
        this.originalPath = originalPath;
        this.compressPath = compressPath;
    }

    /** The compressed copy; the original itself when compression is off. */
    public String getCompressPath() {
        return compressPath;
    }
}
