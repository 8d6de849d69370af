/*
 * Copies one file to another through an 8 KiB buffer, and both streams are closed even on failure.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileHelpers {
    public static void copy(File source, File target) throws IOException {
        try (FileInputStream in = new FileInputStream(source); FileOutputStream out = new FileOutputStream(target)) {
            StreamHelpers.copy(in, out, 8192);
        }
    }
}
