package com.dalrenix.manager.support;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;

/** Small file helpers for the tests. */
public final class Files {
    private Files() {
    }

    public static File newFolder() throws IOException {
        return java.nio.file.Files.createTempDirectory("dalrenix").toFile();
    }

    public static File write(File file, String text) throws IOException {
        FileUtils.writeStringToFile(file, text, StandardCharsets.UTF_8);
        return file;
    }

    /** The file's text, or null if there is no such file. */
    public static String read(File file) throws IOException {
        return file.exists() ? FileUtils.readFileToString(file, StandardCharsets.UTF_8) : null;
    }
}
