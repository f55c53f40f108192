package com.ralsavia.reader.bridge;

import android.webkit.WebView;

import com.ralsavia.reader.command.cache.CacheFetchCommand;
import com.ralsavia.reader.command.cache.CacheIndexCommand;
import com.ralsavia.reader.command.cache.CacheLoadCommand;
import com.ralsavia.reader.command.cache.CachedFileCommand;
import com.ralsavia.reader.command.cache.CachedPageUrlCommand;
import com.ralsavia.reader.command.cache.ContainsKeyCommand;
import com.ralsavia.reader.command.cache.NewsstandStateCommand;
import com.ralsavia.reader.command.adv.AdvCacheCommand;
import com.ralsavia.reader.command.adv.AdvReadyCommand;
import com.ralsavia.reader.command.analytics.AnalyticsSetCommand;
import com.ralsavia.reader.command.analytics.OpenAnalyticsCommand;
import com.ralsavia.reader.command.analytics.TrackActionCommand;
import com.ralsavia.reader.command.analytics.TrackStateCommand;
import com.ralsavia.reader.command.cache.AppSettingCommand;
import com.ralsavia.reader.bridge.account.BillingResetCommand;
import com.ralsavia.reader.bridge.account.GetBillingCommand;
import com.ralsavia.reader.bridge.account.GetUserCommand;
import com.ralsavia.reader.bridge.account.SetUserCommand;
import com.ralsavia.reader.bridge.dialog.AlertPlugin;
import com.ralsavia.reader.bridge.dialog.ConfirmPlugin;
import com.ralsavia.reader.bridge.dialog.PromptPlugin;
import com.ralsavia.reader.bridge.favorites.FavoriteAddPlugin;
import com.ralsavia.reader.bridge.favorites.FavoriteRemovePlugin;
import com.ralsavia.reader.bridge.favorites.FavoritesListPlugin;
import com.ralsavia.reader.bridge.file.FileReadPlugin;
import com.ralsavia.reader.bridge.file.FileWritePlugin;
import com.ralsavia.reader.bridge.lifecycle.WebViewCreatedCommand;
import com.ralsavia.reader.bridge.lifecycle.WebViewInitializedCommand;
import com.ralsavia.reader.bridge.lifecycle.WebViewPausedCommand;
import com.ralsavia.reader.bridge.lifecycle.WebViewResumedCommand;
import com.ralsavia.reader.bridge.lifecycle.WebViewStartedCommand;
import com.ralsavia.reader.bridge.lifecycle.WebViewStoppedCommand;
import com.ralsavia.reader.bridge.overlay.CachedPositionPlugin;
import com.ralsavia.reader.bridge.overlay.FullscreenPlugin;
import com.ralsavia.reader.bridge.overlay.InlinePlugin;
import com.ralsavia.reader.bridge.overlay.PositionHolder;
import com.ralsavia.reader.bridge.overlay.PositionPlugin;
import com.ralsavia.reader.bridge.pagechange.PageChangePlugin;
import com.ralsavia.reader.bridge.purchase.PurchasePlugin;
import com.ralsavia.reader.jsapi.navigation.InviteFriendsHandler;
import com.ralsavia.reader.jsapi.navigation.LoginHandler;
import com.ralsavia.reader.jsapi.navigation.LoginStatusHandler;
import com.ralsavia.reader.jsapi.navigation.LogoutHandler;
import com.ralsavia.reader.jsapi.navigation.ShareHandler;
import com.ralsavia.reader.jsapi.push.PushInfoGetter;
import com.ralsavia.reader.jsapi.push.PushRegistrar;
import com.ralsavia.reader.jsapi.webview.ClearHandler;
import com.ralsavia.reader.jsapi.webview.DetachHandler;
import com.ralsavia.reader.jsapi.webview.SubscribeArgsHandler;
import com.ralsavia.reader.jsapi.webview.SubscribeHandler;
import com.ralsavia.reader.jsapi.webview.UnsubscribeHandler;

import java.util.HashMap;

/**
 * Maps the command name a page sends, the first path segment of a gap URL, to the object that runs
 * it. Each instance builds its own command objects, and the ones that take a WebView are bound to
 * the one given here, so each GapPlugin's registry serves a single WebView. Lookups are exact and
 * case-sensitive, and the keys are what page scripts call, so renaming a key breaks pages even if
 * the class stays the same.
 */
