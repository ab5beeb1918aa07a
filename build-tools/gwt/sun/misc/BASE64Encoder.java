/*
 * Build plumbing, not part of any program: sun.misc.BASE64Encoder, gone since Java 9, which the
 * GWT 2.6 compiler calls to inline ClientBundle images. gwtc.sh patches it into jdk.unsupported.
 */
package sun.misc;
public class BASE64Encoder {
  public String encode(byte[] b) { return java.util.Base64.getEncoder().encodeToString(b); }
}
