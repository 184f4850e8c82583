/*
 * Only urls[0] is fetched. The activity passed in is held until onPostExecute, which AsyncTask
 * calls on the main thread with the parsed page.
 */
package com.cyvaren.precioluz;

import android.os.AsyncTask;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import java.io.IOException;

/**
 * Downloads and parses the page in the background and hands the document to MainActivity on the
 * main thread. A failed download hands null.
 */
class GetHTMLTask extends AsyncTask<String, Void, Document> {
    private MainActivity activity;

    public GetHTMLTask(MainActivity activity){
        this.activity = activity;
    }

    @Override
    protected Document doInBackground(String... urls) {
        try {
            return Jsoup.connect(urls[0]).get();
        } catch (IOException e) {
            // Only IOException becomes null, so the activity has to handle a null document.
            return null;
        }
    }

    @Override
    protected void onPostExecute(Document doc) {
        activity.OnHTMLReceived(doc);
    }
}
