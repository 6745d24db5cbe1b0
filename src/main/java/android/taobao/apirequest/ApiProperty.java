package android.taobao.apirequest;

/**
 * 一次连接的属性
 */
public class ApiProperty {
}
