/*
 * Parses a downloaded RSS file on a background thread and takes the text of the first guid inside
 * the first item. Back on the main thread it sets the preview fragment's issueId to the last path
 * segment of that guid read as a URI. The guid field carries the result from doInBackground to
 * onPostExecute, which AsyncTask runs in that order.
 */
package com.ralsavia.reader.fragment.contentbox;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

class GuidFeedParseTask extends AsyncTask<Void, Void, Void> {

    final IssuePreviewFragment issuePreview;
    final File file;
    private String guid;

    GuidFeedParseTask(IssuePreviewFragment fragment, File f) {
        super();
        issuePreview = fragment;
        file = f;
    }

    /**
     * Any I/O, configuration or XML error is only printed, leaving guid null so the fragment keeps
     * an empty issueId.
     */
    protected Void parseGuid(Void... params) {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            try {
                // These switches stop the parser from loading external entities; a parser that
                // rejects them throws, and parsing then goes on without them.
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException e) {
                // the platform parser does not support these features
            }
            dbf.setExpandEntityReferences(false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(file);
            NodeList items = doc.getElementsByTagName("item");
            // getElementsByTagName searches all descendants in document order, so only the first
            // item and, within it, the first guid at any depth are used.
            if (items != null && items.getLength() > 0) {
                Element item = (Element) items.item(0);
                NodeList childNodes = item.getElementsByTagName("guid");
                if (childNodes != null && childNodes.getLength() > 0) {
                    Node guidNode = childNodes.item(0);
                    Node textNode = guidNode.getFirstChild();
                    // An empty guid element has no child node, so guid stays null.
                    if (textNode != null) {
                        guid = textNode.getNodeValue();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }

        return null;
    }

    protected void applyGuid(Void result) {
        super.onPostExecute(result);
        if (!TextUtils.isEmpty(guid)) {
            Uri uri = Uri.parse(guid);
            issuePreview.issueId = uri.getLastPathSegment();
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        return parseGuid(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        // onPostExecute runs on the main thread, so issueId is written there rather than on the
        // worker thread.
        applyGuid(result);
    }
}
