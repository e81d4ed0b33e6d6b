/*
 * Base class for the banners that BannerManager shows. createArgsBundle turns a NotificationItem
 * into arguments, and onCreate reads them back into fields. onCreateDialog builds a top-aligned,
 * non-focusable window around the subclass view, and onResume plays the banner's sound and arms a
 * backup dismiss. Subclasses supply the view, the deep link id and URL, and optionally an error
 * that blocks the link. Every dismissal ends in onDismiss, which cancels the backup and tells
 * BannerManager to move on.
 */
package com.brivitra.pushnotifications.banner;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import app.platform.Platform2;

import com.brivitra.android.EpicCompatActivity;
import com.brivitra.pushnotifications.DeepLinkListener;
import com.brivitra.pushnotifications.NotificationResourceIds;
import com.brivitra.pushnotifications.deeplink.DeepLinkTarget;
import com.brivitra.pushnotifications.sounds.SoundManager2;
import com.brivitra.pushnotifications.sounds.SoundRequest;
import com.brivitra.pushnotifications.sounds.StoredFile;

public abstract class BaseBannerFragment extends EpicCompatActivity {

    public static final String ARG_ID = "BannerFragment.ID";
    public static final String ARG_COUNT = "BannerFragment.Count";
    public static final String ARG_NOTIFICATION = "BannerFragment.Notification";
    public static final String ARG_PRIORITY = "BannerFragment.Priority";

    private static final String LOG_TAG = "BannerFragment";

    private static final String
            ARG_VOLUME = "BannerFragment.Volume";

    private static final String
            ARG_SOUND = "BannerFragment.Sound";

    private static final String
            ARG_UUID = "BannerFragment.UniqueId";
    private static final String
            ARG_SHOULD_VIBRATE = "BannerFragment.ShouldVibrate";

    private static final String
            ARG_SHOULD_PLAY_SOUND = "BannerFragment.ShouldPlaySound";

    private static final String
            ARG_SHOULD_PRIORITIZE = "BannerFragment.ShouldPrioritize";

    private static final String ENVIRONMENT_TOKEN = "ENVIRONMENT_TOKEN";

    /**
     * The keys written here must match those read in onCreate and by subclasses. Volume is stored
     * only when the payload has a sound option, prioritize only for high banners, and count and
     * group priority only for grouped banners. The payload and its sound type must be non-null.
     */
    public static Bundle createArgsBundle(final NotificationItem banner) {

        Bundle args = new Bundle();

        args.putInt(ARG_UUID, banner.getId());

        args.putSerializable(
                ARG_NOTIFICATION,
                banner.getNotification()
        );

        // The slot goes under ARG_ID and the unique id under ARG_UUID. NotificationBannerFragment
        // uses the slot to cancel the system notification.
        args.putInt(ARG_ID, banner.getSlot());

        args.putString(ENVIRONMENT_TOKEN, banner.getTag());

        args.putBundle(ARG_SOUND, banner.getPayload().getSoundType().toBundle());

        if (banner.getPayload().hasSoundOption()) {
            args.putInt(
                    ARG_VOLUME,
                    banner.getPayload().getSoundOption()
            );
        }

        args.putBoolean(
                ARG_SHOULD_VIBRATE,
                banner.getPayload().isSoundEffectsOn()
        );

        args.putBoolean(
                ARG_SHOULD_PLAY_SOUND,
                banner.getPayload().isSoundsEnabled()
        );


        if (NotificationItem.isHigh(banner)) {
            args.putBoolean(
                    ARG_SHOULD_PRIORITIZE,
                    true
            );
        }

        if (banner instanceof GroupedNotification) {

            GroupedNotification group = (GroupedNotification) banner;

            args.putInt(ARG_COUNT, group.getCount());

            args.putSerializable(ARG_PRIORITY, group.getPriority2());
        }


        return args;
    }

