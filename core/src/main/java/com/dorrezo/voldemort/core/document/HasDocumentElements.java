/*
 * Gives a container of document elements both set access and for-each iteration.
 */
package com.dorrezo.voldemort.core.document;

import java.util.Set;

public interface HasDocumentElements extends Iterable<DocumentElement> {

	Set<DocumentElement> getElements();
	
}
