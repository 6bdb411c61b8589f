/*
 * A fragment screen for sending a text feedback, optionally with one image or PDF attached.
 * Attaching starts a chooser dialog, which leads to the camera, the gallery or a PDF picker. The
 * result of each comes back through getIntentFromOnActivityResult, which starts UploadFileToServer
 * at once. A successful upload stores the server's ufmrefid, and postFeedback later sends that id
 * with the text and a freshly incremented document number. The attachment must therefore finish
 * uploading before submit, or the feedback goes out with an empty or older id.
 */
package com.norbetix.selrator.sitisfa.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norbetix.selrator.sitisfa.utilsiti.AndroidMultiPartEntity;
import com.norbetix.selrator.sitisfa.utilsiti.FilePath;
import com.norbetix.selrator.sitisfa.utilsiti.SharedPrefMedi;
import com.norbetix.selrator.sitisfa.utilsiti.UtilsSitiBroadband;
import com.norbetix.xmw.app.AppController;
import com.norbetix.xmw.clientStruct.DocPostResponse;
import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.constants.ClientConstants;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.customcomponents.XMWToast;
import com.norbetix.xmw.jsonNetwork.NetworkHelperImpl;
import com.norbetix.xmw.utils.MaxDocNoUtils;
import com.norbetix.xmw.viewDraw.SimpleDotForm;
import com.selrator.mysiti.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Feedback_V2 extends SimpleDotForm {

    ImageView imageAttached;
    Bitmap bitmap;
    TextView progressAttachment, pdfPath;
    /**
     * Local path of the file that UploadFileToServer sends. Each of the three result branches sets
     * it before an upload starts.
     */
    private String filePath = null;
    /**
     * Byte length of the multipart body, used as the divisor for progress percentages. It is 0
     * until uploadFile sets it just before the request runs.
     */
    long totalSize = 0;
    /**
     * Server id of the last successful upload, sent as FILE_ATTACHMENT. It is reset to "" at the
     * end of every upload, so a failed upload clears any earlier id.
     */
    String ufmrefid = "";
    private Handler responseHandler;
    public static int FROM = 0;
    /**
     * Path of the temp file the camera was told to write to. The camera result is read back from
     * this field rather than from the result intent.
     */
    String path;
    EditText feedbackText;
    private Uri filePathPdf;
    /**
     * True only when the current filePath came from the PDF picker. It makes the upload send the
     * file as is and skip image compression.
     */
    boolean flagPdfUploaded = false;
    Intent data;
    /**
     * Index chosen in the photo dialog: 0 for camera, 1 for gallery. It is kept so
     * grantPermissions can resume the right action after a permission prompt.
     */
    int attachmentOption=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout, lets the inherited inflateScreen process it, and then hides the
        // inherited mainLayout so only this screen's feedback controls are shown.
        View mainView = inflater.inflate(R.layout.menu_feedback_v2, container, false);
        inflateScreen(mainView);
        imageAttached = (ImageView) mainView.findViewById(R.id.image_attached);
        pdfPath = (TextView) mainView.findViewById(R.id.pdf_path);
        progressAttachment = (TextView) mainView.findViewById(R.id.progress_attachment);

        Button attachmentBtn = (Button) mainView.findViewById(R.id.attachment);
        Button submitBtn = (Button) mainView.findViewById(R.id.submit);
        feedbackText = (EditText) mainView.findViewById(R.id.edittext_feedback);
        mainLayout.setVisibility(View.GONE);

        attachmentBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.e("Feedback", "click Feedback attachment");
                displayAttachmentAlertDialog();

            }
        });

        // Submit is refused only when the text is exactly empty, so whitespace-only text is still
        // posted. No attachment is required.
        submitBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.e("Feedback", "click Feedback submit");
                if (feedbackText.getText().toString().equals("")) {
                    XMWToast.makeText(activity, "Enter feedback", Toast.LENGTH_LONG).show();
                } else {
                    postFeedback();
                }

            }
        });

        return mainView;

    }

    /**
     * Adds one to the shared document counter and persists the new value through MaxDocNoUtils
     * under the logged-in user's name. For example, a counter of 41 becomes 42, both in memory and
     * in storage.
     */
    private void incrementMaxDocId(){
        Log.v("Debug","docFormSubmit:  current ClientVariable.MAX_DOC_ID=  "+ClientVariable.getInstance(ClientVariable.currentModuleContext()).getMAX_DOC_ID_CREATED());
        ClientVariable.getInstance(ClientVariable.currentModuleContext()).setMAX_DOC_ID_CREATED(ClientVariable.getInstance(ClientVariable.currentModuleContext()).getMAX_DOC_ID_CREATED() + 1);
        MaxDocNoUtils maxDocNoUtils = new MaxDocNoUtils(activity);
        maxDocNoUtils.setMaxDocNo(ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN().getUserName(), new Integer(ClientVariable.getInstance(ClientVariable.currentModuleContext()).getMAX_DOC_ID_CREATED()));
        Log.v("Debug","docFormSubmit:  changed ClientVariable.MAX_DOC_ID=  "+ClientVariable.getInstance(ClientVariable.currentModuleContext()).getMAX_DOC_ID_CREATED());
    }

    /**
     * A new Handler is created on each submit, so each response is routed to handleResponse. The
     * counter is incremented before setMaxDocId reads it, so each post carries a number one higher
     * than the previous one.
     */
    public void postFeedback() {
        responseHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                handleResponse(msg);
            }
        };
        DotFormPost dotFormPost = new DotFormPost();
        incrementMaxDocId();
        dotFormPost.setAdapterType("CLASSLOADER");
        dotFormPost.setAdapterId("ADT_JDBC_ADD_FEEDBACK_V2");
        dotFormPost.setModuleId("sitibroadband");
        dotFormPost.setDocId("DF_ADMIN_HR_FEEDBACK");
        dotFormPost.setDocDesc("Add Employee feedback");
        dotFormPost.setMaxDocId(ClientVariable.getInstance(ClientVariable.currentModuleContext()).getMAX_DOC_ID_CREATED());
        dotFormPost.getPostData().put("FEEDBACK_TEXT", feedbackText.getText().toString());
        // Holds the id from the last successful upload, or "" when nothing was attached or the
        // upload failed.
        dotFormPost.getPostData().put("FILE_ATTACHMENT", ufmrefid);

        Log.e("Feedback", "dotFormPost submit = " + dotFormPost.toJSON());
        ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_SUBMIT", dotFormPost, activity,
                XmwcsConstant.SERVICE_URL, responseHandler);
    }

    /**
     * Only message.what == 1 carrying a DocPostResponse is handled, and it shows the server's
     * submitted message in a dialog. Any other message is ignored, and an exception is only
     * printed.
     */
    public void handleResponse(Message message) {
        try {
            Log.v("Debug", "responseHandler::  msg.what:  " + message.what);
            if (message.what == 1) {
                NetworkHelperImpl networkHelper = (NetworkHelperImpl) message.obj;
                if (networkHelper.getResponseData() instanceof DocPostResponse) {
                    DocPostResponse postResponse = (DocPostResponse) networkHelper.getResponseData();
                    Log.v("Debug", "postResponse:  " + postResponse.toJSON().toString());


                    String message1 = postResponse.getSubmittedMessage();

                    ClientConstants.XMW_UTIL.showDialog(activity, message1, true, true, "");



                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The chosen index is stored before any branch runs. The camera and gallery entries both go
     * through grantPermissions, which reads attachmentOption to decide which of the two to launch.
     * Cancel only dismisses the dialog.
     */
    public void selectImage() {


        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                attachmentOption = item;

                if (options[item].equals("Take Photo")) {
                        grantPermissions();


                } else if (options[item].equals("Choose from Gallery")) {
                    grantPermissions();

                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Creates an empty temp image file and passes its Uri as EXTRA_OUTPUT, so the camera writes
     * the full-size photo there. The path is remembered in the path field. If no file can be
     * created, nothing is launched.
     */
    public void cameraTask() {
        FROM = 111;
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File imgFile = createImageFile(activity);
        if (imgFile!=null){
            try {
                String imagePath = imgFile.getAbsolutePath();
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imgFile));
                cameraIntent.putExtra("return-data", false);
                cameraIntent.putExtra("path", imagePath);
                path = imagePath;
                activity.startActivityForResult(cameraIntent, 1);
            } catch (Exception excep) {
                Log.e("Exception", "excep = " + excep.toString());
            }
        }
    }
    /**
     * The file name prefix is "JPEG_" plus a yyyyMMdd_HHmmss timestamp and "_".
     * File.createTempFile adds generated characters and ".jpg". With mounted external storage, the
     * file goes in the external storage root. Otherwise it goes in
     * AppController.extStorageAppBasePath, or in the app's files directory if that is null. Null
     * is returned when file creation throws.
     */
    public static File createImageFile(Activity contextAct) {
        String storageState = Environment.getExternalStorageState();
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";// prefix
        File imageFolderPath;
        File image;

        if (Environment.MEDIA_MOUNTED.equals(storageState)){
            // check is external Storage is available
            try {
                imageFolderPath = Environment.getExternalStorageDirectory();// path for image file store
                image = File.createTempFile(imageFileName, ".jpg", imageFolderPath);// create temp file on external storage
                return image;
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // no external storage available
            try{
                if(AppController.extStorageAppBasePath != null) {
                    imageFolderPath = AppController.extStorageAppBasePath;
                } else {
                    imageFolderPath = contextAct.getFilesDir();// fall back user app file storage
                }
                image = File.createTempFile(imageFileName, ".jpg", imageFolderPath);
                return image;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * The request codes match those passed to startActivityForResult in this class: 1 for camera,
     * 2 for gallery, 4 for PDF. Every branch that sets filePath ends by starting an upload, either
     * directly or through setCameraImage or setGalleryImage. Other codes are ignored.
     */
    public void getIntentFromOnActivityResult(int requestCode, Intent data){
        this.data = data;
        if (requestCode == 1) {
            Log.e("photo", "enter");
            // The camera result intent is not read here. The photo is in the file chosen in
            // cameraTask.
            filePath = path;
            flagPdfUploaded = false;
            if (filePath != null)
                {
                    Log.e("Feedback", "11filePathProfilePhoto = " + filePath);
                    setCameraImage(filePath);
                    }
            else {
                Toast.makeText(activity, "Sorry, file path is missing!", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 2) {
            Log.e("gallery", "enter");
            // The picked content Uri is resolved to a filesystem path through the MediaStore DATA
            // column of the first row. Only that path is used afterwards.
            Uri selectedImageUri = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = activity.getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);
            cursor.moveToFirst();
            String filePath0 = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
            cursor.close();
            filePath = filePath0;
            flagPdfUploaded = false;
            setGalleryImage(filePath);
            Log.e("Feedback", "22filePathProfilePhoto = " + filePath);
        }
        else if (requestCode == 4) {
            // FilePath.getPath turns the document Uri into a local path for the upload. The PDF
            // view replaces the image preview, and the flag set below makes the upload send the
            // raw file.
            filePathPdf = data.getData();
            filePath = FilePath.getPath(activity, filePathPdf);
            Log.e("Feedback", "getIntentFromOnActivityResult filePathPdf = " + filePathPdf.toString());
            Log.e("Feedback", "getIntentFromOnActivityResult filePath = " + filePath);
            pdfPath.setVisibility(View.VISIBLE);
            imageAttached.setVisibility(View.GONE);
            pdfPath.setText(filePath);
            flagPdfUploaded = true;
            new UploadFileToServer().execute();
        }
    }
    /**
     * Code 3 is the permission request made in grantPermissions. Its result re-runs the check,
     * which then either launches the stored action or asks again.
     */
    public void getIntentFromOnRequestPermissionsResult(int requestCode){
        if(requestCode==3){
            grantPermissions();
        }
    }
    /**
     * The decoded bitmap stays in the bitmap field because sizeCompression reads it if the file
     * turns out to be over the size limit. The 90-degree rotation affects only the preview, not
     * the file that is uploaded.
     */
    public void setCameraImage(String filePath) {
        if (filePath != null) {
            pdfPath.setVisibility(View.GONE);
            imageAttached.setVisibility(View.VISIBLE);
            bitmap = BitmapFactory.decodeFile(filePath);
            Bitmap newBitmap = UtilsSitiBroadband.rotateBitmap(bitmap, 90);
            imageAttached.setImageBitmap(newBitmap);
            Log.e("Feedback_V2", "filePath-setCameraImage = " + filePath);
            new UploadFileToServer().execute();
        }
        else {
            Toast.makeText(activity, "Sorry, file path is missing!", Toast.LENGTH_LONG).show();
        }
    }

    public void setGalleryImage(String filePath) {
        if (filePath != null) {
            pdfPath.setVisibility(View.GONE);
            imageAttached.setVisibility(View.VISIBLE);
            bitmap = BitmapFactory.decodeFile(filePath);
            // Gallery paths containing "Camera" get the same 90-degree preview rotation as camera
            // shots. Other images are shown unrotated. In both cases the file uploads unchanged.
            if (filePath.contains("Camera")) {
                Bitmap newBitmap = UtilsSitiBroadband.rotateBitmap(bitmap, 90);
                Log.e("image from gallery", "" + filePath);
                imageAttached.setImageBitmap(newBitmap);
            } else {
                Log.e("image from gallery", "" + filePath);
                imageAttached.setImageBitmap(bitmap);
            }
            Log.e("Feedback_V2", "filePath-setGalleryImage = " + filePath);
            new UploadFileToServer().execute();
        }
        else {
            Toast.makeText(activity, "Sorry, file path is missing!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum equals 0 only when both
     * permissions are granted. For example, a granted camera and denied storage give -1, which
     * leads to a request with code 3.
     */
    public void grantPermissions(){
        int result1= ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int result2= ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        if(result1 + result2 != PackageManager.PERMISSION_GRANTED){
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,Manifest.permission.WRITE_EXTERNAL_STORAGE)|| ActivityCompat.shouldShowRequestPermissionRationale(activity,Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(activity,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},3);
            } else {
                ActivityCompat.requestPermissions(activity,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},3);
            }
        }else {
            // Option 0 is "Take Photo". Any other stored option opens the gallery picker with
            // request code 2.
            if(attachmentOption ==0){
                cameraTask();
            }else{
                Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                activity.startActivityForResult(galleryIntent, 2);
            }

        }
    }

      public void        displayAttachmentAlertDialog(){

        // Inflates a two-choice dialog: the image row leads to selectImage, and the PDF row leads
        // to showFileChooser. Each row dismisses the dialog first.
        final View dialogViewQueryCenter = activity.getLayoutInflater().inflate(R.layout.dialog_attach_file,
                null, false);

        LinearLayout imageLayout = (LinearLayout) dialogViewQueryCenter.findViewById(R.id.layout_image);
        LinearLayout pdfLayout = (LinearLayout) dialogViewQueryCenter.findViewById(R.id.layout_pdf);

        android.support.v7.app.AlertDialog.Builder builderQueryCenter = new android.support.v7.app.AlertDialog.Builder(
                activity);
        builderQueryCenter.setView(dialogViewQueryCenter);
        builderQueryCenter.setCancelable(true);
        final android.support.v7.app.AlertDialog dialogQueryCenter = builderQueryCenter.create();

        dialogQueryCenter.show();

        // A fresh set of window attributes takes the dialog's values. The dialog is then stretched to
        // full width, centred and moved 50 pixels down.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialogQueryCenter.getWindow().getAttributes());
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.y = 50;
        dialogQueryCenter.getWindow().setAttributes(lp);

        imageLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialogQueryCenter.dismiss();
                selectImage();


            }
        });
        pdfLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialogQueryCenter.dismiss();
                showFileChooser();
            }
        });


    }

    /**
     * Asks the system chooser for any app that returns content of type application/pdf. The result
     * comes back with request code 4.
     */
    private void showFileChooser() {
        Intent intent = new Intent();
        intent.setType("application/pdf");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        activity.startActivityForResult(Intent.createChooser(intent, "Select Pdf"), 4);
    }

    public String getAuthToken(){
        return SharedPrefMedi.getInstance().getAuthToken(activity);
    }

    /**
     * Halves both sides of the previewed bitmap and re-encodes it as JPEG at quality 80 in memory.
     * For example, 4000x3000 becomes 2000x1500, a quarter of the pixels. The body is always named
     * image.jpg. The bitmap field must already be set by setCameraImage or setGalleryImage.
     */
    public ByteArrayBody sizeCompression(){
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int newWidth = width / 2;
        int newHeight = height / 2;
        Log.e("Feedback_V2","bitmap size = "+byteSizeOf(bitmap));
        Bitmap newBitmap = getResizedBitmap(bitmap, newHeight, newWidth);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        newBitmap.compress(Bitmap.CompressFormat.JPEG, 80 , bos);
        Log.e("Feedback_V2","newbitmap size = "+byteSizeOf(newBitmap));
        byte[] data = bos.toByteArray();
        ByteArrayBody bab = new ByteArrayBody(data,
                "image/jpeg", "image.jpg");
        return bab;
    }

    /**
     * Returns whole megabytes, truncated by two integer divisions. For example, 5,000,000 bytes
     * gives 4882 KB and then 4 MB, while 5,300,000 bytes gives 5175 KB and then 5 MB.
     */
    public long getFileLength(File file){
        long fileSizeInBytes = file.length();
        long fileSizeInKB = fileSizeInBytes / 1024;
        long fileSizeInMB = fileSizeInKB / 1024;
        return fileSizeInMB;
    }

    /**
     * Scale factors are target size over source size per axis. For example, 2000/4000 gives 0.5,
     * and createBitmap applies them through the matrix to the whole source.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {

        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizedBitmap = Bitmap.createBitmap(
                bm, 0, 0, width, height, matrix, false);
        return resizedBitmap;
    }

    /**
     * Picks the most accurate size call the running API level offers: KitKat and later report the
     * allocation, Honeycomb MR1 and later the byte count. Older levels multiply row bytes by
     * height. For example, a 2000x1500 ARGB_8888 bitmap has 8000 row bytes, so 8000 × 1500 =
     * 12,000,000 bytes.
     */
    public static int byteSizeOf(Bitmap bitmap) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return bitmap.getAllocationByteCount();
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            return bitmap.getByteCount();
        }
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    /**
     * Uploading the file to server
     * */
    private class UploadFileToServer extends AsyncTask<Void, Integer, String> {
        /**
         * Runs on the UI thread before the upload and makes the percentage label visible.
         */
        @Override
        protected void onPreExecute() {
            Log.e("UploadFileToServer", "PreEx");
            progressAttachment.setVisibility(View.VISIBLE);

            super.onPreExecute();
        }

        /**
         * Shows the first published value as a percentage, such as "37%".
         */
        @Override
        protected void onProgressUpdate(Integer... progress) {
            Log.e("UploadFileToServer", "PrUpdaet");

            progressAttachment.setText(progress[0] + "%");

        }

        @Override
        protected String doInBackground(Void... params) {
            return uploadFile();
        }

        /**
         * Builds one multipart POST with the file as image_file, plus formId and authToken, and
         * returns the response body on HTTP 200. Other codes return an "Error occurred! Http
         * Status Code: N" string, and I/O or protocol failures return the exception's toString.
         * onPostExecute tells these outcomes apart.
         */
        @SuppressWarnings("deprecation")
        private String uploadFile() {
            String responseString = null;

            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(XmwcsConstant.URL_UPLOAD_ATTACHMENT);

            try {
                AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                        new AndroidMultiPartEntity.ProgressListener() {

                            @Override
                            public void transferred(long num) {
                                // Bytes written so far divided by the total body length. For
                                // example, 512,000 of 1,024,000 publishes 50. totalSize is
                                // assigned below, before execute writes any bytes.
                                publishProgress((int) ((num / (float) totalSize) * 100));
                            }
                        });
                File sourceFile = new File(filePath);
                // Whole megabytes, from getFileLength, decide whether an image is compressed. Only
                // sizes of 5 MB or more, after truncation, exceed 4.
                long fileSizeInMB = getFileLength(sourceFile);
                Log.e("Feedback_V2","1111fileSizeInMB = "+fileSizeInMB);
                BitmapFactory.decodeFile(filePath);

                if (flagPdfUploaded == true)
                    // Adding file data to http body
                    entity.addPart("image_file", new FileBody(sourceFile,"image/jpeg", "image.jpg"));
                else {
                    // Adding file data to http body
                    if (fileSizeInMB > 4) {
                        entity.addPart("image_file", sizeCompression());
                    } else {
                        entity.addPart("image_file", new FileBody(sourceFile,
                                "image/jpeg", "image.jpg"));
                    }
                }

                // Extra parameters passed to server
                entity.addPart(
                        "formId",
                        new StringBody("DF_ADMIN_HR_FEEDBACK"));
                entity.addPart(
                        "authToken",
                        new StringBody(getAuthToken()));


                // Must be read after all parts are added and before execute, because the progress
                // listener divides by it while the body is written.
                totalSize = entity.getContentLength();
                httppost.setEntity(entity);

                // Making server call
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity r_entity = response.getEntity();

                int statusCode = response.getStatusLine().getStatusCode();
                // Any non-200 status gives a plain message without the word "Exception".
                // onPostExecute then fails to parse it as JSON and reports the failure through the
                // JSONException branch.
                if (statusCode == 200) {
                    // Server response
                    responseString = EntityUtils.toString(r_entity);
                } else {
                    responseString = "Error occurred! Http Status Code: "
                            + statusCode;
                }

            } catch (ClientProtocolException e) {
                // toString begins with the exception class name, for example "java.io.IOException:
                // ...", so onPostExecute catches these results through its contains("Exception")
                // check.
                responseString = e.toString();
            } catch (IOException e) {
                responseString = e.toString();
            }

            return responseString;

        }

        @Override
        protected void onPostExecute(String result) {
            Log.e("upload response", "Response from server: " + result);

            // The id is cleared before the result is parsed, so only a SUCCESS response leaves a
            // usable ufmrefid for postFeedback.
            progressAttachment.setVisibility(View.GONE);
            ufmrefid = "";

            if (result.contains("Exception")) {
                Toast.makeText(activity, "Error occurred! File not attached", Toast.LENGTH_LONG).show();
                imageAttached.setImageBitmap(null);
                imageAttached.setVisibility(View.GONE);
                return;
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A success response is expected to look like
                    // {"status":"SUCCESS","xmwuploadfilemaster":[{"ufmrefid":...}]}, and only the
                    // first array entry is read. "failed" shows the server's message. Any other
                    // status, or a parse error, shows the generic toast and clears the image
                    // preview.
                    if (jsonObject.getString("status").equals("SUCCESS")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("xmwuploadfilemaster");
                        JSONObject jb = jsonArray.getJSONObject(0);
                        ufmrefid = jb.getString("ufmrefid");

                        Toast.makeText(activity, "File attached successfully", Toast.LENGTH_LONG).show();
                    } else if (jsonObject.getString("status").equals("failed")) {
                        Toast.makeText(activity, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                        imageAttached.setImageBitmap(null);
                        imageAttached.setVisibility(View.GONE);
                    } else {
                        Toast.makeText(activity, "Error occurred! File not attached", Toast.LENGTH_LONG).show();
                        imageAttached.setImageBitmap(null);
                        imageAttached.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(activity, "Error occurred! File not attached", Toast.LENGTH_LONG).show();
                    imageAttached.setImageBitmap(null);
                    imageAttached.setVisibility(View.GONE);
                }
            }

            super.onPostExecute(result);
        }

    }
}
