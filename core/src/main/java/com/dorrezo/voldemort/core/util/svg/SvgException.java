/*
 * Checked application exception for SVG rendering failures; one constructor wraps a cause such as
 * a transcoding error, the other takes a message.
 */
package com.dorrezo.voldemort.core.util.svg;

import com.dorrezo.voldemort.core.exception.ApplicationException;

public class SvgException extends ApplicationException {

  /**
   * Serial Version UID
   */
  private static final long serialVersionUID = 1347886613180652767L;

  public SvgException(Throwable t) {
    super(t);
  }

  public SvgException(String message) {
    super(message);
  }
}
