/*
 * React Native host activity for the JavaScript component "ExploreCoffee". On create it
 * initializes the EasyAR Engine with the license key. It rebroadcasts every configuration change
 * it receives as an "onConfigurationChanged" intent. Its delegate copies selected extras from the
 * launch intent into the initial props that JavaScript receives.
 */
package com.quavodex.explore;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;

import cn.easyar.Engine;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;

public class MainActivity extends ReactActivity {
    public static final String MAIN_COMPONENT_NAME = "ExploreCoffee";

    // cn.easyar
    private String KEY = "YOUR_EASYAR_LICENSE_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Engine.initialize(this, KEY);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Listeners register for the action string "onConfigurationChanged" and read the new
        // Configuration from the "newConfig" extra.
        Intent changedOrientation = new Intent("onConfigurationChanged");
        changedOrientation.putExtra("newConfig", newConfig);
        sendBroadcast(changedOrientation);
    }

    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {

        return new MyActivityDelegate(this, getMainComponentName());
    }

    public static class MyActivityDelegate extends ReactActivityDelegate{
        private static final String WIDGETID = "WIDGETID";
        private Bundle mInitialProps = null;
        @Nullable
        private final Activity mActivity;

        public MyActivityDelegate(Activity activity, String mainComponentName) {
            super(activity, mainComponentName);
            mActivity = activity;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // Extras are read before super.onCreate because the base delegate starts the React app
            // there and reads getLaunchOptions at that point.
            Bundle extras = mActivity.getIntent().getExtras();
            if (extras != null) {
                // If the intent has any extras, a bundle is made even when neither key is present,
                // so JavaScript then gets empty props instead of none. Only WIDGETID and actionID
                // are copied, and both are copied as strings.
                mInitialProps = new Bundle();
                if (extras.containsKey(WIDGETID)){
                    mInitialProps.putString(WIDGETID, extras.getString(WIDGETID));
                }
                if (extras.containsKey("actionID")){
                    mInitialProps.putString("actionID", extras.getString("actionID"));
                }
            }
            super.onCreate(savedInstanceState);
        }

        @Override
        protected Bundle getLaunchOptions() {
            // Null when the launching intent carried no extras.
            return mInitialProps;
        }
    }
    /**
     * Returns the name of the main component registered from JavaScript.
     * This is used to schedule rendering of the component.
     */
    @Override
    protected String getMainComponentName() {
        return MAIN_COMPONENT_NAME;
    }
}
