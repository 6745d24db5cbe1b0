/*
 * Caches files under one directory and keeps one index record per file in an info file that the
 * process locks exclusively, so a second process using the same directory fails init. init opens
 * and locks that file, parses its records into a path map and a priority queue, and must succeed
 * before any other call does work, since it also creates the lock every method uses. Each read or
 * write bumps a counter stored at the start of the info file, rewrites that file's record in place
 * at its stored offset, and re-sorts the queue; deletes write a last record the same way. When the
 * queue reaches maxCapacity, entries at its head are evicted.
 */
package android.taobao.filecache;

import android.os.Looper;
import android.taobao.util.TaoLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.locks.ReentrantLock;

/*
* file directory management.it's main purpose is to make read,write and delete operation more efficient.
*/
public class FileDir {
    /**
     * Created inside the cache directory; records are newline-terminated lines after a 14-byte
     * timer header.
     */
    public static String infoFileName  = "tbsdk_android_finfo.dat";
    /**
     * Eviction order: the head, chosen by init's comparator or by FileInfo natural order, goes
     * first. Holds the same entries as fileInfos, so both must change together under lock.
     */
    private PriorityBlockingQueue<FileInfo> sortedFiles;
    /**
     * Keyed by the cached file's absolute path.
     */
    private HashMap<String,FileInfo> fileInfos;
    private boolean inited;
    private FileLock fileLock;
    /**
     * Logical clock, not wall time: it is incremented on each read or write, stored at offset 0 of
     * the info file, and passed to createInfo as the access stamp.
     */
    private long timer;
    private RandomAccessFile infoRandomFile;
    private FileChannel infoChannel;
    /**
     * When true, a write that hits NotEnoughSpace clears the whole cache and retries once.
     */
    private boolean enabled = false;
    /**
     * Once this count is reached, eviction cuts the cache down to maxCapacity - 1 entries.
     */
    private int maxCapacity = 100;
    private FileDirListener listener;
    private FileInfoCreator infoCreator;
    private String dir;
    private ReentrantLock lock;
    private boolean onSdcard;
    /**
     * Used only to log a warning when disk work runs on the UI thread.
     */
    private long mainThreadId;

    protected FileDir(String dirPath, Boolean sdcard){
        onSdcard = sdcard;
        dir = dirPath;
        inited = false;
        mainThreadId = Looper.getMainLooper().getThread().getId();
    }

    public void setEnabled(boolean enable){
        this.enabled = enable;
    }

    /**
     * Ignored before init; lowering it below the current count evicts at once.
     */
    public void setMaxCapacity(int capacity){
        if(this.inited){
            this.maxCapacity = capacity;
            if(this.sortedFiles.size() > capacity){
                this.evictOverflow(this.sortedFiles);
            }
        }
    }

