package videoproxy;

import java.io.File;

/** The play-while-download proxy: each url has its file, named by the url's md5. */
public class VideoProxy {
    public ProxyConfig config;

    public File getCacheFile(String url) {
        return new File(config.cacheRoot,
                com.danikula.videocache.lib3.b_2.a(com.danikula.videocache.lib3.b_2.b(url)));
    }
}
