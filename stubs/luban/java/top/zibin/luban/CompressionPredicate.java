/*
 * Stand-in for Luban's top.zibin.luban.CompressionPredicate (Luban 1.1.x, not served by any
 * registry): decides per input path whether it is compressed at all.
 */
package top.zibin.luban;

public interface CompressionPredicate {
    /** false leaves the file at this path as it is. */
    boolean apply(String path);
}
