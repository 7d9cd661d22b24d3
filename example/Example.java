import java.io.File;

import hu.vellenia.zybxml.Egyseg;
import hu.vellenia.zybxml.ZybXmlReader;

/**
 * Reads the XML file named by the first argument, prints its values, changes one and prints the
 * XML written back. Run after the build: java -cp target/classes example/Example.java example/note.xml
 */
public class Example {

	public static void main(String[] args) {
		ZybXmlReader xml = ZybXmlReader.createFromFile(new File(args[0]));
		if (xml == null) {
			System.out.println("No such file: " + args[0]);
			return;
		}
		Egyseg note = xml.getFoEgyseg();
		System.out.println("root: " + note.getNev() + ", id " + note.getMezoErtek("id"));
		for (String nev : new String[] { "to", "from", "heading", "body", "read" }) {
			for (Egyseg child : note.getAlEgysegek(nev)) {
				System.out.println("  " + child.getNev() + ": " + child.getTartalom());
			}
		}
		note.getEgyseg("read").setMezo("status", "yes");
		System.out.println(xml.createXmlString());
	}

}
