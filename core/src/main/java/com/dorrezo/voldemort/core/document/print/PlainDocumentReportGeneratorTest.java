/*
 * Prints one hand-built document through PlainDocumentReportGenerator and checks the result by
 * flattening every page into its texts and images. The document holds a numbered section with two
 * numbered paragraphs, an image and a table, then an empty section; the templates are read from
 * the folder of the compiled plainDocument.jasper resource.
 */
package com.dorrezo.voldemort.core.document.print;

import static org.junit.Assert.assertEquals;

import com.dorrezo.voldemort.core.document.DocumentImpl;
import com.dorrezo.voldemort.core.document.ImageImpl;
import com.dorrezo.voldemort.core.document.ParagraphImpl;
import com.dorrezo.voldemort.core.document.SectionImpl;
import com.dorrezo.voldemort.core.document.TableImpl;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintFrame;
import net.sf.jasperreports.engine.JRPrintImage;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;

import org.junit.Test;

/**
 * A document printed with the compiled templates: the name, then each element in order through
 * its own template, sections holding theirs, numbers as the data sources give them.
 */
public class PlainDocumentReportGeneratorTest {

	@Test
	public void printsTheElementsOfTheDocumentAndItsSectionsInOrder() throws Exception {
		DocumentImpl document = new DocumentImpl("Manobra");
		SectionImpl steps = new SectionImpl(0, "Passos");
		steps.setNumberElements(true);
		ParagraphImpl first = new ParagraphImpl(0, "Abrir 14V1.");
		first.setNumbered(true);
		ParagraphImpl second = new ParagraphImpl(1, "Abrir 14V2.");
		second.setNumbered(true);
		// Added in reverse, yet the expected text puts 14V1 first, so printing follows the number
		// given to each element, not list order.
		steps.getElements().add(second);
		steps.getElements().add(first);
		steps.getElements().add(new ImageImpl(2, png()));
		steps.getElements().add(new TableImpl(3, "| a | b |\n| c | d |"));
		document.getElements().add(steps);
		document.getElements().add(new SectionImpl(1, "Fim"));

		// If plainDocument.jasper is not on the test classpath, getResource gives null and toURI
		// throws NullPointerException.
		String reportsDir = new File(getClass().getResource("plainDocument.jasper").toURI()).getParent();
		JasperPrint print = new PlainDocumentReportGenerator<DocumentImpl>(reportsDir).generateJasperPrint(document);

		List<String> texts = new ArrayList<String>();
		List<JRPrintImage> images = new ArrayList<JRPrintImage>();
		for (JRPrintPage page : print.getPages()) {
			collect(page.getElements(), texts, images);
		}
		// Paragraph numbers nest under section numbers: section 0 prints as "1.", its paragraphs
		// as "1.1." and "1.2.", section 1 as "2.".
		assertEquals("[Manobra, 1. Passos, 1.1. Abrir 14V1., 1.2. Abrir 14V2., 2. Fim, 1]", texts.toString());
		assertEquals(2, images.size());
	}

	/**
	 * Depth first, so texts inside frames keep their place in print order; elements that are
	 * neither frames, texts nor images are skipped.
	 */
	private static void collect(List<JRPrintElement> elements, List<String> texts, List<JRPrintImage> images) {
		for (JRPrintElement element : elements) {
			if (element instanceof JRPrintFrame) {
				collect(((JRPrintFrame) element).getElements(), texts, images);
			} else if (element instanceof JRPrintText) {
				texts.add(((JRPrintText) element).getFullText());
			} else if (element instanceof JRPrintImage) {
				images.add((JRPrintImage) element);
			}
		}
	}

	private static byte[] png() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// A blank 20 by 10 RGB image gives real PNG bytes for the image element without any file.
		ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "png", bytes);
		return bytes.toByteArray();
	}
}
