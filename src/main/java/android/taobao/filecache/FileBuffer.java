/*
 * Stores one cached value in a shared file as a list of fixed-size blocks that need not be
 * adjacent: array byte index*blockSize maps to file position blockOffsets[index]. write records
 * how many bytes it stored and read copies that many back. The read-write lock lets reads overlap
 * while a write runs alone, and after invalidate both calls stop using the file.
 */
package android.taobao.filecache;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class FileBuffer {

    //缓存大小
    private int capacity = 0;
    //当前存储的数据大小
    private int dataLength = 0;
    //文件块偏移量
    private int[] blockOffsets;
    //每个文件块大小
    private int blockSize;
    //文件channel
    private FileChannel channel;
    //是否有效
    private boolean valid;
    //读写锁
    private ReentrantReadWriteLock lock;

    /**
     * Capacity is block count times block length, e.g. 3 blocks of 256 bytes give 768.
     */
    protected FileBuffer(int[] blockOffset, int blockLen, FileChannel fileChannel) {
        capacity = blockOffset.length * blockLen;
        blockSize = blockLen;
        blockOffsets = blockOffset;
        channel = fileChannel;
        valid = true;
        lock = new ReentrantReadWriteLock();
    }

    public int getCapacity() {
        return capacity;
    }

    public byte[] read() {
        lock.readLock().lock();
        try {
            if (!valid) {
                return null;
            }
            byte[] data = null;
            // Returns only what the last write stored; after a write that hit an IOException
            // dataLength is 0, so an empty array comes back.
            int dataLen = dataLength > capacity ? capacity : dataLength;
            data = new byte[dataLen];
            int index = 0;
            try {
                while (dataLen > 0) {
                    ByteBuffer buffer = null;
                    // With 600 bytes and 256-byte blocks this reads 256, 256, then the last 88
                    // bytes, each at its own block offset.
                    if (dataLen >= blockSize) {
                        buffer = ByteBuffer.wrap(data, index * blockSize, blockSize);
                    } else {
                        buffer = ByteBuffer.wrap(data, index * blockSize, dataLen);
                    }
                    channel.read(buffer, blockOffsets[index]);
                    dataLen -= blockSize;
                    index++;
                }
            } catch (IOException e) {
                e.printStackTrace();
                data = null;
            }
            return data;
        } finally {
            lock.readLock().unlock();
        }
    }

    public boolean write(byte[] data) throws OverFlowException {
        lock.writeLock().lock();
        try {
            if (!valid) {
                return false;
            }
            boolean rst = false;
            // The size check comes before dataLength is reset, so rejected data leaves the
            // previous content readable.
            if (data.length > capacity) {
                throw new OverFlowException("write data is too large. data length is " + data.length + ". buffer capacity is " + capacity);
            }
            dataLength = 0;
            int dataLen = data.length;
            int index = 0;
            int dataTotal = dataLen;
            try {
    
                //写入文件
                while (dataLen > 0) {
                    ByteBuffer buffer = null;
                    if (dataLen >= blockSize) {
                        buffer = ByteBuffer.wrap(data, index * blockSize, blockSize);
                    } else {
                        buffer = ByteBuffer.wrap(data, index * blockSize, dataLen);
                    }
                    channel.write(buffer, blockOffsets[index]);
                    dataLen -= blockSize;
                    index++;
                }
    
    
                // Set only after every block was written.
                dataLength = dataTotal;
                rst = true;
            } catch (IOException e) {
                e.printStackTrace();
                rst = false;
            }
    
            return rst;
        } finally {
            lock.writeLock().unlock();
        }
    }

    protected int[] getBlockOffsets() {
        return blockOffsets;
    }

    protected int getBlockSize() {
        return blockSize;
    }

    protected FileChannel getChannel() {
        return channel;
    }

    /**
     * Afterwards read returns null and write false; a repeat free in the pool stops because the
     * null channel no longer matches.
     */
    protected void invalidate() {
        channel = null;
        valid = false;
    }

    /**
     * Inner class thrown by write and caught in FileBufferPool.put.
     */
    public class OverFlowException extends Exception {
        public OverFlowException(String msg) {
            super(msg);
        }
    }
}
