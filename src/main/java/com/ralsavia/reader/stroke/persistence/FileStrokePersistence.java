/*
 * Stores the ink strokes of each page as a small XML document in the app's private files, one file
 * per issue and page, named issueId-pageId. save turns the stroke list into a Canvas element
 * holding one Path element per stroke and writes it over any earlier file. load reads that file
 * back, rebuilds each Path as a PathStroke bound to the given page view and hands the list to the
 * view. Both directions share the same four Path attributes, so a name changed in one method must
 * change in the other.
 */
package com.ralsavia.reader.stroke.persistence;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.util.Xml;

import com.ralsavia.reader.activity.PPPdfReaderActivity;
import com.ralsavia.reader.ink.Stroke;
import com.ralsavia.reader.stroke.shape.PathStroke;
import com.ralsavia.reader.view.PPPageView;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class FileStrokePersistence implements StrokeStore {
    /**
     * Supplies the issue id and title used in file names and XML, and the Context used for private
     * file access.
     */
    private final PPPdfReaderActivity mActivity;

    public FileStrokePersistence(PPPdfReaderActivity activity) {
        mActivity = activity;
    }

    /**
     * Turns a hex colour of the form #RRGGBB or #AARRGGBB into an ARGB int; the first character is
     * skipped, not checked. Any other length leaves every channel at 255, giving opaque white, and
     * the six-digit form is always fully opaque. Example: #80FF0000 gives a=128, r=255, g=0, b=0.
     */
    private int parseColor(String color) {
        int a = 255;
        int r = 255;
        int g = 255;
        int b = 255;

        if (color.length() == 7) {
            r = Integer.valueOf(color.substring(1,3),16);
            g = Integer.valueOf(color.substring(3,5),16);
            b = Integer.valueOf(color.substring(5,7),16);
        }
        if (color.length() == 9) {
            a = Integer.valueOf(color.substring(1,3),16);
            r = Integer.valueOf(color.substring(3, 5), 16);
            g = Integer.valueOf(color.substring(5, 7), 16);
            b = Integer.valueOf(color.substring(7, 9), 16);
        }
        return Color.argb(a,r,g,b);
    }

    /**
     * Walks the document with a pull parser and builds one PathStroke per Path start tag, ignoring
     * other elements. Parse and I/O errors are printed and the strokes gathered before the error
     * are still returned; a missing Opacity or StrokeThickness, or a malformed number or colour,
     * throws out of the method instead, as only those two exception types are caught.
     */
    private List<Stroke> parseStrokes(final InputStream xmlFile, PPPageView page) {
        List<Stroke> canvas = new ArrayList<Stroke>();
        XmlPullParser parser = Xml.newPullParser();

        try {
            // With namespace processing off, attributes keep literal names, so the unprefixed Path
            // attributes are found with a null namespace.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(xmlFile, null);

            // extract data from xml...
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name = null;
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        name = parser.getName();
                        if (name.equalsIgnoreCase("Canvas")) {
                            // the canvas element carries no stroke data
                        } else if (name.equalsIgnoreCase("Path")) {
                            // create a path...
                            String pathData = parser.getAttributeValue(null, "Data");
                            double opacity = Double.parseDouble(parser.getAttributeValue(null, "Opacity"));
                            int color = parseColor(parser.getAttributeValue(null, "Stroke"));
                            double strokeWidth = Double.parseDouble(parser.getAttributeValue(null, "StrokeThickness"));
                            // A Path with missing or empty Data adds no stroke, though its other
                            // attributes were already parsed above.
                            if (pathData != null && !pathData.equalsIgnoreCase("")) {
                                canvas.add(new PathStroke(page, strokeWidth, opacity, color, pathData));
                            }
                        }
                        break;
                }
                // next() also returns text and end-tag events, which the switch passes over.
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return canvas;
    }

    private void writeFile(final String data, int pageId) {
        // Same name that load looks up, so saving a page replaces its previous file.
        final String fileName = mActivity.getIssueId() + "-" + pageId;
        try {
            // MODE_PRIVATE truncates any existing file, so the whole stroke list is rewritten each
            // time.
            FileOutputStream fos = mActivity.openFileOutput(fileName, Context.MODE_PRIVATE);
            // getBytes() uses the platform default charset, UTF-8 on Android, matching the
            // encoding declared by serializeStrokes.
            fos.write(data.getBytes());
            fos.close();
        } catch (final Exception e) {
            // Write failures are only logged; save returns normally.
            Log.w("InkReader", "FileStrokePersistenceHelper.writeFile() - an error occurred saving strokes ", e);
        }
    }

    /**
     * Builds the XML text in memory and returns the empty string if the serializer throws; save
     * still writes that empty string as the page's file.
     */
    private String serializeStrokes(List<Stroke> strokes, int pageId) {
        String xmlResult = "";
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();

        try {
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);
            // Declares the pp prefix on the root; the pp:... attribute names below are written as
            // literal names in the empty namespace.
            serializer.setPrefix("pp", "http://www.inkreader.example");
            serializer.startTag("", "Canvas"); // canvas
            serializer.attribute("", "Width", "0");
            serializer.attribute("", "Height", "0");
            serializer.attribute("", "pp:Version", "1.0");
            serializer.attribute("", "pp:PublicationId", mActivity.getIssueTitle());
            serializer.attribute("", "pp:IssueId", mActivity.getIssueId());
            serializer.attribute("", "pp:PageId", pageId + "");
            serializer.attribute("", "pp:Scale", "1");

            for (Stroke s : strokes) {
                serializer.startTag("", "Path"); // path
                serializer.attribute("", "Data", s.getPathData());
                // Opacity and width go out as decimal strings, which parseStrokes reads back with
                // Double.parseDouble.
                serializer.attribute("", "Opacity", s.getOpacity() + "");
                // Must give one of the two hex forms parseColor accepts, or the colour reloads as
                // opaque white.
                serializer.attribute("", "Stroke", s.getColorHex());
                serializer.attribute("", "StrokeThickness", s.getStrokeWidth() + "");
                serializer.endTag("", "Path"); // path end
            }

            serializer.endTag("", "Canvas");
            serializer.endDocument();

            xmlResult = writer.toString();
        } catch (final Exception e) {
            Log.w("InkReader", "FileStrokePersistenceHelper.writeFile() - an error occurred saving strokes ", e);
        }
        return xmlResult;
    }

    @Override
    public void load(int pageId, PPPageView pageView) {
        String fileName = mActivity.getIssueId() + "-" + pageId;
        List<Stroke> strokes = new ArrayList<Stroke>();
        try {
            // A page with no saved file gets an empty list, so setStrokes below still replaces
            // whatever the view held.
            if(mActivity.getFileStreamPath(fileName).exists()) {
                FileInputStream fis = mActivity.openFileInput(fileName);
                strokes = parseStrokes(fis, pageView);
            }
        } catch (IOException e) {
            Log.w("InkReader", "FileStrokePersistenceHelper.load() - an error occurred loading strokes", e);
        }
        pageView.setStrokes(strokes);
    }

    @Override
    public void save(List<Stroke> strokes, int pageId) {
        String xmlData = serializeStrokes(strokes, pageId);
        writeFile(xmlData, pageId);
    }
}
