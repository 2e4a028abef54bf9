/*
 * Turns the typed name into speech with the platform TextToSpeech engine, writing it to
 * SpeechAudio.wav in the app's .Recordings folder. speak checks the text, sets a progress listener
 * and asks the engine to synthesize to the file. When the engine reports done, the listener works
 * on the UI thread: it stores the path and name in MainActivity's second-track fields, opens
 * RecordedAudioActivity with the same path and closes. The engine created in onCreate is shut down
 * in onDestroy.
 */
package garnotix.djnamemixer.Appdata.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

import garnotix.djnamemixer.R;

/**
 * Speaks the typed name into a file, which becomes MainActivity's second track, then opens the
 * voice preview.
 */
public class TextToSpeechActivity extends AppCompatActivity {
    public EditText nameEditText;
    public TextToSpeech textToSpeech;
    public String speechPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_to_speech);
        nameEditText = findViewById(R.id.ttsText);
        File dir = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/.Recordings");
        dir.mkdirs();
        // A fixed file name, so each conversion overwrites the last one.
        speechPath = new File(dir, "SpeechAudio.wav").getAbsolutePath();
        textToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.convert).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speak();
            }
        });
    }

    public void speak() {
        // Trimmed, so text of only spaces counts as empty and is refused with an error on the
        // field.
        final String name = nameEditText.getText().toString().trim();
        if (name.isEmpty()) {
            nameEditText.setError(getString(R.string.error_text));
            return;
        }
        // The listener is set before synthesis starts, so the done callback is in place when the
        // engine reports.
        textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                // The engine calls back off the main thread, so the UI work is posted to it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.music2Path = speechPath;
                        MainActivity.music2Label = name;
                        Intent intent = new Intent(TextToSpeechActivity.this, RecordedAudioActivity.class);
                        intent.putExtra("path", speechPath);
                        startActivity(intent);
                        // Closing here takes this screen off the back stack, so back from the
                        // preview does not return to it.
                        finish();
                    }
                });
            }

            @Override
            public void onError(String utteranceId) {
            }
        });
        // The utterance id is "name", and the listener does not check it.
        textToSpeech.synthesizeToFile(name, null, new File(speechPath), "name");
    }

    @Override
    public void onDestroy() {
        textToSpeech.shutdown();
        super.onDestroy();
    }
}
