/*
 * JUnit tests that drive ExampleServiceImpl against the "core-example" persistence unit. Each test
 * points JPAManager at that unit and puts a fresh entity manager into ViewExampleServer's static
 * em, which the service shares. Each then creates its data through ViewExampleServer's managers
 * before calling a new service. ViewExampleServer.reportId is static too, so every test sets it
 * instead of inheriting the previous test's value.
 */
package com.dorrezo.voldemort.example.view.server;

import com.dorrezo.voldemort.core.document.DocumentElement;
import com.dorrezo.voldemort.core.document.DocumentImpl;
import com.dorrezo.voldemort.core.document.Image;
import com.dorrezo.voldemort.core.document.SectionImpl;
import com.dorrezo.voldemort.core.persistence.DefaultEntityManagerProvider;
import com.dorrezo.voldemort.core.persistence.JPAManager;
import com.dorrezo.voldemort.core.util.file.FileUtils;
import com.dorrezo.voldemort.example.ExampleReport;
import com.dorrezo.voldemort.example.view.client.ExampleHandlers;
import com.dorrezo.voldemort.example.view.client.ExampleQueryGWT;
import com.dorrezo.voldemort.view.client.model.document.ImageGWT;
import com.dorrezo.voldemort.view.client.model.document.SectionGWT;
import com.dorrezo.voldemort.view.client.model.report.ChartGWT;
import com.dorrezo.voldemort.view.client.model.report.ChartTypeGWT;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The example's service as the page calls it: an image uploaded to the temporary folder, inserted
 * into a document, saved and read back from the database; a saved section's title edited and
 * saved; a saved chart's query run again.
 */
public class ExampleServiceImplTest {

	@Test
	public void savedChartQueryRunsThroughTheService() throws Exception {
		JPAManager.getInstance().setEntityManagerProvider(new DefaultEntityManagerProvider("core-example"));
		ViewExampleServer.em = JPAManager.getInstance().createEntityManager();
		ViewExampleServer.em.getTransaction().begin();
		// The document is committed inside a transaction. Its title starts with the text of the
		// "prefixo" parameter, so the query is expected to find exactly this one row.
		ViewExampleServer.documents.commitDocument(ViewExampleServer.documents.createDocument(new DocumentImpl("Manobra do gráfico")));
		ViewExampleServer.em.getTransaction().commit();
		// The report is created but not committed, and its id also becomes the server's reportId.
		Integer id = ViewExampleServer.reportId = ViewExampleServer.reports.createDocument(new ExampleReport("Relatório"));
		Map<String, String> parameters = Collections.singletonMap("prefixo", "Manobra do%");

		ExampleServiceImpl service = new ExampleServiceImpl();
		// Inserts a TABLE chart at the top level, position 0, using the first known query and a
		// TITLE property.
		service.insertChart(id, null, 0, service.getQueries().get(0), parameters, ChartTypeGWT.TABLE, Collections.singletonMap("TITLE", "Elementos"));
		// The chart is the first element of the edition copy, and its query comes back as a client
		// model.
		ChartGWT chart = (ChartGWT) service.getDocument(id, true).getElements().get(0);
		// Running the chart's query again sends it through the text lookup in query(), and one
		// matching document gives one row.
		assertEquals(1, service.runQuery(id, (ExampleQueryGWT) chart.getQuery(), parameters).getRows().size());
	}

	@Test
	public void uploadedImageIsInsertedAndSaved() throws Exception {
		JPAManager.getInstance().setEntityManagerProvider(new DefaultEntityManagerProvider("core-example"));
		ViewExampleServer.em = JPAManager.getInstance().createEntityManager();
		// Reset to -1 rather than left at the report id of another test.
		ViewExampleServer.reportId = -1;
		ViewExampleServer.em.getTransaction().begin();
		Integer id = ViewExampleServer.documents.commitDocument(ViewExampleServer.documents.createDocument(new DocumentImpl("Manobra")));
		ViewExampleServer.em.getTransaction().commit();
		// A 30 by 20 PNG is written to the temporary folder, where the service reads uploaded
		// images from.
		File upload = new File(FileUtils.getTemporaryFilePath("tempUpload.png"));
		ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", upload);

		ExampleServiceImpl service = new ExampleServiceImpl();
		// Opens the edition first, since insertElement reads the new element back from the edition
		// copy.
		service.getDocument(id, true);
		ImageGWT image = new ImageGWT();
		// The value holds the path without the base, and the service keeps only its file name.
		image.setValue(ExampleHandlers.IMAGE_TEMPORARY_FILE, FileUtils.getPathWithoutBase(upload.getPath()));
		// The width of 30 comes from the uploaded image's bytes.
		assertEquals(Integer.valueOf(30), ((ImageGWT) service.insertElement(id, null, 0, image)).getWidth());
		service.saveDocument(id);
		upload.delete();

		// Clearing em makes the next read come from the database instead of from cached entities,
		// so a height of 20 proves the image was saved.
		ViewExampleServer.em.clear();
		DocumentElement saved = ViewExampleServer.documents.getDocumentById(id).getAllElements().iterator().next();
		assertEquals(20, ((Image) saved).getHeight());
	}

	/** A saved document's section title edited through the service, saved and read back. */
	@Test
	public void editedSectionTitleIsSaved() throws Exception {
		JPAManager.getInstance().setEntityManagerProvider(new DefaultEntityManagerProvider("core-example"));
		ViewExampleServer.em = JPAManager.getInstance().createEntityManager();
		ViewExampleServer.reportId = -1;
		DocumentImpl document = new DocumentImpl("Manobra com seção");
		// The section is added before the commit, so it is already saved when the service opens
		// the document.
		document.getElements().add(new SectionImpl(0, "Objetivo"));
		ViewExampleServer.em.getTransaction().begin();
		Integer id = ViewExampleServer.documents.commitDocument(ViewExampleServer.documents.createDocument(document));
		ViewExampleServer.em.getTransaction().commit();

		ExampleServiceImpl service = new ExampleServiceImpl();
		// The section's id is taken from the edition copy the service returns.
		Integer sectionId = service.getDocument(id, true).getElements().get(0).getId();
		SectionGWT section = new SectionGWT();
		// Only the title is set, the one value editElement reads from a SectionGWT.
		section.setValue(SectionGWT.FIELD_TITLE, "Objetivo revisado");
		service.editElement(id, sectionId, section);
		service.saveDocument(id);

		// Cleared again so the title is read from the database after saveDocument.
		ViewExampleServer.em.clear();
		assertEquals("Objetivo revisado", ((SectionImpl) ViewExampleServer.documents.getDocumentById(id).getElementById(sectionId)).getTitle());
	}
}
