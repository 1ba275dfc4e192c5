/*
 * SAX handler that builds one directory-type Strike from a package's config.xml. Each known
 * element's text goes into the matching Strike field, and icon and preview are joined onto the
 * package directory path.
 */
package com.torvonix.android.zdclock.logic.impl;

import android.util.Log;

import com.torvonix.android.zdclock.f.Strike;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

final class ConfigXmlHandler extends DefaultHandler {
	
	/**
	 * Cleared at every start tag and appended to because characters may arrive in several chunks.
	 * At an end tag it holds the text since the last opening tag.
	 */
	private StringBuilder textBuffer;

	private Strike strike;
	private String basePath;
	
	public ConfigXmlHandler(String path) {
		super();
		this.textBuffer = new StringBuilder();
		this.strike = new Strike();
		strike.setType(Strike.TYPE_DIR);
		strike.setPath(path);
		basePath = path;
	}
	
	public Strike getStrike() {
		Log.i("ZDClock", strike.toString());
		return strike;
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		String s = new String(ch, start, length);
		textBuffer.append(s);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (localName.equals("version")) {
			try {
				// A non-numeric version is ignored and the field is left unset.
				int apiVer = Integer.valueOf(textBuffer.toString()).intValue();
				strike.setApiVer(apiVer);
			} catch (NumberFormatException e) {
			}
		} else if (localName.equals("detail")) {
			strike.setDetail(textBuffer.toString());
		} else if (localName.equals("name")) {
			strike.setName(textBuffer.toString());
		} else if (localName.equals("pkgver")) {
			// A non-numeric pkgver throws NumberFormatException out of the parse. StrikeLoader
			// then ends up with no strike for that package.
			int pkgVer = Integer.valueOf(textBuffer.toString()).intValue();
			strike.setPkgVer(pkgVer);
		} else if (localName.equals("icon")) {
			// The text is appended to basePath as is, so "icon.png" under "/x/pkg/" becomes
			// "/x/pkg/icon.png".
			strike.setSourceUrl(basePath + textBuffer.toString());
		} else if (localName.equals("preview")) {
			strike.setSummary(basePath + textBuffer.toString());
		} else if (localName.equals("id")) {
			strike.setUuid(textBuffer.toString());
		} else if (localName.equals("author")) {
			strike.setAuthor(textBuffer.toString());
		}
	}

	@Override
	public void startElement(String uri, String localName, String qname,
			Attributes attributes) {
		textBuffer.setLength(0);
	}
}
