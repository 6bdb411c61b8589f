/*
 * Downloads one URL to a uniquely named file on external storage and reports progress in a single
 * notification. doInBackground works out the target file, builds the notification and the
 * open-file intent, then streams the response. onProgressUpdate runs for each published chunk and
 * turns the byte counts into a percentage. At completion it attaches the open intent to the
 * notification and calls showDialog. All three methods share fields that doInBackground fills
 * first: context, mNM, mBuilder, file, newFileName and pendingIntent. Every notify call uses the
 * same tag and id, so one notification is updated in place instead of new ones being stacked.
 */
package com.norbetix.selrator.sitisfa.utilsiti;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.norbetix.xmw.customcomponents.XMWProgressDialog;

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

/**
 * Downloads the URL in params[1] into a timestamped file under a folder named after the app on
 * external storage. params[0] must be a Context, and params[2] is an optional boolean. Progress is
 * shown in one notification. The given dialog is dismissed when the download fails, or when progress
 * reaches 100%, and then the user is asked whether to open the file.
 */
public class SitiDownLoaderUtility extends AsyncTask<Object, Object, Object> {
    /**
     * Set from params[0] at the start of doInBackground and read later by onProgressUpdate and
     * showDialog, so those must not run before the task has started.
     */
    Context context;
    NotificationManager mNM;
    /**
     * A single builder is changed and rebuilt for every notification update, so each title,
     * progress or intent set on it carries over to later updates until replaced.
     */
    NotificationCompat.Builder mBuilder;
    XMWProgressDialog progressDialog;
    /**
     * Both this and newFileName are assigned in doInBackground and read again by the Yes handler
     * in showDialog to build the open intent.
     */
    File file;
    String newFileName = "";
    /**
     * Built before the download starts but attached to the notification only when progress reaches
     * 100%.
     */
    PendingIntent pendingIntent;
    /**
     * Stays true unless params[2] holds a Boolean.
     */
    boolean isBase64Authentication = true;

    /**
     * Only stores the dialog; every other field is filled in doInBackground.
     */
    public SitiDownLoaderUtility(XMWProgressDialog progressDialog) {
        this.progressDialog = progressDialog;

    }

