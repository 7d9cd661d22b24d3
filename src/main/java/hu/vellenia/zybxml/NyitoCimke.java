package hu.vellenia.zybxml;

import java.util.ArrayList;

public class NyitoCimke {
	
	String nev;
	boolean onZaro;
	int nyitoPos;
	int zaroPos;
	int elsoSzokoz;
	String teljesCimke;
	final ArrayList<Mezo> mezok = new ArrayList<>();
	
	
	public NyitoCimke(String nev, boolean onZaro) {
		this.nev = nev;
		this.onZaro = onZaro;
	}

	public void setNyitoPos(int nyitoPos) {
		this.nyitoPos = nyitoPos;
	}

	public void setZaroPos(int zaroPos) {
		this.zaroPos = zaroPos;
	}
	
	public void setElsoSzokoz(int elsoSzokoz) {
		this.elsoSzokoz = elsoSzokoz;
	}
	
	public void setTeljesCimke(String teljesCimke) {
		this.teljesCimke = teljesCimke;
	}
	
	/**
	 * Reads name="value" pairs. A name is the trimmed text before an '=', and its value is the
	 * text between the next two double quotes. Example: ` a="1" b="2"` gives a=1 and b=2. Text
	 * with no '=' adds no fields.
	 */
	public void createMezok(String mezokString) {
		int tol = 0;
		int e = mezokString.indexOf('=', tol); // az első egyenlőjel helye a karaktersorban
		while (e != -1) {
			String mezoCimke = mezokString.substring(tol,e).trim(); // a mezőcímke az egyenlőjel előtt, körülötte szóköz nélkül
			int ij1 = mezokString.indexOf('"', e) + 1; // az első idézőjel után kezdődik a mezőtartalom
			int ij2 = mezokString.indexOf('"', ij1); // a mezőtartalom a következő idézőjelig tart
			String mezoTartalom = mezokString.substring(ij1,ij2);
			addMezo(new Mezo(mezoCimke,mezoTartalom));
			tol = ij2 + 1; // a záró idézőjel után kezdődik a következő mező
			e = mezokString.indexOf('=', tol); // a következő egyenlőjel a következő mezőcímke vége
		}
	}
	
	public void addMezo(Mezo mezo) {
		mezok.add(mezo);
	}
	
	/**
	 * When a name repeats, the first match is returned; returns null if absent. mezoNev must not
	 * be null.
	 */
	public Mezo getMezo(String mezoNev) {
		for (Mezo mezo : mezok) {
			if (mezoNev.equals(mezo.cimke)) {
				return mezo;
			}
		}
		return null;
	}
	
	public String getMezoErtek(String mezoNev) {
		for (Mezo mezo : mezok) {
			if (mezoNev.equals(mezo.cimke)) {
				return mezo.tartalom;
			}
		}
		return null;
	}

	
	// az XML kimenet előállítása:
	
	
	public String createXmlString() {
		StringBuilder str = new StringBuilder();
		str.append("<");
		str.append(nev);
		if (!mezok.isEmpty()) {
			str.append(" ");
			str.append(getMezokXmlString());
		}
		// A self-closing tag is written with a space before "/>".
		str.append(onZaro ? " />" : ">");
		return str.toString();
	}
	
	private String getMezokXmlString() {
		StringBuilder str = new StringBuilder();
		for (Mezo mezo : mezok) {
			str.append(mezo.createXmlString());
		}
		// Every attribute ends with a space; trim removes the last one before the bracket.
		return str.toString().trim();
	}
	
	
	
	@Override
	public String toString() {
		return teljesCimke
				+ "\n\tn\u00e9v: " + nev
				+ "\n\t\u00f6nz\u00e1r\u00f3: " + onZaro
				+ "\n\tnyitoPos: " + nyitoPos
				+ "\n\tzaroPos: " + zaroPos
			    + (mezok.isEmpty() ? "" : "\nMEZOK:" + mezok);
	}

}
