package com.dorrezo.voldemort.core.util.svg;

import com.dorrezo.voldemort.core.util.file.FileUtils;
import com.dorrezo.voldemort.core.util.image.ImageUtils;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;

import org.apache.batik.transcoder.TranscoderException;

/**
 * Utility class for SVG related tasks.
 */
public class SvgUtils {

  public static String PNG_FORMAT = "PNG";
  public static String JPEG_FORMAT = "JPG";

  public static void writeSvgImage(InputStream svgInputStream, String outputFormat, OutputStream outputStream) throws SvgException, IOException {
    writeSvgImage(null, svgInputStream, outputFormat, outputStream);
  }

  /**
   * Width and height of 0 keep the natural size of both the SVG and the background.
   */
  public static void writeSvgImage(InputStream backgroundImageInputStream, InputStream svgInputStream, String outputFormat, OutputStream outputStream) throws SvgException, IOException {
    writeSvgImage(backgroundImageInputStream, svgInputStream, outputFormat, 0f, 0f, outputStream);
  }

  /**
   * Write an image to the output stream.
   * 
   * @param backgroundImageInputStream The background image to overlay the SVG image to.
   * @param svgInputStream The svg image to write.
   * @param outputFormat The output format of the image.
   * @param width The width of the image.
   * @param height The height of the image.
   * @param outputStream The output stream where the output should be written to.
   * @throws SvgException 
   * @throws IOException 
   */
  public static void writeSvgImage(InputStream backgroundImageInputStream, InputStream svgInputStream, String outputFormat, float width, float height, OutputStream outputStream) throws SvgException, IOException {
    // One of the two streams is required; either one alone is written as it is.
    if ((backgroundImageInputStream == null) && (svgInputStream == null)) {
      throw new SvgException("The svg and the background image can't both be null.");
    }

    try {
      if (svgInputStream == null) {
        BufferedImage scaledBackgroundImage = getScaledBackgroundImage(backgroundImageInputStream, width, height);
        ImageIO.write(scaledBackgroundImage, outputFormat, outputStream);
      } else {
        BufferedImage svgImage = BufferedImageTranscoder.loadImage(svgInputStream, width, height);
        if (backgroundImageInputStream != null) {
          // The background is scaled to the size hinted to the SVG, so both line up from the
          // top-left corner.
          BufferedImage scaledBackgroundImage = getScaledBackgroundImage(backgroundImageInputStream, width, height);
          svgImage = mergeImages(scaledBackgroundImage, svgImage);
        }
        if (!ImageIO.write(svgImage, outputFormat, outputStream)) {
          // Formats without alpha support (e.g. JPEG) need an RGB image.
          BufferedImage rgbImage = new BufferedImage(svgImage.getWidth(), svgImage.getHeight(), BufferedImage.TYPE_INT_RGB);
          rgbImage.createGraphics().drawImage(svgImage, 0, 0, Color.WHITE, null);
          ImageIO.write(rgbImage, outputFormat, outputStream);
        }
      }
    } catch (TranscoderException e) {
      // Batik failures are wrapped; an IOException from reading or writing passes through as is.
      throw new SvgException(e);
    } finally {
      // All three streams are closed here, even on failure, so callers must not write to the
      // output stream afterwards.
      FileUtils.close(backgroundImageInputStream);
      FileUtils.close(svgInputStream);
      FileUtils.close(outputStream);
    }
  }

  /**
   * Get the given background image scaled to the given width and height.
   * 
   * @param backgroundImageInputStream The background image to scale.
   * @param width The width of the result image.
   * @param height The height of the result image.
   * @return The scaled image.
   * @throws IOException 
   */
  private static BufferedImage getScaledBackgroundImage(InputStream backgroundImageInputStream, float width, float height) throws IOException {
    // Casts truncate, so 0.5f counts as 0; if either side is 0 the image is not scaled at all.
    if ((((int) width) == 0) || (((int) height) == 0)) {
      return ImageIO.read(backgroundImageInputStream);
    }
    return ImageUtils.scaleImage(ImageIO.read(backgroundImageInputStream), (int) width, (int) height);
  }

  /**
   * Merges the given background image and the given overlay image.
   * 
   * @param backgroundImage The background image.
   * @param overlayImage The overlay image.
   * @return The merged image.
   */
  private static BufferedImage mergeImages(BufferedImage backgroundImage, BufferedImage overlayImage) {
    // Create the new image, use the greater height and width...
    int width = Math.max(backgroundImage.getWidth(), overlayImage.getWidth());
    // The canvas takes the larger side of each image, e.g. an 800x600 background and a 400x700
    // overlay give 800x700.
    int height = Math.max(backgroundImage.getHeight(), overlayImage.getHeight());
    BufferedImage combined = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

    // paint both images, preserving the alpha channels
    combined.getGraphics().drawImage(backgroundImage, 0, 0, null);
    // Drawn second so that the overlay sits on top of the background.
    combined.getGraphics().drawImage(overlayImage, 0, 0, null);

    return combined;
  }
}