public class GapCommandRegistry extends HashMap<String, GapCommand> {

	public GapCommandRegistry(final WebView webView) {
		// ContainsKeyCommand receives the registry while it is still empty; every other entry is
		// added later in this constructor, so the map is complete only once construction ends.
		put("isMethodSupported",      new ContainsKeyCommand(this));		
		//Cache commands
		put("getCachedUrl",           new CacheLoadCommand());     		   		
        put("getState",               new NewsstandStateCommand(webView)); 
        put("onPageChange",           new PageChangePlugin(webView));
        put("getIssueMetadata",       new CachedFileCommand());
        put("getArchivedIssues",      new CacheIndexCommand());
        put("deleteArchivedIssue",    new CacheFetchCommand());
        put("getCachedPageUrl",       new CachedPageUrlCommand());   
        // FragmentWebViewClient.isCloseUrl also checks for openUrl: a gap URL with openUrl and the
        // close URL as its first argument closes the panel there and never reaches this entry,
        // while WebActivityClient dispatches it here as usual.
        put("openUrl",                new AppSettingCommand());
        //WebView Commands
        put("getResource",            new SubscribeHandler(webView));
        put("notifyResourceUpdate",   new ClearHandler(webView));
        put("invalidateResourceOn",   new SubscribeArgsHandler(webView));
        put("invalidateResource",     new UnsubscribeHandler(webView));
        put("invalidateAllResources", new DetachHandler(webView));
        
        //Account commands
        put("getUser",                new GetUserCommand());
        put("setUser",                new SetUserCommand());
        put("removeUser",             new BillingResetCommand());        
        
        //Push notifications commands
        put("isSubscribed",                   new GetBillingCommand());
        put("registerForPushNotifications",   new PushRegistrar());
        put("getRegisteredPushNotifications", new PushInfoGetter());
        
        //File commands
        put("readFile",               new FileReadPlugin()); 
        put("writeFile",              new FileWritePlugin());
        
        //AdvCommands
        put("advReady",               new AdvReadyCommand());
        put("getCachedAdvUrl",        new AdvCacheCommand(webView));
        // Listed with the adv entries, onAdStart runs AnalyticsSetCommand.
        put("onAdStart",              new AnalyticsSetCommand());
        
        //Dialog Commands
        put("alert",                  new AlertPlugin());
        put("confirm",                new ConfirmPlugin());
        put("prompt",                 new PromptPlugin());
        
        //lifecycle commands
        put("created",                new WebViewCreatedCommand(webView));
        put("initialized",            new WebViewInitializedCommand(webView));
        put("paused",                 new WebViewPausedCommand(webView));
        put("resumed",                new WebViewResumedCommand(webView));
        put("started",                new WebViewStartedCommand(webView));
        put("stopped",                new WebViewStoppedCommand(webView));
        
        //analytics commands
        put("trackEvent",             new OpenAnalyticsCommand());
        put("trackState",             new TrackStateCommand());
        put("trackAction",            new TrackActionCommand());
        
        //social communication commands
        put("login",                  new LoginHandler());
        put("logout",                 new LogoutHandler());
        put("getLoginStatus",         new LoginStatusHandler());
        put("inviteFriends",          new InviteFriendsHandler());
        put("share",                  new ShareHandler());
       
        //in-app commands
        put("getProductPrice",        new PurchasePlugin());
        
        //positioning commands
        PositionHolder loHolder = new PositionHolder(webView);
        put("prepareInline",          new CachedPositionPlugin(loHolder));
        put("prepareFullscreen",      new PositionPlugin(loHolder));
        put("goInline",               new InlinePlugin(webView));
        put("goFullscreen",           new FullscreenPlugin(webView));
        
        //favorites/bookmark commands
        put("getBookmarks",           new FavoritesListPlugin());
        put("removeBookmark",         new FavoriteRemovePlugin());
        // put replaces an existing entry without warning, so a new command needs a key not already
        // used above.
        put("saveBookmark",           new FavoriteAddPlugin());
	}

}
