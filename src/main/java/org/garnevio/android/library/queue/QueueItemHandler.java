/*
 * HSHAQueue's dispatch loop passes each item it takes to handleItem.
 */
package org.garnevio.android.library.queue;

/**
 * 队列数据处理者，在分发线程中被调用
 */
public interface QueueItemHandler<T> {

	public void handleItem(T item);

}
