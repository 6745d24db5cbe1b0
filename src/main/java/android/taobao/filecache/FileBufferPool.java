/*
 * Stores keyed byte arrays in one large file divided into fixed-size blocks, tracking free blocks
 * with a bitmap. init must run first: it truncates the file, picks capacity and block size and
 * builds the bitmap; until then get returns null and put and remove return false. put asks
 * allocate for enough free blocks, writes through the returned FileBuffer and maps the key to it,
 * while remove and replacement hand the old buffer to free, which marks its blocks free and
 * invalidates it. The pool's read-write lock guards the key map, and each FileBuffer also locks
 * its own reads and writes.
 */
package android.taobao.filecache;

import android.taobao.util.TaoLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 大文件缓存管理类
 */
public class FileBufferPool {
    /**
     * Defaults used when init gets 0: 10 MB for SD card pools, 5 MB otherwise, in 256-byte blocks.
     */
    private static int SDCARD_CAPACITY = 10 * 1024 * 1024;
    private static int DEFAULT_CAPACITY = 5 * 1024 * 1024;
    private static int DEFAULT_BLOCK_SIZE = 256;

    // 缓存文件句柄
    private RandomAccessFile file;
    // 文件输入流
    private FileInputStream inputStream;
    // 文件管道
    private FileChannel channel;

    // 缓冲大小
    private int capacity;
    // 块大小
    private int blockSize;

    private String filePath;
    // 块状态点图
    private BlockBitmap blockBitmap;
    /**
     * Maps each key to the buffer holding its blocks; created by init, so it is null before then.
     */
    private HashMap<String, FileBuffer> bufferMap;

    // 初始化标记
    private boolean initialized = false;
    // 读写锁
    private ReentrantReadWriteLock lock;
    // 是否为SDCARD缓存
    private boolean sdcard = false;

    protected FileBufferPool(String fileName, Boolean onSdcard) {
        filePath = fileName;
        sdcard = onSdcard;
        lock = new ReentrantReadWriteLock();
    }

    public boolean isSdcard() {
        return sdcard;
    }

    /**
     * 根据key值从大文件中读数据
     * 
     * @param key
     * @return
     */
    public byte[] get(String key) {
        // Only the read lock is held, so several gets can run together; the buffer's own lock
        // orders the read against a concurrent write.
        if (initialized) {
            byte[] rst = null;
            lock.readLock().lock();
            try {
                if (bufferMap.containsKey(key)) {
                    FileBuffer buffer = bufferMap.get(key);
                    rst = buffer.read();
                }
            } finally {
                lock.readLock().unlock();
            }
            return rst;
        }
        return null;
    }

    /**
     * 根据key值往大文件中写数据
     * 
     * @param key
     * @param data
     * @return
     */
    public boolean put(String key, byte[] data) {
        if (initialized) {
            boolean rst = false;
            lock.writeLock().lock();
            try {
                FileBuffer buffer = null;
                if (bufferMap.containsKey(key)) {
                    buffer = bufferMap.get(key);
                    // A large enough existing buffer is overwritten in place and keeps its blocks.
                    if (buffer.getCapacity() >= data.length) {
                        rst = buffer.write(data);
                    } else {
                        // Otherwise a new buffer is filled first and the old one is freed only
                        // after that write succeeds, so a failed replacement leaves the old value
                        // readable. The old blocks are still marked used during allocate, so the
                        // pool needs free blocks for the whole new value besides them.
                        FileBuffer tmp = allocate(data.length);
                        if (tmp != null) {
                            if (tmp.write(data)) {
                                free(buffer);
                                buffer = tmp;
                                bufferMap.put(key, buffer);
                                rst = true;
                            } else {
                                free(tmp);
                                rst = false;
                            }
                        } else {
                            rst = false;
                        }
                    }
                } else {
                    // A new key gets fresh blocks; if allocation fails because the data is too
                    // large or too few blocks are free, nothing is mapped, and a failed write
                    // releases the blocks again.
                    buffer = allocate(data.length);
                    if (buffer != null) {
                        if (buffer.write(data)) {
                            bufferMap.put(key, buffer);
                            rst = true;
                        } else {
                            free(buffer);
                            rst = false;
                        }
                    } else {
                        rst = false;
                    }
                }
            } catch (FileBuffer.OverFlowException e) {
                e.printStackTrace();
                rst = false;
            } finally {
                lock.writeLock().unlock();
            }
            return rst;
        }
        return false;
    }

