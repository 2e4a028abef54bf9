// Stand-in for the AndroidAudioRecorder library's recorder screen (not served): one button starts
// recording the microphone with AudioRecord and a second tap stops it, writes 16-bit PCM WAV to the
// "filePath" extra and returns RESULT_OK. Back returns RESULT_CANCELED.
package cafe.adriel.androidaudiorecorder;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import cafe.adriel.androidaudiorecorder.model.AudioChannel;
import cafe.adriel.androidaudiorecorder.model.AudioSampleRate;
import cafe.adriel.androidaudiorecorder.model.AudioSource;

public class AudioRecorderActivity extends Activity {
    public Button recordButton;
    private String filePath;
    private AudioSource source;
    private AudioChannel channel;
    private AudioSampleRate sampleRate;
    private AudioRecord recorder;
    private Thread recordThread;
    private final ByteArrayOutputStream pcm = new ByteArrayOutputStream();
    private volatile boolean recording;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        filePath = getIntent().getStringExtra("filePath");
        source = (AudioSource) getIntent().getSerializableExtra("source");
        channel = (AudioChannel) getIntent().getSerializableExtra("channel");
        sampleRate = (AudioSampleRate) getIntent().getSerializableExtra("sampleRate");
        if (getIntent().getBooleanExtra("keepDisplayOn", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // The whole screen is this one button, with none of the timer, visualizer or playback
        // controls of the library's screen.
        recordButton = new Button(this);
        recordButton.setText("Record");
        recordButton.setBackgroundColor(getIntent().getIntExtra("color", 0xFF546E7A));
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap stops, writes the file and finishes here. In the library, this
                // button pauses and resumes, and a separate done action saves the take and returns
                // RESULT_OK.
                if (recording) {
                    stopRecording();
                } else {
                    startRecording();
                }
            }
        });
        setContentView(recordButton);
        setResult(RESULT_CANCELED);
        if (getIntent().getBooleanExtra("autoStart", false)) {
            startRecording();
        }
    }

    private void startRecording() {
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(sampleRate.hertz, channel.channelMask, AudioFormat.ENCODING_PCM_16BIT), 4096);
        recorder = new AudioRecord(source.source, sampleRate.hertz, channel.channelMask, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        recorder.startRecording();
        recording = true;
        recordButton.setText("Stop");
        final byte[] buffer = new byte[bufferSize];
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (recording) {
                    int read = recorder.read(buffer, 0, buffer.length);
                    if (read > 0) {
                        synchronized (pcm) {
                            pcm.write(buffer, 0, read);
                        }
                    }
                }
            }
        });
        recordThread.start();
    }

    private void stopRecording() {
        recording = false;
        try {
            recordThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        recorder.stop();
        recorder.release();
        try {
            writeWav();
            setResult(RESULT_OK);
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private void writeWav() throws IOException {
        byte[] data;
        synchronized (pcm) {
            data = pcm.toByteArray();
        }
        int channels = channel.count;
        int rate = sampleRate.hertz;
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + data.length).put("WAVE".getBytes());
        header.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) channels);
        header.putInt(rate).putInt(rate * channels * 2).putShort((short) (channels * 2)).putShort((short) 16);
        header.put("data".getBytes()).putInt(data.length);
        try (FileOutputStream out = new FileOutputStream(filePath)) {
            out.write(header.array());
            out.write(data);
        }
    }

    @Override
    public void onBackPressed() {
        if (recording) {
            recording = false;
            recorder.stop();
            recorder.release();
        }
        setResult(RESULT_CANCELED);
        finish();
    }
}
