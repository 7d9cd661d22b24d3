/*
 * Holds a closing tag's name, its '<' and '>' positions and raw text; output rebuilds the tag from
 * the name alone.
 */
package hu.vellenia.zybxml;

public class ZaroCimke {
	
	String nev;
	int nyitoPos;
	int zaroPos;
	String teljesCimke;
	
	/**
	 * Egyseg creates one from the opening tag's name only, leaving positions at zero and
	 * teljesCimke null.
	 */
	public ZaroCimke(String nev) {
		this.nev = nev;
	}

	public void setNyitoPos(int nyitoPos) {
		this.nyitoPos = nyitoPos;
	}

	public void setZaroPos(int zaroPos) {
		this.zaroPos = zaroPos;
	}
	
	public void setTeljesCimke(String teljesCimke) {
		this.teljesCimke = teljesCimke;
	}

	
	// az XML kimenet előállítása:
	
	
	public String createXmlString() {
		return "</" + nev + ">";
	}
	
	
	@Override
	public String toString() {
		return teljesCimke
				+ "\n\tn\u00e9v: " + nev
				+ "\n\tnyitoPos: " + nyitoPos
				+ "\n\tzaroPos: " + zaroPos;
	}

}
