/*
 * Keeps one shared instance that holds the Context anti-addiction dialogs are built on, the
 * handler the states are delivered to, and an optional game callback. registerGreenPlay has to run
 * before getAntiAddictionListener, which returns null until then. ExitGameListener reaches the
 * context through its handler's helper field to finish the activity before ending the process.
 */
package com.velsatro.rh.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Shows the anti-addiction dialogs over the current activity. The platform delivers the states to
 * getAntiAddictionListener(); the game may hear them too through setOutCallback.
 */
public class GreenPlayHelper {
    /**
     * Created on first use inside the synchronized getInstance, so concurrent first calls share
     * one object.
     */
    private static GreenPlayHelper instance;

    /**
     * Package-visible so ExitGameListener can read it; when registered with an Application it is
     * replaced by each activity as that activity resumes.
     */
    Context context;
    AlertDialog alertDialog;
    /**
     * Package-visible; set by setOutCallback, and the tests pass null to it.
     */
    AntiAddictionListener outCallback;
    private GreenPlayDialogHandler dialogHandler;

    public static synchronized GreenPlayHelper getInstance() {
        if (instance == null) {
            instance = new GreenPlayHelper();
        }
        return instance;
    }

    // A dialog needs an activity's window: given the Application, the resumed activity is kept.
    public void registerGreenPlay(Context context) {
        // Registering again replaces the context and the handler, and with an Application adds one
        // more lifecycle callback.
        this.context = context;
        dialogHandler = new GreenPlayDialogHandler(this);
        // Any other context, such as an Activity, is kept as given and not updated later.
        if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    GreenPlayHelper.this.context = activity;
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
        }
    }

    public AntiAddictionListener getAntiAddictionListener() {
        return dialogHandler;
    }

    public void setOutCallback(AntiAddictionListener callback) {
        outCallback = callback;
    }
}
