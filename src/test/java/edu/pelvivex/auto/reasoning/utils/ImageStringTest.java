/*
 * Draws a word in black on a white PNG in a temporary folder, reads it back through
 * ImageString.getImageResult and expects the same text. It then expects null for a path that names
 * no file.
 */
package edu.pelvivex.auto.reasoning.utils;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

/**
 * 需要OCR服务（stubs/ocr/start.sh）
 */
public class ImageStringTest {

    @Test
    public void readsWordFromImageAndErrorForMissingFile(@TempDir Path dir) throws Exception {
        // Headless mode lets the image and font be drawn on a machine without a display, so it is
        // set before any graphics object is created.
        System.setProperty("java.awt.headless", "true");
        BufferedImage image = new BufferedImage(400, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 400, 120);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 64));
        g.drawString("Matrix", 40, 85);
        // dispose releases the graphics context before the image is written to disk.
        g.dispose();
        File png = dir.resolve("word.png").toFile();
        ImageIO.write(image, "png", png);

        assertEquals("Matrix", new ImageString().getImageResult(png.getPath()));
        assertNull(new ImageString().getImageResult(dir.resolve("missing.png").toString()));
    }
}
