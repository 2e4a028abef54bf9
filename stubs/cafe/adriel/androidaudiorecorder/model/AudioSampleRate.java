// Stand-in for the AndroidAudioRecorder library's AudioSampleRate (not served).
package cafe.adriel.androidaudiorecorder.model;

public enum AudioSampleRate {
    /**
     * Only 48000 Hz is offered here; the library's enum also lists lower rates such as 8000 and
     * 44100 Hz.
     */
    HZ_48000(48000);

    public final int hertz;

    AudioSampleRate(int hertz) {
        this.hertz = hertz;
    }
}
