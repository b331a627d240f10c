/*
 * Converts a .doc file into an HTML file beside it, all inside the constructor. HWPFDocument
 * parses the input, WordToHtmlConverter builds a DOM, and a Transformer writes that DOM out as
 * UTF-8 HTML.
 */
package com.example.vtion.lanzhanggui.utils;

import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.converter.WordToHtmlConverter;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * doc转html
 */
public class WordUtil {

	//转换后html文件路径
	public String htmlPath;

	public WordUtil(String docPath) {
		// This is set before the conversion runs, so it always holds docPath plus ".html" (for
		// example "/x/a.doc" becomes "/x/a.doc.html"), even when the conversion fails.
		htmlPath = docPath + ".html";
		try (InputStream in = new FileInputStream(docPath); OutputStream out = new FileOutputStream(htmlPath)) {
			WordToHtmlConverter converter = new WordToHtmlConverter(
					DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument());
			converter.processDocument(new HWPFDocument(in));
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
			transformer.setOutputProperty(OutputKeys.METHOD, "html");
			transformer.transform(new DOMSource(converter.getDocument()), new StreamResult(out));
		} catch (Exception e) {
			// Every failure, including a missing input file, is only logged. If the output stream
			// was already opened, the HTML file may exist but be empty or partial.
			LogUtils.info("TAG", "doc转html失败:" + e);
		}
	}
}
