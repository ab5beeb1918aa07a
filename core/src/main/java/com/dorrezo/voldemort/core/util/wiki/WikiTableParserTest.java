/*
 * Tests WikiTableParser on the table text TableImpl holds. Each test parses a text and checks the
 * cells, spans and empty texts it gets, how the parsed table is written back as wiki text and as
 * HTML, and which texts the parser refuses.
 */
package com.dorrezo.voldemort.core.util.wiki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * The wiki table syntax that TableImpl, the table charts and the view's editor share.
 */
public class WikiTableParserTest {

	/**
	 * The first row has one cell spanning two columns. The rowspan cell "a" also fills the first
	 * slot of row three, so rows two and three each cover two slots.
	 */
	private static final String TABLE = "| #colspan=2# Título |\n| #rowspan=2# a | b |\n| c |";

	private final WikiTableParser parser = WikiTableParser.getInstance();

	@Test
	public void parsesSpansAndWritesTheTableBackUnchanged() throws WikiSyntaxException {
		WikiTable table = parser.parseToTable(TABLE);

		assertEquals(3, table.getRows().size());
		assertEquals("Título", table.getRows().get(0).getCells().get(0).getText());
		assertEquals(Integer.valueOf(2), table.getRows().get(0).getCells().get(0).getColspan());
		assertEquals(Integer.valueOf(2), table.getRows().get(1).getCells().get(0).getRowspan());
		// Writing the parsed table back must give the same text, spacing and tags included.
		assertEquals(TABLE, parser.parseToWikiText(table));
		// In HTML, spans become colspan/rowspan attributes, only when set, and "í" is written as
		// the entity &iacute;.
		assertEquals("<table><tr><td colspan=\"2\">T&iacute;tulo</td></tr><tr><td rowspan=\"2\">a</td><td>b</td></tr><tr><td>c</td></tr></table>",
				parser.parseToHTML(table));
	}

	@Test
	public void keepsEmptyCellsAndReadsTheTagsRtmWrites() throws WikiSyntaxException {
		// "||" is expected to give an empty middle cell. The tag "#rowspan#=1,colspan=3#" must
		// still yield colspan 3.
		WikiTable table = parser.parseToTable("| a || c |\n| #rowspan#=1,colspan=3# d |");

		assertEquals(3, table.getRows().get(0).getCells().size());
		assertEquals("", table.getRows().get(0).getCells().get(1).getText());
		assertEquals(Integer.valueOf(3), table.getRows().get(1).getCells().get(0).getColspan());
	}

	@Test
	public void keepsAHashOfTheTextOutOfTheTags() throws WikiSyntaxException {
		// Only the leading tag is read as spans; the later "#3" stays in the cell text.
		WikiTable table = parser.parseToTable("| #colspan=2# Item #3 |\n| a | b |");

		assertEquals("Item #3", table.getRows().get(0).getCells().get(0).getText());
		assertEquals(Integer.valueOf(2), table.getRows().get(0).getCells().get(0).getColspan());
	}

	@Test
	public void refusesTablesThatDoNotCoverEverySlotOnce() {
		// Two slots in row one, one in row two.
		assertSyntaxError("| a | b |\n| c |");
		// Rowspan 3 reaches past the last of two rows.
		assertSyntaxError("| #rowspan=3# a |\n| b |");
		// Row two already has a's slot, so "c" spanning two makes three slots against two.
		assertSyntaxError("| #rowspan=2# a | b |\n| #colspan=2# c |");
		// An unknown tag name.
		assertSyntaxError("| #width=2# a |");
		// The first line does not end with "|".
		assertSyntaxError("| a | b\n| c | d |");
		// A blank line between rows.
		assertSyntaxError("| a |\n\n| b |");
		// A negative span.
		assertSyntaxError("| #colspan=-1# a | b | c |\n| d |");
	}

	/**
	 * Fails the test if the text parses, and passes only on a WikiSyntaxException.
	 */
	private void assertSyntaxError(String text) {
		try {
			parser.parseToTable(text);
			fail("accepted: " + text);
		} catch (WikiSyntaxException e) {
			// expected
		}
	}
}
