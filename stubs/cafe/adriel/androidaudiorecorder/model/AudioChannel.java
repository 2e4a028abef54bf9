// Stand-in for the AndroidAudioRecorder library's AudioChannel (not served): mono or stereo input.
package cafe.adriel.androidaudiorecorder.model;

import android.media.AudioFormat;

public enum AudioChannel {
    STEREO(AudioFormat.CHANNEL_IN_STEREO, 2),
    MONO(AudioFormat.CHANNEL_IN_MONO, 1);

    public final int channelMask;
    public final int count;

    AudioChannel(int channelMask, int count) {
        this.channelMask = channelMask;
        this.count = count;
    }
}