    /**
     * 删除key对应的键值对
     * 
     * @param key
     * @return
     */
    public boolean remove(String key) {
        if (initialized) {
            boolean rst = false;
            lock.writeLock().lock();
            try {
                if (bufferMap.containsKey(key)) {
                    FileBuffer buffer = bufferMap.get(key);
                    // The key is unmapped before free invalidates the buffer; false means the key
                    // was not present.
                    bufferMap.remove(key);
                    free(buffer);
                    rst = true;
                }
            } finally {
                lock.writeLock().unlock();
            }
            return rst;
        }
        return false;
    }

    /**
     * 初始化，备注:如果文件已存在，会清空写入
     * 
     * @param maxCapacity
     * @param blockSize
     * @return
     */
    public synchronized boolean init(int maxCapacity, int blockSize) {
        // Runs once; later calls return true without changing capacity or block size, even when
        // given other values.
        if (!initialized) {
            TaoLog.debug("FilePool", "init start");
            File cacheFile = new File(filePath);
            cacheFile.getParentFile().mkdirs();
            bufferMap = new HashMap<String, FileBuffer>();
            if (!cacheFile.exists()) {
                try {
                    cacheFile.createNewFile();
                } catch (IOException e1) {
                    e1.printStackTrace();
                    return false;
                }
            }
            try {
                file = new RandomAccessFile(cacheFile.getAbsolutePath(), "rw");
                channel = file.getChannel();
                // Truncating to zero discards data from an earlier run, matching the empty key
                // map; an IOException here is only logged and init goes on.
                channel.truncate(0);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A value of 0 selects the defaults.
            if (maxCapacity == 0) {
                if (sdcard) {
                    // 如果是SD缓存，默认大小为10M
                    this.capacity = SDCARD_CAPACITY;
                } else {
                    this.capacity = DEFAULT_CAPACITY;
                }
            } else {
                this.capacity = maxCapacity;
            }
            if (blockSize == 0) {
                this.blockSize = DEFAULT_BLOCK_SIZE;

            } else {
                this.blockSize = blockSize;
            }
            // Integer division drops any tail smaller than a block, e.g. capacity 1000 with
            // blockSize 256 gives 3 blocks and 232 unused bytes; 5 MB with 256-byte blocks gives
            // 20480 blocks.
            blockBitmap = new BlockBitmap(this.capacity / this.blockSize);
            initialized = true;
            TaoLog.debug("FilePool", "init finsh,blockSize:" + this.blockSize + ";capacity:" + capacity);
        }
        return true;
    }

    /**
     * Closes each handle that is set, logging a failure and going on so one failing close does not
     * skip the others.
     */
    @Override
    protected void finalize() throws Throwable {
        if (file != null) {
            try {
                file.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (channel != null) {
            try {
                channel.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.finalize();
    }

    /**
     * 在大文件中分配空闲空间
     * 
     * @param size
     * @return
     */
    protected FileBuffer allocate(int size) {
        if (initialized) {
            TaoLog.debug("FilePool", "falloc:" + size);
            // 太大直接返回null
            if (size > capacity) {
                // Requests larger than the whole pool fail at once.
                return null;
            }
            // 计算申请的文件块数
            int blockNum = size / blockSize;
            // Rounds up, e.g. 600 bytes with 256-byte blocks needs 2 full blocks plus one for the
            // remaining 88, so 3.
            if ((size % blockSize) != 0) {
                blockNum++;
            }
            int[] blocks = new int[blockNum];
            int blockCount = blockBitmap.getBlockCount();
            int index = 0;
            // First-fit scan from block 0; chosen blocks need not be adjacent, and each is stored
            // as its byte offset i*blockSize in the file.
            for (int i = 0; i < blockCount; i++) {
                if (blockBitmap.isBlockFree(i)) {
                    TaoLog.debug("FilePool", "block index:" + i);
                    blocks[index] = i * blockSize;
                    index++;
                    if (index == blocks.length) {
                        break;
                    }
                }
            }
            // Blocks are marked used only when all were found, so a failed request leaves the
            // bitmap unchanged.
            if (index == blocks.length) {
                TaoLog.debug("FilePool", "falloc success");
                for (int i = 0; i < blocks.length; i++) {
                    blockBitmap.setBlockState(false, blocks[i] / blockSize);
                }
                return new FileBuffer(blocks, blockSize, channel);
            }
        }
        TaoLog.debug("FilePool", "falloc failed");
        return null;
    }

    /**
     * 清空buffer里的数据块，释放空间
     * 
     * @param buffer
     */
    protected void free(FileBuffer buffer) {
        if (initialized) {
            TaoLog.debug("FilePool", "ffree start");
            // Buffers whose channel differs from this pool's, including invalidated ones with a
            // null channel, or whose block size differs, are ignored.
            if (buffer.getChannel() != channel)
                return;
            if (buffer.getBlockSize() != blockSize)
                return;
            int[] blocks = buffer.getBlockOffsets();
            for (int i = 0; i < blocks.length; i++) {
                TaoLog.debug("FilePool", "block index:" + blocks[i] / blockSize);
                // Dividing the byte offset by blockSize recovers the bitmap index that allocate
                // marked.
                blockBitmap.setBlockState(true, blocks[i] / blockSize);
            }
            // Any caller still holding the buffer now gets null or false instead of reaching
            // blocks that may be reused.
            buffer.invalidate();
        }
    }

    /**
     * 块状态点图类，0代表空闲状态，1代表使用状态
     * 
     */
    class BlockBitmap {
        private int blockCount;
        private byte[] bitmap;

        /**
         * One bit per block, eight blocks per byte, block 0 in the highest bit; 0 means free and 1
         * used. otioseBit is 8 minus blockNum % 8, so it runs from 1 to 8 and one byte is always
         * added beyond blockNum / 8.
         */
        protected BlockBitmap(int blockNum) {
            this.blockCount = blockNum;
            int byteNum = blockNum / 8;
            int otioseBit = 8 - (blockNum % 8);
            if (otioseBit != 0) {
                byteNum++;
            }
            bitmap = new byte[byteNum];
            for (int i = 0; i < byteNum; i++) {
                bitmap[i] = 0;
            }
            // 最后一个字节中多余的位标记为已使用
            if (otioseBit != 0) {
                // Fills the low otioseBit bits of the last byte with ones so they never read as
                // free: for 3 blocks, 1 doubled 5 times is 32 and minus 1 gives 31 (00011111); for
                // a multiple of 8, 1 doubled 8 times wraps to 0 in a byte and the decrement gives
                // -1, all bits set.
                bitmap[byteNum - 1] = 1;
                for (int i = 0; i < otioseBit; i++) {
                    bitmap[byteNum - 1] *= 2;
                }
                bitmap[byteNum - 1]--;
            }
        }

        public int getBlockCount() {
            return blockCount;
        }

        /**
         * Block i lives in byte i/8 under mask 1 shifted left by 7 - i%8, e.g. block 10 is byte 1,
         * mask 0x20; negative indexes read as not free.
         */
        public boolean isBlockFree(int blockIndex) {
            boolean rst = false;
            if (blockIndex > blockCount || blockIndex < 0) {
                rst = false;
            } else {
                int byteIndex = blockIndex / 8;
                int redundantBit = blockIndex % 8;
                byte mask = 1;
                for (int i = 0; i < (7 - redundantBit); i++) {
                    mask *= 2;
                }
                if ((bitmap[byteIndex] & mask) == 0) {
                    rst = true;
                } else {
                    rst = false;
                }
            }

            return rst;
        }

        public void setBlockState(boolean isFree, int blockIndex) {
            if (blockIndex > blockCount || blockIndex < 0) {
                return;
            } else {
                int byteIndex = blockIndex / 8;
                int redundantBit = blockIndex % 8;
                byte mask = 1;
                for (int i = 0; i < (7 - redundantBit); i++) {
                    mask *= 2;
                }
                // Freeing clears the block's bit and using sets it; negative indexes are ignored.
                if (isFree) {
                    bitmap[byteIndex] &= (~mask);
                } else {
                    bitmap[byteIndex] |= mask;
                }
            }
        }
    }

}
