package hu.vellenia.zybxml;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Builds an Egyseg tree from XML text by searching for tag delimiters, and writes the tree back
 * out as indented XML.
 */
public class ZybXmlReader {
	
	private String xmlString;				// az elemzett szöveges adat
	private Version version = null;
	private DocType docType = null;  		// null, ha nem szerepel ilyen cimke
	
	private Egyseg foEgyseg;				// a gyökérelem, ebbe ágyazódnak be a további egységek
	private int foEgysegZaroPos;
	
	
	public static ZybXmlReader createEmptyXml() {
		ZybXmlReader zxml = new ZybXmlReader();
		// No root element is set, so createXmlString needs setFoEgyseg to be called first.
		zxml.setVersion(new Version(Version.V_1_0, Version.UTF_8));
		return zxml;
	}
	
	public static ZybXmlReader createFromString(String xmlString) {
		ZybXmlReader zxml = new ZybXmlReader();
		zxml.setXmlString(xmlString);
		zxml.init();
		return zxml;
	}
	
	public static ZybXmlReader createFromFile(File xmlFile) {
		// A missing file returns null instead of throwing.
		if (!xmlFile.exists()) return null;
		ZybXmlReader zxml = new ZybXmlReader();
		zxml.setXmlString(readFromFile(xmlFile));
		zxml.init();
		return zxml;
	}
	
	public static ZybXmlReader createFromInputStream(InputStream inputStream) {
		ZybXmlReader zxml = new ZybXmlReader();
		zxml.setXmlString(readFromInputStream(inputStream));
		zxml.init();
		return zxml;
	}
	
	
	/**
	 * be kell állítani az XML szöveget:
	 * 
	 * @param xmlString
	 */
	public void setXmlString(String xmlString) {
		this.xmlString = xmlString;
	}
	
	/**
	 * felépíti a stringből a változóhalmazt (fa)
	 */
	private void init() {
		// Order matters: each step returns the index after what it consumed, so the declaration is
		// read before the DOCTYPE and both before the root element.
		int eleje = readVersion();
		eleje = readDocType(eleje);
		eleje = xmlString.indexOf('<', eleje); 	// a legfelsőbb elem eleje
		eleje = kommentekAtugrasa(eleje);
		foEgysegZaroPos = xmlString.lastIndexOf("</", xmlString.length()-1);
		foEgyseg = createEgyseg(eleje,"0", 0);
	}
	
	
	private int readVersion() {
		int eleje = xmlString.indexOf('<'); 	// a cimke eleje
		// Without a leading "<?", nothing is consumed and scanning restarts at 0.
		if (xmlString.charAt(eleje+1) != '?') return 0;
		version = createVersion(eleje);
		return version.zarojelPos+1;
	}
	
	private Version createVersion(int eleje) {
		// The +1 moves from the '?' to the '>' of the first "?>".
		int zarojelPos = xmlString.indexOf("?>")+1;
		// Parsing starts at the '?', which makes the tag name "xml". The trailing '?' has no '='
		// after it, so it adds no field.
		NyitoCimke nyc = createNyitoCimke(eleje+1);
		String szam = nyc.getMezoErtek("version");
		String encoding = nyc.getMezoErtek("encoding");
		Version versiont = new Version(szam, encoding);
		versiont.setZarojelPos(zarojelPos);
		return versiont;
	}
	
