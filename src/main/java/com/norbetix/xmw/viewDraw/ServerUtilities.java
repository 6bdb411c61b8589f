package com.norbetix.xmw.viewDraw;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.norbetix.xmw.clientStruct.NotificationDeviceRegister;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.constants.XmwcsConstant;
import com.norbetix.xmw.jsonNetwork.NetworkHelperImpl;
import com.norbetix.xmw.util.XmwUtils;
import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.Collections;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Registers and unregisters the device for push notifications on the server.
 */
 public final class ServerUtilities{

    /**
     * Initial delay for the first retry attempt, modified by exponential
     * back-off rules.
     */
    private static final int BACKOFF_MILLI_SECONDS = 2000;

    /**
     * Maximum number of attempts.
     */
    private static final int MAX_ATTEMPTS = 5;

    /**
     *  Google project ID
     */
    public static   final String SENDER_ID = "YOUR_GCM_SENDER_ID";
    
    private static final Random random = new Random();
   
    /**
     * Holds the request thread that was started most recently.
     */
    static Thread t;

    private static final Set<Thread> succeeded = Collections.synchronizedSet(new HashSet<Thread>());

    /**
     * Register this account/device pair within the server.
     *
     */
    public static boolean register(final Context context, final String regId) { 
    	
        String serverUrl = XmwcsConstant.SERVICE_URL_BASE_CONTEXT+XmwcsConstant.SERVICE_URL_NOTIFY_CONTEXT; 
        
        Log.v("Debug","serverUrl:  "+serverUrl);

        // The first wait is 2000 to 2999 ms and doubles after each failure. For example, starting
        // at 2500 the waits are 2500, 5000, 10000 and 20000 ms across five attempts, with no wait
        // after the last.
        long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);
        // Once GCM returns a registration id, we need to register on our server
        // As the server might be down, we will retry it a couple
        // times.
        for (int i = 1; i <= MAX_ATTEMPTS; i++) {
            try {
                // post returns once the request thread has finished and the server reported
                // success.
                post(serverUrl,regId,context);
                GCMRegistrar.setRegisteredOnServer(context, true);
                Log.v("XMW","Registered");
                return true;
            } catch (IOException e) {
                // retrying on any error
                if (i == MAX_ATTEMPTS) {
                    break;
                }
                try {
                    Thread.sleep(backoff);
                } catch (InterruptedException e1) {
                    // Activity finished before we complete - exit.
                    Thread.currentThread().interrupt();
                    return false;
                }
                // increase backoff exponentially
                backoff *= 2;
            }
        }
       
      
        Log.v("XMW","Maximum attempts exceeded");       
        return false;

    }

    /**
     * Unregister this account/device pair within the server.
     */
    static void unregister(final Context context, final String regId) {
        // The base here is SERVICE_URL, while register uses SERVICE_URL_BASE_CONTEXT.
        String serverUrl = XmwcsConstant.SERVICE_URL+XmwcsConstant.SERVICE_URL_NOTIFY_CONTEXT;
        
        try {
        	post(serverUrl,regId,context);
            GCMRegistrar.setRegisteredOnServer(context, false);
            Log.v("XMW","Unregistered");
        } catch (IOException e) {
            // At this point the device is unregistered from GCM, but still
            // registered in the server.
        	Log.v("XMW","Unregisteration error");
        }
    }

    /**
     * Issue a POST request to the server.
     *
     * @param endpoint POST address.
     * @param registrationId POST parameters.
     * @throws IOException propagated from POST.
     */
    private static void post(String endpoint, String registrationId, Context context) throws IOException {         
        // Every exception is printed here and passed to the caller as an IOException.
        try{
        	
        	NotificationDeviceRegister notificationDeviceRegister = new NotificationDeviceRegister();
    		
        	notificationDeviceRegister.setAppId(context.getPackageName());
    		notificationDeviceRegister.setDevicePort("123");    		
    		notificationDeviceRegister.setDeviceRegisterId(registrationId);
    		notificationDeviceRegister.setImei(XmwUtils.getSomeDeviceId(context));
    		
    		notificationDeviceRegister.setModuleId("sitibroadband");
    		notificationDeviceRegister.setSessionDetail("");
    			
    		ClientVariable clientVariable = ClientVariable.getInstance(ClientVariable.currentModuleContext());	
    		notificationDeviceRegister.setUserId( clientVariable.getCLIENT_USER_LOGIN().getUserName());
    		notificationDeviceRegister.setOs("Android");
    		
    		// The body is the JSON that NetworkHelperImpl builds from this service name and the
    		// request data.
    		onlineRequest("FOR_NOTIFY_DEVICE_REGISTER", notificationDeviceRegister, context, endpoint);        	
        		
    		Thread request = t;
    		request.join();
    		if (!succeeded.remove(request)) {
    			throw new IOException("Request failed");
    		}
        }catch(Exception ex){
        	ex.printStackTrace(); 
        	throw ex instanceof IOException ? (IOException) ex : new IOException(ex.toString());
        }
      }  
    
    
    private static void onlineRequest(
			final String service, final Object requestData,final Context context, final String url ){		
    	try{
			final NetworkHelperImpl networkHelperImpl = new NetworkHelperImpl();
			networkHelperImpl.setRequestData(requestData);
			networkHelperImpl.setNetworkRequestParameter(service, "");
			Log.e("ServerUtilities","Request.................... = "+ networkHelperImpl.getNetworkResponseObject().toString());
			t = new Thread() {
					@Override
					public void run() {						
						while (!isInterrupted()) {
							// A Looper must be prepared on this thread before Looper.loop() below.
							// loop() blocks until the looper quits.
							Looper.prepare();
							
				            	HttpClient httpClient = new DefaultHttpClient();
				    			HttpParams httpParameters = httpClient.getParams();
				    			// 20000 ms, i.e. 20 s, applies only to opening the connection, not
				    			// to reading the response.
				    			HttpConnectionParams.setConnectionTimeout(httpParameters,20000);	
				    			
				    			try{
					    				    			
					    			URI uri  = new URI(url);							
					    			HttpPost httppost = new HttpPost(uri);						
					    			StringEntity stringEntity = new StringEntity(networkHelperImpl.getNetworkResponseObject().toString());
					    			
					    			Log.v("Debug", "Sent data: "+ networkHelperImpl.getNetworkResponseObject().toString());
					    			
					    			stringEntity.setContentType(new BasicHeader("Content-Type", "application/json"));						
									httppost.setEntity(stringEntity);
										
									HttpResponse response = httpClient.execute(httppost);
									
									Log.e("ServerUtilities","onResponse.................... = "+ response.toString());
										
									if (null != response) {
											
										Log.v("Debug", "ContentLength: "+response.getEntity().getContentLength());
										InputStream in = response.getEntity().getContent();
										networkHelperImpl.getNetworkResponse(in);
										
										// The thread is interrupted only when the server reports
										// SUCCESS.
										if(networkHelperImpl.getStatus().equals("SUCCESS")){
											Message msg = new Message();
            								msg.what = 1;
            								msg.obj = networkHelperImpl;
            								succeeded.add(this);
            								interrupt();
										}
									}  			                			  															
							}catch(Exception e){
								e.printStackTrace();							
						}
						Looper.myLooper().quit();
						Looper.loop();
						break;
						
					}
				}
			};
			
			t.start();
			}catch(Exception ex){
				ex.printStackTrace(); 
			}
		}
}
