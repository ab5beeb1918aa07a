/*
 * Builds small graphs of package-private classes and checks two walkers that rest on VisitorUtils.
 * The first is TemporaryEditionCache.annulTemporaryId over a tree with parent back-links. The
 * second is ObjectSearchUtil over a list of folders, where recursion decides how deep the search
 * goes, and over a chain of one class.
 */
package com.dorrezo.voldemort.core.util.visitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dorrezo.voldemort.core.persistence.dao.Identifiable;
import com.dorrezo.voldemort.core.util.ObjectSearchUtil;
import com.dorrezo.voldemort.core.util.SearchParameters;
import com.dorrezo.voldemort.core.util.cache.TemporaryEditionCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

/**
 * Graph walks of the edit cache and of the object search, which rest on VisitorUtils.
 */
public class VisitorUtilsTest {

	/**
	 * The parent back-link makes every child-parent pair a cycle, which the walk must still
	 * finish.
	 */
	static class Node implements Identifiable {
		Integer id;
		String name;
		Node parent;
		List<Node> children = new ArrayList<Node>();

		Node(Integer id, String name) {
			this.id = id;
			this.name = name;
		}

		/**
		 * Returns this so calls can be chained, as in root.add(child).add(kept).
		 */
		Node add(Node child) {
			child.parent = this;
			children.add(child);
			return this;
		}

		public Integer getId() { return id; }

		public void setId(Integer id) { this.id = id; }
	}

	@Test
	public void annulsTemporaryIdsInTheWholeCachedGraph() throws Exception {
		Node grandchild = new Node(-3, "c");
		Node kept = new Node(5, "b");
		Node child = new Node(-2, "a").add(grandchild);
		// The negative ids are the ones the test expects to be annulled. kept's 5 must survive.
		Node root = new Node(-1, "root").add(child).add(kept);
		TemporaryEditionCache cache = TemporaryEditionCache.getInstance("visitorTest");
		cache.put(root);

		cache.annulTemporaryId(-1);

		// child and grandchild are reached only through the children lists, so the whole graph
		// below root is walked.
		assertNull(root.id);
		assertNull(child.id);
		assertNull(grandchild.id);
		assertEquals(Integer.valueOf(5), kept.id);
	}

	static class Folder {
		List<Item> items = new ArrayList<Item>();
	}

	static class Item {
		String name;

		Item(String name) {
			this.name = name;
		}
	}

	@Test
	public void searchesCollectionElementsAndOnlyRecursivelyWhatTheyHold() throws Throwable {
		Item topX = new Item("x");
		Item nestedX = new Item("x");
		Folder folder = new Folder();
		folder.items.addAll(Arrays.asList(nestedX, new Item("y")));
		// Matches Item objects whose name field equals "x".
		SearchParameters parameters = new SearchParameters(Item.class, Collections.<String, Object> singletonMap("name", "x"));

		// Recursively, nestedX inside folder.items is found as well as topX.
		Set<? extends Object> recursive = ObjectSearchUtil.searchCollectionByParameters(Arrays.asList(folder, topX), parameters, true);
		Set<? extends Object> flat = ObjectSearchUtil.searchCollectionByParameters(Arrays.asList(folder, topX), parameters, false);

		assertEquals(new HashSet<Object>(Arrays.asList(topX, nestedX)), recursive);
		// Without recursion, only the given elements are tested. folder is not an Item and its
		// items are not entered.
		assertEquals(Collections.singleton(topX), flat);
	}

	/**
	 * Holds a field of its own class, so the walk meets the same class again further down the
	 * path.
	 */
	static class Chain {
		Chain next;
		Item item;
	}

	@Test
	public void searchesBelowAnObjectWhoseClassIsAlreadyOnThePath() throws Throwable {
		Item deepX = new Item("x");
		Chain root = new Chain();
		root.next = new Chain();
		root.next.item = deepX;
		SearchParameters parameters = new SearchParameters(Item.class, Collections.<String, Object> singletonMap("name", "x"));

		// deepX lies below a second Chain and is still found, so an already seen class does not
		// cut the walk short.
		assertEquals(Collections.singleton(deepX), ObjectSearchUtil.searchByParameters(root, parameters, true));
	}
}