	private int readDocType(int kezdoPos) {
		int eleje = xmlString.indexOf('<', kezdoPos); 	// a cimke eleje
		// Comments are skipped; any other "<!" here is taken as a DOCTYPE. Otherwise the position
		// of the next tag comes back.
		eleje = kommentekAtugrasa(eleje);
		if (xmlString.charAt(eleje+1) != '!') return eleje;
		docType = createDocType(eleje);
		return docType.zarojelPos+1;
	}
	
	
	private DocType createDocType(int eleje) {
		int zarojelPos = xmlString.indexOf(">", eleje);
		// A bracketed internal subset may contain '>', so the closing '>' is searched for only
		// after the ']'. A '[' counts only before the DOCTYPE's first '>'.
		int szoglZarojelKezdo = xmlString.indexOf("[", eleje);
		if (szoglZarojelKezdo != -1 && szoglZarojelKezdo < zarojelPos) {
			int szoglZarojelZaro = xmlString.indexOf("]", szoglZarojelKezdo);
			zarojelPos = xmlString.indexOf(">", szoglZarojelZaro);
		}
		// The name is the word between the first and second spaces, e.g. "<!DOCTYPE note SYSTEM"
		// gives "note"; without a second space inside the DOCTYPE it ends at the '>'.
		int nevKezdo = xmlString.indexOf(' ', eleje);
		int nevVege = xmlString.indexOf(' ', nevKezdo+1);
		if (nevVege == -1 || nevVege > zarojelPos) nevVege = zarojelPos;
		String nev = xmlString.substring(nevKezdo+1, nevVege);
		return new DocType(nev, zarojelPos);
	}
	
	
	/**
	 * @param id : egyedi azonosító
	 */
	private Egyseg createEgyseg(int kezdoPos, String id, int szint) {
		
		// nyitó címke létrehozása
		
		NyitoCimke nyitoCimke = createNyitoCimke(kezdoPos);
		
		// egység létrehozása
		
		Egyseg egyseg = new Egyseg(nyitoCimke, szint);
		egyseg.setId(id);
		// A self-closing element has no content or children to read.
		if (nyitoCimke.onZaro) return egyseg;
		
		// közvetlenül záró címkés eset:
		
		int kovNyitoJelPos = xmlString.indexOf("<",nyitoCimke.zaroPos);
		// Comments right after the opening tag are skipped too; before a closing tag they stay in
		// the content as written.
		kovNyitoJelPos = kommentekAtugrasa(kovNyitoJelPos);
		// If the next tag is a closing tag, the text in between becomes trimmed content. An empty
		// element gets "", not null, so it is written on one line.
		if (xmlString.charAt(kovNyitoJelPos+1) == '/') {
			egyseg.setTartalom(xmlString.substring(nyitoCimke.zaroPos+1,kovNyitoJelPos).trim());
			egyseg.setZaroCimke(createZaroCimke(kovNyitoJelPos));
			return egyseg;
		}
		
		// <![CDATA[...]]> eset:
		
		else if (xmlString.substring(kovNyitoJelPos).startsWith("<![CDATA")) {
			// The +9 skips the nine characters of "<![CDATA[" before looking for "]]>".
			int CDATAvege = xmlString.indexOf("]]>",kovNyitoJelPos+9);
			kovNyitoJelPos = xmlString.indexOf("<",CDATAvege+3);
			// CDATA content is kept untrimmed, markers included, up to the next '<' after "]]>".
			egyseg.setTartalom(xmlString.substring(nyitoCimke.zaroPos+1,kovNyitoJelPos));
			egyseg.setZaroCimke(createZaroCimke(kovNyitoJelPos));
			return egyseg;
		}
		
		// alegységes eset:
		
		else {
			int alEgysegId = 0;
			boolean kifejtes = true;
			while (kifejtes) {
				// Child IDs are the parent ID plus "_" plus the child's index, e.g. "0_2_1" is the
				// second child of the root's third child.
				Egyseg alEgyseg = createEgyseg(kovNyitoJelPos,egyseg.ID + "_" + alEgysegId++, szint+1);
				egyseg.addAlEgyseg(alEgyseg);
				// Scanning resumes after a self-closing child's '>' or after the '<' of a nested
				// child's closing tag.
				if (alEgyseg.nyitoCimke.onZaro) kovNyitoJelPos = xmlString.indexOf('<',alEgyseg.nyitoCimke.zaroPos);
				else kovNyitoJelPos = xmlString.indexOf('<',alEgyseg.zaroCimke.nyitoPos+1);
				
				// a megjegyzések átugrása
				kovNyitoJelPos = kommentekAtugrasa(kovNyitoJelPos);
				
				// The first closing tag after a child ends this element; its name is not compared.
				if (xmlString.charAt(kovNyitoJelPos+1) == '/') {
					egyseg.setZaroCimke(createZaroCimke(kovNyitoJelPos));
					kifejtes = false;
				}
			}
			return egyseg;
		}
	}
	
	
	/**
	 * a megjegyzések átugrása: kovNyitoJelPos itself, or the first '<' after the comments that
	 * start there
	 */
	private int kommentekAtugrasa(int kovNyitoJelPos) {
		while (xmlString.substring(kovNyitoJelPos).startsWith("<!--")) {
			// The search for "-->" starts at the last '-' of "<!--"; adding 3 then steps
			// past "-->".
			int kommentVege = xmlString.indexOf("-->",kovNyitoJelPos+3) + 3;
			kovNyitoJelPos = xmlString.indexOf('<',kommentVege);
		}
		return kovNyitoJelPos;
	}
	
	
	private NyitoCimke createNyitoCimke(int nyitoPos) {
		
		// a nyitó címke zárójelének helye
		
		int zaroPos = xmlString.indexOf('>', nyitoPos);
		
		// a teljes nyitó cimke
		
		String teljesCimke = xmlString.substring(nyitoPos, zaroPos + 1);
		
		// a címke önzárósága
		
		boolean onZaro = ( xmlString.charAt(zaroPos-1) == '/' );
		
		// a címke első szóköze
		
		int elsoSzokoz = xmlString.indexOf(' ', nyitoPos);
		
		// a nyitó címke neve
		
		String nev;
		// A space beyond the '>' belongs to later text, so it marks the end of the name only
		// inside this tag. Without it the name stops before the '/' of a self-closing tag.
		if (elsoSzokoz != -1 && elsoSzokoz < zaroPos) {
			nev = xmlString.substring(nyitoPos + 1, elsoSzokoz);
		}
		else {
			nev = xmlString.substring(nyitoPos + 1, onZaro ? zaroPos - 1 : zaroPos);
		}
		nev = nev.trim();
		
		// a címke objektum elkészítése a bevitt adatokkal

		NyitoCimke nyitoCimke = new NyitoCimke(nev, onZaro);
		nyitoCimke.setNyitoPos(nyitoPos);
		nyitoCimke.setElsoSzokoz(elsoSzokoz);
		nyitoCimke.setZaroPos(zaroPos);
		nyitoCimke.setTeljesCimke(teljesCimke);
		// Attribute text runs from just after the name up to the '>'.
		nyitoCimke.createMezok(xmlString.substring(nyitoPos + nev.length() + 1, zaroPos));
		return nyitoCimke;
	}
	
