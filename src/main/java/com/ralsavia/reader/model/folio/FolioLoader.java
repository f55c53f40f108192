package com.ralsavia.reader.model.folio;

import android.net.Uri;

import com.ralsavia.reader.model.cache.Issue;

/**
 * Loads the folio for a given issue
 */
public class FolioLoader extends Issue {

    private Folio folio;
    private final Uri uri;

    /**
     * Builds the folio while it is being constructed, so after construction getFolio is either
     * ready or null.
     */
    public FolioLoader(Issue issue) {
        super(issue);
        Uri folioUri = Uri.parse(issue.getFolioUrl());
        Uri folioDirectory = Uri.parse(issue.getDownloadPath());

        // -- Load the Folio
        uri = folioUri;
        loadFolio(uri, folioDirectory);
    }

    private void loadFolio(Uri folioUri, Uri folioDirectory) {
        try {
            // Errors are printed and swallowed, which leaves the folio null.
            folio = Folio.create(this, folioUri, folioDirectory);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean hasFolio() {
        return true;
    }

    @Override
    public String getFolioUrl() {
        return uri.toString();
    }

    /**
     * Get the loaded folio
     *
     * @return the folio, or null if it could not be created
     */
    public Folio getFolio() {
        return folio;
    }
}
