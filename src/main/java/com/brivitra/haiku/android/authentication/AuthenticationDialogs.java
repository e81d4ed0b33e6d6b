/*
 * Starts an authentication fragment that is loaded by reflection and has no view of its own. The
 * subtitle, the different-user flag, the header flag and the integer contexts are passed to it as
 * arguments. The fragment is added to the given FragmentManager with its class name as the tag.
 * isFragmentShown looks up that same tag, so a second call does nothing while the fragment is
 * present. A failure to find or create the class is rethrown as a RuntimeException instead of
 * being ignored.
 */
package com.brivitra.haiku.android.authentication;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public abstract class AuthenticationDialogs
{
    public interface AuthenticationCallback<DetailsType>
    {
        void onCancel();

        void onFailure();

        void onResult(final DetailsType details);
    }

    /**
     * A call with no contexts stores an empty array. The Bundle is built before the shown check,
     * so it is thrown away when a fragment is already present.
     */
    public static void showAuthentication(FragmentManager fm, final String subtitle, final boolean differentUserRequired, final boolean showHeader, int... contexts)
    {
        Bundle args = new Bundle();

        args.putString("Subtitle", subtitle);
        args.putBoolean("DifferentUserRequired", differentUserRequired);
        args.putIntArray("BundleKeyContexts", contexts);
        args.putBoolean("ShowHeader", showHeader);

        if (!isFragmentShown(fm))
        {
            Class<Fragment> clazz = findFragmentClass();

            if (clazz != null)
            {
                try
                {
                    // newInstance needs an accessible no-argument constructor. Any exception here
                    // is rethrown without its cause, so only the message says what went wrong.
                    Fragment fragment = clazz.newInstance();

                    fragment.setArguments(args);

                    FragmentTransaction transaction = fm.beginTransaction();
                    // The tag is the class name, which is the same key isFragmentShown searches
                    // for.
                    transaction.add(fragment, clazz.getName());
                    // commitNow adds the fragment synchronously, so an isFragmentShown call made
                    // right after this sees the tag and a repeated showAuthentication returns
                    // early.
                    transaction.commitNow();
                }
                catch (Exception e)
                {
                    //doesn't matter why, just make sure we identify the problem right away and deal with it
                    throw new RuntimeException("Unable to create instance of AuthenticationWorkFragment via reflection. This is likely caused by a private/non-existing empty constructor");
                }
            }
        }
    }

    private static Class<Fragment> findFragmentClass()
    {
        ClassLoader cl = AuthenticationDialogs.class.getClassLoader();
        try
        {
            // The class name is a fixed string and the cast is unchecked. The method either
            // returns the loaded class or throws, so a missing class surfaces at once as a
            // RuntimeException.
            return (Class<Fragment>)Class.forName("com.brivitra.authentication.fragment.AuthenticationLauncherFragment");
        }
        catch (Exception e)
        {
            //doesn't matter why, just make sure we identify the problem right away and deal with it
            throw new RuntimeException("Unable to find AuthenticationWorkFragment class via reflection. This is likely caused by obfuscation or class renaming.");
        }
    }

    public static boolean isFragmentShown(FragmentManager fm)
    {
        // The lookup uses the same class-name tag that showAuthentication adds with.
        return findFragmentClass() != null && fm.findFragmentByTag(findFragmentClass().getName()) != null;
    }
}
