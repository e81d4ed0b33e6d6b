/*
 * Hosts a screen of debug utilities and supplies a touch listener that opens it after a two-second
 * press. A caller attaches the listener from createLongPressListener to a view, and a long enough
 * press starts this activity in a new task. onCreate applies the theme, inflates the layout and
 * places a DebugUtilityFragment in the container. The utility list then calls showFragment through
 * FragmentHost, which reuses or creates a fragment tagged by list position and pushes it onto the
 * back stack. isAnyFeatureEnabled gates the listener by asking each UtilityFeature whether it
 * serves the current client type.
 */
package com.brivitra.debugutility;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.android.EpicActivity;
import com.brivitra.android.TitleValue;
import com.brivitra.communication.ClientType;
import app.platform.Platform2;
import design.branding.themes.ColorCompat;

/**
 * Exposed activity to link from the application that shows a set of useful utilities as designed by an application developer.
 */
public class CustomerDebugUtilityActivity extends EpicActivity implements FragmentHost {

    /**
     * Used to launch this activity.
     *
     * @param context Context used to build the intent
     * @return Intent to launch the {@link CustomerDebugUtilityActivity}
     */
    public static Intent createIntent(Context context){
        return new Intent(context, CustomerDebugUtilityActivity.class);
    }

    /**
     * Used to check if Rover customer
     */
    private static boolean isRoverEnabled(){
        // Compares the app's raw integer client type with the Rover value; onCreate uses the
        // result to choose the theme.
        return Platform2.getAppInfo().getClientType() == ClientType.Rover.value();
    }

    /**
     * @return Title text for this activity
     */
    private CharSequence getTitleText() {
        return getString(DebugUtilityStrings.utilityTitleRes);
    }

    /**
     * Used in an external app to activate the utility
     * @param startingContext The context that is used to start the utility
     * @return View.OnTouchListener to activate the utility on long press
     */
    public static View.OnTouchListener createLongPressListener(final Context startingContext) {
        // The press flags, handler and runnable are fields of this anonymous listener, so each
        // call returns a listener with its own state.
        return new View.OnTouchListener(){

            // Hold time before launch: 2000 ms, that is two seconds after ACTION_DOWN.
            long delayMillis = 2000;
            // pressed is true from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; launched blocks a
            // second launch within the same press.
            boolean pressed = false;
            boolean launched = false;

            // The no-argument Handler binds to the calling thread's Looper, so that thread must
            // have one; the launch runnable runs on it.
            Handler handler = new Handler();
            Runnable longPressRunnable = () ->{startDebugUtility(startingContext);};

            private void startDebugUtility(Context context){
                // Acts only while the finger is still down.
                if(pressed){
                    Vibrator vibrator = (Vibrator)context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
                    // Vibrates for 100 ms as feedback, skipped when the device has no vibrator
                    // service or the utility already launched in this press.
                    if(vibrator!=null && !launched) {
                        vibrator.vibrate(100);
                    }
                    Intent intent = createIntent(context);
                    // NEW_TASK is required because the starting context may not be an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // launched is set before starting so a repeat run in the same press cannot
                    // open a second copy; the next ACTION_DOWN resets it.
                    if(!launched) {
                        launched = true;
                        context.startActivity(intent);
                    }
                }
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // With no feature enabled it returns false, so the event goes on to the view's
                // normal handling.
                if(!CustomerDebugUtilityActivity.isAnyFeatureEnabled()) return false;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    pressed = true;
                    launched = false;
                    // Each new press resets both flags and schedules the launch 2000 ms later.
                    handler.postDelayed(longPressRunnable, delayMillis);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // Lifting or cancelling before the delay removes the pending launch, so short
                    // taps never open the utility.
                    pressed = false;
                    launched = false;
                    handler.removeCallbacks(longPressRunnable);
                }
                // Returning true consumes every event while enabled, so the view's own touch and
                // click handling does not see these touches.
                return true;
            }
        };
    }

    // Checks whether any utility feature is available for the current client type
    static boolean isAnyFeatureEnabled(){
        // Maps the raw client type to the enum once. It returns true at the first feature whose
        // loaded section accepts that type, and it skips features whose section is null.
        ClientType clientType = ClientType.fromInt(Platform2.getAppInfo().getClientType());
        for(UtilityFeature feature : UtilityFeature.values()){
            if(feature.getFeature()!=null && feature.getFeature().isAvailableFor(clientType)){
                return true;
            }
        }
        // With no matching feature, a debug build still enables the utility.
        return Platform2.getAppInfo().isDebug(); // fallback to initial master check
    }

    @Override
    public void showFragment(Class<? extends Fragment> cls, int position){
        Fragment fragment;
        // For example, position 2 gives the tag "utilityFragment_2", so a later click on the same
        // row finds the earlier instance.
        String fragmentTag = "utilityFragment_"+position;
        fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
        // isInstance is false for null, so a missing fragment, or one of another type at that tag,
        // leads to a new instance.
        if(!cls.isInstance(fragment)){
            try {
                // newInstance needs an accessible no-argument constructor; any failure shows a
                // toast naming the class.
                fragment = cls.newInstance();
            }catch (Exception ex){
                Toast.makeText(this, "Invalid utility: " + cls.toString(), Toast.LENGTH_SHORT).show();
            }
        }
        // Nothing is shown when no fragment was found or created.
        if(fragment != null){
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(DebugUtilityIds.fragmentContainer, fragment, fragmentTag);
            // Putting the transaction on the back stack under the tag lets Back return to the
            // list.
            transaction.addToBackStack(fragmentTag);
            transaction.commit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the inflated views use
        // it, and only when settings exist.
        if (getEpicSettings() != null){
            ColorCompat.applyTheme(this, isRoverEnabled());
        }
        super.onCreate(savedInstanceState);
        setContentView(DebugUtilityLayouts.activityLayout);
        setSupportActionBar((Toolbar)findViewById(DebugUtilityIds.toolbar));

        // Add the DebugUtilityFragment
        DebugUtilityFragment fragment = new DebugUtilityFragment();
        // This transaction is not added to the back stack, so the list stays the root screen; it
        // runs on every onCreate, including recreation.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(DebugUtilityIds.fragmentContainer, fragment);
        transaction.commit();
    }

    @Override
    public TitleValue getMissingSubtitle() {
        // No subtitle; the title comes lazily from getTitleText through the method reference
        // below.
        return TitleValue.BLANK;
    }

    @Override
    public TitleValue getMissingTitle() {
        return this::getTitleText;
    }
}
