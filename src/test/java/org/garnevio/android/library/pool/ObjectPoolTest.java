package org.garnevio.android.library.pool;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class ObjectPoolTest {

	public static class Item {
	}

	@Test
	public void lendsAndTakesBack() {
		ObjectPool<Item> pool = new ObjectPool<Item>(Item.class);
		Item first = pool.acquire();
		Item second = pool.acquire();
		assertNotSame(first, second);

		pool.release(first);
		assertSame(first, pool.acquire());
		// Second was never released and the pool is empty again, so this is a new item.
		assertNotSame(second, pool.acquire());
	}
}