	private ZaroCimke createZaroCimke(int nyitoPos) {
		
		// a záró címke zárójelének helye
		
		int zaroPos = xmlString.indexOf('>', nyitoPos);
		
		// a záró cimke neve:
		
		String nev = xmlString.substring(nyitoPos + 2, zaroPos);
		
		// a teljes záró cimke
		
		String teljesCimke = xmlString.substring(nyitoPos, zaroPos + 1);
		
		// a címke objektum elkészítése a bevitt adatokkal
		
		ZaroCimke zaroCimke = new ZaroCimke(nev);
		zaroCimke.setNyitoPos(nyitoPos);
		zaroCimke.setZaroPos(zaroPos);
		zaroCimke.setTeljesCimke(teljesCimke);
		return zaroCimke;
	}
     
    
    /**
     * Joins the items with newlines, without brackets. A null array gives "null" and an empty one
     * gives "[]".
     */
    public static final String tombToString(Object[] a) {
        if (a == null)  return "null";
        int iMax = a.length - 1;
        if (iMax == -1)  return "[]";
        StringBuilder b = new StringBuilder();
        for (int i = 0; ; i++) {
            b.append(String.valueOf(a[i]));
            if (i == iMax)  return b.toString();
            b.append("\n");
        }
    }
    
    private static String readFromFile(File file) {
		String content = null;
		FileInputStream reader = null;
		try {
			reader = new FileInputStream(file);
			// The buffer is sized to the file length and always decoded as UTF-8. An IOException
			// is rethrown wrapped in a RuntimeException.
			byte[] chars = new byte[(int) file.length()];
			reader.read(chars);
			content = new String(chars, "UTF8");
			reader.close();
		}
		catch (IOException e) {  throw new RuntimeException(e);  }
		finally {
			if (reader != null) {
				try { reader.close();  }
				catch (IOException ex) {  throw new RuntimeException(ex);  }
			}
		}
		return content;
	}
    
    private static String readFromInputStream(InputStream inputStream)
    {
	    // Uses the platform default charset. Every line, including the last, gets '\n'. A read
	    // error is rethrown wrapped in a RuntimeException.
	    InputStreamReader inputreader = new InputStreamReader(inputStream);
	    BufferedReader buffreader = new BufferedReader(inputreader);
    	String line;
    	StringBuilder text = new StringBuilder();
	    try {
	    	while (( line = buffreader.readLine()) != null) {
				text.append(line);
				text.append('\n');
			}
		}
		catch (IOException e) {
			throw new RuntimeException(e);
		}
    	return text.toString();
    }
	
	
	
	public void setVersion(Version version) {
		this.version = version;
	}

	public void setDocType(DocType docType) {
		this.docType = docType;
	}
	
	
	/**
	 * Engedélyezett az interfész, de EZ CSAK ELEMZÉSRE SZOLGÁL, SEMMIT SEM ÉRDEMES VÁLTOZTATNI RAJTA!
	 * Minden módosítás a változóhalmazban és nem a szöveges lekérdezésen történjen!!!
	 */
	public Egyseg getFoEgyseg() {
		return foEgyseg;
	}

	public void setFoEgyseg(Egyseg e) {
		this.foEgyseg = e;
	}

	
	@Override
	public String toString() {
		StringBuilder str = new StringBuilder();
		if (version != null) str.append(version);
		if (docType != null) str.append(docType);
		str.append(foEgyseg);
		return str.toString();
	}
	
	
	/**
	 * az XML kimenet előállítása
	 */
	public String createXmlString() {
		StringBuilder str = new StringBuilder();
		if (version != null) {
			str.append(version.createXmlString());
			str.append('\n');
		}
		// The declaration and DOCTYPE lines are written only when present; the root must be set.
		if (docType != null) {
			str.append(docType.createXmlString());
			str.append('\n');
		}
		str.append(foEgyseg.createXmlString());
		return str.toString();
	}

    
	public final boolean mentes(String fileNev) {
		// Always writes UTF-8, whatever the declaration says. Both streams are closed, and on
		// failure it prints the error and returns false.
		try (final OutputStream outputStream = new FileOutputStream(new File(fileNev));
				final Writer writer = new OutputStreamWriter(outputStream, "UTF-8")) {
			writer.write(createXmlString());
			return true;
		}
		catch (final IOException e) {
			System.out.println("hiba a file irasakor:\n" + e);
			return false;
		}
	}

}
