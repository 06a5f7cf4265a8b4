/*
 * Runs shell commands by starting one sh or su process, writing each command to its standard input
 * and then exit. It returns the exit code, plus the collected stdout and stderr text when asked
 * for. Every overload ends in the String[] form, which requests output by default. On empty input
 * or any exception the result code stays -1.
 */
package com.brirevan.i3launcher;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class ShellUtils {

    private ShellUtils() {
        // Throwing here also stops instantiation through reflection.
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static CommandResult runCommand(String command, boolean isRoot) {
        return runCommand(new String[]{command}, isRoot, true);
    }

    public static CommandResult runCommand(List<String> commands, boolean isRoot) {
        // A null list becomes a null array, which the main overload answers with -1 and null
        // outputs.
        return runCommand(commands == null ? null : commands.toArray(new String[]{}), isRoot, true);
    }

    public static CommandResult runCommand(String[] commands, boolean isRoot) {
        return runCommand(commands, isRoot, true);
    }

    public static CommandResult runCommand(String command, boolean isRoot, boolean isNeedResultMsg) {
        return runCommand(new String[]{command}, isRoot, isNeedResultMsg);
    }

    public static CommandResult runCommand(List<String> commands, boolean isRoot, boolean isNeedResultMsg) {
        return runCommand(commands == null ? null : commands.toArray(new String[]{}), isRoot, isNeedResultMsg);
    }

    public static CommandResult runCommand(String[] commands, boolean isRoot, boolean isNeedResultMsg) {
        // Stays -1 unless waitFor returns, so -1 marks empty input or a failure before the shell
        // exited.
        int result = -1;
        if (commands == null || commands.length == 0) {
            return new CommandResult(result, null, null);
        }
        Process process = null;
        BufferedReader successResult = null;
        BufferedReader errorResult = null;
        StringBuilder successMsg = null;
        StringBuilder errorMsg = null;
        DataOutputStream dataOutputStream = null;
        try {
            // With isRoot the commands are fed to su, which works only where a su binary exists
            // and grants access; otherwise exec throws and the result stays -1.
            process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
            dataOutputStream = new DataOutputStream(process.getOutputStream());
            if (!isNeedResultMsg) {
                // Output nobody reads goes to /dev/null, so a full pipe cannot stop the shell.
                dataOutputStream.writeBytes("exec >/dev/null 2>&1\n");
            }
            for (String command : commands) {
                // Null entries are skipped. Each other command ends with a newline and is flushed
                // so the shell receives it at once.
                if (command == null) continue;
                // getBytes encodes with the platform default charset.
                dataOutputStream.write(command.getBytes());
                dataOutputStream.writeBytes("\n");
                dataOutputStream.flush();
            }
            // exit ends the shell after the last command, so both readers reach end of stream and
            // waitFor can return; with no argument it exits with the status of the last command
            // run.
            dataOutputStream.writeBytes("exit\n");
            dataOutputStream.flush();
            if (isNeedResultMsg) {
                successMsg = new StringBuilder();
                errorMsg = new StringBuilder();
                successResult = new BufferedReader(new InputStreamReader(process.getInputStream()));
                errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                // Both outputs are read to their end before waitFor, stderr on a thread of its own,
                // so that neither pipe fills and blocks the shell.
                final BufferedReader errorReader = errorResult;
                final StringBuilder errorText = errorMsg;
                Thread errorReading = new Thread(() -> {
                    try {
                        String line;
                        while ((line = errorReader.readLine()) != null) {
                            errorText.append(line);
                        }
                    } catch (IOException ignored) {
                        // The stream was closed with the process.
                    }
                });
                errorReading.start();
                String s;
                while ((s = successResult.readLine()) != null) {
                    // readLine strips line endings and nothing is added back, so lines "a" and "b"
                    // give "ab".
                    successMsg.append(s);
                }
                errorReading.join();
            }
            // Called only after both outputs are drained when isNeedResultMsg is true.
            result = process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileUtils2.closeQuietly(dataOutputStream, successResult, errorResult);
            if (process != null) {
                // destroy runs in every case, including after an exception, so the shell process
                // is released.
                process.destroy();
            }
        }
        // When isNeedResultMsg is false, or an exception came before the builders were made, both
        // texts are null.
        return new CommandResult(result, successMsg == null ? null : successMsg.toString(), errorMsg == null ? null : errorMsg.toString());
    }

    public static class CommandResult {
        public int result;
        public String output;
        public String errorOutput;

        public CommandResult(int result, String output, String errorOutput) {
            this.result = result;
            this.output = output;
            this.errorOutput = errorOutput;
        }
    }
}