    /**
     * Releases the cross-process lock and closes the info file when the object is collected.
     */
    protected void finalize() throws Throwable{
        if(fileLock != null){
            fileLock.release();
        }
        if(infoRandomFile != null){
            try {
                infoRandomFile.close();
               } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(infoChannel != null){
            try{
                infoChannel.close();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        super.finalize();
    }

    /**
     * Returns false if the info file can't be created, locked or read; once it succeeds, later
     * calls do nothing and return true. Synchronized so two threads can't both open and lock the
     * file.
     */
    public synchronized boolean init(Comparator<FileInfo> comparator , FileInfoCreator creator){
        if(this.inited)
            return true;

        File infoFile = new File(dir, infoFileName);
        File dir= new File(this.dir);
        dir.mkdirs();
        if(!infoFile.exists()){
            try {
                infoFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        try{
            if(infoRandomFile == null){
                infoRandomFile = new RandomAccessFile(infoFile.getAbsolutePath(), "rw");
            }
            if(infoChannel == null){
                infoChannel = infoRandomFile.getChannel();
            }
            // tryLock returns null while another process holds the lock, so only one process can
            // own this directory at a time.
            fileLock = infoChannel.tryLock();
            if(fileLock == null){
                return false;
            }else{
                TaoLog.Logd("FileDir","lock success process is " + android.os.Process.myPid());
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        
        long time = System.currentTimeMillis(); 

        // The capacity of 100 only sizes the queue at first; it grows as needed.
        if(comparator != null){
            this.sortedFiles = new PriorityBlockingQueue<FileInfo>(100 , comparator);
        }
        else{
            this.sortedFiles = new PriorityBlockingQueue<FileInfo>();
        }

        fileInfos = new HashMap<String, FileInfo>();

        if(creator == null){
            infoCreator = new BaseFICreator();
        }else{
            this.infoCreator = creator;
        }

        // collectFiles fills sortedFiles and fileInfos, so both must exist before this call.
        if(!collectFiles(infoFile.getAbsolutePath())){
            if(fileLock != null){
                try {
                    fileLock.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }

        time = System.currentTimeMillis() - time;
        TaoLog.Logd("FileDir", "init time cost:" + time);

        // Created last; every public method checks inited before using it.
        lock = new ReentrantLock();

        this.inited = true;

        return true;
    }

    public String getDir(){
        return this.dir;
    }

    public void createNoMediaFile(){
        File nomedia = new File(this.dir,".nomedia");
        try {
            nomedia.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keys are absolute paths, so the first dir.length()+1 characters (dir plus separator) are cut
     * before the prefix test; e.g. dir "/c" and key "/c/img_1" give "img_1", which matches filter
     * "img". Returns null when nothing matches or before init.
     */
    public String[] listFiles(String fileNameFilter){
        if(this.inited){
            lock.lock();
            try{
                List<String> list = new ArrayList<String>();
                String tmp;
                Object[] fileNames = fileInfos.keySet().toArray();
                for(int i = 0 ; i < fileNames.length ; i++){
                    tmp = (String)(fileNames[i]);
                    if(tmp.length() > dir.length() + 1){
                        tmp = tmp.substring(dir.length() + 1);
                        if((tmp != null)&&(tmp.startsWith(fileNameFilter))){
                            list.add(tmp);
                        }
                    }
                }

                if(list.size() > 0){
                    String [] ret = new String[list.size()];
                    return list.toArray(ret);
                }
            }
            finally{
                lock.unlock();
            }
        }
        return null;
    }

    /**
     * Returns the record only when the file also exists on disk; a stale entry is dropped from
     * memory (not from the info file) and null is returned.
     */
    public FileInfo getFileInfo(String fileName){
        FileInfo info = null;
        if(this.inited){
            lock.lock();
            try{
                File file = new File(dir,fileName);
                if(fileInfos.containsKey(file.getAbsolutePath())){
                    if(!file.exists()){//消除一些无法被检测到的删除
                        FileInfo removed = fileInfos.get(file.getAbsolutePath());
                        fileInfos.remove(file.getAbsolutePath());
                        sortedFiles.remove(removed);
                    }
                    else{
                        info = fileInfos.get(file.getAbsolutePath());
                    }
                }
            }
            finally{
                lock.unlock();
            }
        }
        return info;
    }

    /**
     * Returns null if the name isn't indexed or before init; a file on disk that isn't indexed is
     * not read.
     */
    public byte[] readFile(String fileName){
        if(Thread.currentThread().getId() == mainThreadId){
            TaoLog.Logw("FileDir", "read file in main thread: " + fileName);
        }
        TaoLog.Logd("FileDir", "read:" + fileName);
        byte []ret = null;
        if(this.inited){
            lock.lock();
            FileInfo fileInfo = null;
            long time = System.currentTimeMillis();
            try{
                File file = new File(dir,fileName);
                if(fileInfos.containsKey(file.getAbsolutePath())){
                    //刷新文件信息
                    FileInfo info = fileInfos.get(file.getAbsolutePath());
                    // Removed and put back so the priority queue sorts by the new record; changing
                    // an element in place would not move it.
                    sortedFiles.remove(info);
                    // Op code 1 marks a read; the stamp is the timer value before the increment.
                    info = infoCreator.createInfo(info.getPath(), info, 1, timer++);
                    writeTimer(timer);
                    fileInfos.put(info.getPath(), info);
                    sortedFiles.put(info);
                    fileInfo = info;
                    // Overwrites this file's record at its stored offset in the info file.
                    refreshFileInfo(info);
                }
            }finally{
                lock.unlock();
            }
            
            // Contents are read after unlocking so a slow read doesn't block other index work.
            if(fileInfo != null)
                ret = FileAccesser.read(fileInfo.getPath());
            time = System.currentTimeMillis() - time;
            TaoLog.Logd("FileDir", "read time cost:" + time);
        }
        return ret;
    }

    /**
     * The file is written to disk first, without the lock, and the index is updated only if that
     * succeeds. Returns false before init or on failure.
     */
    public boolean writeFile(String fileName,ByteBuffer data){
        if(Thread.currentThread().getId() == mainThreadId){
            TaoLog.Logw("FileDir", "write file in main thread: " + fileName);
        }
        TaoLog.Logd("FileDir", "write:" + fileName);
        if(this.inited){
            boolean ret = false;
            File file = new File(this.dir,fileName);

            long time = System.currentTimeMillis();
            try{
                ret = FileAccesser.write(file.getAbsolutePath(), data);
            }
            catch(NotEnoughSpace e){
                e.printStackTrace();
                // The retry happens only once; a second NotEnoughSpace is just logged and the
                // method returns false.
                if(this.enabled){
                    this.clearAll();
                    try {
                        ret = FileAccesser.write(file.getAbsolutePath(), data);
                    } catch (NotEnoughSpace e1) {
                        e1.printStackTrace();
                    }
                }
            }

            if(ret){
                lock.lock();
                try{
                    TaoLog.Logd("FileDir", "write success");
                    FileInfo info = null;
                    if(fileInfos.containsKey(file.getAbsolutePath())){
                        TaoLog.Logd("FileDir", "writed file exist");
                        info = fileInfos.get(file.getAbsolutePath());
                        sortedFiles.remove(info);
                        // Op code 2 marks an overwrite of an indexed file; its record keeps the
                        // old offset.
                        info = infoCreator.createInfo(info.getPath(),info, 2, timer++);
                        writeTimer(this.timer);
                        fileInfos.put(info.getPath(), info);
                        sortedFiles.put(info);
                        refreshFileInfo(info);
                        
                        time = System.currentTimeMillis() - time;
                        TaoLog.Logd("FileDir", "write time cost:" + time);
                        return true;
                    }else{
                        TaoLog.Logd("FileDir", "writed file do not exist");
                        // Op code 4, with no earlier record, marks a new file.
                        info = infoCreator.createInfo(file.getAbsolutePath(), null, 4, timer++);
                        writeTimer(this.timer);
                        try {
                            // New records go at the current end of the info file; e.g. an info
                            // file holding only the 14-byte timer header gives offset 14.
                            info.setOffset(this.infoChannel.size());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        fileInfos.put(info.getPath(), info);
                        if(info != null)
                            sortedFiles.put(info);
                        refreshFileInfo(info);
                        
                        time = System.currentTimeMillis() - time;
                        TaoLog.Logd("FileDir", "write time cost:" + time);
                        return true;
                    }
                }
                finally{
                    lock.unlock();
                    // Checked after unlocking, because evictOverflow takes the lock itself. With
                    // maxCapacity 100, the 100th file triggers eviction down to 99.
                    if(sortedFiles.size() >= maxCapacity){ //check file overflow
                        evictOverflow(this.sortedFiles);
                    }
                }
            }
        }

        return false;
    }

    public boolean deleteFile(String fileName){
        if(Thread.currentThread().getId() == mainThreadId){
            TaoLog.Logw("FileDir", "delete file in main thread: " + fileName);
        }
        TaoLog.Logd("FileDir", "delete:" + fileName);
        if(this.inited){
            File file = new File(this.dir, fileName);
            return removeFile(file.getAbsolutePath());
        }
        return false;
    }

    /**
     * Takes an absolute path. Returns true when the index entry is removed, even if the file was
     * already gone from disk; if deletion fails and the file remains, the entry is kept and false
     * is returned. For a path that isn't indexed, returns the plain delete result.
     */
    private boolean removeFile(String fileName){
        long time = System.currentTimeMillis();
        boolean ret = false;
        File file = new File(fileName);
        ret = FileAccesser.delete(fileName);
        if(ret){
            File parent = file.getParentFile();
            // Deletes parent directories that are now empty, up to dir; File.delete fails on a
            // non-empty directory, which stops the walk.
            if(!parent.getAbsolutePath().equals(this.dir))
                do{
                    if(!parent.delete())
                        break;
                    parent = parent.getParentFile();
                }while(!parent.getAbsolutePath().equals(this.dir));
        }
        
        lock.lock();
        try{
            if(!fileInfos.containsKey(fileName))
                return ret;

            if(!ret && file.exists()){
                TaoLog.Logd("FileDir", "delete failed");
                return ret;
            }
            else{
                TaoLog.Logd("FileDir", "delete success");
                FileInfo info = fileInfos.get(fileName);
                fileInfos.remove(file.getAbsolutePath());
                sortedFiles.remove(info);
                // Op code 3 with timer 0 writes a delete record over the entry's line in the info
                // file.
                info = infoCreator.createInfo(info.getPath(), info, 3, 0);
                refreshFileInfo(info);
                time = System.currentTimeMillis() - time;
                TaoLog.Logd("FileDir", "delete time cost:" + time);
                return true;
            }
        }finally{
            lock.unlock();
        }
    }

    /**
     * Returns true only if every indexed file was removed; returns false before init.
     */
    public boolean clearAll(){
        if(Thread.currentThread().getId() == mainThreadId){
            TaoLog.Logw("FileDir", "clear files in main thread");
        }
        if(!this.inited)
            return false;
        boolean ret = true;

        //clear all files
        FileInfo []info;
        lock.lock();
        try{
            // A snapshot is taken under the lock; removals run outside it because removeFile locks
            // for each file.
            info = this.sortedFiles.toArray(new FileInfo[this.sortedFiles.size()]);
           }finally{
            lock.unlock();
        }
        
        if(info != null){
            for(int i = 0 ; i < info.length ; i ++){
                ret &= removeFile(info[i].getPath());
            }
        }
        return ret;
    }
	
    /**
     * Polls size - (maxCapacity - 1) entries from the head; e.g. 100 entries with capacity 100
     * gives 1, and 105 gives 6. The polled entries are added back so removeFile can find them and
     * drop them from the queue. With no listener, each one is deleted; with one, files it declines
     * stay on disk but lose their index entry and get a delete record.
     */
    private void evictOverflow(PriorityBlockingQueue<FileInfo> sortedStoredFile){
        TaoLog.Logd("FileDir","onFileOverflow");
        ArrayList<FileInfo> buffer = new ArrayList<FileInfo>();

        FileInfo[] deleteFiles = null;

        if(this.listener == null){
            lock.lock();
            try{
                int i = sortedStoredFile.size();
                FileInfo info = null;
                for(i = i - ( maxCapacity - 1); i > 0; i--){
                    info = sortedStoredFile.poll();
                    if(info != null)
                        buffer.add(info);
                }

                sortedStoredFile.addAll(buffer);
            }finally{
                lock.unlock();
            }
            deleteFiles = buffer.toArray(new FileInfo[buffer.size()]);
            for(int i = 0 ; i < deleteFiles.length ; i ++){
                removeFile(deleteFiles[i].getPath());
            }
        }
        else{
            lock.lock();
            try{
                int i = sortedStoredFile.size();
                FileInfo info = null;
                for(i = i - (maxCapacity - 1); i > 0; i--){
                    info = sortedStoredFile.poll();
                    if(info != null)
                        buffer.add(info);
                }

                sortedStoredFile.addAll(buffer);
            }finally{
                lock.unlock();
            }

            deleteFiles = buffer.toArray(new FileInfo[buffer.size()]);
            for(int i = 0 ; i < deleteFiles.length ; i ++){
                // Returning false keeps the file on disk but still removes it from the index.
                if(this.listener.shouldEvict(deleteFiles[i].getPath())){
                    removeFile(deleteFiles[i].getPath());
                }else{
                    lock.lock();
                    try{
                        fileInfos.remove(deleteFiles[i].getPath());
                        sortedStoredFile.remove(deleteFiles[i]);
                        deleteFiles[i] = infoCreator.createInfo(deleteFiles[i].getPath(), deleteFiles[i], 3, 0);
                        refreshFileInfo(deleteFiles[i]);
                    }
                    finally{
                        lock.unlock();
                    }
                }
            }
        }
    }

    /**
     * Writes the decimal digits at offset 0 only; while the value is below 10^13 it stays 13
     * digits and the newline at byte 13 is untouched, e.g. 2000000000000 becomes 2000000000001.
     */
    private void writeTimer(long currentTime){
        byte[] timeByte = Long.toString(currentTime).getBytes();

        ByteBuffer buffer = ByteBuffer.wrap(timeByte);
        try {
            buffer.position(0);
            infoChannel.write(buffer, 0);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the record plus '\n' at the record's stored offset, over its old line; a null toBytes
     * result writes nothing.
     */
    private void refreshFileInfo(FileInfo fileInfo){
        long now = System.currentTimeMillis();
        byte []info = fileInfo.toBytes();
        if(info != null){
            ByteBuffer buffer = ByteBuffer.allocate(info.length + 1);
            buffer.put(info);
            buffer.put((byte)'\n');

            try {
                buffer.position(0);
                infoChannel.write(buffer, fileInfo.getOffset());
            } catch (IOException e) {
                e.printStackTrace();
            }

            TaoLog.Logd("FileDir", "refreshFileInfo time cost:" + (System.currentTimeMillis() - now));
        }
    }

    /**
     * Returns false only if the info file could not be read. Builds a compacted copy in bos: the
     * 14-byte timer header, then each parsable record whose path hasn't been seen yet, with its
     * offset set to its position in that copy. If any record was unparsable or a duplicate, or the
     * file was empty, the info file is replaced by the copy so the stored offsets match it.
     */
    private boolean collectFiles(String infoPath){
        long time = System.currentTimeMillis(); 
        byte []infoByte = null;
        try{
            ByteBuffer buffer = ByteBuffer.allocate((int)infoChannel.size());
            infoChannel.read(buffer);
            infoByte = buffer.array();
        }catch (Exception e) {
            e.printStackTrace();
        }
        time = System.currentTimeMillis() - time;
        TaoLog.Logd("FileDir", "collectFiles read fileinfo:" + time);
        time = System.currentTimeMillis(); 

        if(infoByte != null){
            TaoLog.Logd("collectFiles", "read fileinfo success");
            boolean reWrite = false;
            int readed = 0;
            int newLineMark = 0;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            // A valid header is exactly 13 digits with '\n' at byte 13, e.g. "2000000000000\n".
            if(infoByte.length > 13 && infoByte[13] == '\n') {
              String currentTimeStr = new String(infoByte,0,13);
              TaoLog.Logd("FileDir", "Timer is exist: " + currentTimeStr);
              try{
                this.timer = Long.parseLong(currentTimeStr);
              }catch (Exception e){
                // A timer that can't be parsed falls back to the same 13-digit default, which
                // keeps the header width.
                this.timer = 2000000000000L;
                e.printStackTrace();
              }
              bos.write(infoByte,0,14);
              newLineMark = 14;
            }else{
              TaoLog.Logd("FileDir", "Timer is not exist, init to 2000000000000 ");
              this.timer = 2000000000000L;
              try {
                bos.write("2000000000000".getBytes());
                bos.write(10);
              } catch (IOException e) {
                e.printStackTrace();
              }
              if(infoByte.length == 0){
                reWrite = true;
              }
            }

            // Minimum record length: the creator's fixed header plus the UTF-8 bytes of dir. The
            // scan starts this far in and jumps this far past each newline, so a '\n' inside the
            // first headSize bytes of a record is not taken as its end.
            int headSize = infoCreator.getHeaderSize();
            try {
                headSize += dir.getBytes("utf-8").length;
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }

            for(readed = headSize ; readed < infoByte.length ; readed++){
                if(infoByte[readed] == '\n'){
                    FileInfo fileInfo = infoCreator.parseInfo(infoByte, newLineMark ,readed - newLineMark);
                    if(fileInfo != null){
                        // The timer moves up to the largest access stamp found, so new stamps sort
                        // after every stored one.
                        long accessTime = fileInfo.getAccessTime(timer);
                        if(accessTime > timer){
                            timer = accessTime;
                        }
                        // Later duplicates of a path are dropped; the first record wins.
                        if(!fileInfos.containsKey(fileInfo.getPath())){
                            fileInfo.setOffset(bos.size());
                            sortedFiles.add(fileInfo);
                            fileInfos.put(fileInfo.getPath(), fileInfo);
                            // Copies the record together with its '\n'.
                            bos.write(infoByte, newLineMark, readed - newLineMark + 1);
                        }else{
                            reWrite = true;
                        }
                    }else{
                        reWrite = true;
                    }
                    newLineMark = readed + 1;
                    // Skips the minimum record length; the loop's ++ then moves one byte further.
                    readed += headSize;
                }
            }
            time = System.currentTimeMillis() - time;
            TaoLog.Logd("FileDir", "parse fileinfo:" + time);
            time = System.currentTimeMillis(); 

            if(reWrite){
                try {
                    // Truncate, then write from position 0, so no bytes of the older, longer
                    // layout remain.
                    infoChannel.truncate(0);
                    infoChannel.position(0);
                    ByteBuffer buffer = ByteBuffer.wrap(bos.toByteArray());
                    buffer.position(0);
                    infoChannel.write(buffer);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
            time = System.currentTimeMillis() - time;
            TaoLog.Logd("FileDir", "write fileinfo:" + time);
        }else{
            return false;
        }
        return true;
    }
}
