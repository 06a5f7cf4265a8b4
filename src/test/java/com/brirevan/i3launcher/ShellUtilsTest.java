package com.brirevan.i3launcher;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Shell commands: the shell's exit status and the command's whole output come back, however long
 * the output is.
 */
public class ShellUtilsTest {

    @Test(timeout = 20000)
    public void outputLongerThanThePipeHoldsComesBack() {
        // 20000 lines of 10 digits, about 220 KB: more than a pipe holds.
        ShellUtils.CommandResult result = ShellUtils.runCommand("seq 1000000001 1000020000", false);

        assertEquals(0, result.result);
        assertEquals(200000, result.output.length());
        assertEquals("", result.errorOutput);
    }
}
