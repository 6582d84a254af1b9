/*
 * File-backed HTTP response cache that maps each GET URI to a file in the given directory, named
 * by a numeric id or a token pulled from the URI; any other request maps to no file (null).
 */
package eu.inmite.prj.lag.radiotyc.android;

import com.google.android.filecache.FileResponseCache;

import java.io.File;
import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyResponseCache extends FileResponseCache {

    /**
     * For graph URIs the digits before /picture name the file, e.g. .../12345/picture gives 12345.
     */
    private static final Pattern sGraph = Pattern.compile("(\\d+)/picture");
    /**
     * For other URIs the text between two underscores framed by digit runs names the file, e.g.
     * 12_abc_34.jpg gives abc.
     */
    private static final Pattern sRedirect = Pattern.compile("\\d+_([^_]+)_\\d+");

    private File mCacheDir;

    public MyResponseCache(File cacheDir) {
        mCacheDir = cacheDir;
    }

    @Override
    protected File getFile(URI uri, String requestMethod, Map<String, List<String>> requestHeaders, Object cookie) {
        File file = null;
        // A null directory, a null URI or a non-GET method gives null; a URI matching neither
        // pattern is printed and also gives null, and an https graph URI is tried against the
        // second pattern.
        if (mCacheDir != null && uri != null) {
            if ("GET".equals(requestMethod)) {
                String u = uri.toString();

                Matcher m;
                if (u.startsWith("http://graph.facebook.com")) {
                    m = sGraph.matcher(u);
                } else {
                    m = sRedirect.matcher(u);
                }
                if (m.find()) {
                    file = new File(mCacheDir, m.group(1));
                } else {
                    System.out.println("cannot find profile id in uri: " + u);
                }
            }
        }
        return file;
    }
}
