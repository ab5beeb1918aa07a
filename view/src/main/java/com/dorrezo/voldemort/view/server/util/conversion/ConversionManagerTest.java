/*
 * Checks ConversionManager's server-to-client conversion in three ways. A section tree becomes its
 * GWT models with its children ordered, and one source object converted twice yields one shared
 * model with the interceptor called once. An unmapped client class raises ConversionException with
 * the class in its message.
 */
package com.dorrezo.voldemort.view.server.util.conversion;

import com.dorrezo.voldemort.core.document.AlignmentEnum;
import com.dorrezo.voldemort.core.document.DocumentElement;
import com.dorrezo.voldemort.core.document.ImageImpl;
import com.dorrezo.voldemort.core.document.ParagraphImpl;
import com.dorrezo.voldemort.core.document.SectionImpl;
import com.dorrezo.voldemort.view.client.exception.ConversionException;
import com.dorrezo.voldemort.view.client.model.document.AlignmentEnumGWT;
import com.dorrezo.voldemort.view.client.model.document.DocumentElementGWT;
import com.dorrezo.voldemort.view.client.model.document.ImageGWT;
import com.dorrezo.voldemort.view.client.model.document.ParagraphGWT;
import com.dorrezo.voldemort.view.client.model.document.SectionGWT;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class ConversionManagerTest {

	@Test
	public void convertsSectionGraphToItsGwtTwins() throws Exception {
		ImageImpl image = new ImageImpl();
		image.setPosition(2);
		image.setWidth(40);
		image.setHeight(30);
		image.setAlignment(AlignmentEnum.CENTER);
		SectionImpl inner = new SectionImpl(3, "Anexo");
		inner.setElements(new HashSet<DocumentElement>());
		SectionImpl section = new SectionImpl(1, "Introdução");
		// The HashSet gives the children no order; the assertions expect them by the numbers 1, 2
		// and 3 given to paragraph, image and inner section.
		section.setElements(new HashSet<DocumentElement>(Arrays.<DocumentElement> asList(
				inner, image, new ParagraphImpl(1, "Texto"))));

		SectionGWT converted = ConversionManager.getInstance().convert(section);

		assertEquals("Introdução", converted.getTitle());
		List<DocumentElementGWT> elements = converted.getElements();
		assertEquals(3, elements.size());
		assertEquals("Texto", ((ParagraphGWT) elements.get(0)).getText());
		ImageGWT convertedImage = (ImageGWT) elements.get(1);
		assertEquals(AlignmentEnumGWT.CENTER, convertedImage.getAlignment());
		// The width set as 40 comes back as an Integer.
		assertEquals(Integer.valueOf(40), convertedImage.getWidth());
		assertEquals("Anexo", ((SectionGWT) elements.get(2)).getTitle());
		// An empty element set converts to an empty list, not null.
		assertTrue(((SectionGWT) elements.get(2)).getElements().isEmpty());
	}

	@Test
	public void sameObjectTwiceGivesOneModelAndInterceptorsSeeEachConversion() throws Exception {
		ParagraphImpl paragraph = new ParagraphImpl(1, "Texto");
		final List<Object> targets = new java.util.LinkedList<Object>();
		// Counts only ParagraphGWT targets, so the check below ignores any other conversion the
		// interceptor sees.
		ConversionInterceptor interceptor = new ConversionInterceptor() {
			public void beforeConvert(Object source) {
			}

			public void afterConvert(Object source, Object target) {
				if (target instanceof ParagraphGWT) {
					targets.add(target);
				}
			}
		};

		List<ParagraphGWT> converted = ConversionManager.getInstance().convert(Arrays.asList(paragraph, paragraph), interceptor);

		// The second occurrence reuses the first model: it is the same instance, and afterConvert
		// ran for it only once.
		assertSame(converted.get(0), converted.get(1));
		assertEquals(1, targets.size());
	}

	@Test
	public void unknownClientClassIsAConversionException() {
		try {
			ConversionManager.getInstance().getServerClass(String.class);
			fail();
		} catch (ConversionException e) {
			// The message appends Class.toString, hence the "class " prefix.
			assertEquals("Unknown client class: class java.lang.String", e.getMessage());
		}
	}
}
