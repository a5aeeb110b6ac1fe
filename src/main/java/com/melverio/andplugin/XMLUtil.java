/*
 * Parses an asset file into a DOM Document with a builder from the platform's default factory. The
 * stream is closed in a finally, so it is released whether parsing succeeds or throws. Any open,
 * configuration or parse error reaches the caller.
 */
package com.melverio.andplugin;

import android.content.res.AssetManager;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * Opens an XML asset as a DOM document. The parser is not namespace aware, so tag names keep
 * their prefix ("geom:Rectangle").
 */
public class XMLUtil {

	public static Document openDocument(AssetManager assetMgr, String path)
			throws Exception {
		InputStream in = assetMgr.open(path);
		try {
			// A new factory and builder are made on every call, so no parser state is shared
			// between callers.
			DocumentBuilder builder = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder();
			return builder.parse(in);
		} finally {
			in.close();
		}
	}
}
