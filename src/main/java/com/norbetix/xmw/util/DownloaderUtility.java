/*
 * Downloads one file over HTTP on a background thread into a folder named after the app on
 * external storage, and reports progress through a single notification. doInBackground takes the
 * context, the URL and an optional Boolean, saves the body under a name carrying a time-based id,
 * and publishes (total, length, name, id) arrays. onProgressUpdate turns each array into a
 * percentage and, at 100%, makes the notification open the file. The context, notification
 * manager, builder and pending intent are fields filled in doInBackground and read by
 * onProgressUpdate. Every notify call uses the file name as tag and the id cast to int, so each
 * update replaces the same notification.
 */
package com.norbetix.xmw.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import pl.polidea.treeview.R;

public class DownloaderUtility extends AsyncTask
{
	/**
	 * Set from the first argument in doInBackground and used by onProgressUpdate for string
	 * lookups.
	 */
	Context context;
	/**
	 * Defaults to true, so credentials are sent unless the caller passes Boolean false as the
	 * third argument.
	 */
	boolean isBase64Authentication=true;
	NotificationManager mNM;
	NotificationCompat.Builder mBuilder;
	/**
	 * Built in doInBackground but attached to the notification only when progress reaches exactly
	 * 100%, so tapping opens the file only after completion.
	 */
	PendingIntent pendingIntent;

