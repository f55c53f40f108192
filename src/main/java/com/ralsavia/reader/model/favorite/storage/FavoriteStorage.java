/*
 * Persists favorites to PPBookmarks.xml in the PPBookmarks folder through FileHelper, and keeps
 * copies of favorite images in the same folder. save writes FavoriteList.toString, and load reads
 * the file back through parseFavorites into a new list. That list is empty, with update count 0,
 * when the file is absent or cannot be opened. Image copies are named by buildFileName, so
 * cacheImage and deleteImage reach the same file for a given favorite.
 */
package com.ralsavia.reader.model.favorite.storage;

import android.util.Log;
import android.util.Xml;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.model.favorite.Favorite;
import com.ralsavia.reader.model.favorite.FavoriteList;
import com.ralsavia.reader.util.FileHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FavoriteStorage {

    private final String fileName = "PPBookmarks.xml";
    private final String folderName = "PPBookmarks";
    private final FileHelper fileStore = new FileHelper(PPApplication.getInstance());

    private FavoriteList parseFavorites(InputStream inputStream) {
        FavoriteList favoriteList = new FavoriteList(0);
        if (inputStream != null) {
            XmlPullParser pullParser = Xml.newPullParser();
            try {
                pullParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES,false);
                // A null encoding lets the parser detect the encoding from the stream.
                pullParser.setInput(inputStream,null);
                int eventType = pullParser.getEventType();
                String currentTag;
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {
                        currentTag = pullParser.getName();

                        // Tag names match case-insensitively. The root's Update attribute becomes
                        // the list's counter, which the next save writes one higher.
                        if (currentTag.equalsIgnoreCase("Favorites")) {
                            String str = pullParser.getAttributeValue(null, "Update");
                            favoriteList.setUpdateCount(Integer.parseInt(str));

                        } else if (currentTag.equalsIgnoreCase("Favorite")) {

                            String urlStr = pullParser.getAttributeValue(null, "UniqueId");
                            String titleStr = pullParser.getAttributeValue(null, "Title");
                            String subtitleStr = pullParser.getAttributeValue(null, "Subtitle");
                            String imgUrlStr = pullParser.getAttributeValue(null, "ImageUrl");
                            String authorStr = pullParser.getAttributeValue(null, "Author");

                            // Attributes map back as Favorite.toString writes them: UniqueId to
                            // the read URL, Title to publicationId and Subtitle to issueId.
                            // Missing attributes arrive as null.
                            Favorite bookmarkData = new Favorite(urlStr, titleStr, subtitleStr, imgUrlStr, authorStr);
                            favoriteList.add(bookmarkData);
                        }
                    }

                    eventType = pullParser.next();
                }

            } catch (XmlPullParserException e) {
                // On a parse or read error, the favorites collected so far are still returned.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return favoriteList;
    }


    private String buildFileName(Favorite fav) {
        File file = new File(fav.getImageUrl());
        // Example: publication "Mag", issue "Spring", page 7 and image /a/b/cover.jpg give
        // Mag_Spring_007_cover.jpg.
        return fav.getTitle() + "_" + fav.getIssueId() + "_" + fav.getPageNumberText() + "_" + file.getName();
    }

    public FavoriteList load() {
        FavoriteList result = new FavoriteList(0);

        File file = fileStore.getFileInDir(folderName, fileName);
        if (file.exists()) {
            FileInputStream inputStream = null;
            try {inputStream = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // If opening failed, the stream is null and parseFavorites returns an empty list.
            result = new FavoriteStorage().parseFavorites(inputStream);
        }
        return result;
    }

    /**
     * Copies the favorite's image into the bookmarks folder.
     */
    public String cacheImage(Favorite fav) {
        String url = fav.getImageUrl();

        // This local fileName shadows the field, so the copy gets the per-favorite name rather
        // than the bookmarks file name.
        String fileName = buildFileName(fav);
        File file = fileStore.getFileInDir(folderName, fileName);

        String path = fileStore.copyFileFromPath(url, file);
        return path;
    }

    public void save(FavoriteList favorites) {
        fileStore.writeStringToFile(favorites.toString(), folderName, fileName);
    }

    public void deleteImage(Favorite fav) {
        String fileName = buildFileName(fav);

        // delete also returns false when the file does not exist; that case is only logged.
        if (!fileStore.getFileInDir(folderName, fileName).delete())
            Log.w("Ralsavia", "Delete operation is failed.");
    }

}
