/*
 * Wraps a document's bytes in a stream, so a SAX parser can read them.
 */
package app.common.xml;

import org.xml.sax.InputSource;

import java.io.ByteArrayInputStream;

/**
 * Input source over a document's bytes.
 */

public class XmlInput extends InputSource
{
	public XmlInput(final byte[] bytes)
	{
		super(new ByteArrayInputStream(bytes));
	}
}
