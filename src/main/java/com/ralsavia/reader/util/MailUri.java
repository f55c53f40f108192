package com.ralsavia.reader.util;

import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class for parsing mailto uri's.
 */
public class MailUri {

    private String mailto;
    private String subject;
    private String cc;
    private String body;
    
    private MailUri() {
    }

    private MailUri(String mailto, String subject, String cc, String body) {
        this.mailto = mailto;
        this.subject = subject;
        this.cc = cc;
        this.body = body;
    }

    /**
     * Parse mailto uri
     * @param params uri. ex: mailto:someone@example.com?subject=dazed%20and%20confused&body=bla%20bla
     * @return MailUri
     */
    public static MailUri parse(String params) {
        // The whole URI is decoded first, so the fields below are already unescaped. A decoded '&'
        // or '?' inside a value therefore splits it too.
        String escapedParams = URLDecoder.decode(params);
        String mailto = extractField(escapedParams, "mailto");
        String subject = extractField(escapedParams, "subject");
        String body = extractField(escapedParams, "body");
        String cc = extractField(escapedParams, "cc");

        MailUri mailUri = new MailUri(mailto, subject, cc, body);
        return mailUri;
    }

    /**
     * Extract fields from the mailto uri. ex: mailto:someone@example.com?subject=dazed%20and%20confused&body=bla%20bla => subject, body, mailto
     * @param params the uri
     * @param field prop to extract
     * @return the value of the prop or empty string
     */
    private static String extractField(String params, String field) {
        if (field.compareTo("mailto") == 0) {
            return extractMailto(params);
        }
        // The lazy match stops at the next '&'. In "subject=hi&body=x", subject is "hi". The last
        // field has no trailing '&', so this pattern cannot match it.
        Pattern pattern = Pattern.compile(field + "=(.*?)\\&", Pattern.DOTALL);
        Matcher matcher = pattern.matcher(params);

        if (matcher.find()) {
            return matcher.group(1);
        }

        // This handles a field at the end. In "subject=hi&body=x", body is "x". If the field is
        // absent, or appears more than once, the split does not give two parts and the result is
        // "".
        String[] tempSplit = params.split(field + "=");
        if (tempSplit.length == 2) {
            return tempSplit[1];
        }

        return "";
    }

    /**
     * Extract mailto from url
     * @param params the uri
     * @return the address or empty string
     */
    private static String extractMailto(String params) {
        Pattern pattern = Pattern.compile("mailto:(.*?)\\?");
        Matcher matcher = pattern.matcher(params);

        if (matcher.find()) {
            return matcher.group(1);
        }

        // Without a '?', everything after "mailto:" is the address.
        String[] tempSplit = params.split("mailto:");
        if (tempSplit.length == 2) {
            return tempSplit[1];
        }

        return "";
    }

    public String getMailto() {
        return mailto;
    }

    public String getSubject() {
        return subject;
    }

    public String getCc() {
        return cc;
    }

    public String getBody() {
        return body;
    }

}
