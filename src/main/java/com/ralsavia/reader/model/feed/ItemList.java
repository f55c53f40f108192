/*
 * Turns a feed XML document into a list of ManifestSlide items, one for each object element, built
 * from the values read while that object was open. parseFile parses a whole file. parseXPath first
 * picks the first node an XPath query matches, writes it back to bytes and hands them to the same
 * pull parser. Parse and I/O errors are printed, not thrown, so callers get an empty or partial
 * list rather than an exception.
 */
package com.ralsavia.reader.model.feed;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.ralsavia.reader.model.type.ItemType;

/**
 * Represents a collection of feed items.
 */
public class ItemList extends ArrayList<ManifestSlide> {

    /**
     * Map to transform a string to an enumeration value.
     */
    private static final Map<String, ItemType> typeByName = new TypeMap();

    /**
     * Sets data from the file contents.
     * @param file the syndication file
     * @return a collection of items
     */
    public static ItemList parseFile(File file) {
        // Starts empty so that a file that cannot be opened yields an empty list instead of null.
        ItemList id = new ItemList();

        try {
            // parseStream catches its own parse and I/O errors, so the catch below handles only
            // the file failing to open.
            id = parseStream(new FileInputStream(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return id;
    }

    /**
     * Parses the first node of the file matched by an XPath query.
     *
     * @param file The file to parse.
     * @param xpath The xpath query to use while parsing.
     * @return a collection of items
     */
    public static ItemList parseXPath(File file, String xpath) {
        // Stays empty when the query matches nothing or any step below throws, because it is
        // reassigned only after the transform succeeds.
        ItemList data = new ItemList();
        XPath xPath = XPathFactory.newInstance().newXPath();

        try {
            InputSource inputSource = new InputSource(new FileReader(file));
            // The query runs over the whole file and returns a DOM node set; an invalid expression
            // lands in the XPathExpressionException catch.
            NodeList nodes = (NodeList) xPath.evaluate(xpath, inputSource, XPathConstants.NODESET);

            // Only the first match is used, so a query matching three object blocks still parses
            // just the first one.
            if (nodes.getLength() > 0) {
                Element nodeElement = (Element) nodes.item(0);
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                DOMSource source = new DOMSource(nodeElement);
                StreamResult result = new StreamResult(os);
                Transformer transformer = TransformerFactory.newInstance().newTransformer();
                // A Transformer made with no stylesheet copies the node unchanged, so the selected
                // subtree is written out as standalone XML for the pull parser.
                transformer.transform(source, result);
                // The matched node must itself contain object elements to produce items, since
                // parseStream only emits an item when an object closes.
                data = ItemList.parseStream(new ByteArrayInputStream(os.toByteArray()));
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * Sets data from the xml contents.
     * @param is the input stream with the syndication file
     * @return a collection of items
     */
    private static ItemList parseStream(InputStream is) {
        // Items are appended as each object closes, so if the parser fails midway the items
        // already added are still returned.
        ItemList id = new ItemList();

        try {
            XmlPullParser postParser = Xml.newPullParser();
            // These hold the values of the object being read and persist across events until the
            // object's end tag resets them.
            String header = null;
            String title = null;
            String imageUrl = null;
            String align = null;
            String uuid = null;
            String url = null;
            String urlDe = null;
            boolean isPremium = false;
            boolean isExclusive = false;
            ItemType nodeType = null;
            String attrType = null;

            // A null encoding lets the parser detect the encoding from the stream itself.
            postParser.setInput(is, null);

            int eventType = postParser.getEventType();
            String tagName = null;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                // For text and other non-tag events the name is null, but only the tag cases below
                // read it.
                tagName = postParser.getName();

                switch (eventType) {
                    case XmlPullParser.START_TAG :
                        // nextText consumes the text and moves the parser to this element's end
                        // tag, so that end tag never reaches the END_TAG case.
                        if (tagName.equalsIgnoreCase("testatina")) {
                            header = postParser.nextText();
                        }

                        if (tagName.equalsIgnoreCase("titolo")) {
                            title = postParser.nextText();
                        }

                        if (tagName.equalsIgnoreCase("foto")) {
                            // The align attribute must be read before nextText, which moves the
                            // parser past the start tag and its attributes.
                            align = postParser.getAttributeValue("", "align");
                            imageUrl = postParser.nextText();
                        }

                        if (tagName.equalsIgnoreCase("object")) {
                            // object type
                            attrType = postParser.getAttributeValue("", "type");
                            // A missing or unmapped type attribute yields null, and the item is
                            // then built with a null type.
                            nodeType = typeByName.get(attrType);

                            // Preview objects default to premium, but a premium child read after
                            // this tag overwrites the flag with its own value.
                            if (nodeType == ItemType.ISSUE_PREVIEW) {
                                isPremium = true;
                            }
                        }

                        if (tagName.equalsIgnoreCase("uuid")) {
                            // uuid
                            uuid = postParser.nextText();
                        }

                        if (tagName.equalsIgnoreCase("url")) {
                            // object url
                            url = postParser.nextText();
                        }

                        if (tagName.equalsIgnoreCase("url_de")) {
                            // object url details
                            urlDe = postParser.nextText();
                        }

                        if (tagName.equalsIgnoreCase("premium")) {
                            // premium status
                            String premium = postParser.nextText();
                            // parseBoolean returns true only for "true" in any letter case; "1",
                            // "yes" or an empty element give false.
                            isPremium = Boolean.parseBoolean(premium);
                        }

                        if (tagName.equalsIgnoreCase("esclusivo")) {
                            // exclusive status
                            String exclusive = postParser.nextText();
                            isExclusive = Boolean.parseBoolean(exclusive);
                        }

                        break;

                    // This event-type indicates that the closing tag (</) has been encountered,
                    // so we can add previously parsed item into the list and continue to parse
                    // rest of the stream.
                    case XmlPullParser.END_TAG :
                        // Only the end of an object element emits an item; end tags of other
                        // elements have no effect.
                        if (tagName.equalsIgnoreCase("object")) {
                            ManifestSlide item = null;
                            // Newslink items ignore any parsed header and title and take the fixed
                            // pair of strings instead.
                            if (nodeType == ItemType.NEWSLINK) {
                                item = new ManifestSlide("NEWSDESK.EXAMPLE", "Tutte le ultime notizie", imageUrl, align, nodeType, uuid, url, urlDe, isPremium, isExclusive);
                            } else {
                                item = new ManifestSlide(header, title, imageUrl, align, nodeType, uuid, url, urlDe, isPremium, isExclusive);
                            }

                            id.add(item);

                            // Resetting here keeps values from leaking into the next object, but
                            // values read before the first object are never cleared and carry into
                            // it.
                            uuid = null;
                            url = null;
                            urlDe = null;
                            isPremium = false;
                            isExclusive = false;
                            nodeType = null;
                            header = null;
                            title = null;
                            imageUrl = null;
                            align = null;
                        }
                        break;
                }

                // Jump to next event.
                eventType = postParser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return id;
    }
}
