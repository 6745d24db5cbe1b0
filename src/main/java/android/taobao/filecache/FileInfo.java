/*
 * One index record per cached file, which FileDir stores as a newline-terminated line at its
 * offset in the info file.
 */
package android.taobao.filecache;

public interface FileInfo {
    public String getPath();
    public long getAccessTime(long nowTime);
    public void setOffset(long offset);
    public long getOffset();
    public byte[] toBytes();
}
