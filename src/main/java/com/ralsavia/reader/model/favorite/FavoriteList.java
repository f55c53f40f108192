/*
 * Holds favorites in a copy-on-write list that treats two favorites as the same when their getUrl
 * values are equal, and serializes the whole list as a <Favorites> XML document. The update
 * counter comes from the stored file and is written back one higher by each toString, so a list
 * loaded with Update="4" is saved with Update="5".
 */
package com.ralsavia.reader.model.favorite;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CopyOnWriteArrayList;

public class FavoriteList extends CopyOnWriteArrayList<Favorite> {

    private int updateCount;
    private final SimpleDateFormat dateFormat =
            new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz");

    public FavoriteList(int updateCount) {
        this.updateCount = updateCount;
    }

    public void setUpdateCount(int updateCount) {
        this.updateCount = updateCount;
    }

    /**
     * Matches by URL through a probe favorite whose readUrl is the given id.
     */
    public boolean removeByUniqueId(String uniqueId) {
        return this.remove(new Favorite(uniqueId, "", "", "", ""));
    }

    @Override
    public boolean contains(Object object) {
        boolean found = false;
        Favorite bookmark = (Favorite) object;
        for (Favorite favorite : this) {
            // Scans the whole list without stopping at the first match.
            found = favorite.getUrl().equals(bookmark.getUrl()) ? true : found;
        }
        return found;
    }

    @Override
    public boolean remove(Object object) {
        boolean removed = false;
        Favorite bookmark = (Favorite) object;
        for (Favorite favorite : this) {
            // Every entry with a matching URL is removed, not just the first. Iterating the
            // copy-on-write snapshot lets super.remove run inside the loop.
            removed = favorite.getUrl().equals(bookmark.getUrl())
                    ? super.remove(favorite) : removed;
        }
        return removed;
    }

    @Override
    public String toString() {
        String fileContent;
        String currentDate = dateFormat.format(new Date());

        fileContent = String.format("<Favorites Update=\"%d\" UpdatedOn=\"%s\">\n",
                updateCount + 1, currentDate);

        for (Favorite favorite : this) {
            fileContent += String.format("\t%s\n", favorite.toString());
        }
        fileContent += "</Favorites>";

        return fileContent;
    }


}
