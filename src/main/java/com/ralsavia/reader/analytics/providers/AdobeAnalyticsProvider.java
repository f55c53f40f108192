/*
 * Reports reader activity to the Adobe Mobile library. Every hit is merged with a shared map of
 * context values: orientation, online status, login and user fields, subscription state, device
 * type and site name. The constructor builds that map and the setters update it. Page reads are
 * delayed: startRead queues an IssueViewKey and schedules a ReadTimeoutTask two seconds later, and
 * cancelRead removes the key, so only reads still queued reach trackReadView. buildHit turns an
 * issue, page and content kind into an AdobeHit. trackAction or trackState then overlay that hit
 * on a copy of the context, lowercase the values and pass them to the library. startSession and
 * endSession run configureAdobe before their library call.
 */
package com.ralsavia.reader.analytics.providers;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;

import com.adobe.mobile.ab;
import com.adobe.mobile.aj;
import com.adobe.mobile.at;
import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.DisplayType;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.analytics.tracking.IssueViewKey;
import com.ralsavia.reader.model.UserInfo;
import com.ralsavia.reader.model.cache.Issue;
import com.ralsavia.reader.util.DebugUtils;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class AdobeAnalyticsProvider extends AbstractAnalyticsProvider {

    private static final String EMPTY = "";

    private static final String EVENT_ORIENTATION = "dispositivo_orientamento";
    
    /**
     * Set at the end of configureAdobe's first run, so later startSession and endSession calls
     * skip the setup calls. As an instance field it limits setup to once per provider object.
     */
    private boolean configured = false;    
    private final SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private final SimpleDateFormat compactDateFormat = new SimpleDateFormat("ddMMyyyy");
    /**
     * Baseline values merged into every hit. loadContext creates it, and setOrientation,
     * refreshUserState, setOnlineStatus and setSubscriber overwrite individual keys. Hits work on
     * copies, so hit-specific keys never end up here.
     */
    private Map<String, String> contextData;
    private PPApplication app;

    /**
     * Runs the delayed ReadTimeoutTask instances. The core pool size of 30 lets up to that many
     * threads fire expired reads at once.
     */
    private ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(30);
    /**
     * Reads started but not yet reported or cancelled. It is package-private so ReadTimeoutTask
     * can remove from it. The copy-on-write list lets startRead, cancelRead and the scheduler
     * threads add and remove without extra locking.
     */
    List<IssueViewKey> pendingReads;

    public AdobeAnalyticsProvider(PPApplication app) {
        this.app = app;
        this.pendingReads = new CopyOnWriteArrayList<IssueViewKey>();
        // Has to run before any setter or hit, because those write into or copy contextData, and
        // loadContext is what creates it.
        loadContext(); 
    }

    private static final String EVENT_SUBSCRIBER_STATE = "utente_abbonato";
    private static final String STATE_LAUNCH = "gaz/opening";
    static final String VIEW_FOLIO = "folio";
    static final String VIEW_VIDEO = "video";
    private static final String VIEW_ADV = "adv";

    /**
     * putUserData clears the gender, province and id keys first, so after a logout those keys
     * disappear from later hits instead of keeping stale values.
     */
    @Override
    public void refreshUserState() {
        UserInfo user = app.getCurrentUser();
        putUserData(user, contextData);
    }

    @Override
    public void setOrientation(int orientation) {
        putOrientation(orientation, contextData);
    }
    
    /**
     * True when the page shown is the right half of a two-page spread. That requires a PDF read,
     * landscape as last recorded in contextData, and a page other than 1. In a landscape 10-page
     * PDF, page 1 gives false and page 5 gives true. Page 10 gives false, because an even page
     * count leaves the last page alone. With 9 pages, page 9 gives true. Portrait or non-PDF reads
     * always give false.
     */
    private boolean isFacingPagePair(IssueViewKey event, Issue issue, String folioId,
            Map<String, String> contextData) {
        
        int pageNumber = event.getPage();        
        int pageListSize = issue.getPageListSize();
        final boolean isFirstPage = pageNumber == 1;        
        final boolean landscape = TextUtils.equals("landscape",
                contextData.get("dispositivo_orientamento"));
        final boolean isPdf = TextUtils.equals(folioId, "pdf");
        final boolean facingPair = landscape && isPdf && !isFirstPage;
        
        final boolean evenPages = pageListSize % 2 == 0;
        final boolean lastPage = pageNumber == pageListSize;
        boolean duplicated = facingPair && (!evenPages || !lastPage);
        return duplicated;
    }

    @Override
    public void startSession(Activity activity) {
        configureAdobe(activity.getApplicationContext());
        ab.a();
    }

    /**
     * Builds a key with a null folio id and zero, so finding the queued read depends on
     * IssueViewKey.equals matching the key startRead stored. If the read has already fired or was
     * never started, indexOf returns -1 and nothing is removed.
     */
    @Override
    public void cancelRead(Issue issue, int pageNumber) {
        
        IssueViewKey event = new IssueViewKey(issue, pageNumber, null, 0);
        int i = pendingReads.indexOf(event);
        if (i != -1){
            pendingReads.remove(i);
        }
    }

    /**
     * Nothing is tracked immediately. The key is queued and ReadTimeoutTask checks it 2000 ms
     * later, so a cancelRead within that window suppresses the hit. The task picks the folio id
     * from issue.hasFolio() rather than from the folioId stored here.
     */
    @Override
    public void startRead(Issue issue, int pageNumber, String folioId) {
        
        IssueViewKey event = new IssueViewKey(issue, pageNumber, folioId, 0);
        pendingReads.add(event);
        ReadTimeoutTask task = new ReadTimeoutTask(this, event, pageNumber);
        scheduler.schedule(task, 2000, TimeUnit.MILLISECONDS);
    }

    /**
     * Reached from ReadTimeoutTask on a scheduler thread. A null category becomes empty so the
     * path and data carry no null. For a spread, only odd page numbers are sent. In a landscape
     * PDF, page 5 sends label 4-5, while page 4 (label 3-4) sends nothing.
     */
    void trackReadView(IssueViewKey event, Issue issue, String folioId) {
        
        // In a facing-page layout the visible range is passed as the page label (e.g. 1-2).
        boolean hasFacingPair = isFacingPagePair(event, issue, folioId, contextData);
        
        String period = issue.getPublicationName();
        String issueId = issue.getIssueId();
        String category = event.getCategory();
        int pageNumber = event.getPage();        
        String pNumber = pageLabel(pageNumber, hasFacingPair);
        
        category = category == null ? EMPTY : category;
        AdobeHit hit = buildHit(period, issueId, pNumber, category, folioId);

        Map<String, Object> data = (Map<String, Object>) hit.getData();
        if (hasFacingPair) {
            sendOddPageHit(pageNumber, hit);
        }else{
            trackAction(hit.getPath(), data);
        }        
    }

    /**
     * Turns a yyyy-MM-dd issue id into ddMMyyyy. On a ParseException it returns an empty string,
     * which gives an empty date segment in the hit path instead of an exception.
     */
    private String formatIssueDate(String issueDate) {
        String trackingDate = "";
        try {
            Date date = isoDateFormat.parse(issueDate);
            trackingDate = compactDateFormat.format(date);
        } catch (ParseException e) {
        }
        return trackingDate;
    }

    /**
     * Replaces each value with its lowercased toString, so non-String values become Strings. put
     * on an existing key does not change the map's structure, so the iterator stays valid.
     */
    private void lowercaseValues(Map<String, Object> data) {
        Iterator<Entry<String, Object>> iterator = data.entrySet().iterator();
        while(iterator.hasNext()) {
            Entry<String, Object> entry = iterator.next();
            data.put(entry.getKey(), entry.getValue().toString().toLowerCase());
        }        
    }

    private Map<String, Object> copyContext() {
        Map<String, Object> context = new HashMap<String, Object>(contextData);
        return context;
    }

    private void loadContext() {
        
        contextData = new HashMap<String, String>(); 

        boolean online = app.isNetworkConnected();
        UserInfo user = app.getCurrentUser();
        Resources resources  = app.getResources();
        int orientation = resources.getConfiguration().orientation;
        DisplayType display = PPApplication.getDisplayType();
        String deviceType = display == DisplayType.DISPLAY_PHONE ? "smartphone" : "tablet"; 
                
        putOrientation(orientation, contextData);
        putOnlineStatus(online,  contextData);
        putUserData(user, contextData);        
        contextData.put( "dispositivo_tipo", deviceType );
        contextData.put("sito_nome", "news.example");
    }

    private static final String VIEW_PDF = "pdf";
    private static final String VIEW_RICH_CONTENT = "rich_content";
    
    /**
     * Picks the content type and path layout from folioId. Take period P and a parsed date D.
     * "pdf" gives contentType pagina and the path gaz/edizione premium/P/D/pagina/5. "folio" gives
     * gaz/edizione premium/P/D/rich_content/category/5. "video" and "adv" end at /category and
     * ignore pNumber. The issueTimeStamp argument is the issue id, which formatIssueDate parses as
     * a date.
     */
    private AdobeHit buildHit(String period, String issueTimeStamp, String pNumber, String category,
            String folioId) {

        boolean isRead = TextUtils.equals(folioId, VIEW_PDF);
        boolean isFolio = TextUtils.equals(folioId, VIEW_FOLIO);
        boolean isVideo = TextUtils.equals(folioId, VIEW_VIDEO);
        boolean isAdv = TextUtils.equals(folioId, VIEW_ADV);
        
        Map<String, Object> data = copyContext();

        String section = "edizione premium";
        String subsection = section + "/" + period;
        String contentType = EMPTY;

        if (isRead) {
            contentType = "pagina";
        } else if (isFolio) {
            contentType = VIEW_RICH_CONTENT;
        } else if (isVideo) {
            contentType = VIEW_VIDEO;
        } else if (isAdv) {
           contentType = VIEW_ADV;
        }

        String formattedIssueTimeStamp = formatIssueDate(issueTimeStamp);

        data.put("sezione", section);
        data.put("sotto_sezione", subsection);
        data.put("contenuto_tipo", contentType);
        data.put("contenuto_nome", category);
        data.put("periodico_nome", period);
        // azione_pagina first holds the formatted date. PDF reads overwrite it with "1". Adv hits
        // keep the date and add azione_adv "1".
        data.put("azione_pagina", formattedIssueTimeStamp);
        
        if (isRead) {
            data.put("azione_pagina", "1");
        } else if (isAdv) {
            data.put("azione_adv", "1");
        }

        String path = "gaz/" + section + "/" + period + "/" + formattedIssueTimeStamp;

        if (isRead) {
            path = path + "/" + contentType + "/" + pNumber;
        } else if (isFolio) {
            path = path + "/" + contentType + "/" + category + "/" + pNumber;
        } else if (isVideo || isAdv) {
            path = path + "/" + contentType + "/" + category;            
        } else{
            // Any other folio id leaves an empty path, and trackAction and trackState skip empty
            // paths, so such a hit is never sent.
            path = EMPTY;
        }

        AdobeHit hit = new AdobeHit(this, path, data);
        return hit;
    }

    /**
     * Page 5 gives "5", or "4-5" when hasFacingPair is set.
     */
    private String pageLabel(int pageNumber, boolean hasFacingPair) {
        String pNumber = String.valueOf(pageNumber);        
        if ( hasFacingPair ) {
            pNumber = String.valueOf(pageNumber - 1) + "-"
                    + String.valueOf(pageNumber);
        }
        return pNumber;
    }

    private void sendOddPageHit( int pageNumber, AdobeHit hit ) {
        if ( pageNumber % 2 != 0 ) {
            Map<String, Object> data = hit.getData();
            trackAction(hit.getPath(), data);
        }
    }

    /**
     * Android's Configuration.ORIENTATION_LANDSCAPE is 2. Every other value, including undefined,
     * is stored as portrait. isFacingPagePair reads this key back.
     */
    private void putOrientation(int orientation, Map<String, String> contextData) {
        
        String orientationDescription = orientation == 2 ? "landscape" : "portrait";
        contextData.put(EVENT_ORIENTATION, orientationDescription);
    }

    /**
     * A non-empty gender other than MALE becomes f. A null or empty gender, province or id is
     * stored as it is. Login status is "logged in" only when a user exists.
     */
    private void putUserData(UserInfo user, Map<String, String> contextData) {

        String loginStatus = EVENT_LOGIN_NOT_LOGGED;
        contextData.remove(EVENT_USER_GENDER);
        contextData.remove(EVENT_USER_PROVINCE);
        contextData.remove(EVENT_USER_ID);
        if (user != null) {
            String userID = user.getUserId();
            String gender = user.getGender();
            String province = user.getProvince();

            if (!TextUtils.isEmpty(gender)) {
                if (gender.equals("MALE")) {
                    gender = "m";
                } else {
                    gender = "f";
                }
            }
            contextData.put(EVENT_USER_GENDER, gender);
            contextData.put(EVENT_USER_PROVINCE, province);
            contextData.put(EVENT_USER_ID, userID);
            loginStatus = EVENT_LOGIN_LOGGED;
        }
        contextData.put(EVENT_LOGIN_STATUS, loginStatus);
    }

    private void putOnlineStatus(boolean online, Map<String, String> contextData) {
        contextData.put(EVENT_ONLINE_STATUS, online ? EVENT_ONLINE_STATUS_ONLINE : EVENT_ONLINE_STATUS_OFFLINE);
    }

    static final String EVENT_LOGIN_STATUS = "login_status";
    static final String EVENT_LOGIN_NOT_LOGGED = "not logged";
    static final String EVENT_LOGIN_LOGGED = "logged in";
    static final String EVENT_USER_GENDER = "utente_genere";
    static final String EVENT_USER_PROVINCE = "utente_provincia";
    static final String EVENT_USER_ID = "utente_id";
    static final String EVENT_SUBSCRIBER_STATE_ACTIVE = "attivo";
    static final String EVENT_SUBSCRIBER_STATE_NOTACTIVE = "non attivo";
    static final String EVENT_ONLINE_STATUS = "online_status";
    static final String EVENT_ONLINE_STATUS_ONLINE = "online";
    static final String EVENT_ONLINE_STATUS_OFFLINE = "offline";

    /**
     * Static, so callers can check for the config before constructing a provider. It lists only
     * the top level of the assets folder, and an IOException is swallowed and reported as false.
     */
    public static boolean hasAdobeConfig(Context ctx) {

        boolean configuredProject = false;
        AssetManager am = ctx.getAssets();
        String[] files = null;
        try {
            files = am.list("");
            List<String> f = Arrays.asList(files);
            configuredProject = f.contains("ADBMobileConfig.json");
        } catch (IOException e) {
        }

        return configuredProject;
    }

    private void configureAdobe(Context context) {
        if ( !configured ) {
            ab.a(context);
            ab.a(true);
            ab.b(R.drawable.icon);
            ab.a(R.drawable.status_icon);
            configured = true;
        }
    }

    /**
     * An empty name falls back to the last 50 characters of param. stopTimedEvent uses the same
     * rule, so matching arguments give matching names.
     */
    @Override
    public void startTimedEvent(String name, String param, int bitrate) {
        
        name = TextUtils.isEmpty(name) ? lastFiftyChars(param) : name;        
        aj.a(name, bitrate);
    }

    /**
     * putAll runs after the copy, so hit data wins over context on key clashes. An empty path or
     * null data sends nothing. The path and every value are lowercased first.
     */
    @Override
    public void trackAction( String path, Map<String, Object> data)  {
        if (!TextUtils.isEmpty(path) && data != null) {
            Map<String, Object> context = copyContext();
            context.putAll(data);
            lowercaseValues(context);
            com.adobe.mobile.c.a(path.toLowerCase(), context); 
        }        
    }

    @Override
    public void trackState(String name, Map<String, Object> data) {
        
        if (!TextUtils.isEmpty(name) && data != null) {
            Map<String, Object> context = copyContext();
            context.putAll(data);
            lowercaseValues(context);
            com.adobe.mobile.c.b(name.toLowerCase(), context);
        }
    }

    /**
     * A 120-character string yields characters 70 to 119. Strings of 50 characters or fewer come
     * back whole.
     */
    private String lastFiftyChars(String title) {
        int len = title.length();
        int startPosition = len > 50 ? len - 50 : 0;
        String result = title.substring(startPosition, len);
        return result;
    }

    @Override
    public void setSubscriber(boolean subscriber) {
        
        String provision = EVENT_SUBSCRIBER_STATE_NOTACTIVE;
        if (subscriber) {
            provision = EVENT_SUBSCRIBER_STATE_ACTIVE;
        }

        contextData.put(EVENT_SUBSCRIBER_STATE, provision);
    }

    /**
     * The opening data overrides the context's sezione and sotto_sezione. The launch path then
     * also goes to a second library call with no data.
     */
    @Override
    public void trackOpening() {

        HashMap<String, Object> data = new HashMap<String, Object>(); 
        data.put("sezione", "opening");
        data.put("sotto_sezione", "opening");
        trackAction(STATE_LAUNCH, data);
        com.adobe.mobile.c.c(STATE_LAUNCH, null);
    }

    @Override
    public void setOnlineStatus(boolean online) {
        putOnlineStatus(online, contextData);
    }

    @Override
    public void endSession(Activity activity) {
        configureAdobe(activity.getApplicationContext());
        ab.b();
    }

    /**
     * Sends the video view hit first, then makes the media calls. An empty title falls back to the
     * last 50 characters of url, and that same name is used for every media call.
     */
    @Override
    public void trackVideo( Issue issue, String page, String title, String url, int duration) {

        String period = issue.getPublicationName();
        String issueDate = issue.getIssueId();
        String folioId = VIEW_VIDEO;

        String formattedTitle = TextUtils.isEmpty(title) ? lastFiftyChars(url) : title;
        AdobeHit hit = buildHit(period, issueDate, page, formattedTitle, folioId);

        Map<String, Object> data = (Map<String, Object>) hit.getData();
        trackAction(hit.getPath(), (Map<String, Object>) data);

        String programName = formattedTitle;
        String mediaType = "AndroidPlayer";
        String streamType = "AndroidPlayer";

        at params = aj.a(programName, duration, mediaType, streamType);
        params.h = true;
        params.f = "25,50,75";

        aj.a(params, null);
        double playheadPosition = 0;
        aj.a(formattedTitle, playheadPosition);
    }

    @Override
    public void stopTimedEvent(String name, String param, int bitrate) {
        
        String video = TextUtils.isEmpty(name) ? lastFiftyChars(param) : name;
        aj.b( video, bitrate );
    }

    @Override
    public void trackLaunch() {
        com.adobe.mobile.c.a(STATE_LAUNCH, (com.adobe.mobile.j) null);
    }

    /**
     * Appends the Adobe tracking identifier as the sc_visitor query parameter.
     */
    @Override
    public String decorateUrl(String url) {
        // Rebuilds the URI part by part so the new parameter comes after any existing query and
        // before the fragment. The encoded getters and setters keep existing escapes intact, and
        // only the appended value is encoded.
        Uri uri = Uri.parse(url);
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(uri.getScheme());
        builder.encodedAuthority(uri.getEncodedAuthority());
        builder.encodedPath(uri.getEncodedPath());
        builder.encodedQuery(uri.getEncodedQuery());
        builder.appendQueryParameter("sc_visitor", com.adobe.mobile.c.a());
        builder.encodedFragment(uri.getEncodedFragment());
        return builder.build().toString();
    }

    /*
     * Ads tracking
     */

    @Override
    public void trackAdStart(String section, String title) {
        final String INTERSTITIAL = "interstitial";
        if (TextUtils.equals(INTERSTITIAL, section)) {
            
            final JSONObject data = PPApplication.getInstance().getState();
            
            String period = "";
            String issueDate = "";
            
            try {
                period = data.getString("publicationName");
                issueDate = data.getString("issueId");
            } catch (JSONException e) {
                DebugUtils.debugLogWithException("ReaderApp", "PPAdobeMarketingCloudAnalyticsProvider.onAdStart - exception retrieving issue information from state", e);
            }
            
            String page = EMPTY;
            String formattedTitle = lastFiftyChars(title);
            AdobeHit hit = buildHit(period, issueDate, page, formattedTitle, VIEW_ADV);
            
            @SuppressWarnings("unchecked")
            Map<String, Object> adata = (Map<String, Object>) hit.getData();
            trackState(hit.getPath(), adata);    
        }
    }
    
    /**
     * Sends nothing unless all three values are non-empty. For example, section s, rating r and
     * folio f give path gaz/s/r/f with sotto_sezione s/r.
     */
    @Override
    public void trackSection(String section, String rating, String folio) {
       
        if ( ! TextUtils.isEmpty(section) && ! TextUtils.isEmpty(rating) && ! TextUtils.isEmpty(folio) ) {
            
            Map<String, Object> data = new HashMap<String, Object>();
            
            data.put("sezione", section);
            data.put("sotto_sezione", section + "/" + rating);
            
            String fullName = "gaz/" + section + "/" + rating + "/" + folio; 
            trackAction(fullName, data);
        }
    }
    
}
