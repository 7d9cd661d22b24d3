/*
 * Holds a DOCTYPE's name and the index of its closing '>', and writes back only the name as
 * <!DOCTYPE name>.
 */
package hu.vellenia.zybxml;

public class DocType {
	
	String nev;
	int zarojelPos;
	
	
	public DocType(String nev, int zarojelPos) {
	    this.nev = nev;
		this.zarojelPos = zarojelPos;
	}
	
	
	
	public String createXmlString() {
		return "<!DOCTYPE " + nev + ">";
	}

	
	@Override
	public String toString() {
		return "XML DOCTYPE: " + nev;
	}

}
