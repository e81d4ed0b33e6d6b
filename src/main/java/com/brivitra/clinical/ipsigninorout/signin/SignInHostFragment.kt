package com.brivitra.clinical.ipsigninorout.signin

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.brivitra.clinical.ipsigninorout.IPSignInOrOutActivity
import com.brivitra.clinical.ipsigninorout.SignInViewModelFactory
import com.brivitra.clinical.ipsigninorout.ViewIds
import com.brivitra.clinical.ipsigninorout.communication.Load
import com.brivitra.clinical.ipsigninorout.grouper.SelectGroupersFragment
import com.brivitra.clinical.ipsigninorout.grouper.ShiftDetailsFragment
import com.brivitra.clinical.ipsigninorout.presentation.SignInOrOutFragment
import com.brivitra.clinical.ipsigninorout.reassign.AssignProviderFragment
import com.brivitra.clinical.ipsigninorout.reassign.ReassignPatientsFragment
import com.brivitra.haiku.android.infrastructure.activities.DepartmentBaseActivity
import com.brivitra.haiku.android.infrastructure.fragments.CommandWrapper
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment

class SignInHostFragment: CommandWrapper<Any, Any>(), SignInScreen {
    private lateinit var viewModel: SignInViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this, SignInViewModelFactory(haikuApplication)).get(SignInViewModel::class.java)
        // isLoading is true only inside a department activity (every EpicActivity is an
        // EpicContextual). Then screens 100 and 101 open in a new IPSignInOrOutActivity instead of
        // as child fragments.
        viewModel.isLoading = activity is DepartmentBaseActivity
        setTitle("")
        setSubtitle("")
        observeViewModel()
    }

    override fun onStart() {
        super.onStart()
        val intent = activity?.intent
        // This is -1 when the extra is absent. 100 and 101 match the codes that
        // launchSignInActivity puts in the intent.
        val requestCode = intent?.getIntExtra("REQUEST_CODE_ARGS_EXTRA_KEY", -1)
        val childArgs = intent?.getBundleExtra("CHILD_ACTIVITY_ARGS_EXTRA_KEY")

        // isRemember becomes true at the end of every onStart, so later starts keep the current
        // child screen instead of loading or navigating again.
        if (viewModel.isRemember) {
            // We've already loaded data, nothing to do
        } else if (requestCode == 100) {
            // We navigated from another activity, load the sign in screen
            showContent()
            showScreen(childArgs, false)
        } else if (requestCode == 101) {
            // We navigated from another activity to reassign screen
            showContent()
            saveState(childArgs!!)
        } else {
            if (viewModel.isLoading) {
                // Load host app's sign in or out screen
                showContent()
                showSignedInHome(null)
            } else {
                // Load regular sign in or out screen
                viewModel.loadIfNeeded()
            }
        }

        viewModel.isRemember = true
    }

    private fun observeViewModel() {
        // Show the sign in or out screen based on the load response
        viewModel.loadResult.observe(this) {
            it.take()?.let { response ->
                showContent()
                val bundle = buildLoadedBundle(response)
                if (response.isSignedIn) {
                    showSignedInHome(bundle)
                } else {
                    showScreen(bundle, false)
                }
            }
        }

        // Close observer that finishes current activity or fragment
        viewModel.navigate.observe(this) {
            it.take()?.let {
                navigateBack()
            }
        }

        viewModel.lockInfo.observe(this) {
            it.take()?.let { response ->
                showLockInfoToast(response)
            }
        }
    }

    override fun navigateBack() {
        if (activity is IPSignInOrOutActivity) {
            // RESULT_OK is set only when this activity was started with a request code, so the
            // launcher's onActivityResult can return to the signed-in home.
            if (hasRequestCodeArgs()) {
                activity?.setResult(Activity.RESULT_OK)
            }
            activity?.finish()
        } else {
            // Navigating back to sign in or out screen
            showSignedInHome(null)
        }
    }

    private fun showLockInfoToast(response: Load.Response) {
        val lockInfo = response.lockInfo
        // In the host app no toast is shown and nothing is closed.
        if (!viewModel.isLoading) {
            Toast.makeText(context, lockInfo, Toast.LENGTH_LONG).show()
            // Close current fragment or activity
            navigateBack()
        }
    }

    private fun hasRequestCodeArgs() = activity?.intent?.hasExtra("REQUEST_CODE_ARGS_EXTRA_KEY") == true

    override fun showScreen(bundle: Bundle?, addToBackStack: Boolean) {
        if (viewModel.isLoading) {
            // For host app, start new activity
            launchSignInActivity(100, bundle)
        } else {
            // For regular app, start fragment
            showChildFragment(ShiftDetailsFragment::class.java, bundle, addToBackStack)
        }
    }

    fun showSignedInHome(bundle: Bundle?) {
        // The existing SignInOrOutFragment is reused through its tag only in the host app and only
        // when there is no new bundle to show.
        if (viewModel.isLoading && bundle == null &&
            childFragmentManager.findFragmentByTag(SignInOrOutFragment::class.java.name) != null) {
            // Navigate back to previous fragment from backstack
            childFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        } else {
            // Start sign in or out screen
            showChildFragment(SignInOrOutFragment::class.java, bundle, false)
        }
    }

    /**
     * putSerializable needs Load.Response to be Serializable.
     */
    private fun buildLoadedBundle(response: Load.Response) = Bundle().apply { putSerializable("LOADED_SIGN_IN_BUNDLE_KEY", response) }

    override fun showKeyboard() {
        showChildFragment(AssignProviderFragment::class.java, null, true)
    }

    override fun clearFields() {
        showChildFragment(SelectGroupersFragment::class.java, null, true)
    }

    override fun saveState(bundle: Bundle) {
        if (viewModel.isLoading) {
            // For host app, start new activity
            launchSignInActivity(101, bundle)
        } else {
            // For regular app, start fragment
            showChildFragment(ReassignPatientsFragment::class.java, bundle, false)
        }
    }

    override fun hideProgress() {
        canGoBack()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Either launch code returns to the signed-in home only on RESULT_OK. Any other result
        // leaves the current screen.
        if ((requestCode == 100 || requestCode == 101) && resultCode == Activity.RESULT_OK) {
            showSignedInHome(null)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun launchSignInActivity(requestCode: Int, args: Bundle?) {
        val intent = Intent(context, IPSignInOrOutActivity::class.java).apply {
            putExtra("REQUEST_CODE_ARGS_EXTRA_KEY", requestCode)
            if (args != null) {
                putExtra("CHILD_ACTIVITY_ARGS_EXTRA_KEY", args)
            }
        }
        startActivityForResult(intent, requestCode)
    }

    private fun <T: HaikuFragment<Any, Any>> showChildFragment(clazz: Class<T>, args: Bundle?, addToBackStack: Boolean) {
        // newInstance needs a public no-argument constructor on the fragment class.
        val fragment = clazz.newInstance() as Fragment
        fragment.arguments = args
        val transaction = childFragmentManager.beginTransaction()
        // The tag is the class name, which showSignedInHome uses with findFragmentByTag.
        transaction.replace(ViewIds.fragmentContainer, fragment, clazz.name)
        if (addToBackStack) {
            transaction.addToBackStack(clazz.name)
        }
        transaction.commit()
    }
}
