/*
 * A themed button which, when built with an Activity, asks the user to pick an image from the
 * device gallery or to take a photo. The photo path runs through openCamera, which shows a
 * full-screen dialog holding a shutter button and a Preview surface. Preview opens the camera when
 * its surface is created, sizes and starts it when the surface changes, and releases it when the
 * surface is destroyed. The shutter triggers takePicture, and the jpeg callback writes the bytes
 * to DCIM and restarts the preview. The gallery path queries MediaStore for external images and
 * GallImageAdapter turns each row into a thumbnail cell.
 */
package com.norbetix.xmw.customcomponents;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.util.XmwUtils;
import com.selrator.mysiti.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class XMWGalleryButton extends Button {

	/**
	 * Set only by the Activity constructor; the dialogs, toasts and MediaStore query all use it as
	 * their context.
	 */
	Activity activity;

	/**
	 * Applies the same look as the Activity constructor but attaches no click listener, so a
	 * button built this way does not open the media choice dialog.
	 */
	public XMWGalleryButton(Context context) {
		super(context);
		setMinimumHeight(35);
		setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT);
		setBackgroundResource(R.drawable.theme_button);
		setTypeface(XmwUtils.getFont(context, 1));
	}

	public XMWGalleryButton(Activity activity) {
		super(activity);
		this.activity = activity;
		setMinimumHeight(35);
		setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT);
		setBackgroundResource(R.drawable.theme_button);
		setTypeface(XmwUtils.getFont(activity, 1));
		
		// Each click builds a fresh two-button dialog; both buttons share one listener that tells
		// them apart by the button constant.
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogInterface.OnClickListener pickUpListener = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(which==DialogInterface.BUTTON1){
							showGalleryDialog();
						}else if(which==DialogInterface.BUTTON2){
							openCamera();
						}

					}
				};
				XMWDialog selectMedia = new XMWDialog(activity);
				selectMedia.setTitle(getResources().getString(R.string.gallerybutton_choose));
				selectMedia.setButton(DialogInterface.BUTTON1, getResources().getString(R.string.gallerybutton_option1), pickUpListener);
				selectMedia.setButton(DialogInterface.BUTTON2, getResources().getString(R.string.gallerybutton_option2), pickUpListener);
				selectMedia.show();
			}
		});
	}

	/**
	 * Shows a validation error by taking focus, playing the shake animation and showing the
	 * message as a toast; error must not be null because toString is called on it.
	 */
	@Override
	public void setError(CharSequence error) {
		clearFocus();
		requestFocus();
		Animation shake = AnimationUtils.loadAnimation(activity, R.anim.shake);
		this.startAnimation(shake);
		new XmwUtils().showToast(activity, error.toString());
	}

	private void openCamera(){
		// The dialog, preview and shutter button are built fresh on each call, and the camera
		// itself is opened later, only once the preview surface exists.
		XMWDialog dialog = new XMWDialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		XMWLinearLayout linear = new XMWLinearLayout(activity);
		linear.setOrientation(LinearLayout.VERTICAL);
		Preview preview = new Preview(activity);
		XMWButton button=new XMWButton(activity);
		button.setText(activity.getResources().getString(R.string.gallerybutton_option2));
		button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Skips the shot when surfaceCreated has not yet opened the camera or
				// surfaceDestroyed has already released it.
				if (preview.camera != null) {
					preview.camera.takePicture(shutterCallback, rawCallback, jpegCallback);
				}
			}
		});
		linear.addView(button);
		linear.addView(preview);
		dialog.setView(linear);
		dialog.show();
	}

	/**
	 * The shutter and raw callbacks do nothing; only the jpeg callback uses the picture data.
	 */
	Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() 
	{ 
		public void onShutter() 
		{ 
		} 
	}; 
	/** Handles data for raw picture */ 
	Camera.PictureCallback rawCallback = new Camera.PictureCallback() 
	{ 
		public void onPictureTaken(byte[] data, Camera camera) 
		{ 
		} 
	};
	/** Handles data for jpeg picture */   
	Camera.PictureCallback jpegCallback = new Camera.PictureCallback() 
	{ 
		// Stores the JPEG bytes as external storage/DCIM/<current millis>.jpg, creating the DCIM
		// folder first if needed; failures are only printed.
		public void onPictureTaken(byte[] data, Camera camera) 
		{ 
			FileOutputStream outStream = null; 
			try
			{ 
				File dir = new File(String.format(Environment.getExternalStorageDirectory()+"/"+Environment.DIRECTORY_DCIM));
				if(!dir.exists()){
					dir.mkdirs();
				}
				// Write to external storage
				File file = new File(Environment.getExternalStorageDirectory()+"/"+Environment.DIRECTORY_DCIM+"/"+System.currentTimeMillis()+".jpg");
				outStream = new FileOutputStream(file); 
				outStream.write(data); 
				outStream.close(); 
				
			} 
			catch (FileNotFoundException e) 
			{ 
				e.printStackTrace(); 
			} 
			catch (IOException e) 
			{ 
				e.printStackTrace(); 
			} 
			finally
			{
				if (outStream != null) {
					try {
						outStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// takePicture stops the preview, so it is restarted here to let the user take another
			// shot.
			camera.startPreview();

		} 
	}; 

	/**
	 * A surface whose holder callbacks tie the camera's lifetime to the surface's: opened on
	 * create, configured and started on change, and stopped and released on destroy.
	 */
	public class Preview extends SurfaceView implements SurfaceHolder.Callback {
		SurfaceHolder mHolder;
		public Camera camera;     
		Preview(Context context) {
			super(context);
			mHolder = getHolder();
			mHolder.addCallback(this);
			// The push-buffer type lets the camera feed preview frames straight into the surface.
			mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		public void surfaceCreated(SurfaceHolder holder) {

			try{
				camera = Camera.open();
			}catch(Exception e){
				e.printStackTrace();
			}
			try {

				camera.setPreviewDisplay(holder);
				// Each preview frame invalidates this view.
				camera.setPreviewCallback(new Camera.PreviewCallback() {
					public void onPreviewFrame(byte[] data, Camera camera) { 
						Preview.this.invalidate(); 
					}});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void surfaceDestroyed(SurfaceHolder holder) {
			if (camera == null) {
				return;
			}
			camera.stopPreview();
			camera.setPreviewCallback(null);
			camera.release();
			// Clearing the field makes the shutter button and surfaceChanged skip the released
			// camera.
			camera = null;
		}

		public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
			if (camera == null) {
				return;
			}
			Camera.Parameters parameters = camera.getParameters();
			List<Camera.Size> sl = parameters.getSupportedPreviewSizes();
			// Uses the first entry of the supported preview sizes rather than one matched to the
			// surface size w by h.
			Camera.Size s = (Camera.Size)sl.get(0);
			parameters.setPreviewSize(s.width, s.height);
			parameters.set("orientation", "portrait");
			camera.setParameters(parameters);
			camera.startPreview();
		}
	}

	private void showGalleryDialog(){
		// The dialog reuses the choose title and fills its body with an auto-fit grid of
		// thumbnails.
		XMWDialog dialog = new XMWDialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.setTitle(getResources().getString(R.string.gallerybutton_choose));
		GridView gridView = new GridView(activity);
		gridView.setNumColumns(GridView.AUTO_FIT);
		gridView.setVerticalSpacing(0);
		gridView.setFastScrollEnabled(true);
		dialog.setView(gridView);

		String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.TITLE, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.SIZE };
		// managedQuery ties the cursor to the activity's lifecycle; with no selection and no sort
		// order it returns every external image in provider order.
		Cursor cursor = activity.managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,columns, null, null, null );
		Log.v("Debug", "Images cursor size: " + cursor.getCount() );

		// Only the _ID column is read later, so its index is looked up once here and handed to the
		// adapter.
		int image_column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
		gridView.setAdapter(new GallImageAdapter(activity, cursor, image_column_index));
		dialog.show();
	}

	/**
	 * An adapter over the image cursor with one cell per row; positions serve directly as items
	 * and ids.
	 */
	public class GallImageAdapter extends BaseAdapter {
		int imageBackground;
		private Context context; 
		public Cursor cursor;
		private int columnIndex;
		public GallImageAdapter(Context c, Cursor cur, int columnIndex) {
			context = c; 
			this.columnIndex = columnIndex;
			cursor = cur;
		} 
		public int getCount() { 
			return cursor.getCount(); 
		} 
		public Object getItem(int position) { 
			return position;
		} 
		public long getItemId(int position) { 

			return position; 
		} 

		public View getView(int position, View convertView, 
				ViewGroup parent) { 
			ImageView picturesView;
			// A new ImageView is made on every call, convertView is not reused, and the thumbnail
			// is loaded synchronously for each cell.
			picturesView = new ImageView(context); 
			String url = null;
			cursor.moveToPosition(position);

			int id = cursor.getInt(columnIndex);
			Uri curUri = Uri.withAppendedPath( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Integer.toString(id) );
			url = curUri.toString();
			// Reads the id back from the last segment of the built URI; for id 42 the URI ends in
			// /42, which gives 42 again.
			id = Integer.parseInt(url.substring(url.lastIndexOf("/")+1,url.length()));



			// MINI_KIND asks the provider for its small thumbnail, which is then stretched to fill
			// a 100 by 100 pixel cell.
			picturesView.setImageBitmap( MediaStore.Images.Thumbnails.getThumbnail(
					context.getContentResolver(), id, MediaStore.Images.Thumbnails.MINI_KIND, null ) );
			picturesView.setLayoutParams(new GridView.LayoutParams(100, 100));
			picturesView.setScaleType(ImageView.ScaleType.FIT_XY); 
			picturesView.setPadding(5, 5, 5, 5); 
			return picturesView;
		}

	}
}
