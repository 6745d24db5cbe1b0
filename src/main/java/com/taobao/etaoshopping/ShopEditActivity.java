/*
 * Lets the user fill an image view from the camera or from the gallery. onCreate wires two
 * buttons: one starts ACTION_IMAGE_CAPTURE with CAPTURE_CODE, the other starts ACTION_PICK over
 * external images with IMAGE_CODE. onActivityResult then shows the returned picture in R.id.image.
 */
package com.taobao.etaoshopping;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;

public class ShopEditActivity extends BaseActivity {

	/**
	 * Request codes passed to startActivityForResult and compared in onActivityResult; they must
	 * stay distinct.
	 */
	public static int CAPTURE_CODE = 1;

	public static int IMAGE_CODE = 2;

	@Override
	public int getPanelID() {
		return 12;
	}

	@Override
	protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results leave the image unchanged.
		if (resultCode == RESULT_OK) {
			// A gallery pick returns a content Uri through getData.
			if (requestCode == IMAGE_CODE) {
				((ImageView) findViewById(R.id.image)).setImageURI(data.getData());
			} else {
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");
				((ImageView) findViewById(R.id.image)).setImageBitmap(bitmap);
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopedit);

		((Button) findViewById(R.id.camera)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(intent, CAPTURE_CODE);
			}
		});

		((Button) findViewById(R.id.photo)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, IMAGE_CODE);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
