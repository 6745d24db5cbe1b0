/*
 * Stores log records in the package store under keys that encode priority and time, and packs them
 * into compressed upload bodies of under 6 KB. Keys are sorted in descending order so
 * high-priority and newer records go first, and priority 9 and 8 records are sent in small groups
 * of their own. Both pack methods build an UploadPackage of encoded payload plus the handled keys,
 * and releaseRecords deletes those keys after a successful send. The pack methods are synchronized
 * because they share buffer and packBuffer.
 */
package com.taobao.statistic.module.upload;

import com.codec.ByteEncoder;
import com.taobao.statistic.core.PersistentConfigHolder;
import com.taobao.statistic.core.TBSLogger;
import com.taobao.statistic.core.storage.KeyValueStore;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.garnevio.android.utils.ByteArrayUtils;
import org.garnevio.android.utils.ByteCompressor;
import org.garnevio.android.utils.StringUtils2;

public class UploadCache {

	/**
	 * Supplies the random suffix that keeps two records saved in the same millisecond under
	 * distinct keys.
	 */
	private Random random = new Random();
	/**
	 * Reused accumulator for one package; reset before and after each pack, and never allowed to
	 * reach 6 * 1024 = 6144 bytes.
	 */
	private ByteArrayOutputStream buffer = new ByteArrayOutputStream(6 * 1024);
	private int bufferSize = 27660;
	/**
	 * Scratch array of 27660 * 2 = 55320 bytes into which each record is encoded before being
	 * copied to buffer.
	 */
	private byte[] packBuffer = new byte[bufferSize * 2];
	private PersistentConfigHolder config = null;
	private ReverseStringComparator comparator = new ReverseStringComparator();

	/**
	 * Sorts keys in descending string order: "Res_9_…" comes before "Res_5_…", and within one
	 * priority a later timestamp of the same digit count comes first.
	 */
	public static class ReverseStringComparator implements Comparator<String> {

		@Override
		public int compare(String object1, String object2) {
			return compareReversed(object1, object2);
		}

		public int compareReversed(String str1, String str2) {
			int result = 0;
			// A null or empty operand compares as equal to anything, so such keys do not have a
			// fixed position in the sort.
			if (StringUtils2.isEmpty(str1) || StringUtils2.isEmpty(str2)) {
			} else {
				int lr = str1.compareTo(str2);
				result = lr * -1;
			}
			return result;
		}

	}

	public UploadCache(PersistentConfigHolder hardConfig) {
		config = hardConfig;
	}

	/**
	 * Save record data to the cache file.
	 * 
	 * @param priority
	 *            Data priority, from 0 to 9; values outside are clamped. The
	 *            greater the value, the higher the priority.
	 * @param data
	 *            The log data.
	 */
	public void saveRecord(int priority, String data) {
		// Example: priority 12 is saved as "Res_9_<millis>_<random>", and -3 as
		// "Res_0_<millis>_<random>"; empty data or a missing config saves nothing.
		if (StringUtils2.isEmpty(data) || config == null) {
			return;
		}
		KeyValueStore store = config.getPackageConfig();
		if (store != null) {
			store.begin();
			if (priority < 0) {
				priority = 0;
			}
			String key = String.format("Res_%s_%s_%s", priority > 9 ? 9
					: priority, System.currentTimeMillis(),
					random.nextInt(Integer.MAX_VALUE));
			store.put(key, data);
			store.commit();
		}
	}

	/**
	 * 获取所有数据Key标识的列表
	 * 
	 * @return 数据列表
	 * @param list
	 *            要过滤的Key列表
	 */
	public List<String> getAllRecordKeys(List<String> list) {
		// Returns null only when config is null; otherwise the list holds every non-empty key
		// except "t" and any key in the given list.
		ArrayList<String> keys = null;
		if (config != null) {
			keys = new ArrayList<String>();
			KeyValueStore store = config.getPackageConfig();
			if (store != null) {
				store.begin();
				Map<String, ?> containerMap = store.getAll();
				if (containerMap != null && containerMap.size() > 0) {
					Iterator<?> iter = containerMap.entrySet().iterator();
					while (iter.hasNext()) {
						@SuppressWarnings("unchecked")
						Map.Entry<String, ?> entry = (Map.Entry<String, ?>) iter.next();
						String key = entry.getKey();
						if (!StringUtils2.isEmpty(key) && !key.equals("t")) {
							if (list != null && list.contains(key)) {
								TBSLogger.info(2,
										"GetAllRecordList", "Skip Record:"
												+ key);
								continue;
							}
							keys.add(key);
						}
					}
				}
			}
		}
		return keys;
	}

	/**
	 * Sorts the given array in place and returns it, or null if it is null or empty.
	 */
	private String[] sortKeys(String[] contents) {
		String[] keys = null;
		if (contents != null && contents.length > 0) {
			Arrays.sort(contents, comparator);
			keys = contents;
		}
		return keys;
	}

