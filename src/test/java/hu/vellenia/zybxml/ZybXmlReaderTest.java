/*
 * Tests the XML library end to end through ZybXmlReader: parsing from a string, file or stream,
 * navigating and editing the resulting Egyseg tree, and writing it back as indented text or to a
 * file. Each test builds its own document, so no state is shared between tests except the
 * temporary folder rule. The expected strings show the writer's fixed format: a tab for each
 * nesting level, a newline after each element, and " />" for self-closing tags.
 */
package hu.vellenia.zybxml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * One test a job of the library, through ZybXmlReader as a caller uses it.
 */
public class ZybXmlReaderTest {

	/**
	 * JUnit creates a fresh folder for each test and deletes it afterwards, so the file tests
	 * cannot see each other's output.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void parsesDeclarationAttributesContentCdataCommentsAndSelfClosing() {
		ZybXmlReader xml = ZybXmlReader.createFromString("<?xml version=\"1.1\" encoding=\"ISO-8859-2\"?>\n"
				+ "<note id=\"7\" lang=\"hu\">\n  <to>  Tove \n</to>\n  <!-- megjegyzés -->\n"
				+ "  <body><![CDATA[ a < b ]]></body>\n  <box><in>z</in><br /></box>\n</note>\n");
		// The declaration is written back with the version and encoding it was read with, not with
		// defaults.
		assertTrue(xml.createXmlString().startsWith("<?xml version=\"1.1\" encoding=\"ISO-8859-2\"?>\n<note"));
		Egyseg note = xml.getFoEgyseg();
		assertEquals("note", note.getNev());
		assertEquals("7", note.getMezoErtek("id"));
		assertEquals("hu", note.getMezoErtek("lang"));
		// Surrounding spaces and newlines in text content are trimmed, so "  Tove \n" becomes
		// "Tove".
		assertEquals("Tove", note.getEgyseg("to").getTartalom());
		// CDATA is kept verbatim, markers included, and the "<" inside it does not start a new
		// tag.
		assertEquals("<![CDATA[ a < b ]]>", note.getEgyseg("body").getTartalom());
		assertEquals("z", note.getEgyseg("box").getEgyseg("in").getTartalom());
		assertEquals("br", note.getEgyseg("box").getAlEgysegek("br").get(0).getNev());
		xml = ZybXmlReader.createFromString("<r><!-- c --><b>x</b><c><!-- d --></c><e>y</e></r>");
		assertEquals(1, xml.getFoEgyseg().getAlEgysegek("e").size());
		// The comment between children is dropped, but the comment that is the whole content of c
		// is kept as its text.
		assertEquals("<r>\n\t<b>x</b>\n\t<c><!-- d --></c>\n\t<e>y</e>\n</r>\n", xml.createXmlString());
		// Comments before and after the doctype are dropped from the written output.
		assertEquals("<!DOCTYPE a>\n<a>\n\t<b>x</b>\n</a>\n", ZybXmlReader.createFromString(
				"<!-- c -->\n<!DOCTYPE a>\n<!-- d -->\n<a><b>x</b></a>").createXmlString());
	}

	@Test
	public void selfClosingTagWithoutSpaceKeepsItsName() {
		ZybXmlReader xml = ZybXmlReader.createFromString("<root><a/><b x=\"1\"/></root>");
		assertEquals("a", xml.getFoEgyseg().getEgyseg("a").getNev());
		assertEquals("1", xml.getFoEgyseg().getEgyseg("b").getMezoErtek("x"));
		// Self-closing tags are always written with a space before "/>", even when the input had
		// none.
		assertEquals("<root>\n\t<a />\n\t<b x=\"1\" />\n</root>\n", xml.createXmlString());
	}

	@Test
	public void doctypeNameEndsAtItsOwnBracket() {
		// Without a separate bracket check, the doctype name could absorb the root tag that
		// follows its ">".
		assertEquals("<!DOCTYPE note>\n<note>\n\t<to>x</to>\n</note>\n",
				ZybXmlReader.createFromString("<!DOCTYPE note>\n<note><to>x</to></note>").createXmlString());
		assertEquals("<!DOCTYPE note>\n<note id=\"1\">\n\t<to>x</to>\n</note>\n",
				ZybXmlReader.createFromString("<!DOCTYPE note>\n<note id=\"1\"><to>x</to></note>").createXmlString());
	}

	@Test
	public void doctypeSubsetBracketCountsOnlyInsideDoctype() {
		Egyseg note = ZybXmlReader.createFromString("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<!DOCTYPE note SYSTEM \"note.dtd\">\n<note><to>Tove</to><body><![CDATA[a < b]]></body></note>").getFoEgyseg();
		assertEquals("note", note.getNev());
		assertEquals("Tove", note.getEgyseg("to").getTartalom());
		assertEquals("<![CDATA[a < b]]>", note.getEgyseg("body").getTartalom());
		// The internal subset in brackets is dropped, so only the doctype name is written back.
		assertEquals("<!DOCTYPE note>\n<note>\n\t<to>x</to>\n</note>\n", ZybXmlReader.createFromString(
				"<!DOCTYPE note [\n<!ELEMENT note (to)>\n]>\n<note><to>x</to></note>").createXmlString());
	}

	@Test
	public void readsFileAsUtf8AndMissingFileGivesNull() throws Exception {
		File file = tmp.newFile("konyv.xml");
		Files.write(file.toPath(), "<konyv><szerzo>Gárdonyi Géza</szerzo></konyv>".getBytes(StandardCharsets.UTF_8));
		// Reading the accented text back intact shows the file is decoded as UTF-8.
		assertEquals("Gárdonyi Géza", ZybXmlReader.createFromFile(file).getFoEgyseg().getEgyseg("szerzo").getTartalom());
		// A missing file gives null instead of an exception, which is why the caller must check
		// for null.
		assertNull(ZybXmlReader.createFromFile(new File(tmp.getRoot(), "nincs.xml")));
	}

	@Test
	public void readsStreamLineByLine() {
		ZybXmlReader xml = ZybXmlReader.createFromInputStream(
				new ByteArrayInputStream("<a>\n<b>\nx\n</b>\n</a>".getBytes(StandardCharsets.UTF_8)));
		// The newlines around x come from separate lines of the stream, and they are trimmed away
		// from the content.
		assertEquals("x", xml.getFoEgyseg().getEgyseg("b").getTartalom());
		assertEquals("<a>\n\t<b>x</b>\n</a>\n", xml.createXmlString());
	}

	@Test
	public void findsElementsAndValuesAndNullWhenAbsent() {
		Egyseg lib = ZybXmlReader.createFromString("<lib><book id=\"1\"><title>A</title></book>"
				+ "<shelf><book id=\"2\"><title>B</title></book></shelf><book id=\"3\" /></lib>").getFoEgyseg();
		// getEgyseg searches descendants, so it finds the title nested inside the first book.
		assertEquals("A", lib.getEgyseg("title").getTartalom());
		assertEquals("2", lib.getEgyseg("shelf").getEgyseg("book").getMezoErtek("id"));
		ArrayList<Egyseg> books = lib.getAlEgysegek("book");
		// getAlEgysegek looks only at direct children, so the book inside shelf is not counted,
		// which gives 2.
		assertEquals(2, books.size());
		assertEquals("1", books.get(0).getMezoErtek("id"));
		assertEquals("3", books.get(1).getMezoErtek("id"));
		assertNull(lib.getEgyseg("none"));
		assertNull(lib.getMezoErtek("id"));
		// An element with only child elements has no content, so its content is null rather than
		// an empty string.
		assertNull(lib.getTartalom());
		assertTrue(lib.getAlEgysegek("none").isEmpty());
	}

	@Test
	public void walksAllMatchesAfterPrevious() {
		Egyseg list = ZybXmlReader.createFromString("<list><item n=\"1\" /><other /><item n=\"2\" />"
				+ "<group><item n=\"3\" /></group></list>").getFoEgyseg();
		StringBuilder found = new StringBuilder();
		// The two-argument form continues the search after the given match, in document order, and
		// it also reaches the item nested in group, which gives "123".
		for (Egyseg item = list.getEgyseg("item"); item != null; item = list.getEgyseg("item", item)) {
			found.append(item.getMezoErtek("n"));
		}
		assertEquals("123", found.toString());
	}

	@Test
	public void changesShowInWrittenXml() {
		ZybXmlReader xml = ZybXmlReader.createFromString("<a k=\"1\"><b>x</b><c><d>y</d></c><e /></a>");
		Egyseg a = xml.getFoEgyseg();
		a.setMezo("k", "2");
		// Setting an attribute the tag does not have adds nothing; only k="2" appears in the
		// output.
		a.setMezo("nincs", "3");
		a.getEgyseg("b").setTartalom("z");
		a.getEgyseg("c").deleteAllEgyseg();
		a.deleteEgyseg(a.getEgyseg("e"));
		// The second argument is 1 here, as for a direct child of the root, matching the single
		// tab f gets in the output.
		Egyseg f = new Egyseg(new NyitoCimke("f", false), 1);
		f.setTartalom("w");
		a.addAlEgyseg(f);
		xml.setVersion(new Version("1.1", "UTF-16"));
		xml.setDocType(new DocType("a", 0));
		// After deleteAllEgyseg, c is written as an open tag and a close tag on separate lines.
		assertEquals("<?xml version=\"1.1\" encoding=\"UTF-16\"?>\n<!DOCTYPE a>\n"
				+ "<a k=\"2\">\n\t<b>z</b>\n\t<c>\n\t</c>\n\t<f>w</f>\n</a>\n", xml.createXmlString());
	}

	@Test
	public void buildsNewDocument() {
		ZybXmlReader xml = ZybXmlReader.createEmptyXml();
		NyitoCimke konyvCimke = new NyitoCimke("konyv", false);
		konyvCimke.addMezo(new Mezo("id", "1"));
		Egyseg konyv = new Egyseg(konyvCimke, 0);
		NyitoCimke kepCimke = new NyitoCimke("kep", true);
		kepCimke.addMezo(new Mezo("src", "a.png"));
		kepCimke.addMezo(new Mezo("alt", "borító"));
		konyv.addAlEgyseg(new Egyseg(kepCimke, 1));
		xml.setFoEgyseg(konyv);
		// An empty document gets a default declaration with version 1.0 and encoding UTF-8.
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<konyv id=\"1\">\n\t<kep src=\"a.png\" alt=\"borító\" />\n</konyv>\n", xml.createXmlString());
	}

	@Test
	public void writesDeclarationDoctypeAndIndentedElements() {
		ZybXmlReader xml = ZybXmlReader.createFromString("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<!DOCTYPE note SYSTEM \"note.dtd\">\n<note>\n<to>  Tove </to><empty></empty>\n"
				+ "<box><in>z</in><br  k=\"v\"/></box></note>");
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!DOCTYPE note>\n<note>\n\t<to>Tove</to>\n"
				+ "\t<empty></empty>\n\t<box>\n\t\t<in>z</in>\n\t\t<br k=\"v\" />\n\t</box>\n</note>\n",
				xml.createXmlString());
		// A declaration without an encoding is written with its version only.
		assertEquals("<?xml version=\"1.0\"?>\n<a />\n", ZybXmlReader.createFromString("<?xml version=\"1.0\"?><a/>").createXmlString());
	}

	@Test
	public void savesUtf8AndFailsIntoMissingFolder() throws Exception {
		ZybXmlReader xml = ZybXmlReader.createFromString("<a>árvíztűrő</a>");
		File file = new File(tmp.getRoot(), "ki.xml");
		assertTrue(xml.mentes(file.getPath()));
		// No declaration is written here, because the input string had none.
		assertEquals("<a>árvíztűrő</a>\n", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		// Saving into a folder that does not exist returns false instead of throwing.
		assertFalse(xml.mentes(new File(tmp.getRoot(), "nincs/ki.xml").getPath()));
	}

	@Test
	public void toStringShowsParsedTree() {
		String text = ZybXmlReader.createFromString("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<a k=\"v\"><b>x</b></a>").toString();
		assertTrue(text.startsWith("XML version: 1.0, encoding: UTF-8"));
		// Positions are character offsets into the input: the 38-character declaration plus a
		// newline puts "<a" at 39, and the 9-character tag ends with ">" at 47.
		assertTrue(text.contains("ID: 0\nNYITO CIMKE: <a k=\"v\">\n\tnév: a\n\tönzáró: false\n\tnyitoPos: 39\n\tzaroPos: 47\n"
				+ "MEZOK:[\n\tcim: k; tartalom: v]"));
		// Child IDs append the index to the parent's ID, so 0_0 is the first child of element 0,
		// and b spans offsets 48 to 50.
		assertTrue(text.contains("ID: 0_0\nNYITO CIMKE: <b>\n\tnév: b\n\tönzáró: false\n\tnyitoPos: 48\n\tzaroPos: 50\nTARTALOM: x\n"
				+ "ZARO CIMKE: </b>\n\tnév: b\n\tnyitoPos: 52\n\tzaroPos: 55\n"));
		assertTrue(text.endsWith("ZARO CIMKE: </a>\n\tnév: a\n\tnyitoPos: 56\n\tzaroPos: 59\n"));
	}

	@Test
	public void listsItemsOneALine() {
		// Items are joined with newlines, and a null item prints as "null".
		assertEquals("a\nnull\n3", ZybXmlReader.tombToString(new Object[] { "a", null, 3 }));
		assertEquals("null", ZybXmlReader.tombToString(null));
		// A null array prints "null", while an empty array prints "[]".
		assertEquals("[]", ZybXmlReader.tombToString(new Object[0]));
	}

}
