/*
 * Stand-in for org.cmc.music.metadata.MusicMetadata of the MyID3 library: the values read from
 * one tag; here only what callers use, the tag's pictures.
 */
package org.cmc.music.metadata;

import java.util.Vector;

public class MusicMetadata {
    private final Vector<ImageData> pictures = new Vector<ImageData>();

    /** The tag's pictures (ImageData), in tag order. */
    public Vector getPictures() {
        return pictures;
    }

    public void addPicture(ImageData picture) {
        pictures.add(picture);
    }
}