	/**
	 * Pack cached records for upload.
	 * 
	 * @param list
	 *            要过滤掉的KEY列表
	 * @return UploadPackage.
	 */
	public synchronized UploadPackage packForUpload(List<String> list) {

		// Packs records whose keys are not in list, taking the highest priorities first, up to the
		// size and group limits below.
		UploadPackage pack = null;
		if (config != null) {
			KeyValueStore store = config.getPackageConfig();
			if (store != null) {
				store.begin();
				Map<String, ?> containerMap = store.getAll();
				if (containerMap != null && containerMap.size() > 0) {
					String[] contents = new String[containerMap.size()];
					containerMap.keySet().toArray(contents);
					contents = sortKeys(contents);
					if (contents != null && contents.length > 0) {
						buffer.reset();
						ArrayList<String> handlers = new ArrayList<String>();
						String pName = "";
						boolean bSwitch = false;
						int recordCount = 0;
						for (String c : contents) {
							if (!StringUtils2.isEmpty(c) && !c.equals("t")) {
								// Grouping example: keys Res_9_a, Res_9_b, Res_9_c, Res_9_d,
								// Res_5_x pack only the first three, since the fourth arrives with
								// recordCount 3. A first _8_ key allows six records, and any key
								// of another priority after the group stops the loop.
								if (bSwitch
										&& (((pName.contains("_9_") || pName
												.contains("_8_")) && !c
												.contains(pName))
										|| (c.contains("_9_") && recordCount >= 3)
										|| (c.contains("_8_") && recordCount >= 6))) {
									break;
								}
								// Skipped keys are not counted, so keys excluded by list do not
								// use up the 3- or 6-record group limit.
								if (list != null && list.contains(c)) {
									TBSLogger.info(2,
											"UploadLock", "Skip:" + c);
									continue;
								}
								if (StringUtils2.isEmpty(pName)
										&& (c.contains("_9_") || c
												.contains("_8_"))) {
									if (c.contains("_9_")) {
										pName = "_9_";
									} else if (c.contains("_8_")) {
										pName = "_8_";
									}
									bSwitch = true;
								}
								// Counted before the content is checked, so a non-string value or
								// a record too large to fit still uses a slot.
								recordCount++;
								Object containerObject = containerMap.get(c);
								if (containerObject instanceof String) {
									String content = (String) containerObject;
									int rLength = ByteEncoder.encode(packBuffer,
											content);
									if (rLength > 0 && packBuffer != null) {
										// A record that would reach 6144 bytes is left out, but
										// the loop continues, so a smaller later record can still
										// fit.
										if ((buffer.size() + rLength) < 6 * 1024) {
											buffer.write(packBuffer, 0,
													rLength);
											handlers.add(c);
										}
									}
								}
							}
						}
						// No package is returned unless at least one record was written; the
						// caller sees null.
						if (handlers.size() > 0 && buffer.size() > 0) {
							pack = new UploadPackage();
							pack.setPayload(buffer.toByteArray());
							pack.setHandlers(handlers);
							buffer.reset();
						} else {
							buffer.reset();
							handlers.clear();
						}
					}
				}
			}
		}
		return pack;
	}

	/**
	 * Pack up data for upload triggered by Background Service.
	 * 
	 * @param list
	 *            Upload locked key list.
	 * @return UploadPackage.
	 */
	public synchronized UploadPackage packForBackgroundUpload(List<String> list) {

		// Works like packForUpload except that list selects the keys to pack, and keys in list
		// that are absent from the store are added to the handlers.
		UploadPackage pack = null;
		if (config != null) {
			KeyValueStore store = config.getPackageConfig();
			if (store != null) {
				store.begin();
				Map<String, ?> containerMap = store.getAll();
				if (containerMap != null && containerMap.size() > 0) {
					String[] contents = new String[containerMap.size()];
					containerMap.keySet().toArray(contents);
					contents = sortKeys(contents);
					if (contents != null && contents.length > 0) {
						buffer.reset();
						ArrayList<String> handlers = new ArrayList<String>();
						String pName = "";
						boolean bSwitch = false;
						int recordCount = 0;
						for (String c : contents) {
							if (!StringUtils2.isEmpty(c) && !c.equals("t")) {
								if (bSwitch
										&& (((pName.contains("_9_") || pName
												.contains("_8_")) && !c
												.contains(pName))
										|| (c.contains("_9_") && recordCount >= 3)
										|| (c.contains("_8_") && recordCount >= 6))) {
									break;
								}
								// The reverse of packForUpload's filter: only keys in list are
								// packed, so an empty list yields no package.
								if (list != null && !list.contains(c)) {
									TBSLogger.info(2,
											"BackgroundUpload", "Skip:" + c);
									continue;
								}
								if (StringUtils2.isEmpty(pName)
										&& (c.contains("_9_") || c
												.contains("_8_"))) {
									if (c.contains("_9_")) {
										pName = "_9_";
									} else if (c.contains("_8_")) {
										pName = "_8_";
									}
									bSwitch = true;
								}
								recordCount++;
								Object containerObject = containerMap.get(c);
								if (containerObject instanceof String) {
									String content = (String) containerObject;
									int rLength = ByteEncoder.encode(packBuffer,
											content);
									if (rLength > 0 && packBuffer != null) {
										if ((buffer.size() + rLength) < 6 * 1024) {
											buffer.write(packBuffer, 0,
													rLength);
											handlers.add(c);
										}
									}
								}
							}
						}
						// Locked keys that are no longer cached are handed back as well.
						if (list != null) {
							for (String item : list) {
								if (!containerMap.containsKey(item)) {
									handlers.add(item);
								}
							}
						}

						// Stale keys alone do not produce a package, because buffer must hold at
						// least one record.
						if (handlers.size() > 0 && buffer.size() > 0) {
							pack = new UploadPackage();
							pack.setPayload(buffer.toByteArray());
							pack.setHandlers(handlers);
							buffer.reset();
						} else {
							buffer.reset();
							handlers.clear();
						}
					}
				}
			}
		}
		return pack;
	}