	@Override
	protected Object doInBackground(Object... object) 
	{

		// The first argument must be a Context and the second a String URL; any other type makes
		// the cast throw before any notification is shown.
		context = (Context) object[0];
		String downloadUrl = (String)object[1];
		// The authentication flag is an optional third argument
		try{
			// A missing or non-Boolean third argument throws here and is ignored, which keeps the
			// default of true.
			isBase64Authentication = (Boolean)object[2];
		}catch (Exception e) {
		}

		mNM = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
		String fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
		Log.v("Debug", " fileName:  "+fileName +"  DownloadUrl new: "+downloadUrl);
		// The millisecond time serves both as the file name suffix and as the notification id;
		// notify receives it cast to int, which keeps only its low 32 bits.
		long notificationId = System.currentTimeMillis() ; 
		int len1 = 0;
		File root = android.os.Environment.getExternalStorageDirectory();   
		File dir = new File (root.getAbsolutePath() + "/" +context.getResources().getString(R.string.app_name));
		// A name without a dot gets the id appended at its end. Example: "report.pdf" with id 123
		// becomes "report(123).pdf".
		String newFileName = fileName.lastIndexOf(".") < 0 ? fileName + "(" + notificationId + ")" : fileName.substring(0,fileName.lastIndexOf(".")) + "(" + notificationId + ")" + fileName.substring(fileName.lastIndexOf("."), fileName.length());
		File file = new File(dir,newFileName);

		mBuilder = new NotificationCompat.Builder(context);
		mBuilder.setContentTitle(context.getString(com.selrator.mysiti.R.string.download_error1))
		.setContentText(fileName)
		.setSmallIcon(com.selrator.mysiti.R.drawable.ic_banner);

		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The MIME type follows the extension, which the renaming above keeps at the end; ".pdf"
		// matches only in lower case, and other extensions leave the intent without data.
		if(newFileName.endsWith(".pdf"))
		{
			intent.setDataAndType(Uri.fromFile(file),"application/pdf");
		}
		else if(newFileName.endsWith(".png") || newFileName.endsWith(".PNG") || newFileName.endsWith(".jpg") || newFileName.endsWith(".JPG") || newFileName.endsWith(".jpeg") || newFileName.endsWith(".JPEG") )
		{
			intent.setDataAndType(Uri.fromFile(file),"image/*");
		}
		else if(newFileName.endsWith(".3gp") || newFileName.endsWith(".3GP") || newFileName.endsWith(".mp4") || newFileName.endsWith(".MP4") || newFileName.endsWith(".mpeg4") || newFileName.endsWith(".MPEG4") )
		{
			intent.setDataAndType(Uri.fromFile(file),"video/mp4");
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		pendingIntent = PendingIntent.getActivity(context, 0,intent, 0);
		// No tap action while the download runs; onProgressUpdate attaches pendingIntent at 100%.
		mBuilder.setContentIntent(null);


		mBuilder.setProgress(0, 0, true);
		mNM.notify(fileName,(int)notificationId, mBuilder.build());

		// States starting with "un" or "remove", such as unmounted or removed, end the task with
		// an error notification before any network access.
		if (android.os.Environment.getExternalStorageState().startsWith("un") || android.os.Environment.getExternalStorageState().startsWith("remove"))
		{
			mBuilder.setContentTitle(context.getString(com.selrator.mysiti.R.string.download_error4))
			.setContentText(fileName)
			.setSmallIcon(com.selrator.mysiti.R.drawable.ic_banner);
			mBuilder.setProgress(0, 0, false);
			mNM.notify(fileName,(int)notificationId, mBuilder.build());
		}else
		{
			try
			{
				if (!dir.exists()) {
					dir.mkdirs();
				}
				DefaultHttpClient httpClient = new DefaultHttpClient();
				// An AuthScope with a null host and port -1 applies the credentials to any host
				// and port.
				if(isBase64Authentication)
					httpClient.getCredentialsProvider().setCredentials(new AuthScope(null, -1), new UsernamePasswordCredentials("<username>","<password>"));
				HttpGet httpGet = new HttpGet();
				HttpResponse response = null;
				InputStream in = null;
				try {
					httpGet.setURI(new URI(downloadUrl));
					response = httpClient.execute(httpGet);
					// Only status codes below 300 give a stream; any other status posts the error
					// notification and ends the task.
					if(response!=null && response.getStatusLine().getStatusCode() < HttpStatus.SC_MULTIPLE_CHOICES)
						in = response.getEntity().getContent();
					else
					{
						mBuilder.setContentTitle(context.getString(com.selrator.mysiti.R.string.download_error3))
						.setContentText(fileName)
						.setSmallIcon(com.selrator.mysiti.R.drawable.ic_banner);
						mBuilder.setProgress(0, 0, false);
						mNM.notify(fileName,(int)notificationId, mBuilder.build());
						return null;
					}
				} catch (Exception e) {
					mBuilder.setContentTitle(context.getString(com.selrator.mysiti.R.string.download_error3))
					.setContentText(fileName)
					.setSmallIcon(com.selrator.mysiti.R.drawable.ic_banner);
					mBuilder.setProgress(0, 0, false);
					mNM.notify(fileName,(int)notificationId, mBuilder.build());
					e.printStackTrace();
				}
				// The entity reports -1 when the server gives no length, which keeps the bar
				// indeterminate and suppresses per-chunk progress below.
				int lenghtOfFile = (int) response.getEntity().getContentLength();
				Log.v("Debug", "contentLength:  "+lenghtOfFile );
				mBuilder.setContentTitle(context.getString(com.selrator.mysiti.R.string.download_error1))
				.setContentText(fileName)
				.setSmallIcon(com.selrator.mysiti.R.drawable.ic_banner);
				// When the length is known, this switches to a determinate bar from 0 to 100 before the first chunk arrives.
				mBuilder.setProgress(100, 0, lenghtOfFile < 0);
				mNM.notify(fileName,(int)notificationId, mBuilder.build());
				BufferedInputStream bis = new BufferedInputStream(in);
				FileOutputStream fis = null;
				long total = 0;
				try
				{
					fis = new FileOutputStream(file);
					byte[] buf = new byte[1024];

					// When the length is known, progress is published for each chunk of up to 1024 bytes. The array order
					// (total, length, name, id) must match the indexes read in onProgressUpdate.
					while ((len1 = bis.read(buf)) != -1)
					{
						total += len1;
						Object obj[] = {total,lenghtOfFile,fileName,notificationId};
						// A length of 0 also suppresses progress, so the percentage math in
						// onProgressUpdate never divides by zero from this call.
						if (lenghtOfFile > 0)
							publishProgress(obj);
						fis.write(buf, 0, len1);
					}   
					fis.flush();
				}
				finally
				{
					// The nested finally closes the input streams even when closing the file
					// stream throws.
					try
					{
						if (fis != null)
							fis.close();
					}
					finally
					{
						bis.close();
						in.close();
					}
				}
				// With an unknown length, completion is published once the whole file is saved.
				if (lenghtOfFile < 0 && total > 0)
					publishProgress(new Object[]{total,(int)total,fileName,notificationId});

			}
			catch (Exception e) 
			{
				// Any failure in creating the folder, connecting, reading or writing ends here
				// with the same error notification as a bad status.
				mBuilder.setContentTitle(context.getString(com.selrator.mysiti.R.string.download_error3))
				.setContentText(fileName)
				.setSmallIcon(com.selrator.mysiti.R.drawable.ic_banner);
				mBuilder.setProgress(0, 0, false);
				mNM.notify(fileName,(int)notificationId, mBuilder.build());
				e.printStackTrace();
			}
		}
		return null;
	}


	/**
	 * Runs on the UI thread for each publishProgress call. The percentage is total * 100 / length
	 * with integer division, so 512 of 2048 bytes gives 25 and 2047 of 2048 gives 99; only exactly
	 * 100 switches to the completion title and attaches the tap action.
	 */
	@Override
	protected void onProgressUpdate(Object... values) 
	{
		String fileName = (String)values[2];
		// The id arrives boxed as a Long because notificationId was a long when the array was
		// built.
		long notificationId = (Long)values[3];
		mBuilder.setProgress(100, (int) (((long)values[0] * 100) / (int)values[1]), false);
		if((int)(((long)values[0] * 100) / (int)values[1])!=100)
			mBuilder.setContentTitle(context.getString(com.selrator.mysiti.R.string.download_error1)+"  "+(int) (((long)values[0] * 100) / (int)values[1])+"%");
		else
		{
			mBuilder.setContentTitle(context.getString(com.selrator.mysiti.R.string.download_error2)+"  "+(int) (((long)values[0] * 100) / (int)values[1])+"%");
			mBuilder.setContentIntent(pendingIntent);
		}
		mNM.notify(fileName,(int)notificationId, mBuilder.build());
	}

}
