/*
 * A dialog that asks for the output file name of a merge. It splits the initial path into a base
 * name and an extension and shows the base name for editing. On OK or the keyboard's Done action,
 * it rebuilds the path in the same folder with the same extension. An empty name, a name
 * containing any of AppUtils.invalidChars, or a file that already exists keeps the dialog open and
 * shows a toast. Otherwise the dialog closes and the chosen path goes to the activity held by the
 * listener, which starts the merge.
 */
package garnotix.djnamemixer.Appdata.joiner;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import garnotix.djnamemixer.R;

import java.io.File;

import unnamed.AppUtils;
import unnamed.SaveCallback;

public class SaveFileDialog extends Dialog implements android.view.View.OnClickListener {
    public RelativeLayout cancelButton;
    public RelativeLayout okButton;
    public EditText fileNameInput;
    public TextView extensionView;
    public String initialPath;
    /**
     * Starts as initialPath and is replaced by the candidate path on each valid save attempt, even
     * when that file already exists.
     */
    public String outputPath;
    /**
     * save casts this to SaveCallback to reach its activity.
     */
    public SaveListener listener;

    public SaveFileDialog(Context context,
                          String initialPath, SaveListener listener) {
        super(context);
        this.initialPath = initialPath;
        this.outputPath = initialPath;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Feature requests must come before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.save_file_dialog);

        cancelButton = (RelativeLayout) findViewById(R.id.btn_cancel);

        okButton = (RelativeLayout) findViewById(R.id.btn_ok);

        fileNameInput = (EditText) findViewById(R.id.ed_file_name);
        extensionView = (TextView) findViewById(R.id.tv_extension);

        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        fileNameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Done on the keyboard saves the same way as OK. Other editor actions return
                // false, so default handling runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    triggerSave(SaveFileDialog.this);
                    return true;
                }
                return false;
            }
        });
        // Example: "/music/out/mix.mp3" gives fileName "mix.mp3" and the field text "mix". The
        // file name needs a dot, because substring(0, i) relies on lastIndexOf finding one.
        String fileName = "";
        String filePath = this.initialPath;
        int index = filePath.lastIndexOf('/');
        if (index != -1) {
            fileName = filePath.substring(index + 1);
        }
        String extension = AppUtils.getExtension(fileName);

        int i = fileName.lastIndexOf(".");
        String fName = fileName.substring(0, i);

        fileNameInput.setText(fName);
        extensionView.setText(extension);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Copies the current window attributes, makes the dialog span the screen width at content
        // height, and asks for the soft keyboard so the name can be typed at once.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = getWindow();

        params.copyFrom(window.getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    public interface SaveListener {

    }

    public static void triggerSave(SaveFileDialog context) {
        context.save();
    }

    @SuppressLint("WrongConstant")
    public final void save() {
        String fileName = fileNameInput.getText().toString().trim();
        String extension = extensionView.getText().toString().trim();
        String filePath = initialPath;

        boolean vaild = true;

        // parentPath keeps the trailing separator, e.g. "/music/out/" for "/music/out/mix.mp3", so
        // appending the name and extension gives a file in the same folder.
        int lastIndexOf = filePath.lastIndexOf(File.separator);
        int index = lastIndexOf + 1;
        String parentPath = filePath.substring(0, index);

        // The name was trimmed, so a name made only of whitespace counts as empty.
        if (!TextUtils.isEmpty(fileName)) {

            // The check stops at the first invalid string found in the name.
            for (String c : AppUtils.invalidChars) {
                if (fileName.contains(c)) {
                    vaild = false;
                    break;
                }
            }

            if (vaild) {
                String newFile = parentPath + fileName + extension;
                outputPath = newFile;
                // An existing file is not overwritten: the user gets a toast and the dialog stays
                // open for a new name.
                boolean Exist = new File(newFile).exists();
                if (Exist) {
                    Toast.makeText(getContext().getApplicationContext(), getContext().getString(R.string.file_exist), Toast.LENGTH_LONG)
                            .show();
                } else {
                    // The dialog closes first, then the activity's outputPath is set before
                    // startMerge is called.
                    dismiss();
                    if (listener != null) {
                        SelectAudioActivity activity = ((SaveCallback) listener).activity;
                        activity.outputPath = SaveFileDialog.this.outputPath;
                        activity.startMerge();
                    }

                }
            } else {
                Toast.makeText(getContext().getApplicationContext(), getContext().getString(R.string.choose_vaild_name), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getContext().getApplicationContext(), getContext().getString(R.string.set_output_name), Toast.LENGTH_LONG).show();
        }


    }

    @Override
    public void onClick(View v) {
        // Only OK and cancel have this listener, so any other id here is the cancel button, which
        // just closes the dialog.
        if (v.getId() == R.id.btn_ok) {
            save();
        } else {
            dismiss();
        }
    }

}
