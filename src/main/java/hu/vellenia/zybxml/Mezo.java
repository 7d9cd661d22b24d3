/*
 * Holds one attribute's key and value; createXmlString appends a trailing space, which NyitoCimke
 * trims from the joined list.
 */
package hu.vellenia.zybxml;

public class Mezo {
	
	String cimke; 		// attribútum kulcsa
	String tartalom; 	// attribútum értéke
	
	public Mezo(String cimke, String tartalom) {
		this.cimke = cimke;
		this.tartalom = tartalom;
	}
	
	public String createXmlString() {
		return cimke + "=\"" + tartalom + "\" ";
	}
	
	
	@Override
	public String toString() {
		return "\n\tcim: " + cimke + "; tartalom: " + tartalom;
	}

}
