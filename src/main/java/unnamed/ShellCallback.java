/*
 * Implementers receive an ffmpeg run's process, then its output one line per call, and its exit
 * code.
 */
package unnamed;

/**
 * Hears an ffmpeg run: its process, each line of its report, and its exit code.
 */
public interface ShellCallback {
    void onProcessStarted(Process process);

    void onOutputLine(String line);

    void onFinished(int result);
}
