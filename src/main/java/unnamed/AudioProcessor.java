/*
 * Finds ffmpeg once, in the constructor, by walking the PATH, and runs it as a child process with
 * the caller's arguments. run reads the merged output and error stream one character at a time,
 * hands each complete line to a ShellCallback, and returns the exit code. The other methods build
 * argument lists on top of run. readInfo parses the report of a bare -i run into an AudioFileInfo
 * with regular expressions, and merge builds a concat filter for any number of inputs. Each call
 * blocks until ffmpeg exits.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs ffmpeg, the program on the PATH, for the audio work: reading a file's info, joining files,
 * and any other job handed to run.
 */
public class AudioProcessor {
    /**
     * Takes the first comma-separated name after Input #0; for example, Input #0, mov,mp4,m4a,
     * from ... gives mov.
     */
    private static final Pattern INPUT = Pattern.compile("Input #0, ([^,]+).*, from");
    /**
     * Hours, minutes, seconds and the fraction digits are captured separately for readInfo to
     * scale.
     */
    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+)\\.(\\d+)");
    private static final Pattern BITRATE = Pattern.compile("bitrate: (\\d+) kb/s");

    public Context context;
    public String ffmpeg;

    public AudioProcessor(Context context) throws IOException {
        this.context = context;
        // PATH entries are tried in order, and the first executable ffmpeg wins.
        for (String dir : System.getenv().getOrDefault("PATH", "").split(File.pathSeparator)) {
            File candidate = new File(dir, "ffmpeg");
            if (candidate.canExecute()) {
                ffmpeg = candidate.getAbsolutePath();
                return;
            }
        }
        throw new IOException("ffmpeg is not on the PATH");
    }

    /**
     * Runs ffmpeg with args (without input from the terminal, overwriting outputs), handing each
     * report line to callback, and returns its exit code.
     */
    public int run(List<String> args, ShellCallback callback) throws IOException, InterruptedException {
        List<String> command = new ArrayList<>();
        command.add(ffmpeg);
        // -nostdin keeps ffmpeg from waiting on input, -hide_banner keeps the build banner out of
        // the report, and -y overwrites outputs without asking; the caller's args come after
        // these.
        command.add("-nostdin");
        command.add("-hide_banner");
        command.add("-y");
        command.addAll(args);
        // ffmpeg writes its report to the error stream, so that stream is merged into the one read
        // below, and reading it keeps the pipe from filling up.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // The caller gets the process before any output arrives, so it can destroy it to cancel.
        callback.onProcessStarted(process);
        // Progress lines end with a carriage return, the rest with a newline.
        try (Reader reader = new InputStreamReader(process.getInputStream())) {
            StringBuilder line = new StringBuilder();
            int c;
            while ((c = reader.read()) != -1) {
                if (c == '\r' || c == '\n') {
                    // Empty lines, such as the one between a \r and \n pair, are not passed on.
                    if (line.length() > 0) {
                        callback.onOutputLine(line.toString());
                        line.setLength(0);
                    }
                } else {
                    line.append((char) c);
                }
            }
            // A last line without a line ending is still delivered.
            if (line.length() > 0) {
                callback.onOutputLine(line.toString());
            }
        } catch (IOException e) {
            // The stream closes when the process is destroyed.
        }
        // Waiting comes after the stream ends, so the exit code is read once ffmpeg has stopped
        // writing.
        int result = process.waitFor();
        callback.onFinished(result);
        return result;
    }

    /** Runs ffmpeg with args, ignoring its report, and returns its exit code. */
    public int run(List<String> args) throws IOException, InterruptedException {
        return run(args, new ShellCallback() {
            @Override
            public void onProcessStarted(Process process) {
            }

            @Override
            public void onOutputLine(String line) {
            }

            @Override
            public void onFinished(int result) {
            }
        });
    }

    /** Fills in the file's format, duration (ms) and bit rate (kb/s) from ffmpeg's report. */
    public void readInfo(final AudioFileInfo info) throws IOException, InterruptedException {
        List<String> args = new ArrayList<>();
        args.add("-i");
        args.add(info.path);
        run(args, new ShellCallback() {
            @Override
            public void onProcessStarted(Process process) {
            }

            @Override
            public void onOutputLine(String line) {
                // Each matching line overwrites its field, so the last match in the report wins
                // for format, duration and bit rate.
                Matcher input = INPUT.matcher(line);
                if (input.find()) {
                    info.format = input.group(1);
                }
                Matcher duration = DURATION.matcher(line);
                if (duration.find()) {
                    // The fraction is padded or cut to three digits so it reads as ms: 25 in
                    // 00:01:05.25 becomes 250, giving ((0*60+1)*60+5)*1000+250 = 65250.
                    String fraction = (duration.group(4) + "00").substring(0, 3);
                    info.duration = ((Long.parseLong(duration.group(1)) * 60 + Long.parseLong(duration.group(2))) * 60
                            + Long.parseLong(duration.group(3))) * 1000 + Long.parseLong(fraction);
                }
                Matcher bitRate = BITRATE.matcher(line);
                if (bitRate.find()) {
                    info.bitRate = Integer.parseInt(bitRate.group(1));
                }
            }

            @Override
            public void onFinished(int result) {
            }
        });
    }

    /** Joins the inputs in order into out, encoded for out's extension. */
    public void merge(List<String> paths, String out, ShellCallback callback) throws IOException, InterruptedException {
        List<String> args = new ArrayList<>();
        StringBuilder filter = new StringBuilder();
        for (int i = 0; i < paths.size(); i++) {
            args.add("-i");
            args.add(paths.get(i));
            // Each input i adds the label [i:a], so three files give
            // [0:a][1:a][2:a]concat=n=3:v=0:a=1[out].
            filter.append('[').append(i).append(":a]");
        }
        filter.append("concat=n=").append(paths.size()).append(":v=0:a=1[out]");
        args.add("-filter_complex");
        args.add(filter.toString());
        args.add("-map");
        // Only the concat output is mapped into the file, so the inputs' other streams are left
        // out.
        args.add("[out]");
        args.add(out);
        run(args, callback);
    }
}
