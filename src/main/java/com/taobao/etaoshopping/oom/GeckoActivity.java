package com.taobao.etaoshopping.oom;

import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;

import java.io.File;

/**
 * An activity whose assets, storage paths, resources, shared preferences and most system services
 * come from the application context rather than from the activity. Only window and search service
 * lookups stay with the activity's own getSystemService. setContentView inflates through this same
 * getSystemService path.
 */
public class GeckoActivity extends FragmentActivity {

  @Override
  public AssetManager getAssets() {
    return getApplicationContext().getAssets();
  }

  @Override
  public File getCacheDir() {
    return getApplicationContext().getCacheDir();
  }

  @Override
  public File getDatabasePath(String name) {
    return getApplicationContext().getDatabasePath(name);
  }

  @Override
  public File getDir(String name, int mode) {
    return getApplicationContext().getDir(name, mode);
  }

  @Override
  public File getFilesDir() {
    return getApplicationContext().getFilesDir();
  }

  @Override
  public Resources getResources() {
    return getApplicationContext().getResources();
  }

  @Override
  public SharedPreferences getSharedPreferences(String name, int mode) {
    return getApplicationContext().getSharedPreferences(name, mode);
  }

  @Override
  public Object getSystemService(String name) {
    // Window and search services go to the activity's own lookup. Every other name, including the
    // layout inflater, comes from the application context.
    if (WINDOW_SERVICE.equals(name) || SEARCH_SERVICE.equals(name)) {
      return super.getSystemService(name);
    } else {
      return getApplicationContext().getSystemService(name);
    }
  }

  @Override
  public void setContentView(int layoutResID) {
    // LAYOUT_INFLATER_SERVICE falls to the else branch above, so the inflater comes from the
    // application context. The layout is inflated with a null parent and then handed to the
    // activity as a ready View.
    LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
    View view = mInflater.inflate(layoutResID, null);
    super.setContentView(view);
  }
}
