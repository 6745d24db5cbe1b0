/*
 * Builds and parses FileDir's records; FileDir passes op code 1 on read, 2 on overwrite, 3 on
 * delete and 4 for a new file.
 */
package android.taobao.filecache;

public interface FileInfoCreator {
    public int getHeaderSize();
    public FileInfo createInfo(String filePath, FileInfo info, int fileOpType, long timer);
    public FileInfo parseInfo(byte[] buffer, int offset, int count);
}