    /**
     * Created with the Looper of the thread that constructs the fragment, so the backup runnable
     * runs on that thread.
     */
    private final Handler _handler = new Handler();

    /**
     * A fallback that dismisses the banner if nothing else has done so within
     * getBackupBannerDuration. It is posted in onResume, re-posted by resetDismissRunnable and
     * removed in onDismiss.
     */
    private final Runnable BACKUP_DISMISS_RUNNABLE = new Runnable() {
        @Override
        public void run() {
            Platform2.logInfo("Banner", "Dismissed from runnable");
            dismissAllowingStateLoss();
        }
    };
    protected boolean _shouldPlaySound;
    protected boolean _shouldVibrate;
    protected boolean _shouldPrioritize;
    protected int _soundVolume;
    protected String _envToken;
    protected SoundRequest.SoundId _soundIdentifier;
    private int _bannerUUId;

    protected abstract String getID();

    protected abstract String getURL();

    protected String getDeepLinkError() {
        return null;
    }

    /**
     * Hides and then dismisses the banner. When launching, a non-null getDeepLinkError appears as
     * a short toast instead. Otherwise a target built from the subclass URL and id plus the
     * environment token goes to the activity if it is a DeepLinkListener, or is opened directly.
     * requireActivity throws if the fragment is no longer attached.
     */
    protected void dismissBanner(boolean shouldLaunchUrl) {

        if (getDialog() != null && getDialog().isShowing()) {
            getDialog().hide();
        }

        if (isAdded()) {
            dismiss();
        }

        if (shouldLaunchUrl) {

            String error = getDeepLinkError();

            if (error != null) {
                Toast.makeText(requireActivity(), error, Toast.LENGTH_SHORT).show();
            } else {
                DeepLinkTarget target = new DeepLinkTarget(
                        getURL(),
                        getID(),
                        _envToken,
                        true
                );

                if (requireActivity() instanceof DeepLinkListener) {
                    ((DeepLinkListener) requireActivity()).onDeepLink(target);
                } else {
                    target.open(requireActivity(), getEpicConnection());
                }
            }
        }
    }

    public int getUUId() {
        return _bannerUUId;
    }

