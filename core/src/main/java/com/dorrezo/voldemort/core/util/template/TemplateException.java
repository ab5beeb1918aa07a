/*
 * Checked exception for template processing; TemplateParser throws it when a placeholder has no
 * value and unknown names are not ignored.
 */
package com.dorrezo.voldemort.core.util.template;

import com.dorrezo.voldemort.core.exception.ApplicationException;

public class TemplateException extends ApplicationException {

  /**
   * Serial Version UID
   */
  private static final long serialVersionUID = 6673555485325021352L;

  public TemplateException(String msg, Throwable throwable) {
    super(msg, throwable);
  }

  public TemplateException(String msg) {
    super(msg);
  }

  public TemplateException(Throwable throwable) {
    super(throwable);
  }
}
