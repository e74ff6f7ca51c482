/*
 * Stand-in for org.cmc.music.metadata.ImageData of the MyID3 library (not served by any package
 * registry): one picture (APIC frame) of an ID3v2 tag, as BitmapManager reads album art.
 */
package org.cmc.music.metadata;

public class ImageData {
    public final byte[] imageData;

    public final String mimeType;

    public final String description;

    public final int type;

    public ImageData(byte[] imageData, String mimeType, String description, int type) {
        this.imageData = imageData;
        this.mimeType = mimeType;
        this.description = description;
        this.type = type;
    }
}
