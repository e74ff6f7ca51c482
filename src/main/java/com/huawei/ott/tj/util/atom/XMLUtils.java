/*
 * Two static helpers for Atom text. getFeed runs a SAX parse of the whole string into a new
 * AtomHandler and returns its feed; any error becomes null. parse rewrites a time zone tail into
 * the form SimpleDateFormat reads, then tries four patterns from the most to the least precise, in
 * strict UTC mode. It returns the first match, or null.
 */
package com.huawei.ott.tj.util.atom;

import com.huawei.ott.tj.entity.AtomFeed;
import com.huawei.ott.tj.util.Log;
import com.huawei.ott.tj.util.StringUtils;

import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

/**
 * Atom text helpers: a whole feed through AtomHandler, and Atom (RFC 3339) time stamps.
 */
public class XMLUtils {
    private static final String TAG = "ottClient";

    /**
     * The feed of an Atom document, or null for empty or malformed text.
     */
    public static AtomFeed getFeed(String xml) {
        // Returns early, so no parser is built for empty input.
        if (StringUtils.isEmpty(xml)) {
            return null;
        }
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // Stops the parser from resolving external general entities. A parser that does not
            // support this flag throws here, and the catch turns that into null.
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            SAXParser parser = factory.newSAXParser();
            // A new handler for each call, so concurrent calls share no parse state.
            AtomHandler handler = new AtomHandler();
            parser.parse(new InputSource(new StringReader(xml)), handler);
            return handler.getFeed();
        } catch (Exception e) {
            // Logs malformed XML and parser setup errors alike, then returns null.
            Log.w(TAG, "atom parse failed", e);
            return null;
        }
    }

    /**
     * Reads "2012-05-01T10:20:30Z", "2012-05-01T10:20:30.123+08:00" or a plain "2012-05-01"; null
     * when it is none of these.
     */
    public static Date parse(String text) {
        if (StringUtils.isEmpty(text)) {
            return null;
        }
        String s = text.trim();
        // The Z pattern letter reads only offsets like +0800, so a trailing Z becomes +0000:
        // "2012-05-01T10:20:30Z" turns into "2012-05-01T10:20:30+0000".
        if (s.endsWith("Z") || s.endsWith("z")) {
            s = s.substring(0, s.length() - 1) + "+0000";
        } else if (s.length() > 6 && s.charAt(s.length() - 3) == ':'
                && (s.charAt(s.length() - 6) == '+' || s.charAt(s.length() - 6) == '-')) {
            // Drops the colon from a +hh:mm or -hh:mm tail, so "…30.123+08:00" becomes
            // "…30.123+0800". The length check keeps both charAt indexes in range. A bare
            // "2012-05-01" has '-' rather than ':' third from the end, so it is left alone.
            s = s.substring(0, s.length() - 3) + s.substring(s.length() - 2);
        }
        // The order matters because DateFormat.parse(String) may stop before the end of the text.
        // With the bare date first, "2012-05-01T10:20:30+0000" would lose its time. As ordered, it
        // fails ss.SSSZ and matches ssZ.
        String[] patterns = {"yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd'T'HH:mm:ss",
                "yyyy-MM-dd"};
        for (String pattern : patterns) {
            // A new formatter for each try, because SimpleDateFormat holds parse state and is not
            // thread-safe.
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            // UTC matters only for patterns without Z: a stamp with no offset, or a bare date, is
            // read as UTC.
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Strict parsing rejects out-of-range fields such as month 13, which would otherwise
            // roll into the next year.
            format.setLenient(false);
            try {
                return format.parse(s);
            } catch (ParseException e) {
                // try the next form
            }
        }
        // Reached only when all four patterns threw.
        return null;
    }
}
