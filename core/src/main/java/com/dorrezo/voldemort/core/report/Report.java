/*
 * Marker contract that joins Document with the two context interfaces and declares no members of
 * its own.
 */
package com.dorrezo.voldemort.core.report;

import com.dorrezo.voldemort.core.context.Contextualizable;
import com.dorrezo.voldemort.core.context.HasContext;
import com.dorrezo.voldemort.core.document.Document;

public interface Report extends Document, Contextualizable, HasContext {

}
