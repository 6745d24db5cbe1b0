/*
 * Stores named byte blobs by appending them to one locked file and keeping each blob's offset and
 * size in an in-memory map. The map is never written to disk, so a new instance starts empty even
 * though the file's bytes remain. init creates and locks the file and must succeed first; until
 * then every other method returns false or null. Reads share a read lock, while write, removeEntry
 * and clear take the write lock, since writes depend on the channel's shared position.
 */
package android.taobao.filecache;

import android.taobao.util.TaoLog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/*
 * high speed disk cache, entries are appended to a single file and indexed in memory.
 */
public class HighSpeedTmpCache {
    /**
     * Full path of the single backing file.
     */
    private String path;
    private RandomAccessFile file;
    private FileChannel channel;
    private FileLock fileLock;
    private boolean inited;
    private ReentrantReadWriteLock rwLock;
    /**
     * Maps each name to where its bytes sit in the file; holds only what this instance wrote.
     */
    private HashMap<String,CacheEntry> entries;
    private boolean onSdcard;

    /**
     * Byte range of one blob in the backing file.
     */
    class CacheEntry{
        public long offset;
        public long size;
    }

    protected HighSpeedTmpCache(String fileName, Boolean sdcard){
        this.path = fileName;
        onSdcard = sdcard;
        inited = false;
    }
    
    protected void finalize() throws Throwable{
        if(fileLock != null){
            fileLock.release();
        }
        if(file != null){
            try {
                file.close();
               } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(channel != null){
            try{
                channel.close();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        super.finalize();
    }

    /**
     * Keys are the names given to write, matched by prefix; returns null when nothing matches or
     * before init.
     */
    public String[] listFiles(String fileNameFilter){
        if(this.inited){
            rwLock.readLock().lock();
            try{
                List<String> list = new ArrayList<String>();
                String tmp;
                Object[] fileNames = entries.keySet().toArray();
                for(int i = 0 ; i < fileNames.length ; i++){
                    tmp = (String)(fileNames[i]);
                    if((tmp != null)&&(tmp.startsWith(fileNameFilter))){
                        list.add(tmp);
                    }
                }

                if(list.size() > 0){
                    String [] ret = new String[list.size()];
                    return list.toArray(ret);
                }
            }
            finally{
                rwLock.readLock().unlock();
            }
        }
        return null;
    }

    /**
     * Returns false if the file can't be created or locked; tryLock gives null while another
     * process holds it. Later calls return true and do nothing.
     */
    public synchronized boolean init(){
        if(inited == false){
            TaoLog.Logd("HighSpeedTmpCache", "init start");
            File cacheFile = new File(path);
            File dir = cacheFile.getParentFile();

            dir.mkdirs();
            if(!cacheFile.exists()){
                try {
                    cacheFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }
            entries = new HashMap<String, HighSpeedTmpCache.CacheEntry>();

            try{
                if(file == null)
                    file = new RandomAccessFile(cacheFile.getAbsolutePath(), "rw");

                if(channel == null)
                    channel = file.getChannel();

                fileLock = channel.tryLock();
                if(fileLock == null){
                    return false;
                }
            }catch(Exception e){
                e.printStackTrace();
                return false;
            }
            rwLock = new ReentrantReadWriteLock();
            inited = true;
            TaoLog.Logd("HighSpeedTmpCache", "init success");
        }
        TaoLog.Logd("HighSpeedTmpCache", "alread inited");
        return true;
    }

    /**
     * Drops only the map entry; the bytes stay in the file until clear truncates it.
     */
    public boolean removeEntry(String fileName){
        if(inited == false){
            return false;
        }

        rwLock.writeLock().lock();
        try{
            if(entries.containsKey(fileName)){
                entries.remove(fileName);
                return true;
            }
        }finally{
            rwLock.writeLock().unlock();
        }

        return false;
    }

    /**
     * Reads the recorded number of bytes from the recorded offset; returns null if the name is
     * unknown, the read fails, or init hasn't run.
     */
    public byte[] read(String fileName){
        if(inited == false){
            return null;
        }

        rwLock.readLock().lock();

        try{
            long time = System.currentTimeMillis();
            TaoLog.Logd("HighSpeedTmpCache", "read start:" + fileName);
            if(entries.containsKey(fileName)){
                CacheEntry info = entries.get(fileName);

                ByteBuffer buffer = ByteBuffer.allocate((int) info.size);
                try {
                    channel.read(buffer, info.offset);
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
                time = System.currentTimeMillis() - time;
                TaoLog.Logd("HighSpeedTmpCache", "read time cost:"+ time);
                return buffer.array();
            }
        }finally{
            rwLock.readLock().unlock();
        }

        return null;
    }

    /**
     * Appends data at the channel's current position and maps the name there; writing a name again
     * appends new bytes and leaves the old ones unused. Returns false before init or on an IO
     * error.
     */
    public boolean write(String fileName,ByteBuffer data){
        if(inited == false){
            return false;
        }
        rwLock.writeLock().lock();
        try{
            long time = System.currentTimeMillis();        
            CacheEntry info = new CacheEntry();
            try {
                // The whole buffer is written from 0 to its limit, whatever its position was on
                // entry; e.g. a buffer with limit 512 records size 512.
                data.position(0);
                // After init the position is 0, so the first write overwrites bytes left from an
                // earlier instance; each write then moves it forward by the amount written.
                info.offset = channel.position();
                info.size = data.limit();
                channel.write(data);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            entries.put(fileName, info);
            time = System.currentTimeMillis() - time;
            TaoLog.Logd("HighSpeedTmpCache", "write time cost:" + time);
        }finally{
            rwLock.writeLock().unlock();
        }

        return true;
    }

    /**
     * Empties the file and the map; truncate also brings the channel position back to 0, so the
     * next write starts at the beginning. Returns false before init or if truncate fails.
     */
    public boolean clear(){
        if(inited == false){
            return false;
        }
        rwLock.writeLock().lock();
        try{
            long time = System.currentTimeMillis();        
            try {
                channel.truncate(0);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            entries.clear();
            time = System.currentTimeMillis() - time;
            TaoLog.Logd("HighSpeedTmpCache", "clear time cost:" + time);
        }finally{
            rwLock.writeLock().unlock();
        }
        return true;
    }

}
