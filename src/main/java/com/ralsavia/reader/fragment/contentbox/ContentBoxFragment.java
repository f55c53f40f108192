package com.ralsavia.reader.fragment.contentbox;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.billing.BillingService;
import com.ralsavia.reader.fragment.panel.layouts.PanelRefreshable;
import com.ralsavia.reader.model.AppConfiguration;
import com.ralsavia.reader.model.type.ItemType;
import com.ralsavia.reader.model.feed.ManifestSlide;
import com.ralsavia.reader.util.PPUtilities;

import java.io.File;

/**
 * Base content box fragment. All the information is contained in the {@link
 * ManifestSlide} received in {@link #setBoxArguments(ManifestSlide, String,
 * ContentBoxFragment, int, boolean)}.
 * <p/>
 * Subclasses can customize the box in {@link #setupTouch(ViewGroup)} and {@link
 * #loadImageFile(android.content.res.Resources, java.io.File, boolean,
 * com.ralsavia.reader.fragment.panel.layouts.PanelRefreshable)}.
 * <p/>
 * Content is provided by calling {@link #setContent(ManifestSlide, String, int,
 * boolean)}.
 * <p/>
 * Preview image is loaded using {@link #loadImage(android.content.res.Resources,
 * com.ralsavia.reader.fragment.panel.layouts.PanelRefreshable)}, and when loaded, it is set in {@link
 #setBitmapOn(android.widget.ImageView, String)}.
 * <p/>
 * Manifest slide information is accessed through the methods starting with <code>get</code>
 (for example, {@link #getTitle()}). Internally, these methods call #loadArguments which decode
 * from the #getArguments Bundle.
 * <p/>
 * Used as an abstract class. Subclasses define custom behaviors.
 */
public abstract class ContentBoxFragment extends Fragment {

    private final LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
    private final BroadcastReceiver receiver = new SubscriptionReceiver(this);
    private final static String CONTENT_BOX_PLACEHOLDER = "{contentUrl}";
    private final static String CONTENT_URL = "contentUrl";
    private ImageView imageView;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private AsyncTask<Void, Void, Void> loadTask;

    GestureDetectorCompat gestureDetector;
    private String caption, imageUrl, imageAlign, clickUrl;
    String title;
    private ItemType type;
    private String uuid, url;
    private String contentFolder;
    private boolean subscriptionRequired, premium, exclusive;
    private int position;
    private boolean argsLoaded = false;
    private PrefetchTarget prefetchTarget = new EmptyPrefetchTarget();

    public BitmapDrawable bitmap;
    boolean tapEnabled = true;

