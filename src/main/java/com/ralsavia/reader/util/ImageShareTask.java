package com.ralsavia.reader.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.util.cache.ImageLoadListener;
import com.ralsavia.reader.util.cache.ResourceCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/*
 * This class is responsible for sharing images as attachments.
 */
public class ImageShareTask extends ImageLoadListener {

    private ProgressDialog progressDialog;
    private final Context context;
    private final Intent shareIntent;
    /**
     * URLs still loading. Each success or failure removes one entry, and an empty list starts the
     * share.
     */
    private final List<String> pendingUrls;
    /**
     * Files copied to the share folder. They are attached as EXTRA_STREAM when the share launches.
     */
    private final ArrayList<Uri> attachmentUris;
    private final ResourceCache imageLoader;
    private final FileHelper fileSaver;
    
    public ImageShareTask(Context context, Intent shareIntent,
            List<String> pendingUrls, ArrayList<Uri> attachmentUris,
            ResourceCache imageLoader, FileHelper fileSaver) {
        this.context = context;
        this.shareIntent = shareIntent;
        this.pendingUrls = pendingUrls;
        this.attachmentUris = attachmentUris;
        this.imageLoader = imageLoader;
        this.fileSaver = fileSaver;
    }
    
    /**
     * Convenience constructor that uses fresh lists, the shared ResourceCache and a FileHelper for
     * the app.
     */
    public ImageShareTask(PPApplication app, Context context, Intent shareIntent) {
        this(context, shareIntent, new ArrayList<String>(), new ArrayList<Uri>(),
                ResourceCache.getInstance(), new FileHelper(app));
    }

    /**
     * Start showing modal progress dialog and then load any referenced images
     * asynchronously.
     * 
     * <p>Upon completion of the last image, we will copy it to the share folder
     * and launch the interactive sharing functionality.
     */
    private void loadPendingImages() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.issue_notification_name));
        progressDialog.setIndeterminate(true);
        progressDialog.show();
        // Each URL reports back to this listener through onFileLoaded or onLoadError.
        for (String image : pendingUrls) {
            imageLoader.getCachedUrlAsync(image, this);
        }
    }

    /**
     * Start the interactive sharing UI.
     */
    private void launchShare() {
        // Runs only once pendingUrls is empty, after loadPendingImages created the dialog. The
        // context must be an Activity for the launch below.
        progressDialog.dismiss();
        // Images that failed to load are simply missing from the list, and the text is still
        // shared.
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachmentUris);
        // 84 is the request code of the share activity.
        ((Activity) context).startActivityForResult(shareIntent, 84);
    }

    /**
     * Copies the successfully loaded image to the share folder so that we can
     * distribute it to any application.
     */
    private void saveImageToShareDir(String url, File file) {
        // Copies go to a folder named after the package on external storage, where the receiving
        // app can read them.
        File externalStorage = Environment.getExternalStorageDirectory();
        String packageName = ((PPApplication) context.getApplicationContext()).getAppPackageName();
        File outDir = new File(externalStorage, packageName);
        if (!outDir.exists()) {
            // mkdir creates only the last level, so the external storage root must already exist.
            outDir.mkdir();
        }
        String path = Uri.parse(url).getPath().replace("/", "_").replace("\\", "_");
        // The URL path is flattened to one file name. For example, /img/a/b.jpg becomes
        // _img_a_b.jpg.png.
        File out = new File(outDir, path + ".png");
        String fileName = file.getAbsolutePath();
        String output = fileSaver.copyFileFromPath(fileName, out);
        // An empty or null result adds no attachment for this image.
        if (!TextUtils.isEmpty(output)) {
            Uri imageUri = Uri.fromFile(new File(output));
            attachmentUris.add(imageUri);
        }
    }

    /**
     * Keeps track of pending images, and invokes launchShare once none is left.
     */
    private void markImageDone(String url) {
        // Removes one occurrence, so a URL listed twice needs two callbacks before the share
        // starts.
        pendingUrls.remove(url);
        if (pendingUrls.isEmpty()) {
            launchShare();
        }
    }

    @Override
    public void onFileLoaded(String url, File file) {
        // Save a copy of the loaded image to the shared folder.
        saveImageToShareDir(url, file);
        markImageDone(url);
    }

    @Override
    public void onLoadError(String url, Exception e) {
        // A failed image still counts as done, so the share is not left waiting on it.
        markImageDone(url);
    }

    /**
     * Share some HTML with images.
     * 
     * <p>We parse the HTML and for each image found, we download it and add it
     * as an attachment; the rest of the content is converted to text and sent
     * through the share intent.
     * 
     * @param contentAsHtml the content as HTML.
     * @return true if we have pending images to be loaded; false otherwise.
     */
    public boolean shareHtmlWithImages(String contentAsHtml) {
        // In the event that the HTML contains plain linebreaks, convert them to xhtml/xml.
        String malformedHtml = "<html>" + contentAsHtml.replaceAll("<[ ]*br[ ]*>", "<br />") + "</html>";
        // The wrapped input must parse as XML. Only bare br tags are rewritten, for example
        // "a<br>b" becomes "<html>a<br />b</html>".
        DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
        try {
            Document doc = builderFactory.newDocumentBuilder().parse(new InputSource(new StringReader(malformedHtml)));
            NodeList images = doc.getElementsByTagName("img");
            for (int i = 0 ; i < images.getLength(); i++) {
                Node node = images.item(i);
                // An img without src gives an empty string, which is queued like any other URL.
                String src = ((Element) node).getAttribute("src");
                // We take note of the image, and then unlink it.
                pendingUrls.add(src);
                node.getParentNode().removeChild(node);
            }
            
            // Without images nothing is put on the intent and EXTRA_TEXT stays unset.
            if (!pendingUrls.isEmpty()) {
                Transformer transformer = TransformerFactory.newInstance().newTransformer();
                DOMSource source = new DOMSource(doc);
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                transformer.transform(source, new StreamResult(output));
                // The XML, now without its img elements, is turned back into styled text for
                // EXTRA_TEXT.
                String outputText = output.toString();
                shareIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(outputText));

                loadPendingImages();  // We'll continue with quick share after attempting to load the images.
                // True tells the caller the share launches later, from the last image callback.
                return true;
            } 
            
        } catch (ParserConfigurationException e) {
            // Every parse or transform failure is only logged and falls through to return false.
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        }

        // Nothing was processed, so just return false.
        return false;
    }
}
