/*
 * Raised by TabelaWiki when wiki table text breaks its syntax rules.
 */
package rtm.util.web;

import rtm.roteiro.exception.RoteiroException;

public class SintaxeWikiIncorretaException extends RoteiroException {
	public SintaxeWikiIncorretaException(String msg) {
		super(msg);
	}
}
