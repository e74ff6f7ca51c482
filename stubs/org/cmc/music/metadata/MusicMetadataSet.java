/*
 * Stand-in for org.cmc.music.metadata.MusicMetadataSet of the MyID3 library: what MyID3.read
 * found in a file; id3v2Raw holds the ID3v2 tag's values (null when the file has none).
 */
package org.cmc.music.metadata;

public class MusicMetadataSet {
    /** The raw ID3v2 tag of the file. */
    public static class RawTag {
        public final MusicMetadata values;

        public RawTag(MusicMetadata values) {
            this.values = values;
        }
    }

    public RawTag id3v2Raw;
}
