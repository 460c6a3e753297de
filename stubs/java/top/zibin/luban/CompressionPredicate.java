// Stand-in for Luban (top.zibin:Luban 1.1), which Maven Central does not serve:
// which paths are to be compressed.
package top.zibin.luban;

public interface CompressionPredicate {
    boolean apply(String path);
}
