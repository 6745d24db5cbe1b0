/*
 * Exercises two stores: a file directory with a capacity limit that evicts its least recently used
 * file, and the object cache, which keeps its shared and local areas apart.
 */
package android.taobao.filecache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;
import android.taobao.cache.Cache;

import java.nio.ByteBuffer;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileDirTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private static ByteBuffer bytes(String s) {
		return ByteBuffer.wrap(s.getBytes());
	}

	@Test
	public void storesFilesByNameAndEvictsTheLeastRecentlyUsed() {
		FileDir dir = FileCache.getInstance(app).getFileDir("pictures", false);
		assertTrue(dir.init(null, null));
		dir.setMaxCapacity(3);

		assertTrue(dir.writeFile("a", bytes("first")));
		assertTrue(dir.writeFile("b", bytes("second")));
		assertArrayEquals("first".getBytes(), dir.readFile("a"));
		assertTrue(dir.writeFile("c", bytes("third")));

		// Before c is written, the use order is a written, b written, a read, so b is the least
		// recently used file and the one expected gone.
		assertNull(dir.readFile("b"));
		assertArrayEquals("first".getBytes(), dir.readFile("a"));
		assertArrayEquals("third".getBytes(), dir.readFile("c"));
		assertTrue(dir.deleteFile("a"));
		assertNull(dir.readFile("a"));
	}

	@Test
	public void cacheKeepsObjectsAsJsonUnderTheirKeys() {
		// Reports external storage as mounted before Cache.init, so init sees the storage as
		// available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Cache.init(app);
		HashMap<String, Object> page = new HashMap<String, Object>();
		page.put("totalNum", 2);
		page.put("q", "shoes?page=1&size=20");
		// The key and the stored q value both hold '?', '&' and '=', so the round trip covers
		// characters that are special in URLs.
		assertTrue(Cache.putShared("list?q=shoes&page=1", page, HashMap.class));
		assertEquals(page, Cache.getShared("list?q=shoes&page=1", HashMap.class));
		// The same key read from the local area must be empty, because a shared put does not reach
		// it.
		assertNull(Cache.getLocal("list?q=shoes&page=1", HashMap.class));
		Cache.removeShared("list?q=shoes&page=1");
		assertNull(Cache.getShared("list?q=shoes&page=1", HashMap.class));
	}
}
