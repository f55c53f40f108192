/*
 * Background task that saves the reader's position as JSON through FileHelper, to
 * "infoReader.json" under "Reader".
 */
package com.ralsavia.reader.activity;

import android.os.AsyncTask;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.util.FileHelper;

import org.json.JSONException;
import org.json.JSONObject;

class ReaderInfoWriter extends AsyncTask {

    final PPReaderActivity activity;

    ReaderInfoWriter(PPReaderActivity activity) {
        this.activity = activity;
    }

    protected Void writeReaderInfo(String... myParams) {
        JSONObject jsonObject = new JSONObject();
        FileHelper helper;
        try {
            helper = new FileHelper(PPApplication.getInstance());
            jsonObject.put("READER_INTENT_PUBLICATION_ID", myParams[0]);
            jsonObject.put("READER_INTENT_ISSUE_ID", myParams[1]);
            // The page number is written as a number: {"p1", "i9", "7"} stores 7, not "7". A
            // non-numeric page throws NumberFormatException, which this catch does not handle.
            jsonObject.put("READER_INTENT_PAGE_NUMBER", Integer.parseInt(myParams[2]));

            // Write Json to the infoReader.json file
            helper.writeStringToFile(jsonObject.toString(), "Reader", "infoReader.json");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // execute must be given an actual String[] of publication ID, issue ID and page, because
        // this cast fails on a plain Object[].
        return writeReaderInfo((String[]) params);
    }

}
