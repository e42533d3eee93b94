/*
 * Shows a portrait, title-less screen of numbered steps, picking the layout, title and step list
 * from the "info" intent extra. Tapping a step repeats its text in a dialog, and confirming that
 * dialog can lead to a store-review prompt that keeps returning until accepted. The accepted state
 * lives in the golos field and is mirrored to shared preferences by loadsgolos and savesgolos. In
 * the second variant, a button fetches a JSON object from a server and opens its "uri" field in a
 * viewer, with a progress dialog shown meanwhile and an error dialog on failure.
 */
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
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoActivity extends Activity{
	/**
	 * Steps used when info is 1. Each string carries its own number prefix, so the item dialog
	 * shows the full numbered text.
	 */
	static final String[] ACTIVATE_STEPS = new String[] {"1. Скачайте и запустите стим","2. Войдите в ваш аккаунт стим","3. Откройте в меню Игры -> Активировать через стим","4. Примите условия соглашения","5. Следуйте инструкциям по установке игры"};
	/**
	 * Steps used when info is 2, paired with the cashback layout, which is the only one whose
	 * button gets wired below.
	 */
	static final String[] CASHBACK_STEPS = new String[] {"1. Перейдите в магазин по кнопке VIP рандомных стим ключей","2. Выполните покупку стим ключа по выгодной цене","3. Активируйте стим ключ","4. Установите и запустите стим игру","5. Получите стим карточки за время проведенное в игре","6. Продайте ваши стим карточки на официальной площадке стим или на частных площадках","7. Выведите полученные деньги или используйте их для покупки новой стим игры"};
	
	SharedPreferences prefs;
	
    ListView listView;
    
    TextView titleLabel;
    int infoType;
    
    /**
     * True once the user accepted the review prompt; persisted under key ploadkeygolos in
     * preferences file loadkeygolos.
     */
    boolean golos = false;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because requesting a window feature after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        Intent intent = getIntent();
        // A missing extra defaults to 1, so a plain launch shows the activation steps.
        infoType = intent.getIntExtra("info",1);
        
        if(infoType==1) setContentView(R.layout.activity_activate);
        else if(infoType==2) setContentView(R.layout.activity_cashback);
        
        listView = findViewById(R.id.listView);
        
        titleLabel = findViewById(R.id.label);
        
        golos = false;
        loadsgolos();
        
        if(infoType == 1){ listView.setAdapter(new InfoAdapter(this, ACTIVATE_STEPS)); 	titleLabel.setText("Активация игр в стиме");}
        else if(infoType == 2){ listView.setAdapter(new InfoAdapter(this, CASHBACK_STEPS)); titleLabel.setText("Кэшбэк до 100% для стим игр"); 
        
            // Any exception while wiring the button is swallowed, for example a missing myButton
            // view, so the screen still opens without the fetch feature.
            try {
                Button myButton = findViewById(R.id.myButton);
                myButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        
                        // Arguments are indeterminate=false and cancelable=true, so the user can
                        // back out; the callbacks below still run and guard against an already
                        // closed dialog.
                        final ProgressDialog pd    = ProgressDialog.show(InfoActivity.this, "Ключи для игр", "Загрузка", false, true);
                        
                        AsyncHttpClient client = new AsyncHttpClient();
                        // The handler parses the body as a JSON object and passes it to onSuccess.
                        client.get("http://keys-service.example/landing", new JsonHttpResponseHandler() {
                            
                            @Override
                            public void onStart() {
                                
                            }
                            
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                
                                // open the landing page returned by the server
                                try{
                                    // getString throws JSONException when "uri" is absent. That
                                    // exception is routed into onFailure, so the user sees the
                                    // connection error dialog instead of nothing.
                                    String pdata = response.getString("uri");
                                    Intent landingIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(pdata));
                                    startActivityForResult(landingIntent, 405);
                                }catch(JSONException ex) { onFailure(statusCode, headers, ex, response); }
                                
                                try {
                                    // isShowing keeps a second dismiss from acting, since onFinish
                                    // dismisses too. Exceptions are ignored, such as when the
                                    // activity window is already gone.
                                    if (pd != null && pd.isShowing()) {
                                        pd.dismiss();
                                    }
                                } catch (Exception ex) {
                                    
                                }
                                
                                try {
                                    if (pd != null && pd.isShowing()) {
                                        pd.dismiss();
                                    }
                                } catch (Exception ex) {
                                    
                                }
                                
                            }
                            
                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse){
                                // Runs the library's default failure handling before this class's
                                // dialogs.
                                super.onFailure(statusCode, headers, e, errorResponse);
                                
                                try {
                                    if (pd != null && pd.isShowing()) {
                                        pd.dismiss();
                                    }
                                } catch (Exception ex) {
                                    
                                }
                                
                                try {
                                    if (pd != null && pd.isShowing()) {
                                        pd.dismiss();
                                    }
                                } catch (Exception ex) {
                                    
                                }
                                
                                // Non-cancelable, so only the Ок button closes it.
                                AlertDialog adiv = new AlertDialog.Builder(InfoActivity.this).create();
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
                                
                            }
                            // Runs after either onSuccess or onFailure, making it the last point
                            // where the progress dialog is closed.
                            @Override
                            public void onFinish() {
                                
                                try {
                                    if (pd != null && pd.isShowing()) {
                                        pd.dismiss();
                                    }
                                } catch (Exception ex) {
                                    
                                }
                                
                                try {
                                    if (pd != null && pd.isShowing()) {
                                        pd.dismiss();
                                    }
                                } catch (Exception ex) {
                                    
                                }
                                
                            }
                        });
                    }
                });
            } catch (Exception ex) {}
        }
        
        // Wired for both variants; each tap opens a dialog with the tapped step's text.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,long id) {
				
				// Uses the adapter item's toString, which for the string arrays above is the step
				// text itself.
				final String item = listView.getAdapter().getItem(position).toString();
				
				
        		AlertDialog adiv = new AlertDialog.Builder(InfoActivity.this).create();
                        adiv.setCancelable(false);
                        adiv.setMessage(item);
		        
		        
                        adiv.setButton("Ок", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
		        	
		        	// Re-reads the flag from preferences so a choice saved by another instance of
		        	// this activity is honoured.
		        	loadsgolos();
		        	// Pressing Позже leaves golos false, so the prompt reappears after every
		        	// confirmed step until Написать is pressed.
		        	if(!golos){
		        		
		        		AlertDialog adiv = new AlertDialog.Builder(InfoActivity.this).create();
                                        adiv.setCancelable(false);
                                        adiv.setTitle("Добрый день");
		            			adiv.setMessage("Меня зовут Иван, я ведущий разработчик данного приложения, прошу Вас оценить труд нашей компании, напишите пожалуйста Ваш позитивный отзыв данному приложению в Google Play, чтобы мы могли и дальше радовать людей новыми стим ключами, заранее благодарны.");
		        		
		        		
		        		adiv.setButton2("Написать", new DialogInterface.OnClickListener() {
		        			@Override
		        			public void onClick(DialogInterface dialog, int which) {
		        				// The field is set first because savesgolos writes the field's
		        				// current value rather than a parameter.
		        				golos = true;
		        				savesgolos();
		        				String appPackageName = getPackageName();
		        		        try {
		        		            // Tries the store app's details URI for this package first;
		        		            // ActivityNotFoundException means no app handles that scheme.
		        		            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
		        		        } catch (ActivityNotFoundException anfe) {
		        		            // Fallback opens the web store page for the same package id in
		        		            // a browser.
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
		        	
		        	// Closes the step dialog whether or not the review prompt was shown on top of
		        	// it.
		        	dialog.cancel();
		        }
		    });
		    
		    adiv.show();
        }
      });
    
    }
    
    /**
     * Reassigns prefs each call. The file and key here must match savesgolos, or the saved answer
     * is never read back.
     */
    void loadsgolos()
    {
    	prefs = getSharedPreferences("loadkeygolos", MODE_PRIVATE);
    	golos = prefs.getBoolean("ploadkeygolos", false);
    }
    
    /**
     * Writes the current golos value; callers set the field before calling.
     */
    void savesgolos(){
    	prefs = getSharedPreferences("loadkeygolos", MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean("ploadkeygolos", golos);
        // commit writes synchronously on the UI thread, so the flag is stored before the store app
        // opens.
        ed.commit();
    }
    
}
