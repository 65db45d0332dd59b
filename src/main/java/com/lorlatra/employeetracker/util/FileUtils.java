package com.lorlatra.employeetracker.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class FileUtils {

    private FileUtils() {
    }

    /**
     * Copies the whole input file over the output file, then closes both streams.
     */
    public static void copyFile(FileInputStream fromFile, FileOutputStream toFile) throws IOException {
        try (FileChannel from = fromFile.getChannel(); FileChannel to = toFile.getChannel()) {
            long size = from.size();
            long done = 0;
            while (done < size) {
                done += from.transferTo(done, size - done, to);
            }
        } finally {
            fromFile.close();
            toFile.close();
        }
    }
}
