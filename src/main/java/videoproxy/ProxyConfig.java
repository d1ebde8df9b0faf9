package videoproxy;

import android.content.Context;

import java.io.File;

/** Where the video proxy keeps its files. */
public class ProxyConfig {
    public Context context;
    public File cacheRoot;
}