    /**
     * The sound request key is the banner's unique id as a string, or null when no sound id was
     * read. onResume plays under this key and onPause stops under it.
     */
    private String getBannerSoundIdentifier() {
        return _soundIdentifier == null ? null : String.valueOf(_bannerUUId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        _bannerUUId = getArguments().getInt(ARG_UUID);

        _envToken = getArguments().getString(ENVIRONMENT_TOKEN);

        // -99 marks that no volume was passed in the arguments.
        _soundVolume = getArguments().getInt(ARG_VOLUME, -99);

        _shouldPlaySound = getArguments().getBoolean(ARG_SHOULD_PLAY_SOUND, false);

        _shouldVibrate = getArguments().getBoolean(ARG_SHOULD_VIBRATE, false);

        _shouldPrioritize = getArguments().getBoolean(ARG_SHOULD_PRIORITIZE, false);

        // The sound id is read only when a sound may play, the banner may vibrate or it is
        // prioritized. Otherwise it stays null and onResume plays nothing.
        if (_shouldPlaySound || _shouldVibrate || _shouldPrioritize) {
            Bundle soundBundle = getArguments().getBundle(ARG_SOUND);

            _soundIdentifier = SoundRequest.SoundId.fromBundle(soundBundle);
        }
    }

    /**
     * Builds a title-less dialog holding the subclass view, pinned to the top at full width, with
     * a transparent background and no dimming. FLAG_NOT_FOCUSABLE leaves input focus with the
     * activity. A back press on the dialog is forwarded to the activity. Fullscreen is applied
     * only when the activity's window already has it.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog result = new Dialog(requireActivity(), NotificationResourceIds.secondStringId) {
            @Override
            public void onBackPressed() {
                requireActivity().onBackPressed();
            }
        };

        result.requestWindowFeature(Window.FEATURE_NO_TITLE);

        result.setContentView(createBannerView());

        Window window = result.getWindow();

        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        );

        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setGravity(Gravity.TOP);

        window.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
        );

        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.windowAnimations = NotificationResourceIds.firstStringId;
        if (isActivityFullscreen()) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        return result;
    }

    private boolean isActivityFullscreen() {
        WindowManager.LayoutParams attrs = requireActivity().getWindow().getAttributes();
        return (attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        if (getDialog() != null && getDialog().isShowing()) {
            getDialog().hide();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Every dismissal path reaches this point, so the backup runnable is removed here and the
        // manager is told the banner is gone.
        _handler.removeCallbacks(BACKUP_DISMISS_RUNNABLE);

        BannerManager.getInstance().onBannerDismissed(this);
    }

    /**
     * Leaving the screen dismisses the banner and stops its sound.
     */
    @Override
    public void onPause() {
        super.onPause();

        dismissAllowingStateLoss();
        SoundManager2.getInstance().stop(getBannerSoundIdentifier());
    }

    /**
     * Each resume posts the backup dismiss first, so it is armed even when no sound plays.
     * Prioritized banners play with the stored volume through play; all others use playDefault
     * with no volume.
     */
    @Override
    public void onResume() {
        super.onResume();
        _handler.postDelayed(BACKUP_DISMISS_RUNNABLE, getBackupBannerDuration());


        final StoredFile sound = getBannerSound();

        final Context context = getContext();

        if (context == null || sound == null) {

            Log.d(LOG_TAG, "Sound missing for this [" + _bannerUUId + "] banner.");

            return;
        }

        Log.d(LOG_TAG, "Playing sound " + sound.getUId() + " for this [" + _bannerUUId + "] banner.");

        String soundRequestIdentifier = getBannerSoundIdentifier();

        if (_shouldPrioritize) {
            SoundManager2.getInstance()
                    .play(
                            context,
                            sound,
                            _soundVolume,
                            _shouldPlaySound,
                            _shouldVibrate,
                            soundRequestIdentifier
                    );

            Log.d(LOG_TAG, "Sound " + sound.getUId() +
                    "[" + soundRequestIdentifier + "] has volume: " + _soundVolume +
                    ", should play a sound: " + _shouldPlaySound +
                    ", should vibrate: " + _shouldVibrate + ".");
        } else {

            SoundManager2.getInstance()
                    .playDefault(
                            context,
                            sound,
                            _shouldPlaySound,
                            _shouldVibrate,
                            soundRequestIdentifier
                    );

            Log.d(LOG_TAG, "Sound " + sound.getUId() +
                    " should play a sound: " + _shouldPlaySound +
                    " and should vibrate: " + _shouldVibrate + ".");
        }
    }

    private StoredFile getBannerSound() {

        Context context = getContext();

        final SoundRequest.SoundId id = _soundIdentifier;

        if (context == null || id == null) {
            return null;
        }

        // The stored file is resolved with the environment token that the banner carried in its
        // arguments.
        return SoundRequest.SoundId.resolveSoundFile(context, _envToken, id);

    }

    /**
     * Prioritized banners get 1,802,000 ms, which is 2 s past the manager's 1,800,000 ms limit for
     * high banners. Other banners get 7000 ms, past the manager's 5400 ms timer.
     */
    private int getBackupBannerDuration() {
        if (_shouldPrioritize) {
            return 1800000 + 2000;
        }

        return 7000;
    }

    protected abstract View createBannerView();

    /**
     * Removes the pending post before adding a new one, so only one backup dismiss is ever queued.
     */
    protected final void resetDismissRunnable() {
        _handler.removeCallbacks(BACKUP_DISMISS_RUNNABLE);
        _handler.postDelayed(BACKUP_DISMISS_RUNNABLE, getBackupBannerDuration());
    }
}
