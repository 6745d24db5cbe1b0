/*
 * Converts between the text header of a cached file and a FileInfoBase record: parseInfo reads a
 * 13-digit timestamp, a '-' and the file name, createInfo updates or builds the record when the
 * cache reports a file operation, and getHeaderSize gives the 14-character prefix before the name.
 */
package android.taobao.filecache;

import android.taobao.util.TaoLog;

import java.io.UnsupportedEncodingException;

/**
 * 基础缓存文件信息头解析器
 */
public class BaseFICreator implements FileInfoCreator {
    // 信息头格式：13位时间戳 + '-' + 文件名
    @Override
    public FileInfo parseInfo(byte[] info, int offset, int len) {
        try {
            // Index checks below count characters of the UTF-8 decoded text, not bytes.
            String fileStr = new String(info, offset, len, "UTF-8");
            if (fileStr.charAt(13) != '-') {
                return null;
            }
            FileInfoBase fileInfo = new FileInfoBase();
            try {
                // For "1234567890123-a.jpg" this yields timestamp 1234567890123 and name "a.jpg";
                // a non-numeric prefix returns null.
                long time = Long.parseLong(fileStr.substring(0, 13));
                fileInfo.setTimeStamp(time);
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
            String path = new String(fileStr.substring(14));
            fileInfo.setFileName(path);
            return fileInfo;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 当有文件缓存操作时，会回调该方法，告知FileCache更新头文件信息，
     *
     * @param fileName       对应的文件名称
     * @param info           之前文件的头文件信息，如果为null，表示之前无此文件，需要自己新生成FileInfo，并返回
     * @param operation      文件操作类型
     * @param fileDirTicker  文件最后一次更新的时间戳
     * @return 更新后的文件信息
     */
    @Override
    public FileInfo createInfo(String fileName, FileInfo info, int operation, long fileDirTicker) {
        FileInfoBase fileInfo = (FileInfoBase) info;
        // Operations 1 to 3 change the passed record in place; only operation 4 builds a new one,
        // and other codes return info unchanged.
        switch (operation) {
            case 1:
                fileInfo.setTimeStamp(fileDirTicker);
                break;
            case 2:
                fileInfo.setTimeStamp(fileDirTicker);
                break;
            case 3:
                fileInfo.markDeleted();
                break;
            case 4:
                fileInfo = new FileInfoBase();
                fileInfo.setFileName(fileName);
                fileInfo.setTimeStamp(fileDirTicker);
                break;
            default:
                break;
        }
        TaoLog.debug("BaseFICreator", "onUpdateFileInfo start:" + fileInfo.getFileName() + "operation:" + operation);
        return fileInfo;
    }

    /**
     * Thirteen timestamp digits plus the separator.
     */
    @Override
    public int getHeaderSize() {
        return 14;
    }
}
