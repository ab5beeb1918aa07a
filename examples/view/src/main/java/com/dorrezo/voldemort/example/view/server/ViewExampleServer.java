/*
 * Seeds the "core-example" persistence unit with one user and role, 63 documents and one report,
 * then serves them from an embedded Jetty until the server stops. The static fields hold the state
 * that requests share: the one EntityManager that both managers and the query manager use, the
 * seeded user, and the ids of the detailed document and the report. main must set the persistence
 * provider, create that EntityManager and run createData before the server starts, so every id
 * exists when the first request arrives. manager(id) sends an id to the report manager or the
 * document manager, and ImageServlet uses it to find an image in the document being edited.
 */
package com.dorrezo.voldemort.example.view.server;

import com.dorrezo.voldemort.core.context.ContextImpl;
import com.dorrezo.voldemort.core.document.AbstractStatelessDocumentManager;
import com.dorrezo.voldemort.core.document.Document;
import com.dorrezo.voldemort.core.document.DocumentElement;
import com.dorrezo.voldemort.core.document.DocumentException;
import com.dorrezo.voldemort.core.document.DocumentImpl;
import com.dorrezo.voldemort.core.document.Image;
import com.dorrezo.voldemort.core.document.ParagraphImpl;
import com.dorrezo.voldemort.core.document.SectionImpl;
import com.dorrezo.voldemort.core.document.TableImpl;
import com.dorrezo.voldemort.core.persistence.DefaultEntityManagerProvider;
import com.dorrezo.voldemort.core.persistence.JPAManager;
import com.dorrezo.voldemort.core.report.AbstractStatelessQueryManager;
import com.dorrezo.voldemort.core.report.AbstractStatelessReportManager;
import com.dorrezo.voldemort.core.report.ImageChart;
import com.dorrezo.voldemort.core.report.Query;
import com.dorrezo.voldemort.core.report.QueryImpl;
import com.dorrezo.voldemort.core.report.QueryManager;
import com.dorrezo.voldemort.example.ExampleReport;
import com.dorrezo.voldemort.example.ExampleRole;
import com.dorrezo.voldemort.example.ExampleUser;
import com.dorrezo.voldemort.view.server.web.FileUploadFilter;
import com.dorrezo.voldemort.view.server.web.TemporaryUploadServlet;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import javax.persistence.EntityManager;
import javax.servlet.DispatcherType;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.DefaultServlet;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.util.resource.Resource;
import org.eclipse.jetty.util.resource.ResourceCollection;

/**
 * The voldemort view's example application: the core example's persistence unit "core-example"
 * with a few documents, a report and a user, served to the GWT module viewexample by an embedded
 * Jetty (host page, compiled module, the RPC service ExampleServiceImpl, the image servlet and the
 * upload of images).
 * Settings: view.example.host (127.0.0.1), view.example.port (9097), view.example.war (the GWT
 * compile's output, target/gwt/war) and view.example.webapp (the host page's folder,
 * examples/view/webapp), relative to the working directory.
 */
public class ViewExampleServer {

	private static final Logger logger = Logger.getLogger(ViewExampleServer.class);

	/**
	 * Stays null until main assigns it; the managers read it through getEntityManager on each
	 * call, so they may be built before it is set.
	 */
	static EntityManager em;

	static final DocumentManager documents = new DocumentManager();

	static final ReportManager reports = new ReportManager();

	/**
	 * Holds the one query built by query(), with id 1; singletonList gives an immutable list.
	 */
	static final List<QueryImpl> queries = Collections.singletonList(query());

	static ExampleUser user;

	static Integer documentId;

	/**
	 * Set by createData; manager() calls reportId.equals, so it throws a NullPointerException if
	 * called before createData has run.
	 */
	static Integer reportId;

	public static void main(String[] args) throws Exception {
		// The provider has to be in place before createEntityManager on the next line can build a
		// manager for this unit.
		JPAManager.getInstance().setEntityManagerProvider(new DefaultEntityManagerProvider("core-example"));
		em = JPAManager.getInstance().createEntityManager();
		createData();

		Server server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost(System.getProperty("view.example.host", "127.0.0.1"));
		// Integer.getInteger reads a system property as a number and falls back to 9097 when it is
		// absent or not a number.
		connector.setPort(Integer.getInteger("view.example.port", 9097));
		server.addConnector(connector);
		// SESSIONS turns on HTTP sessions for this context.
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.setContextPath("/");
		// The two folders are searched in order, so a file found in the webapp folder takes
		// precedence over a file of the same name in the GWT output.
		context.setBaseResource(new ResourceCollection(Resource.newResource(System.getProperty("view.example.webapp", "examples/view/webapp")),
				Resource.newResource(System.getProperty("view.example.war", "target/gwt/war"))));
		context.setWelcomeFiles(new String[] { "index.html" });
		context.addServlet(ExampleServiceImpl.class, "/viewexample/example");
		context.addServlet(ImageServlet.class, "/viewexample/image");
		// the image upload of the document windows (UploadFormPanel posts to "upload")
		context.addFilter(FileUploadFilter.class, "/upload", EnumSet.of(DispatcherType.REQUEST));
		// The filter and the servlet share "/upload"; the filter runs first, and only on direct
		// client requests (DispatcherType.REQUEST).
		context.addServlet(TemporaryUploadServlet.class, "/upload");
		// Any path not mapped more specifically above falls through to the static files of the
		// base resources, with index.html as the welcome file.
		context.addServlet(DefaultServlet.class, "/");
		server.setHandler(context);
		server.start();
		// getLocalPort reports the port actually bound, so with view.example.port set to 0 the log
		// shows the port Jetty chose.
		logger.info("Exemplo da view em http://" + connector.getHost() + ":" + connector.getLocalPort() + "/");
		// Blocks the main thread until the server stops.
		server.join();
	}

