/*
 * Lets FileDir's eviction keep a file on disk; returning false removes only its index entry.
 */
package android.taobao.filecache;

public interface FileDirListener {
    public boolean shouldEvict(String filename);
}
