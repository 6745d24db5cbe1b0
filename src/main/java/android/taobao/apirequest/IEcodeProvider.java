package android.taobao.apirequest;

/**
 * 提供登录后的 ecode
 */
public interface IEcodeProvider {
}
