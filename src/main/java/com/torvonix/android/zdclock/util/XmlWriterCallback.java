/*
 * Callback pair for XML output: one method writes content to a serializer and the other receives
 * any error.
 */
package com.torvonix.android.zdclock.util;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

/**
 * Xml输出回调
 */
public interface XmlWriterCallback {

	public abstract void writeXml(XmlSerializer serializer)
			throws IOException;

	public abstract void onError(Exception error);
}
