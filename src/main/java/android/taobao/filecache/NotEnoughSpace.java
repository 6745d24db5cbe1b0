/*
 * Checked exception that FileDir.writeFile catches from FileAccesser.write so it can clear the
 * cache and retry.
 */
package android.taobao.filecache;

public class NotEnoughSpace extends Exception {
    public NotEnoughSpace(String msg){
        super(msg);
    }
}
