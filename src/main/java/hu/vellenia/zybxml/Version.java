/*
 * Holds the XML declaration's version and encoding, plus the index of the '>' that ends it; the
 * reader resumes parsing just after that index.
 */
package hu.vellenia.zybxml;

public class Version {
	
	String version_szam;
	String encoding;
	int zarojelPos;
	
	/**
	 * Defaults used by ZybXmlReader.createEmptyXml.
	 */
	public static final String UTF_8 = "UTF-8";
	public static final String V_1_0 = "1.0";
	
	public Version(String version_szam, String encoding) {
		this.version_szam = version_szam;
		this.encoding = encoding;
	}
	
	public void setZarojelPos(int zarojelPos) {
		this.zarojelPos = zarojelPos;
	}
	
	
	
	public String createXmlString() {
		// A declaration read without an encoding is written without one.
		return "<?xml version=\"" + version_szam + "\"" + (encoding == null ? "" : " encoding=\"" + encoding + "\"") + "?>";
	}
	
	
	
	@Override
	public String toString() {
		return "XML version: " + version_szam + ", encoding: " + encoding;
	}

}
