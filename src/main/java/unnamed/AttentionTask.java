/*
 * Sends one follow or unfollow request. The constructor puts actionType, tuiUserId, followIds and
 * origin into a Parameter; context and accountId are not stored. execute creates a
 * FollowTuiProvider, registers this object as its state listener and runs it with that Parameter.
 * The success and failure callbacks both end in finished, so the listener learns only that the
 * request ended, never whether it worked.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.taobao.datalogic.Parameter;
import android.taobao.datalogic.StateListener;
import android.taobao.dataservice.BusinessProvider;
import android.taobao.dataservice.BusinessStateListener;
import android.taobao.dataservice.ResultDataObject;

import com.taobao.etaoshopping.business.follow.FollowTuiProvider;

/**
 * 关注或取消关注(addfollowtui)：actionType "1" 关注、"2" 取消，tuiUserId 自己，followIds 对方，origin 来源；
 * 完成后(成功或失败)在主线程通知 listener.loadFinish()。accountId 是淘宝账号，这个接口用不到
 */
public class AttentionTask implements BusinessStateListener {

	private final StateListener listener;
	private final Parameter parameter = new Parameter();

	public AttentionTask(Context context, StateListener listener, String actionType, String tuiUserId, String accountId,
			String followIds, String origin) {
		this.listener = listener;
		parameter.putParam("actionType", actionType);
		parameter.putParam("tuiUserId", tuiUserId);
		parameter.putParam("followIds", followIds);
		parameter.putParam("origin", origin);
	}

	public void execute() {
		// A new provider is made on each call, so calling execute twice sends the same parameters
		// twice and gives two loadFinish calls.
		FollowTuiProvider provider = new FollowTuiProvider();
		provider.setStateListener(this);
		provider.execute(parameter);
	}

	@Override
	public void onBusinessSuccess(Class<? extends BusinessProvider> providerClass, ResultDataObject data, Object caller) {
		finished();
	}

	@Override
	public void onBusinessFail(Class<? extends BusinessProvider> providerClass, ResultDataObject data, Object caller) {
		finished();
	}

	private void finished() {
		// The call is posted rather than made directly, so loadFinish runs on the main thread
		// whichever thread delivers the provider callback.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.loadFinish();
			}
		});
	}
}
