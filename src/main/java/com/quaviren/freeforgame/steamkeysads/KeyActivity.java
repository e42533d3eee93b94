package com.quaviren.freeforgame.steamkeysads;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import videoad.VideoAd;

/**
 * Shows the key and task counters passed in the intent. It starts a video-ad task, and after an ad
 * click it reports the task to the server and stores any returned key.
 */
public class KeyActivity extends Activity { 
	
	
	ImageView im;
	TextView txtv,txtv2,txtv3;
	Button myButton;
	int keyer,priz,work,status;
	String deviceid,msg,keyval;
	ProgressDialog pd;
	
   	boolean adClicked=false,taskStarted=false,golos=false;
   	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_key);
        
        txtv = findViewById(R.id.txtv);
        txtv.setText("Доступно стим ключей: X");
        
        txtv2 = findViewById(R.id.txtv2);
        txtv2.setText("Выполнено заданий: X из X");
        
        txtv3 = findViewById(R.id.txtv3);
        txtv3.setText("Полученный ключ: пусто");
        
        im = findViewById(R.id.icon);
       
        adClicked=false;taskStarted=false;golos=false;
        keyer=0;
        priz=0;
        work=0;
    	status=-1;
    	msg="";
    	deviceid=null;
    	keyval="пусто";
        
    	
    	// Missing int extras default to 0 and a missing deviceid stays null. In either case the
    	// button, the icon and onResume do nothing.
    	Intent intent = getIntent();
    	keyer=intent.getIntExtra("keyer", 0);
    	priz=intent.getIntExtra("priz", 0);
    	work=intent.getIntExtra("work", 0);
    	try{
    	deviceid=intent.getStringExtra("deviceid");
    	}catch(Exception e){}
    	// The stored key is loaded before the labels are filled, so the saved key shows on start.
    	loads();
    	loadsgolos();
    	
    	txtv.setText("Доступно стим ключей: "+keyer);
        
        txtv2.setText("Выполнено заданий: "+work+" из "+priz);
        
        txtv3.setText("Полученный ключ: "+keyval);
        
        myButton = findViewById(R.id.myButton);
        myButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            	 // taskStarted is set to false only in onCreate. Once the task dialog is accepted,
            	 // the button does nothing more until the activity is recreated.
            	 if(priz>0 && keyer>0 && deviceid!=null && taskStarted==false)
            		{
            			 AlertDialog adiv = new AlertDialog.Builder(KeyActivity.this).create();
            			 adiv.setCancelable(false);
            			 adiv.setMessage("Ваше задание: вам необходимо полностью просмотреть видео и кликнуть на рекламу в конце, чтобы выполнить +1 задание.");
                         adiv.setButton("Ок", new DialogInterface.OnClickListener() {
               	          @Override
               	          public void onClick(DialogInterface dialog, int which) {
               	        	  // adClicked is reset before the ad starts, so only a click during
               	        	  // this ad counts in onResume.
               	        	  taskStarted=true;
               	        	  adClicked=false;
               	              dialog.cancel();
               	              VideoAd.show(KeyActivity.this, new VideoAd.Listener() {
               	                  @Override
               	                  public void onAdClicked() {
               	                      adClicked=true;
               	                  }
               	              });
               	          }
               	      });
                         adiv.show();
            		} 
            }

        });
        
        
        im.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            	if(priz>0 && keyer>0 && deviceid!=null)
        		{
            		// The key is reloaded from preferences before the summary is shown. Counts
            		// come from the intent or the last response.
            		loads();
            		
            		 AlertDialog adiv = new AlertDialog.Builder(KeyActivity.this).create();
            		 adiv.setCancelable(false);
          			 adiv.setMessage("Доступно стим ключей: "+keyer+"\nВыполнено заданий: "+work+" из "+priz+"\nПолученный ключ: "+keyval);
                       adiv.setButton("Ок", new DialogInterface.OnClickListener() {
               	        @Override
               	        public void onClick(DialogInterface dialog, int which) {
               	              dialog.cancel();
               	        }
               	       });
                       adiv.show();
        		}
            }

        });
        
        
    }

	@Override
  public void onPause() {
      super.onPause();
     
  }
	
	@Override
	  public void onResume() {
	      super.onResume();
	      
	      // adClicked is set by the ad listener while the ad is on screen. It is cleared before
	      // the request so that a later resume cannot credit the same click twice.
	      if (adClicked) {
				
			
			adClicked=false;
			if(priz>0 && keyer>0 && deviceid!=null)
			{
			// The final true makes the dialog cancelable. The request still runs after the user
			// cancels it.
			pd = ProgressDialog.show(this, "Ключи для игр", "Выполнение задания", false, true);
			
			//код и получение стимов
			AsyncHttpClient client = new AsyncHttpClient();
			 client.get("http://keys-server.example/gets", params(deviceid, "1"), new JsonHttpResponseHandler() {
				    @Override
				    public void onStart() {
				    	
				    }
				   
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				    	
				    	try {
				    		 //получили тут =
				    		keyer=response.getInt("keys");
				    		priz=response.getInt("priz");
				    		work=response.getInt("work");
				    		status=response.getInt("status");
				    		msg=response.getString("msg");
				    		
				    		String vrkey=response.getString("key");
				    		// Only a returned key longer than five characters replaces keyval and
				    		// is persisted. A shorter or empty value keeps the previously stored
				    		// key.
				    		if(vrkey.length()>5)
				    			{
				    			 keyval=vrkey;
				    			 saves();
				    			}
				    		
				    		txtv.setText("Доступно стим ключей: "+keyer);
				    		
				    		txtv2.setText("Выполнено заданий: "+work+" из "+priz);
				    		
				    		txtv3.setText("Полученный ключ: "+keyval);
				    		
				    		AlertDialog adiv = new AlertDialog.Builder(KeyActivity.this).create();
				    		adiv.setCancelable(false);
				    		adiv.setMessage(msg);
				            adiv.setButton("Ок", new DialogInterface.OnClickListener() {
				    	          @Override
				    	          public void onClick(DialogInterface dialog, int which) {
				    	        	  // Only status 500 opens the second dialog showing keyval.
				    	        	  // The check runs after the server message has been
				    	        	  // dismissed.
				    	        	  if(status==500)
				    	        		  {
				    	        		  		AlertDialog adiv = new AlertDialog.Builder(KeyActivity.this).create();
				    	        		  		adiv.setCancelable(false);
				    	        		  		adiv.setMessage("Ваш стим ключ: "+keyval+" ! Данный ключ сохранен на вашем телефоне и вы можете увидеть его в строке полученный ключ. Пожалуйста оставьте ваш отзыв в Play Market после получения стим ключа!");
				                                adiv.setButton("Ок", new DialogInterface.OnClickListener() {
				                	          @Override
				                	          public void onClick(DialogInterface dialog, int which) {
				                	              dialog.cancel();
				                	          }
				                	      });
				                                adiv.show();
				    	        		  }
				    	        	  
				    	        	  // Re-read from preferences so that a review prompt already
				    	        	  // answered is not shown again.
				    	        	  loadsgolos();
				              		
				              		if(golos==false)
				              			{ //спросить про отзыв
				              				AlertDialog adiv = new AlertDialog.Builder(KeyActivity.this).create();
				                    		 adiv.setCancelable(false);
				                    		 adiv.setTitle("Добрый день");
				                 			 adiv.setMessage("Меня зовут Иван, я ведущий разработчик данного приложения, прошу Вас оценить труд нашей компании, напишите пожалуйста Ваш позитивный отзыв данному приложению в Google Play, чтобы мы могли и дальше радовать людей новыми стим ключами, заранее благодарны.");
				                              adiv.setButton2("Написать", new DialogInterface.OnClickListener() {
                	          @Override
                	          public void onClick(DialogInterface dialog, int which) {
                	              	
                	        	  golos=true;
                	        	  savesgolos();
                	      		final String appPackageName = getPackageName();
                	            
                	        		// The market: URI needs a store app. If none handles it, the
                	        		// web URL is opened instead.
                	        		try {
                	        		    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                	        		} catch (ActivityNotFoundException anfe) {
                	        		    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                	        		} 
                	        		 dialog.cancel();
                	          }
                	      });
				                              adiv.setButton("Позже", new DialogInterface.OnClickListener() {
				                        	          @Override
				                        	          public void onClick(DialogInterface dialog, int which) {
				                        	              dialog.cancel();
				                        	          }
				                        	      });
				                              adiv.show();
				              				
				              			}
				    	              dialog.cancel();
				    	          }
				    	      });
				            adiv.show();
				    		
				    	} catch (JSONException e) {
							// A missing or mistyped field in the response ends in the
							// connection-error dialog instead of updating the screen.
							onFailure(statusCode, headers, e, response);
						}
				    	
				    	try{
				    	 if(pd!=null){ if (pd.isShowing()) { pd.dismiss(); } } }catch(Exception e){}
				      
						try{
						 if(pd!=null){ if (pd.isShowing()) { pd.dismiss(); } } }catch(Exception e){}
				    	
				    }
				  
				    @Override
				    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				        super.onFailure(statusCode, headers, throwable, errorResponse);
				        //неудалось
				        
				        try{
				        	 if(pd!=null){ if (pd.isShowing()) { pd.dismiss(); } } }catch(Exception e){}
				          
							try{
							 if(pd!=null){ if (pd.isShowing()) { pd.dismiss(); } } }catch(Exception e){}
				        
				        AlertDialog adiv = new AlertDialog.Builder(KeyActivity.this).create();
					    adiv.setCancelable(false);
				    	adiv.setMessage("Не удалось установить соединение с сервером. Проверьте наличие интернет соединения и повторите попытку!");
                      adiv.setButton("Ок", new DialogInterface.OnClickListener() {
               	          @Override
               	          public void onClick(DialogInterface dialog, int which) {
               	              dialog.cancel();
               	          }
               	      });
                      adiv.show();
				    }
				    
				    @Override
				    public void onRetry(int retryNo) {
				        // called when request is retried
				    }
				    
				    @Override
				    public void onFinish() {
				    	try{
				    	 if(pd!=null){ if (pd.isShowing()) { pd.dismiss(); } } }catch(Exception e){}
				         
						try{
						 if(pd!=null){ if (pd.isShowing()) { pd.dismiss(); } } }catch(Exception e){}
						
						// onFinish runs after both success and failure, so ServiceRefresh is
						// restarted after every request.
						try{
							stopService(new Intent(KeyActivity.this, ServiceRefresh.class));}catch(Exception e){}
	  					try{	
							startService(new Intent(KeyActivity.this, ServiceRefresh.class));}catch(Exception e){}
						
				    }

					
				});//конец кода и получения стимов
				
				//конец начисления
	        }
			
		}//конец
	  }
	
	
	/** The signed request for http://keys-server.example/gets; addmoney "1" credits one task. */
	static RequestParams params(String deviceid, String addmoney) {
		Random random = new Random();
		// nextInt(85754) gives 0..85753, so each rnd falls in 11238..96991 and always has five
		// digits.
		int rnd1=random.nextInt(85754)+11238;
		int rnd2=random.nextInt(85754)+11238;
		int rnd3=random.nextInt(85754)+11238;
		int rnd4=random.nextInt(85754)+11238;

		// The offsets only go into the hashed string. The request sends rnd1..rnd4 without them,
		// so only the hash depends on the offsets.
		int r1=rnd1+3012;
		int r2=rnd2+1382;
		int r3=rnd3+1109;
		int r4=rnd4+2195;

		// The server has to rebuild this exact string, with the same separators, offsets and
		// order, to check "code". Any change here must be matched on the server side.
		String cd = r1+"s1m"+deviceid+"t5u"+r2+"v9n"+r3+"mqz"+r4;

		String code = md5(cd);

		RequestParams params = new RequestParams();
		params.put("rnd1", rnd1);
		params.put("rnd2", rnd2);
		params.put("rnd3", rnd3);
		params.put("rnd4", rnd4);

		params.put("mail", deviceid);
		params.put("code", code);
		params.put("addmoney", addmoney);
		return params;
	}
	
	/**
	 * Returns the MD5 of the UTF-8 bytes of s as lowercase hex. Both checked exceptions are
	 * rethrown unchecked.
	 */
	public static String md5(final String s) {
	    final String MD5 = "MD5";
	    try {
	        // Create MD5 Hash
	        MessageDigest digest = java.security.MessageDigest
	                .getInstance(MD5);
	        digest.update(s.getBytes("UTF-8"));
	        byte messageDigest[] = digest.digest();
	 
	        // Create Hex String
	        StringBuilder hexString = new StringBuilder(messageDigest.length * 2);
	        for (byte aMessageDigest : messageDigest) {
	            // Masking turns the signed byte into 0..255. For example, byte -1 becomes 255 and
	            // then "ff". Without the mask, toHexString would print "ffffffff".
	            int h = aMessageDigest & 0xFF;
	            // Values below 16 get a leading zero, so 10 becomes "0a". This keeps every byte at
	            // two characters and the digest at 32 hex characters.
	            if (h < 16) {
	                hexString.append('0');
	            }
	            hexString.append(Integer.toHexString(h));
	        }
	        return hexString.toString();
	 
	    } catch (NoSuchAlgorithmException e) {
	        throw new RuntimeException("Huh, MD5 should be supported?", e);
	    } catch (UnsupportedEncodingException e) {
	        throw new RuntimeException("Huh, UTF-8 should be supported?", e);
	    }
	}
	
	
	SharedPreferences sPref;
    
    void loads() {
        // The default "пусто" matches the initial label, so an empty store reads as no key.
        sPref = getSharedPreferences("loadkeyworker", MODE_PRIVATE);
        keyval = sPref.getString("ploadkeyworker", "пусто");
 
    }

    void saves() {
        sPref = getSharedPreferences("loadkeyworker", MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        
        ed.putString("ploadkeyworker", keyval);
        
       
        // commit writes synchronously, so the key is on disk before any dialog is shown.
        ed.commit();
    }
    
    
void loadsgolos() {
        
        sPref = getSharedPreferences("loadkeygolos", MODE_PRIVATE);
        // False until the user chooses to write a review. Only that button sets it to true.
        golos = sPref.getBoolean("ploadkeygolos", false);
 
    }

 void savesgolos() {
        sPref = getSharedPreferences("loadkeygolos", MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        
        ed.putBoolean("ploadkeygolos", golos);
        
        
       
        ed.commit();
    }
	
	
    
}