	/** The user of the session, the documents searched and opened, and the report with its query. */
	private static void createData() throws Exception {
		// The user, role and all document commits run in one transaction committed after
		// documentId is set; the report is created after that commit, outside it.
		em.getTransaction().begin();
		ExampleRole administrators = new ExampleRole("Administrador");
		user = new ExampleUser("Administrador", "admin@exemplo.com.br", "admin", "admin", administrators);
		em.persist(administrators);
		em.persist(user);
		for (int i = 1; i <= 60; i++) {
			// %02d pads the number, so i = 7 gives "Manobra 07", and sorting by name matches
			// sorting by number.
			documents.commitDocument(documents.createDocument(new DocumentImpl(String.format("Manobra %02d", i))));
		}
		for (String name : Arrays.asList("Relatório diário", "Manual do operador")) {
			documents.commitDocument(documents.createDocument(new DocumentImpl(name)));
		}
		DocumentImpl document = new DocumentImpl("Manobra da linha 04V1-MRG/LGN");
		SectionImpl objective = new SectionImpl(0, "Objetivo");
		objective.getElements().add(new ParagraphImpl(0, "Liberar a linha 04V1-MRG/LGN para manutenção."));
		document.getElements().add(objective);
		// Only this document has content: one section holding one paragraph.
		documentId = documents.commitDocument(documents.createDocument(document));
		em.getTransaction().commit();

		ExampleReport report = new ExampleReport("Elementos por documento");
		// "Manobra%" matches the 60 generated names and also "Manobra da linha 04V1-MRG/LGN", but
		// not the two documents in the list above.
		report.setContext(new ContextImpl(Collections.singletonMap("prefixo", "Manobra%")));
		reportId = reports.createDocument(report);
	}

	private static QueryImpl query() {
		// The left join keeps documents that have no elements, and count(e.id) skips the null ids
		// of unmatched rows, so such a document gets ELEMENTOS 0 instead of being dropped.
		// Grouping by name merges documents that share a name.
		QueryImpl query = new QueryImpl("select d.name as DOCUMENTO, count(e.id) as ELEMENTOS from document d"
				+ " left join document_element e on e.id_doc = d.id where d.name like :prefixo group by d.name order by d.name");
		query.setId(1);
		query.setName("Elementos por documento");
		return query;
	}

	/** The manager of the document or of the report with this id. */
	static AbstractStatelessDocumentManager<? extends Document> manager(Integer id) {
		// Any id other than reportId, null included, goes to the document manager.
		return reportId.equals(id) ? reports : documents;
	}

	/** The images of the documents in edition, the charts' included, as PNG. */
	public static class ImageServlet extends HttpServlet {

		private static final long serialVersionUID = 1L;

		@Override
		protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
			// A missing or non-numeric parameter throws NumberFormatException here, before the
			// try, so it is not wrapped in an IOException.
			Integer id = Integer.valueOf(request.getParameter("document"));
			Integer imageId = Integer.valueOf(request.getParameter("image"));
			try {
				// Holds the lock on ExampleServiceImpl.class while the shared EntityManager is in
				// use, so the lookup runs one request at a time with any other code that locks the
				// same class.
				synchronized (ExampleServiceImpl.class) {
					for (DocumentElement element : manager(id).getDocumentForEdition(id).getAllElements()) {
						// A chart contributes the image it holds, a plain Image contributes
						// itself, and any other element gives null and is skipped.
						Image image = element instanceof ImageChart ? ((ImageChart) element).getImage() : element instanceof Image ? (Image) element : null;
						// The first element whose image id matches is written, and the return
						// skips the 404 below.
						if (image != null && imageId.equals(image.getId())) {
							response.setContentType("image/png");
							response.getOutputStream().write(image.getBytes());
							return;
						}
					}
				}
				// Reached only after every element has been checked and none matched.
				response.sendError(HttpServletResponse.SC_NOT_FOUND);
			} catch (Exception e) {
				// doGet may throw only IOException, so exceptions from the managers are wrapped
				// here.
				throw new IOException(e);
			}
		}
	}

	static class DocumentManager extends AbstractStatelessDocumentManager<DocumentImpl> {

		@Override
		protected EntityManager getEntityManager() {
			return em;
		}

		@Override
		protected Class<DocumentImpl> getDocumentClass() {
			return DocumentImpl.class;
		}

		/** Held detached, as the container's transaction-scoped context hands it out: the save merges it. */
		@Override
		protected DocumentImpl putDocumentOnCache(DocumentImpl document) throws DocumentException {
			em.detach(document);
			return super.putDocumentOnCache(document);
		}
	}

	static class ReportManager extends AbstractStatelessReportManager<ExampleReport> {

		/**
		 * One query manager per ReportManager, built on the same shared EntityManager.
		 */
		private final QueryManager<QueryImpl> queryManager = new AbstractStatelessQueryManager<QueryImpl>() {
			@Override
			protected EntityManager getEntityManager() {
				return em;
			}

			@Override
			protected Class<QueryImpl> getQueryClass() {
				return QueryImpl.class;
			}
		};

		@Override
		protected EntityManager getEntityManager() {
			return em;
		}

		@Override
		protected Class<ExampleReport> getDocumentClass() {
			return ExampleReport.class;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected <Q extends Query> QueryManager<Q> getQueryManager() {
			// The same QueryManager<QueryImpl> is returned for every Q; the cast is unchecked.
			return (QueryManager<Q>) queryManager;
		}
	}
}
