/*
 * Application class that enables multidex, keeps a static reference to itself once created, and
 * lazily builds a single FBhelper on its application context.
 */
package lorbelix.insta.inside;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

public class App extends MultiDexApplication {


    public App()
    {

    }

    private static App myApplication=null;

    /**
     * Returns null until onCreate has run.
     */
    public static App getApp(){
        return myApplication;
    }




    @Override public void onCreate(){
        super.onCreate();

        myApplication = this;



    }
    private FBhelper fBhelper=null;

    /**
     * Synchronized, so callers on different threads all get the same instance.
     */
    public synchronized FBhelper getHelper()
    {
        if(fBhelper==null)
        {
            fBhelper=new FBhelper(this.getApplicationContext());
        }

        return fBhelper;
    }



    /*
     *  Multi Dex
     */
    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        // Installs the secondary dex files before any other startup code loads classes.
        MultiDex.install(this);
    }


}
