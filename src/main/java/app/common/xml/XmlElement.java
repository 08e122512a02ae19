/*
 * Callbacks a node gets while being read: attributes once, text possibly in several pieces, then
 * end.
 */
package app.common.xml;

import org.xml.sax.Attributes;

/**
 * A node of a document read by XmlContentHandler.
 */

public interface XmlElement
{
	void onAttributes(Attributes attr);

	void onText(char[] ch, int start, int length);

	void onEnd();

	/**
	 * @return the node for a child element of that name, or null to skip the child's subtree
	 */
	XmlElement onChild(String name);
}
