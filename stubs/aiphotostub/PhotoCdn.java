// Stand-in for the download host of AI-photo results: it serves the bytes stored under a URL and
// refuses any other URL, as a missing file would be.
package aiphotostub;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class PhotoCdn {
    private static final Map<String, byte[]> files = new HashMap<>();

    private PhotoCdn() {}

    public static synchronized void put(String url, byte[] bytes) { files.put(url, bytes); }

    public static synchronized byte[] fetch(String url) throws IOException {
        byte[] bytes = files.get(url);
        if (bytes == null) throw new IOException("404 " + url);
        return bytes.clone();
    }

    public static synchronized void clear() { files.clear(); }
}
