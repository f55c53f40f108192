/*
 * Maps a channel name, compared without regard to case, to a share handler. Each of the facebook,
 * twitter, mail and system handlers is created on its first request and reused afterwards. Any
 * other name gets a fresh NoOpShareHandler.
 */
package com.ralsavia.reader.share;

import com.ralsavia.reader.social.facebook.FacebookSocialPlatform;
import com.ralsavia.reader.social.mail.MailSocialPlatform;
import com.ralsavia.reader.share.system.SystemShareHandler;
import com.ralsavia.reader.social.twitter.TwitterSocialPlatformHelper;

public class ShareHandlerFactory {


    /**
     * Each handler is created on the first request for its channel and kept for the lifetime of
     * this factory.
     */
    private ShareHandler facebookHandler;
    private ShareHandler twitterHandler;
    private ShareHandler mailHandler;

    private ShareHandler systemHandler;

    public ShareHandlerFactory() {
    }

    /**
     * A null contentType throws NullPointerException at the first comparison.
     */
    public ShareHandler getHandler(String contentType) {
        // Fallback for unknown names. A new instance is made on every call, even when a channel
        // below matches. For example, "Twitter" matches only the second test and returns the
        // cached twitter handler.
        ShareHandler handler = new NoOpShareHandler();

        if(contentType.equalsIgnoreCase("facebook")){
            if(facebookHandler == null){
                facebookHandler = new FacebookSocialPlatform();
            }
            handler = facebookHandler;
        }

        if(contentType.equalsIgnoreCase("twitter")){
            if(twitterHandler == null){
                twitterHandler = new TwitterSocialPlatformHelper();
            }
            handler = twitterHandler;
        }

        if(contentType.equalsIgnoreCase("mail")){
            if (mailHandler == null) {
                mailHandler = new MailSocialPlatform();
            }
            handler = mailHandler;
        }

        if(contentType.equalsIgnoreCase("system")){
            if (systemHandler == null) {
                systemHandler = new SystemShareHandler();
            }
            handler = systemHandler;
        }

        return handler;
    }



}
