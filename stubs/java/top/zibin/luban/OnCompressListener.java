// Stand-in for Luban (top.zibin:Luban 1.1), which Maven Central does not serve:
// told when a compression starts, and of the file it gave or its failure.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
