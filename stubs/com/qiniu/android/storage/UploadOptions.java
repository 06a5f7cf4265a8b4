// Stand-in for the Qiniu Android SDK (com.qiniu.android.*), no version of which the registry lookup found: per-upload options (none are used).
package com.qiniu.android.storage;

public class UploadOptions {
}
