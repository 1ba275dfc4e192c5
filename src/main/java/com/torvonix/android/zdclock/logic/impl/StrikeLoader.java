/*
 * Lists the subdirectories of a storage root and parses each one's config.xml into a Strike
 * through ConfigXmlHandler, collecting the results. A missing config is logged and skipped. Other
 * parse failures leave that entry out without logging.
 */
package com.torvonix.android.zdclock.logic.impl;

import com.torvonix.android.common.utils.AssetUtils;
import com.torvonix.android.zdclock.logic.impl.errors.ClockLogicException;
import com.torvonix.android.zdclock.f.Strike;
import com.torvonix.android.zdclock.util.ZdLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public final class StrikeLoader {
	
	/**
	 * Returns null when the root is not a directory or cannot be listed, and an empty list when it
	 * has no parseable packages. Entries are joined directly onto strikePath, so that path must
	 * end with a separator.
	 */
	public static List<Strike> loadStrikes(String rootPath) {
		List<Strike> strikeList = null;

		strikeList = new ArrayList<Strike>();
		final String strikePath = AssetUtils.getStoragePath(rootPath);
		final File f = new File(strikePath);
		if (f.isDirectory() == false) {
			return null;
		}
		final String[] fileNames = f.list();
		if (fileNames == null) {
			return null;
		}

		for (String fileName : fileNames) {
			try {
				Strike strike = parseStrikeConfig(strikePath + fileName);
				if (strike != null) {
					strikeList.add(strike);
				}
			} catch (ClockLogicException e) {
				ZdLog.logError(e);
			}
		}
		
		return strikeList;
	}
	
	/**
	 * Returns null for a null path or on any non-file-not-found failure. A missing config.xml
	 * becomes ClockLogicException.
	 */
	private static Strike parseStrikeConfig(String path) throws ClockLogicException {
		if (path == null) {
			return null;
		}
		// The trailing slash is needed both to reach config.xml and for the handler's basePath
		// joins.
		if (!path.endsWith("/")) {
			path += "/";
		}
		Strike strike = null;
		SAXParserFactory spf = SAXParserFactory.newInstance();
		// Namespace-aware, so every parser fills the localName that ConfigXmlHandler matches.
		spf.setNamespaceAware(true);
		FileReader reader = null;
		try {
			reader = new FileReader(new File(path + "config.xml"));
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			// Config files lie on shared storage, so external entities stay off.
			xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			ConfigXmlHandler sh = new ConfigXmlHandler(path);
			xr.setContentHandler(sh);
			xr.parse(new InputSource(reader));
			strike = sh.getStrike();
			if (strike != null) {
				// With no preview element, the summary falls back to the first time-named file in
				// the package directory.
				if (strike.getSummary() == null) {
					String preview = StrikeFileUtil.findConfigFile(path);
					strike.setSummary(preview);
				}
			}
		} catch (Exception e) {
			// Only a missing file is reported, while malformed XML or a bad pkgver leaves strike
			// null.
			if (e instanceof FileNotFoundException) {
				throw new ClockLogicException("Config File not found exception");
			}
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					ZdLog.logError(e);
				}
			}
		}
		return strike;
	}
}
