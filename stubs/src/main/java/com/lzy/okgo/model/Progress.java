// Stand-in for OkGo 3 (not served on Maven Central): state of a download task.
package com.lzy.okgo.model;

public class Progress {
    public String tag;
    public String url;
    public String folder;
    public String fileName;
    public String filePath;
    public float fraction;
    public long totalSize = -1;
    public long currentSize;
    public Throwable exception;
}