    protected void setViewVisible(ViewGroup rootView, boolean isVisible, int id) {
        View viewToSet = rootView.findViewById(id);
        if (viewToSet != null) {
            if (isVisible) {
                viewToSet.setVisibility(View.VISIBLE);
            } else {
                viewToSet.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Scales the bitmap to the view height, keeping aspect ratio, and places it horizontally by
     * align. Example: a 200x100 image in a 300x200 view scales by 2 to 400 wide; halfFreeSpace is
     * -50, so "right" gives x = -100 and centre gives -50. Requires bitmap to be non-null.
     */
    protected void fitImage(ImageView boxImageView, String align) {
        float xcoord;
        float ycoord;

        Matrix matrix = new Matrix();

        Rect imageRectangle = bitmap.getBounds();
        int boundsHeight = imageRectangle.height();
        int boundsWidth = imageRectangle.width();
        int viewWidth = boxImageView.getWidth();
        int viewHeight = boxImageView.getHeight();

        // Horizontal Fit. Note that scaleX and scaleY are the same scaling
        // factor, which preserves the image's aspect ratio.
        float scaleY = (float) viewHeight / boundsHeight;

        // A zero bitmap height yields an infinite scale.
        float scaledWidth = scaleY * boundsWidth;

        // Half of the horizontal free space in the View. The alignment
        // value given in the manifest tells which part of the free
        // space to assign to the image
        float halfFreeSpace = (viewWidth - scaledWidth) * 0.5f;

        // the image always sticks to the top
        ycoord = 0f;

        // snap to integral positions, rounding to the nearest value
        if ("left".equalsIgnoreCase(align)) {
            // all free space given to the right side
            xcoord = 0f;
        } else if ("right".equalsIgnoreCase(align)) {
            // all free space given to the left side
            xcoord = (int) (halfFreeSpace + 0.5f) * 2;
        } else {
            // split free space 50-50
            xcoord = (int) (halfFreeSpace + 0.5f);
        }

        matrix.setScale(scaleY, scaleY);
        matrix.postTranslate(xcoord, ycoord);

        boxImageView.setImageMatrix(matrix);
    }

    /**
     * Set a bitmap into the given {@link ImageView} IF the fragment is still added and the
     * Bitmap is not null. Sets an OnGlobalLayout listener so that the bitmap is properly fitted
     * when the {@link ImageView} is measured.
     *
     * @param boxImageView The view to set the bitmap on
     * @param align {@link String}
     */
    protected void setBitmapOn(ImageView boxImageView, String align) {
        // The bitmap is applied only while the fragment is attached; otherwise the call is
        // silently ignored.
        if (isAdded() && !isDetached() && bitmap != null && boxImageView != null) {
            boxImageView.setImageDrawable(bitmap);

            fitImage(boxImageView, align);

            ViewTreeObserver vto = boxImageView.getViewTreeObserver();

            // The previous listener is removed first so repeated calls do not stack listeners
            // refitting the same view.
            vto.removeGlobalOnLayoutListener(layoutListener);

            // Refitting on every layout pass is needed because the view may have zero size when
            // the bitmap is first set.
            layoutListener = new BitmapLayoutListener(this, boxImageView, align);

            vto.addOnGlobalLayoutListener(layoutListener);

            // The tag holds a strong reference to the listener alongside the tree observer.
            boxImageView.setTag(layoutListener);

            this.imageView = boxImageView;
        }
    }

    /**
     * Load the given file as a {@link android.graphics.Bitmap}. This method is protected to allow
     * subclasses the possibility to provide their own mechanisms to load the file.
     *
     * @param resources Needed by the decoder.
     * @param bitmapFile The image file.
     * @param halfSize If <code>true</code> the bitmap will be half the size it can be.
     * @param callback Callback to the {@link PanelRefreshable#refresh()} method.
     */
    protected void loadImageFile(Resources resources, File bitmapFile,
                                 boolean halfSize,
                                 PanelRefreshable callback) {
        // only decode an existing file that is not a directory
        if (!bitmapFile.exists() || bitmapFile.isDirectory()) {
            // A missing file still triggers the callback, so the loader places the box without an
            // image.
            callback.refresh();
        } else {
            // create a decoder to decode the image
            loadTask = new BitmapLoadTask(this, resources, bitmapFile, halfSize, callback);
            loadTask.execute();
        }
    }

    public void loadImage(Resources resources, PanelRefreshable callback) {
        String url = getImageUrl();

        // Absolute URIs such as file URIs are read from their path; anything else is taken as
        // relative to the content folder.
        Uri uri = Uri.parse(url);
        File imageFile;
        if (uri.isAbsolute()) {
            imageFile = new File(uri.getEncodedSchemeSpecificPart());
        } else {
            imageFile = new File(getContentFolder(), url);
        }
        loadImageFile(resources, imageFile, false, callback);
    }

    /**
     * Cleans up {@link ContentBoxFragment#bitmap} if it's not been recycled.
     */
    public void releaseBitmap() {
        // The layout listener is removed before recycling so fitImage is not run against a
        // recycled bitmap.
        if (imageView != null) {
            ViewTreeObserver vto = imageView.getViewTreeObserver();
            vto.removeGlobalOnLayoutListener(layoutListener);
            layoutListener = null;
        }
        if (bitmap != null && !bitmap.getBitmap().isRecycled()) {
            bitmap.getBitmap().recycle();
        }
    }

    /**
     * Stores the slide fields in the fragment arguments so they survive recreation, and also sets
     * them directly. Position and premium are not put in the arguments, so after recreation they
     * fall back to 0 and false.
     */
    public static void setBoxArguments(ManifestSlide slide,
                                       String contentFolder, ContentBoxFragment result, int position, boolean premium) {
        Bundle args = new Bundle();
        args.putString("PPContentBoxFragment.caption", slide.getCaption());
        args.putString("PPContentBoxFragment.title", slide.getTitle());
        args.putString("PPContentBoxFragment.imageUrl", slide.getImageUrl());
        args.putString("PPContentBoxFragment.type", String.valueOf(slide.getType()));
        args.putString("PPContentBoxFragment.uuid", slide.getUuid());
        args.putString("PPContentBoxFragment.url", slide.getUrl());
        args.putString("PPContentBoxFragment.clickUrl", slide.getClickUrl());
        args.putString("PPContentBoxFragment.imageAlign", slide.getImageAlign());
        args.putString("PPContentBoxFragment.contentFolder", contentFolder);
        args.putBoolean("PPContentBoxFragment.subscriptionRequired", slide.isSubscriptionRequired());
        args.putBoolean("PPContentBoxFragment.exclusive", slide.isExclusive());
        args.putInt("PPContentBoxFragment.position", position);

        result.setArguments(args);
        result.setContent(slide, contentFolder, position, premium);
    }

    /**
     * Reads each field from the arguments once; setContent sets argsLoaded directly, so these
     * reads only happen on a recreated fragment.
     */
    private void loadArguments() {
        if (!argsLoaded) {
            caption = getArguments().getString("PPContentBoxFragment.caption");
            title = getArguments().getString("PPContentBoxFragment.title");
            imageUrl = getArguments().getString("PPContentBoxFragment.imageUrl");
            imageAlign = getArguments().getString("PPContentBoxFragment.imageAlign");
            // valueOf throws if the stored type name does not match an ItemType constant.
            type = ItemType.valueOf(getArguments().getString("PPContentBoxFragment.type"));
            uuid = getArguments().getString("PPContentBoxFragment.uuid");
            url = getArguments().getString("PPContentBoxFragment.url");
            clickUrl = getArguments().getString("PPContentBoxFragment.clickUrl");
            contentFolder = getArguments().getString("PPContentBoxFragment.contentFolder");
            subscriptionRequired = getArguments().getBoolean("PPContentBoxFragment.subscriptionRequired", false);
            exclusive = getArguments().getBoolean("PPContentBoxFragment.exclusive", false);
            position = getArguments().getInt("PPContentBoxFragment.position");
            argsLoaded = true;
        }
    }

    public void setGestureDetector(GestureDetectorCompat gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    /**
     * Set up a touch listener on the content box view. Also load the premium icon
     * if appropriated.
     *
     * @param rootView The view to set the listener on.
     */
    protected void setupTouch(ViewGroup rootView) {
        GestureDetector.SimpleOnGestureListener detectorListener = new TapGestureListener(this);
        GestureDetectorCompat detector = new GestureDetectorCompat(getActivity(), detectorListener);

        rootView.setOnTouchListener(new TouchListener(this, detector));

        // set up the premium icon
        if (isPremium()) {
            loadAssetIcon(rootView, "newsstand-premium-icon.png", R.id.content_box_premium);
            // The premium icon shows only when a subscription is required and none is held,
            // according to the cached check (false argument).
            setViewVisible(rootView, isSubscriptionRequired() && !BillingService.getInstance().hasPartnerSubscription(false), R.id.content_box_premium);
        }

        // Prefetching runs once, when touch is set up for the box.
        prefetchContents();
    }

    /**
     * Load an icon from the assets folder of the home folder into the given
     * view.
     *
     * @param rootView {@link ViewGroup}
     * @param configurationName {@link String}. File name of the icon inside the assets folder.
     * @param viewId {@link View#getId()}
     */
    protected void loadAssetIcon(ViewGroup rootView, String configurationName, int viewId) {
        // configurationName passes through String.format, so a '%' in the name would be read as a
        // format specifier.
        String iconPath = PPUtilities.getHomeFolderPath() + String.format("/assets/" + configurationName);
        File iconFile = new File(iconPath);

        ImageView icon = (ImageView) rootView.findViewById(viewId);
        if (icon != null) {
            if (iconFile.exists()) {
                icon.setImageURI(Uri.fromFile(iconFile));
            }
        }
    }

    /**
     * Access the content contained in the given {@link ManifestSlide} information. This information
     * involves setting image folder, image attributes (caption, title, image URL, image alignement),
     * click attributes (type, uuid, url, click URL), whether the content is blocked by subscription
     * or not.
     *
     * @param slide Content provider.
     * @param contentFolder Used by the subclass to load the slide images. The images are defined
     * by the image URL in the {@link ManifestSlide}.
     * @param position The position of this Fragment, returned by {@link
     * ContentBoxFragment#getPosition()}.
     * @param premium <code>true</code> if the premium icon may be shown on this box.
     */
    public void setContent(ManifestSlide slide, String contentFolder, final int position, boolean premium) {
        this.caption = slide.getCaption();
        this.title = slide.getTitle();
        this.imageUrl = slide.getImageUrl();
        this.type = slide.getType();
        this.uuid = slide.getUuid();
        this.url = slide.getUrl();
        this.clickUrl = slide.getClickUrl();
        this.imageAlign = slide.getImageAlign();
        this.contentFolder = contentFolder;
        this.subscriptionRequired = slide.isSubscriptionRequired();
        this.exclusive = slide.isExclusive();
        this.position = position;
        this.premium = premium;

        this.argsLoaded = true;
    }

    /**
     * Enable or disable opening the content on tap.
     *
     * @param tapEnabled <code>true</code> if tap should be enabled (default).
     */
    public void setTapEnabled(boolean tapEnabled) {
        this.tapEnabled = tapEnabled;
    }

    protected void openContent() {
        boolean subscriptionRequired = isSubscriptionRequired();
        String lclUrl = getClickUrl();
        // getClickUrl must not be null here.
        if (lclUrl.startsWith("ralsavia://template")) {
            String contentsId = Uri.parse(lclUrl).getQueryParameter("id");
            String contentUrl = buildContentsUrl(contentsId);

            String newUrlParameters = "&ppnav=secondary&" + CONTENT_URL + "=" +
                    CONTENT_BOX_PLACEHOLDER;
            lclUrl = lclUrl + newUrlParameters;
            lclUrl = PPUtilities.replaceParameter(lclUrl, CONTENT_BOX_PLACEHOLDER, contentUrl, true);
        }

        if (subscriptionRequired) {
            BillingService billingService = BillingService.getInstance();
            // The live subscription check runs off the main thread, and BillingCheckTask opens
            // either the URL or the paywall.
            new BillingCheckTask(this, billingService, lclUrl).execute();
        } else {
            PPApplication.openUrl(getActivity(), lclUrl);
        }
    }

    protected String getCaption() {
        loadArguments();
        return caption;
    }

    protected String getTitle() {
        loadArguments();
        return title;
    }

    protected String getImageUrl() {
        loadArguments();
        return imageUrl;
    }

    protected String getImageAlign() {
        loadArguments();
        return imageAlign;
    }

    protected ItemType getType() {
        loadArguments();
        return type;
    }

    protected String getClickUrl() {
        loadArguments();
        return clickUrl;
    }

    protected String getContentFolder() {
        loadArguments();
        return contentFolder;
    }

    protected boolean isSubscriptionRequired() {
        loadArguments();
        return subscriptionRequired;
    }

    /**
     * @return <code>true</code> if the premium icon may be shown on this box
     */
    protected boolean isPremium() {
        return premium;
    }

    public int getPosition() {
        loadArguments();
        return position;
    }

    /**
     * Retrieves the template URL from the AppConfiguration and subsequently replaces the dynamic
     * contentItemId within the contentsUrl in order to obtain the contents URL.
     *
     * @param contentItemId id of the content item
     * @return the contents URL, or an empty string if no template is configured
     */
    private String buildContentsUrl(String contentItemId) {
        // Returns an empty string when no "newsstand-contents-url" template is configured, which
        // callers treat as nothing to prefetch.
        String contentsUrlTemplate = AppConfiguration.getInstance().getConfiguration("newsstand-contents-url");

        if(!TextUtils.isEmpty(contentsUrlTemplate)) {
            contentsUrlTemplate = PPUtilities.replaceParameter(contentsUrlTemplate, "{id}", contentItemId, true);
        } else {
            contentsUrlTemplate = "";
        }

        return contentsUrlTemplate;
    }

    /**
     * Call the {@link ContentBoxFragment#prefetchTarget} if the user
     * is surfing in a WIFI network
     *
     */
    private void prefetchContents() {
        // check if contents preFetching is needed
        String url = getClickUrl();

        // Only template links with a non-empty id and a configured contents URL are prefetched,
        // and only on a WIFI connection.
        if (url.startsWith("ralsavia://template")) {
            Uri uri = Uri.parse(url);
            String newUrlParameter = uri.getQueryParameter("id");
            String contentsURL = buildContentsUrl(newUrlParameter);
            String connectionType = PPApplication.getInstance().getConnectionType();

            // do the contents prefetching
            if (!TextUtils.isEmpty(newUrlParameter) && !TextUtils.isEmpty(contentsURL) && "WIFI".equalsIgnoreCase(connectionType)) {
                prefetchTarget.onPrefetchUrl(contentsURL);
            }
        }
    }

    private void attachPrefetchTarget(Fragment parentFragment) {
        try {
            // A parent that is not a PrefetchTarget, or no parent at all, keeps the empty target.
            prefetchTarget = (PrefetchTarget) parentFragment;
        } catch (ClassCastException e) {
            // keep the empty prefetch target
            Log.d("NewsReader", "PPContentBoxFragment.onAttachFragment - "+parentFragment.toString() + "; this fragment will not prefetch the box content");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fragment fragment = getParentFragment();
        attachPrefetchTarget(fragment);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        if (loadTask != null) {
            // Cancelling stops the callback from being invoked after detach, since AsyncTask skips
            // onPostExecute for cancelled tasks.
            loadTask.cancel(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("NewsReader", "PPGenericContentBoxFragment.onStart - Registering Receiver");
        // Registered only while started, so subscription updates reach only visible boxes; onStop
        // unregisters it.
        broadcastManager.registerReceiver(receiver, new IntentFilter("RCS_SUBSCRIPTION_CHECK"));
    }

    @Override
    public void onStop() {
        Log.d("NewsReader", "PPGenericContentBoxFragment.onStop - Unregistering Receiver");
        broadcastManager.unregisterReceiver(receiver);
        super.onStop();
    }
}
