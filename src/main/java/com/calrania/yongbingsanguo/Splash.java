/*
 * Shows a portrait, full-screen splash for about three seconds, then starts the Sanguo activity
 * and closes. The static instance marks a splash in progress. The first launch sets it, runs a
 * timer thread and clears it after handing off. A launch that arrives meanwhile forwards its
 * intent to the running splash and finishes. On the very first run it also records a preference
 * flag and asks the launcher to add a home-screen shortcut.
 */
package com.calrania.yongbingsanguo;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

public class Splash extends Activity {
  
  public static Splash instance;
  /**
   * Splash duration in milliseconds, compared against the ticks counted in the timer loop.
   */
  private long m_dwSplashTime = 3000;
  private static final int CWJ_HEAP_SIZE = 16777216;
  
  Intent intent;
  
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (instance == null) {
		        String isfirst=getPre("firstrun");
		        // A missing or empty firstrun value means no earlier run stored it, so the
		        // shortcut is added only once.
		        if(isfirst==null||isfirst.length()==0)   
		        {   
		            setPre("firstrun","yes");   
		            addShortcut();   
		        }   		
			instance = this;
			setContentView(R.layout.splash);

			Thread splashTimer = new Thread() {
				public void run() {
					try {
						long ticks = 0;
						try {
							// Each 100 ms sleep adds 100 to ticks, so 3000 is reached after 30
							// sleeps, about 3000 ms.
							while (ticks < m_dwSplashTime) {
								sleep(100);
								ticks += 100;
							}
						} catch (Exception ex) {
							System.out.println(" ex = " + ex.toString());
						}
					} finally {
						intent = new Intent(instance, Sanguo.class);
						instance.startActivity(intent);
						finish();
						instance = null;
					}
				}
			};
			splashTimer.start();
		} else {
			// The field is always null on this new object, so the incoming launch intent is
			// forwarded. It brings the running splash to the front instead of starting another one,
			// and this duplicate closes.
			if (intent==null) {
				intent=getIntent();
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			instance.startActivity(intent);
			finish();
		}
		
	}
//程序第一次启动添加快捷方式
	private void addShortcut() {
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		//快捷方式的名称
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
		shortcut.putExtra("duplicate", false);//不允许重复创建
		//指定当前的Activity为快捷方式启动的对象
		ComponentName comp = new ComponentName(getPackageName(), "." + getLocalClassName());
		//可以设置最为意向数据
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_MAIN).setComponent(comp));
		//设置快捷方式的图标
		Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(this, R.drawable.icon);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
		//发送广播
		sendBroadcast(shortcut);
}
//读取配置
    public String getPre( String name)
    {    
        // Returns null when the key is absent or when reading the preferences throws.
        String pre=null;   
        try
        {         
        	  SharedPreferences share = getSharedPreferences("sanguoage",Context.MODE_PRIVATE);              
            pre=share.getString(name, null);     
        }
        catch(Exception ex)
        {
        }
        return pre;                     
    }  
 // 写入配置
    public void setPre(String name,String value)
    {    

        try
        {
        	SharedPreferences share = getSharedPreferences("sanguoage",Context.MODE_PRIVATE);              
            SharedPreferences.Editor editor= share.edit();              
            editor.putString(name, value);     
            // commit writes synchronously. Any failure is swallowed, so callers get no signal of
            // it.
            editor.commit();
                        
        }
        catch(Exception ex)
        {
        }

    }  
    @Override
    protected void onResume()
    {
    
        super.onResume();
    }
}
