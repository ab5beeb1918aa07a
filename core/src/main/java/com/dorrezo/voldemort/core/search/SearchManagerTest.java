/*
 * Before any test runs, an H2 persistence unit is registered with the JPAManager singleton and
 * five documents are stored in one transaction. Both tests only read that shared data through
 * SearchManager, so they do not depend on each other's order. The unit is closed once, after the
 * last test.
 */
package com.dorrezo.voldemort.core.search;

import static org.junit.Assert.assertEquals;

import com.dorrezo.voldemort.core.document.DocumentElementImpl;
import com.dorrezo.voldemort.core.document.DocumentImpl;
import com.dorrezo.voldemort.core.document.ParagraphImpl;
import com.dorrezo.voldemort.core.persistence.H2PersistenceUnit;
import com.dorrezo.voldemort.core.persistence.JPAManager;
import com.dorrezo.voldemort.core.persistence.dao.ComparisonOperationEnum;
import com.dorrezo.voldemort.core.persistence.dao.QueryConfig;
import com.dorrezo.voldemort.core.persistence.dao.SortConfig;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * SearchManager over core's document entities on H2: paging and sorting through QueryConfig and
 * SortConfig.
 */
public class SearchManagerTest {

    private static H2PersistenceUnit unit;

    @BeforeClass
    public static void createDocuments() {
        unit = new H2PersistenceUnit("searchManagerTest", DocumentImpl.class, DocumentElementImpl.class, ParagraphImpl.class);
        // Registered before the entity manager below is opened.
        JPAManager.getInstance().setEntityManagerProvider(unit);

        EntityManager em = JPAManager.getInstance().createEntityManager();
        try {
            em.getTransaction().begin();
            // Stored out of alphabetical order, so the expected results can only come from the
            // sorting.
            for (String name : new String[] { "delta", "alfa", "echo", "charlie", "bravo" }) {
                em.persist(new DocumentImpl(name));
            }
            em.getTransaction().commit();
        } finally {
            JPAManager.getInstance().closeEntityManager(em);
        }
    }

    @AfterClass
    public static void close() {
        unit.close();
    }

    @Test
    public void searchesPageOfDocumentsSortedDescending() {
        // Descending order is echo, delta, charlie, bravo, alfa. Skipping 1 and taking 2 gives
        // [delta, charlie], so the first QueryConfig argument is an offset and the second a count.
        List<DocumentImpl> page = SearchManager.getInstance().search(DocumentImpl.class, new QueryConfig(1, 2, new SortConfig(false, "name")));

        assertEquals("[delta, charlie]", names(page).toString());
        // Paging does not limit count: all five stored documents are counted.
        assertEquals(5, SearchManager.getInstance().count(DocumentImpl.class));
    }

    @Test
    public void sortsAscendingWithinTheCriteria() {
        SearchCriteria notAlfa = new SearchCriteria("name", new SearchParameter(ComparisonOperationEnum.NOT_EQUAL, "alfa"));

        // Without alfa, ascending order is bravo, charlie, delta, echo. Offset 0 with count 3
        // leaves echo out.
        List<DocumentImpl> page = SearchManager.getInstance().search(DocumentImpl.class, new QueryConfig(0, 3, new SortConfig(true, "name")), notAlfa);

        assertEquals("[bravo, charlie, delta]", names(page).toString());
    }

    private static List<String> names(List<DocumentImpl> documents) {
        List<String> names = new ArrayList<String>();
        for (DocumentImpl document : documents) {
            names.add(document.getName());
        }
        return names;
    }
}
