/*
 * Renders an SVG stream into an in-memory ARGB BufferedImage with Batik. loadImage wraps the
 * stream, adds width and height hints only when they are positive, and runs transcode. Batik then
 * calls createImage for the raster and writeImage with the finished image, which the field keeps
 * for getBufferedImage. Each loadImage call uses a new transcoder, so results never mix between
 * calls.
 */
package com.dorrezo.voldemort.core.util.svg;

import java.awt.image.BufferedImage;
import java.io.InputStream;

import org.apache.batik.transcoder.SVGAbstractTranscoder;
import org.apache.batik.transcoder.TranscoderException;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.image.ImageTranscoder;

public class BufferedImageTranscoder extends ImageTranscoder {

  /**
   * Stays null until a transcode reaches writeImage.
   */
  private BufferedImage image = null;

  @Override
  public BufferedImage createImage(int w, int h) {
    // ARGB keeps the transparent areas of the SVG.
    return new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
  }

  @Override
  public void writeImage(BufferedImage img, TranscoderOutput output) {
    // The output target is ignored; the image is kept in memory instead.
    image = img;
  }

  public BufferedImage getBufferedImage() {
    return image;
  }

  public static BufferedImage loadImage(InputStream svgInputStream, float width, float height) throws TranscoderException {
    TranscoderInput input = new TranscoderInput(svgInputStream);

    BufferedImageTranscoder imageTranscoder = new BufferedImageTranscoder();
    // Define the width and height hints
    if (width > 0) {
      imageTranscoder.addTranscodingHint(SVGAbstractTranscoder.KEY_WIDTH, width);
    }

    if (height > 0) {
      imageTranscoder.addTranscodingHint(SVGAbstractTranscoder.KEY_HEIGHT, height);
    }

    // transcode the document; the result is kept by writeImage
    imageTranscoder.transcode(input, null);

    // Return the BufferedImage...
    return imageTranscoder.getBufferedImage();
  }
}
