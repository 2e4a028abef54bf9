// Stand-in for the AndroidAudioRecorder library's AudioSource (not served): the recording source.
package cafe.adriel.androidaudiorecorder.model;

public enum AudioSource {
    /**
     * Only MIC is offered here; the library also offers CAMCORDER.
     */
    MIC(android.media.MediaRecorder.AudioSource.MIC);

    public final int source;

    AudioSource(int source) {
        this.source = source;
    }
}
