package com.dalrenix.manager.support;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.IOUtils;

/**
 * Runs a main class of the program in a JVM of its own, as a user starts it from a shell.
 */
public final class JavaRun {
    public final int exitCode;
    public final String output;

    private JavaRun(int exitCode, String output) {
        this.exitCode = exitCode;
        this.output = output;
    }

    /** Arguments up to "--" go to the JVM, the rest to the program. */
    public static JavaRun run(File workingDir, Class<?> mainClass, String... args) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList(
                System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path")));
        int split = Arrays.asList(args).indexOf("--");
        command.addAll(Arrays.asList(args).subList(0, Math.max(split, 0)));
        command.add(mainClass.getName());
        command.addAll(Arrays.asList(args).subList(split + 1, args.length));
        Process process = new ProcessBuilder(command).directory(workingDir).redirectErrorStream(true).start();
        process.getOutputStream().close();
        String output = IOUtils.toString(process.getInputStream(), StandardCharsets.UTF_8);
        if (!process.waitFor(60, TimeUnit.SECONDS)) {
            process.destroyForcibly();
            throw new AssertionError("still running:\n" + output);
        }
        return new JavaRun(process.exitValue(), output);
    }
}
