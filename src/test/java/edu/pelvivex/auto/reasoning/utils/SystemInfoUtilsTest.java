/*
 * Copies the compiled SystemInfoUtils class into a folder whose name contains a space and loads it
 * there through a new class loader. It then calls getClassPath by reflection and expects the real
 * folder path, ending with a separator.
 */
package edu.pelvivex.auto.reasoning.utils;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;

public class SystemInfoUtilsTest {

    @Test
    public void classFolderWithASpaceIsTheRealFolder(@TempDir Path dir) throws Exception {
        Path classes = dir.resolve("my classes");
        Path file = classes.resolve("edu/pelvivex/auto/reasoning/utils/SystemInfoUtils.class");
        Files.createDirectories(file.getParent());
        try (InputStream in = SystemInfoUtils.class.getResourceAsStream("SystemInfoUtils.class")) {
            Files.copy(in, file);
        }
        // The platform loader as parent cannot see application classes, so the copied class is
        // loaded from the temporary folder, and its getClassPath reports that folder.
        try (URLClassLoader loader = new URLClassLoader(new URL[]{classes.toUri().toURL()}, ClassLoader.getPlatformClassLoader())) {
            Object path = loader.loadClass(SystemInfoUtils.class.getName()).getMethod("getClassPath").invoke(null);
            assertEquals(file.getParent() + File.separator, path);
        }
    }
}