	/**
	 * An inner class, so each package is tied to the UploadCache that built it.
	 */
	public class UploadPackage {

		private ArrayList<String> handlers = null;
		private byte[] payload = null;

		public UploadPackage() {
		}

		public ArrayList<String> getHandlers() {
			return handlers;
		}

		/**
		 * @param handlers
		 *            the handlers to set
		 */
		public void setHandlers(ArrayList<String> handlers) {
			this.handlers = handlers;
		}

		/**
		 * @return the gzipped payload after a 4-byte header holding its size
		 */
		public byte[] getEncodedPayload() {
			// Compresses again on every call; for a 100-byte compressed body the result is 104
			// bytes, with the header in bytes 0–3. Returns null when the payload is null or empty.
			byte[] rc = null;
			if (payload != null && payload.length > 0) {
				byte[] gzipContent = ByteCompressor.compress(payload);
				rc = new byte[gzipContent.length + 4];
				byte[] cSizeArray = ByteArrayUtils.toSizeBytes(gzipContent);
				System.arraycopy(cSizeArray, 0, rc, 0, 4);
				System.arraycopy(gzipContent, 0, rc, 4, gzipContent.length);
			}
			return rc;
		}

		/**
		 * @param content
		 *            the content to set
		 */
		public void setPayload(byte[] content) {
			this.payload = content;
		}

	}

	/**
	 * Deletes each handled key from the package store and commits only if there was at least one.
	 * It then nulls the package's payload and handlers, so callers must read getHandlers first.
	 */
	public void releaseRecords(UploadPackage pack) {
		if (config != null) {
			KeyValueStore store = config.getPackageConfig();
			if (pack != null && store != null) {
				store.begin();
				ArrayList<String> list = pack.getHandlers();
				if (list.size() > 0) {
					for (String key : list) {
						store.remove(key);
					}
					store.commit();
				}
				pack.setPayload(null);
				pack.setHandlers(null);
			}
		}
	}

	public void save(int priority, String data) {
		saveRecord(priority, data);
	}

	/**
	 * Empties the package, app-lock and service-lock stores, each in its own begin/commit.
	 */
	public void clearAll() {
		if (config != null) {
			KeyValueStore store = config.getPackageConfig();
			if (store != null) {
				store.begin();
				store.clear();
				store.commit();
			}
			store = config.getPackageAppLockConfig();
			if (store != null) {
				store.begin();
				store.clear();
				store.commit();
			}
			store = config.getPackageServiceLockConfig();
			if (store != null) {
				store.begin();
				store.clear();
				store.commit();
			}
		}
	}

	/**
	 * Sums the character lengths of all string values and returns three quarters of the total,
	 * using integer division: 400 characters gives 300, and an empty store gives 0.
	 */
	public int estimateSize() {
		if (config != null) {
			KeyValueStore store = config.getPackageConfig();
			if (store != null) {
				int length = 0;
				Map<String, ?> containerMap = store.getAll();
				Iterator<?> iter = containerMap.entrySet().iterator();
				while (iter.hasNext()) {
					@SuppressWarnings("unchecked")
					Map.Entry<String, ?> entry = (Map.Entry<String, ?>) iter.next();
					String key = entry.getKey();
					Object containerObject = entry.getValue();
					if (!StringUtils2.isEmpty(key)
							&& containerObject instanceof String) {
						String content = (String) containerObject;
						length += content.length();
					}
				}
				if (length > 0) {
					length = 3 * length / 4;
				}
				return length;
			}
		}
		return 0;
	}

}
