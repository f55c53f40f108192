/*
 * Extracts the video source from a YouTube widget's embed code by parsing the code string as XML
 * and reading the src attribute of its root element.
 */
package com.ralsavia.reader.model.widget;

import com.ralsavia.reader.model.folio.FolioItem;
import com.ralsavia.reader.model.folio.Overlay;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class YouTubeOverlay extends Overlay {

    private final String src;

    public YouTubeOverlay(FolioItem parentFolio, Element node, WidgetConfiguration conf) {
        super(parentFolio, node);

        String src = "";
        try
        {
            // conf must hold a code string property; createOverlay checks this before building the
            // overlay.
            StringProperty property = conf.getStringProperty("code");
            // the embed code is cleaned up so that it parses as XML
            String applet = property.getValue().replace("allowfullscreen>", ">").replaceAll("[\\u201D\\u201C]", "\"");

            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setExpandEntityReferences(false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            // Every external entity or DTD reference resolves to empty input, so parsing reads
            // nothing beyond the string.
            builder.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            Document document = builder.parse(new InputSource(new StringReader(applet)));
            src = document.getDocumentElement().getAttribute("src");
        }
        catch (ParserConfigurationException e)
        {
            e.printStackTrace();
        }
        catch (SAXException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        // On a parse or configuration error src stays empty, so getSrc returns an empty string.
        this.src = src;
    }

    public String getSrc() {
       return src;
    }



}
