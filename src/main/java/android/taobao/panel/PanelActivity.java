/*
 * Base activity for panels that ties the Android lifecycle to the PanelManager singleton: each
 * onResume binds this instance and onDestroy unbinds it. Every setContentView overload records the
 * root view so that getTopView can return it. getPanelID looks up the panel's ID by its fully
 * qualified class name. Lifecycle callbacks and finalization are logged under one tag.
 */
package android.taobao.panel;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.taobao.util.TaoLog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class PanelActivity extends Activity implements IPanel
{
	final private String		TAG				= "PanelManager";
	private View				mPanelTopView	= null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		TaoLog.Logd(TAG, String.format("onCreate %s", this.toString()));
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy()
	{
		TaoLog.Logd(TAG, String.format("onDestroy %s", this.toString()));

		// Unbinding happens on destroy, not on pause, so a paused or stopped panel stays bound.
		PanelManager.getInstance().unbindPanel(this);
		super.onDestroy();
	}

	@Override
	protected void onResume()
	{
		TaoLog.Logd(TAG, String.format("OnResume %s", this.toString()));
		// Binding runs on every resume, so one instance may be bound many times.
		PanelManager.getInstance().bindPanel(this);
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		TaoLog.Logd(TAG, String.format("onPause %s", this.toString()));
		super.onPause();
	}

	public void setContentView(int layoutResID)
	{
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, then kept as the top view before it becomes the content.
		mPanelTopView = inflater.inflate(layoutResID, null);
		super.setContentView(mPanelTopView);
	}

	public void setContentView(View view)
	{
		mPanelTopView = view;
		super.setContentView(view);
	}

	public void setContentView(View view, ViewGroup.LayoutParams params)
	{
		mPanelTopView = view;
		super.setContentView(view, params);
	}

	public View getTopView()
	{
		return mPanelTopView;
	}

	public final Activity getActivity()
	{
		return this;
	}

	public int getPanelID()
	{
		String panelname = getClass().getName();
		int panelid = PanelManager.getInstance().panelName2ID(panelname);
		// A result of zero or below is only logged, and the caller still receives it.
		if (panelid <= 0) {
			TaoLog.Logd(TAG, String.format("%s getpanelid return %d", this.toString(), panelid));
		}
		return panelid;
	}

	@Override
	protected void onStop()
	{
		TaoLog.Logd(TAG, String.format("onStop %s", this.toString()));
		super.onStop();
	}

	protected boolean onPanelKeyDown(int keyCode, KeyEvent event)
	{
		// By default no key is consumed; subclasses override this to return true for keys they
		// handle.
		return false;
	}

	@Override
	protected void finalize() throws Throwable
	{
		TaoLog.Logd(TAG, String.format("finalize %s", this.toString()));
		super.finalize();
	}
}
