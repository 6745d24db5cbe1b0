package android.taobao.tutil;

/**
 * Declares a public class with no fields or methods.
 */
public class TaoPicUrlProcesser {
}
