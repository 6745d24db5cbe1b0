/*
 * Static helpers for a file. One reads a whole file into memory, one writes a ByteBuffer over a
 * file, and one deletes a file. I/O errors become null or false instead of exceptions, except for
 * lack of space on write.
 */
package android.taobao.filecache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 文件读写删
 */
public class FileAccesser {

	/** 读出整个文件，不存在或失败时为 null */
	public static byte[] read(String path) {
		File file = new File(path);
		if (!file.isFile()) {
			return null;
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			// The buffer is sized from the length of the file when it is opened.
			byte[] data = new byte[(int) file.length()];
			int read = 0;
			while (read < data.length) {
				int n = in.read(data, read, data.length - read);
				// If the file shrinks while it is read, the loop stops early and the rest of the
				// array stays zero.
				if (n < 0) {
					break;
				}
				read += n;
			}
			return data;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	/** 写入(覆盖)文件，必要时建目录；空间不够时抛 NotEnoughSpace */
	public static boolean write(String path, ByteBuffer data) throws NotEnoughSpace {
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null) {
			parent.mkdirs();
			// Space is checked before the stream opens, which would truncate the file. A
			// NotEnoughSpace throw therefore leaves any old file untouched.
			if (parent.getUsableSpace() < data.remaining()) {
				throw new NotEnoughSpace("not enough space for " + path);
			}
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.getChannel().write(data);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			close(out);
		}
	}

	public static boolean delete(String path) {
		return new File(path).delete();
	}

	private static void close(java.io.Closeable c) {
		// Close errors are ignored and never replace the method's result.
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
