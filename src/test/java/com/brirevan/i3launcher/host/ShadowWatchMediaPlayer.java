package com.brirevan.i3launcher.host;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * The host's stand-in for the watch's audio decoder behind MediaPlayer, for the media the app
 * opens as a file descriptor (its own sounds, assets and raw resources in its APK): the player
 * plays those bytes for their length. The JDK reads the length of a WAV (AU, AIFF); other media,
 * such as an MP3, last as long as their bytes take at 64 kbit/s. Robolectric's player plays only
 * the media it is told of. A looping player starts over at the media's end once each time round.
 */
@Implements(MediaPlayer.class)
public class ShadowWatchMediaPlayer extends ShadowMediaPlayer {

    @Implementation
    @Override
    protected void setDataSource(FileDescriptor fd, long offset, long length) throws IOException {
        addMediaInfo(DataSource.toDataSource(fd, offset, length), new MediaInfo(duration(fd, offset, length), 0));
        super.setDataSource(fd, offset, length);
    }

    /**
     * Starts (or, looping, starts over) from the current position. Robolectric's restart at the end
     * schedules the next end twice (here and in the handler that ran the end), so a looping player's
     * ends would double each time round: a restart of a playing player drops the end still pending.
     */
    @Override
    public void doStart() {
        if (isReallyPlaying()) {
            getHandler().removeMessages(MEDIA_EVENT);
        }
        super.doStart();
    }

    /** The length in ms of the media in the file of fd from offset, for length bytes (or to its end). */
    private static int duration(FileDescriptor fd, long offset, long length) throws IOException {
        // not closed: the descriptor is the app's
        FileChannel file = new FileInputStream(fd).getChannel();
        ByteBuffer media = ByteBuffer.allocate((int) Math.min(length, file.size() - offset));
        file.read(media, offset);
        try {
            AudioFileFormat format = AudioSystem.getAudioFileFormat(new ByteArrayInputStream(media.array()));
            return (int) (format.getFrameLength() * 1000L / format.getFormat().getFrameRate());
        } catch (UnsupportedAudioFileException e) {
            return media.capacity() / 8;
        }
    }
}