    @Override
    protected Object doInBackground(Object... params) {
        context = (Context) params[0];
        int count;

        String strUrl = (String) params[1];
        try {
            // A params array shorter than three, a null or a non-Boolean third value makes this
            // line throw, and the empty catch keeps the default of true.
            isBase64Authentication = (boolean) params[2];
        } catch (Exception e) {
        }

        mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String fileName = strUrl.substring(strUrl.lastIndexOf("/") + 1);

        Log.v("Debug", " fileName:  " + fileName + "  DownloadUrl new: " + strUrl);

        long currentTime = System.currentTimeMillis();
        File sdcard = Environment.getExternalStorageDirectory();
        File dir = new File(sdcard.getAbsolutePath() + "/" + context.getResources().getString(R.string.app_name));

        // The timestamp goes before the last dot so that repeated downloads never overwrite each
        // other, e.g. "a.pdf" at 1700000000000 becomes "a(1700000000000).pdf". A name without a
        // dot gets the timestamp at its end.
        newFileName = fileName.lastIndexOf(".") < 0 ? fileName + "(" + currentTime + ")" : fileName.substring(0, fileName.lastIndexOf(".")) + "(" + currentTime + ")" + fileName.substring(fileName.lastIndexOf("."));
        file = new File(dir, newFileName);
        mBuilder = new NotificationCompat.Builder(context);
        // The title set here is the same string onProgressUpdate uses while the download is in
        // progress.
        mBuilder.setContentTitle(context.getString(com.selrator.mysiti.R.string.download_error1)).setContentText(fileName).setSmallIcon(com.selrator.mysiti.R.drawable.ic_banner);

        Intent intentOpenFile = new Intent(Intent.ACTION_VIEW);
        // The MIME type comes from the suffix of newFileName, and only lowercase ".pdf" matches
        // the PDF branch. Any other extension leaves the intent with no data or type.
        if (newFileName.endsWith(".pdf")) {
            intentOpenFile.setDataAndType(Uri.fromFile(file), "application/pdf");
        } else if (newFileName.endsWith(".png") || newFileName.endsWith(".PNG") || newFileName.endsWith(".jpg") || newFileName.endsWith(".JPG") || newFileName.endsWith(".jpeg") || newFileName.endsWith(".JPEG")) {
            intentOpenFile.setDataAndType(Uri.fromFile(file), "image/*");
        } else if (newFileName.endsWith(".3gp") || newFileName.endsWith(".3GP") || newFileName.endsWith(".mp4") || newFileName.endsWith(".MP4") || newFileName.endsWith(".mpeg4") || newFileName.endsWith(".MPEG4")) {
            intentOpenFile.setDataAndType(Uri.fromFile(file), "video/mp4");
        }

        intentOpenFile.setFlags((int) 0x40000000);
        // Request code 0 and flags 0.
        pendingIntent = PendingIntent.getActivity(context, 0, intentOpenFile, 0);

        // no content intent while the download is running
        mBuilder.setContentIntent(null);

        mBuilder.setProgress(0, 0, true);
        // The tag fileName and the id (int) currentTime, which keeps only the low 32 bits of the
        // millis, identify this download's notification. Every later notify reuses the pair.
        mNM.notify(fileName, (int) currentTime, mBuilder.build());

        // Catches the Environment states "unmounted", "unmountable" and "removed". Other states
        // such as "shared" or "mounted_ro" go on to the download branch.
        if (Environment.getExternalStorageState().startsWith("un")|| Environment.getExternalStorageState().startsWith("remove")) {
            mBuilder.setContentTitle(context.getString(com.selrator.mysiti.R.string.download_error4)).setContentText(fileName).setSmallIcon(com.selrator.mysiti.R.drawable.ic_banner);
            mBuilder.setProgress(0, 0, false);
            mNM.notify(fileName, (int) currentTime, mBuilder.build());
            progressDialog.dismiss();

        } else {
            try {
                if (!dir.exists()) {
                    // The result of mkdirs is not checked. If the folder cannot be made, opening
                    // the output stream throws and the outer catch reports the error.
                    dir.mkdirs();
                }
                DefaultHttpClient client = new DefaultHttpClient();

                if (isBase64Authentication)
                    client.getCredentialsProvider().setCredentials(new AuthScope(null, -1), new UsernamePasswordCredentials("YOUR_USERNAME", "YOUR_PASSWORD"));
                HttpGet httppost = new HttpGet();
                HttpResponse mHttpResponse = null;
                InputStream is = null;
                try {
                    httppost.setURI(new URI(strUrl));
                    mHttpResponse = client.execute(httppost);
                    // Only status codes below 300 are accepted; redirects and error codes end the
                    // task with the error notification.
                    if (mHttpResponse != null && mHttpResponse.getStatusLine().getStatusCode() < HttpStatus.SC_MULTIPLE_CHOICES) {
                        is = mHttpResponse.getEntity().getContent();
                    } else {
                        mBuilder.setContentTitle(context.getString(com.selrator.mysiti.R.string.download_error3)).setContentText(fileName).setSmallIcon(com.selrator.mysiti.R.drawable.ic_banner);
                        mBuilder.setProgress(0, 0, false);
                        mNM.notify(fileName, (int) currentTime, mBuilder.build());
                        progressDialog.dismiss();
                        return null;
                    }
                } catch (Exception e) {
                    // This handler neither returns nor dismisses the dialog. Control falls through
                    // to the code below, and any exception raised there is handled by the outer
                    // catch, which does dismiss it.
                    mBuilder.setContentTitle(context.getString(com.selrator.mysiti.R.string.download_error3)).setContentText(fileName).setSmallIcon(com.selrator.mysiti.R.drawable.ic_banner);
                    mBuilder.setProgress(0, 0, false);
                    mNM.notify(fileName, (int) currentTime, mBuilder.build());
                    e.printStackTrace();
                }
                // getContentLength gives -1 when the server sends no length. That value selects
                // the indeterminate bar and the single final publish.
                int contentLength = (int) mHttpResponse.getEntity().getContentLength();

                Log.v("Debug", "contentLength:  " + contentLength);

                mBuilder.setContentTitle(context.getString(com.selrator.mysiti.R.string.download_error1)).setContentText(fileName).setSmallIcon(com.selrator.mysiti.R.drawable.ic_banner);
                // Switches to a determinate 0–100 bar before streaming when the length is known.
                mBuilder.setProgress(100, 0, contentLength < 0);
                mNM.notify(fileName, (int) currentTime, mBuilder.build());

                // input stream to read file
                BufferedInputStream in = new BufferedInputStream(is);
                // Output stream to write file
                FileOutputStream foutstream = new FileOutputStream(file);
                byte data[] = new byte[1024];
                long total = 0;
                // read returns -1 at end of stream and may fill fewer than 1024 bytes, so only
                // count bytes are written and added to total.
                while ((count = in.read(data)) != -1) {
                    total += count;

                    // Runs once per read of up to 1024 bytes. The four values must stay in this
                    // order and these types, because onProgressUpdate casts them back by position.
                    // With an unknown length (-1) progress is published once, when the file is saved.
                    if (contentLength > 0)
                        publishProgress(total, contentLength, fileName, currentTime);

                    foutstream.write(data, 0, count);
                }
                // close streams
                foutstream.flush();
                foutstream.close();
                in.close();
                if (is != null)
                    is.close();
                // With an unknown length the total is passed as the length, so the percentage is
                // exactly 100 and completion runs. For example, 5000 bytes gives 5000*100/5000 =
                // 100.
                if (contentLength < 0 && total > 0)
                    publishProgress(total, (int) total, fileName, currentTime);

            } catch (Exception e) {
                mBuilder.setContentTitle(context.getString(com.selrator.mysiti.R.string.download_error3)).setContentText(fileName).setSmallIcon(com.selrator.mysiti.R.drawable.ic_banner);
                mBuilder.setProgress(0, 0, false);
                mNM.notify(fileName, (int) currentTime, mBuilder.build());
                progressDialog.dismiss();
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Runs on the UI thread for each publishProgress call. The multiplication is done in long, so
     * large totals do not overflow before the division.
     */
    protected void onProgressUpdate(Object... progress) {
        // setting progress percentage
        long total = (long) progress[0];
        int lenghOfFile = (int) progress[1];
        String fileName = (String) progress[2];
        long currentTime = (long) progress[3];
        mBuilder.setProgress(100, (int) ((total * 100) / lenghOfFile), false);
        // Integer division truncates, e.g. 999 of 1000 bytes gives 99, so 100 appears only once
        // total reaches the length.
        int percentage = (int) ((total * 100) / lenghOfFile);
        if (percentage != 100) {
            // The title shows the percentage, e.g. 512 of 2048 bytes shows 25%.
            mBuilder.setContentTitle("" + context.getString(com.selrator.mysiti.R.string.download_error1) + "  " + percentage + "%");
        } else {
            mBuilder.setContentTitle("" + context.getString(com.selrator.mysiti.R.string.download_error2) + "  " + percentage + "%");
            // From here, tapping the notification opens the file through the intent built in
            // doInBackground.
            mBuilder.setContentIntent(pendingIntent);
            // when file has been downloaded successfully
            progressDialog.dismiss();
            showDialog("Are you want to open downloaded file.");

        }

        mNM.notify(fileName, (int) currentTime, mBuilder.build());
    }

    /**
     * Uses the context stored by doInBackground, so it must be called after the task has started.
     * show() builds and displays the dialog.
     */
    public void showDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.create();
        builder.setMessage(msg);
        // Not cancelable, so back and outside taps do nothing and the user must choose Yes or No.
        builder.setCancelable(false);

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.e("DownLoadUtility", "Dialog action Yes");
                Intent intentOpenFile = new Intent(Intent.ACTION_VIEW);
                // Repeats the suffix-to-type mapping from doInBackground, and the two must be kept
                // in step.
                if (newFileName.endsWith(".pdf")) {
                    intentOpenFile.setDataAndType(Uri.fromFile(file), "application/pdf");
                } else if (newFileName.endsWith(".png") || newFileName.endsWith(".PNG") || newFileName.endsWith(".jpg") || newFileName.endsWith(".JPG") || newFileName.endsWith(".jpeg") || newFileName.endsWith(".JPEG")) {
                    intentOpenFile.setDataAndType(Uri.fromFile(file), "image/*");
                } else if (newFileName.endsWith(".3gp") || newFileName.endsWith(".3GP") || newFileName.endsWith(".mp4") || newFileName.endsWith(".MP4") || newFileName.endsWith(".mpeg4") || newFileName.endsWith(".MPEG4")) {
                    intentOpenFile.setDataAndType(Uri.fromFile(file), "video/mp4");
                }
                intentOpenFile.setFlags((int) 0x40000000);
                // For an unmatched extension this starts an intent with no data or type.
                context.startActivity(intentOpenFile);
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
