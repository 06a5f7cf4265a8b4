package com.brirevan.i3launcher.host;

import com.evmerel.bspatch.BbkBspatch;

import io.sigpipe.jbsdiff.Patch;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The host's stand-in for the watch's bspatch JNI library, which only the device has: the library
 * isn't loaded, and a patch (bsdiff format) is applied by jbsdiff. As the native call does, it
 * answers 0 once the new file is written and another code when it can't be.
 */
@Implements(BbkBspatch.class)
public class ShadowBbkBspatch {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static int _applyPatch(String oldPath, String newPath, String patchPath) {
        try (OutputStream out = new FileOutputStream(newPath)) {
            Patch.patch(Files.readAllBytes(Paths.get(oldPath)), Files.readAllBytes(Paths.get(patchPath)), out);
            return 0;
        } catch (Exception e) {
            System.err.println("bspatch: " + e);
            return 1;
        }
    }
}
