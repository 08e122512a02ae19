/*
 * Drives a tree of XmlElement nodes from SAX events. Each start tag asks the innermost open node,
 * or the root given at construction, for a child node. The child is pushed, gets the attributes,
 * receives the text and is ended on its end tag. A null child starts skipping, during which nested
 * tags only move a depth counter.
 */
package app.common.xml;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * SAX handler that hands a document to XmlElement nodes. The document's root element is a child
 * of the node given here; each element goes to the node that its parent's onChild returns.
 */

public class XmlContentHandler extends DefaultHandler
{
	private final XmlElement root;

	/**
	 * One entry per open element; null while inside a skipped subtree.
	 */
	private final Deque<XmlElement> path = new ArrayDeque<>();

	private int skippedDepth;

	public XmlContentHandler(final XmlElement root)
	{
		this.root = root;
	}

	@Override
	public void startElement(final String uri, final String localName, final String qName, final Attributes attributes)
	{
		final XmlElement parent = path.isEmpty() ? root : path.peek();
		// Without namespace processing, SAX leaves localName empty and the qualified name is used.
		final XmlElement element = (skippedDepth > 0) ? null : parent.onChild(localName.isEmpty() ? qName : localName);
		if(element == null)
		{
			// The rejected element counts too, so its own end tag brings the depth back to zero.
			++skippedDepth;
			return;
		}
		path.push(element);
		element.onAttributes(attributes);
	}

	@Override
	public void characters(final char[] ch, final int start, final int length)
	{
		if(skippedDepth == 0 && !path.isEmpty())
		{
			path.peek().onText(ch, start, length);
		}
	}

	@Override
	public void endElement(final String uri, final String localName, final String qName)
	{
		if(skippedDepth > 0)
		{
			--skippedDepth;
			return;
		}
		path.pop().onEnd();
	}
}
