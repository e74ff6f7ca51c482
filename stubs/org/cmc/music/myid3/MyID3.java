/*
 * Stand-in for org.cmc.music.myid3.MyID3 of the MyID3 library (not served by any package
 * registry). It hands the reading of the file on to mp3agic (com.mpatric:mp3agic) and gives back
 * the ID3v2 tag's album art the way MyID3 does.
 */
package org.cmc.music.myid3;

import com.mpatric.mp3agic.ID3v2;
import com.mpatric.mp3agic.InvalidDataException;
import com.mpatric.mp3agic.Mp3File;
import com.mpatric.mp3agic.UnsupportedTagException;

import org.cmc.music.metadata.ImageData;
import org.cmc.music.metadata.MusicMetadata;
import org.cmc.music.metadata.MusicMetadataSet;

import java.io.File;
import java.io.IOException;

public class MyID3 {
    /** The file's tags; id3v2Raw is null when it has no ID3v2 tag. Null when it is no MP3 file. */
    public MusicMetadataSet read(File file) throws IOException {
        Mp3File mp3;
        try {
            mp3 = new Mp3File(file);
        } catch (UnsupportedTagException e) {
            return null;
        } catch (InvalidDataException e) {
            return null;
        }
        MusicMetadataSet set = new MusicMetadataSet();
        if (mp3.hasId3v2Tag()) {
            ID3v2 tag = mp3.getId3v2Tag();
            MusicMetadata values = new MusicMetadata();
            byte[] image = tag.getAlbumImage();
            if (image != null) {
                values.addPicture(new ImageData(image, tag.getAlbumImageMimeType(), "", 3));
            }
            set.id3v2Raw = new MusicMetadataSet.RawTag(values);
        }
        return set;
    }
}
