/*
 * Represents one XML element as a tree node: its opening tag, a closing tag, either text content
 * or child nodes, and its nesting depth. ZybXmlReader builds the tree recursively, giving IDs like
 * "0_1_2" and one more depth level per nesting. getEgyseg searches the tree depth-first, and
 * createXmlString writes it back with one tab per level.
 */
package hu.vellenia.zybxml;

import java.util.ArrayList;

public class Egyseg {
	
	String ID;			// index alapján generált egyedi azonosító
	NyitoCimke nyitoCimke;
	ZaroCimke zaroCimke;
	final ArrayList<Egyseg> alEgysegek = new ArrayList<>();
	String tartalom;
	int szint;			// a beágyazottsági szint, 0 a legfőbb elemé, ezzel az egyes szintű elemeket rendezett behúzással lehet kiírni
	
	
	public Egyseg(NyitoCimke nyitoCimke, int szint) {
		this.nyitoCimke = nyitoCimke;
		this.szint = szint;
		// Self-closing elements get no closing tag; the reader later replaces this default through
		// setZaroCimke.
		if (!nyitoCimke.onZaro) {
			zaroCimke = new ZaroCimke(nyitoCimke.nev);
		}
	}
	
	
	public String getNev() {
		return nyitoCimke.nev;
	}
	
	public void setId(String id) {
		this.ID = id;
	}
	
	public void setTartalom(String tartalom) {
		this.tartalom = tartalom;
	}
	
	public String getTartalom() {
		return tartalom;
	}
	
	public void addAlEgyseg(Egyseg egyseg) {
		alEgysegek.add(egyseg);
	}
	
	public void setZaroCimke(ZaroCimke zaroCimke) {
		this.zaroCimke = zaroCimke;
	}
	
	public void setMezo(String mezoNev, String mezoTartalom) {
		Mezo mezo = nyitoCimke.getMezo(mezoNev);
		// An unknown attribute name is ignored; no attribute is added.
		if (mezo!=null) mezo.tartalom = mezoTartalom;
	}

	
	public void deleteEgyseg(Egyseg alEgyseg) {
		alEgysegek.remove(alEgyseg);
	}
	
	public void deleteAllEgyseg() {
		alEgysegek.clear();
	}
	
	
	
	public ArrayList<Egyseg> getAlEgysegek(String nyitoCimkeNev) {
		ArrayList<Egyseg> ek = new ArrayList<>();
    	for (Egyseg alEgyseg : alEgysegek) {
			if (alEgyseg.nyitoCimke.nev.equals(nyitoCimkeNev)) {
				ek.add(alEgyseg);
			}
		}
    	return ek;
	}
	
	/**
	 * Searches only after the direct child elozo, checking each later sibling before its subtree;
	 * returns null if elozo is not a direct child.
	 */
	public Egyseg getEgyseg(String nev, Egyseg elozo) {
		Egyseg e = null;
		boolean megvan = false;
		for (Egyseg alEgyseg : alEgysegek) {
			if (megvan) {
				if (alEgyseg.nyitoCimke.nev.equals(nev)) return alEgyseg;
				e = alEgyseg.getEgyseg(nev);
				if (e!=null) return e;
			}
			if (elozo == alEgyseg) megvan = true;
		}
    	return e;
	}
	
	/**
	 * Preorder search of descendants only, not this node; the first match wins, null if none.
	 */
	public Egyseg getEgyseg(String nev) {
		Egyseg e = null;
		for (Egyseg alEgyseg : alEgysegek) {
			if (alEgyseg.nyitoCimke.nev.equals(nev)) return alEgyseg;
			e = alEgyseg.getEgyseg(nev);
			if (e!=null) return e;
		}
    	return e;
	}
	
	public final String getMezoErtek(String mezoNev) {
		return nyitoCimke.getMezoErtek(mezoNev);
	}
	
	
	// az XML kimenet előállítása:
	
	
	private String getTab() {
		StringBuilder str = new StringBuilder();
		for (int i = 0; i < szint; i++) {
			str.append("\t");
		}
		return str.toString();
	}
	
	public String createXmlString() {
		
		// A self-closing element is one indented line with no content or children.
		if (nyitoCimke.onZaro) return (getTab() + nyitoCimke.createXmlString() + "\n");
		
		StringBuilder str = new StringBuilder();
		str.append(getTab());
		str.append(nyitoCimke.createXmlString());
		// With content "abc" this gives "\t<a>abc</a>\n"; with null content the tag ends its line
		// and the closing tag is indented on its own line.
		if (tartalom != null) str.append(tartalom); else str.append('\n');
		if (!alEgysegek.isEmpty()) {
			for (Egyseg alegyseg : alEgysegek) {
				str.append(alegyseg.createXmlString());
			}
		}
		if (tartalom == null) str.append(getTab());
		str.append(zaroCimke.createXmlString());
		str.append('\n');
		return str.toString();
	}
	
	
	
	@Override
	public String toString() {
		return "##########\n"
			+ "EGYSEG:\n"
		    + "ID: " + ID
			+ "\nNYITO CIMKE: " + nyitoCimke
			+ (alEgysegek.isEmpty() ? "" : "\nALEGYSEGEK:\n" + alEgysegek)
			+ (tartalom == null ? "" : "\nTARTALOM: " + tartalom)
			+ (nyitoCimke.onZaro ? "" : "\nZARO CIMKE: " + zaroCimke)
			+ "\n";
	}

}
