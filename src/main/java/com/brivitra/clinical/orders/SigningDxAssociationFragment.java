/*
 * Runs diagnosis association for the first order node of a session that needs it during signing,
 * on top of the paged DiagnosisAssociationFragment, where each page is one associable item.
 * createArguments picks that node and passes its ID and title to the base arguments. Page changes,
 * Dx additions and removals, association changes and load completion invalidate the options menu,
 * so onPrepareOptionsMenu recomputes Done and Reload from the items still lacking associations.
 * When association is required the page arrows are hidden; back and Reload both reload.
 */
package com.brivitra.clinical.orders;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import com.brivitra.clinical.orders.dxassoc.DiagnosisAssociationFragment;
import com.brivitra.clinical.orders.dxassoc.DxAssociationBaseFragment;
import com.brivitra.clinical.orders.model.IOrderSession;
import com.brivitra.haiku.android.infrastructure.fragments.LoadingIndicator;
import com.brivitra.haiku.android.infrastructure.navigation.BackNavigable;
import com.brivitra.haiku.android.infrastructure.view.ArrowPaginatorView;
import com.brivitra.model.clinical.diagnosis.AssociableDiagnosisItem;
import com.brivitra.model.clinical.diagnosis.EncounterDiagnosis;

public final class SigningDxAssociationFragment extends DiagnosisAssociationFragment implements BackNavigable
{
    /**
     * Searches forward from the current page (one past it when isNext), then wraps from page 0 up
     * to the page before the current one (isNext) or the current page itself. Example with five
     * items, page 2 and only item 1 unassociated: isNext scans 3..4, then 0..1, and returns 1;
     * without isNext it scans 2..4, then 0..2, and also returns 1. Returns -1 when none is found
     * and throws when there are no items.
     */
    private int findUnassociatedIndex(boolean isNext)
    {
        if (getAssociableItems().isEmpty())
        {
            throw new IllegalStateException();
        }

        int current = isNext ? (getCurrentPage() + 1) : getCurrentPage();

        for (int index = current; index < getAssociableItems().size(); index++)
        {
            if (!getAssociableItems().get(index).hasDxAssociations())
            {
                return index;
            }
        }

        // At page 0 without isNext the forward scan has already covered every item, so the wrap is
        // skipped.
        if (getCurrentPage() == 0 && !isNext)
        {
            return -1;
        }

        for (int index = 0; index <= getCurrentPage() - (isNext ? 1 : 0); index++)
        {
            if (!getAssociableItems().get(index).hasDxAssociations())
            {
                return index;
            }
        }

        return -1;
    }

    /**
     * Zero means every page has at least one association.
     */
    private int countUnassociated()
    {
        int unassociated = 0;

        for (AssociableDiagnosisItem item : getAssociableItems())
        {
            if (!item.hasDxAssociations())
            {
                unassociated++;
            }
        }

        return unassociated;
    }

    /**
     * Takes the first node, in getNodeIDs order, that needs association in the signing workflow; a
     * session with none is rejected with IllegalArgumentException.
     */
    public static Bundle createArguments(IOrderSession orderSession)
    {
        String signingNodeItemID = null;

        for (String nodeItemID : orderSession.getNodeIDs())
        {
            if (!orderSession.getNodeItem(nodeItemID).needsDxAssocInSigningWorkflow())
            {
                continue;
            }

            signingNodeItemID = nodeItemID;
            break;
        }

        if (signingNodeItemID == null)
        {
            throw new IllegalArgumentException("Order session contains no elements which require diagnosis association");
        }

        return DxAssociationBaseFragment.createArguments(
                orderSession.getSessionID(), orderSession.getNodeItem(signingNodeItemID).getTitle(), signingNodeItemID, null);
    }

    /**
     * Only the first item's requirement status is read and decides for all pages; calling this
     * before load completes or with no items throws IllegalStateException.
     */
    private boolean isDxAssociationRequired()
    {
        if (getLoadState() == DxAssociationBaseFragment.LoadState.Loaded)
        {
            if (getAssociableItems().isEmpty())
            {
                throw new IllegalStateException("There are no signing Dx Association items");
            }

            return getAssociableItems().get(0).getRequirementStatus() == AssociableDiagnosisItem.RequirementStatus.Required;
        }

        throw new IllegalStateException("Dx Association requirement status is undetermined");
    }

    /**
     * Each of these callbacks invalidates the menu only while a host activity exists, so
     * onPrepareOptionsMenu reruns with the new page and association state.
     */
    @Override
    protected void onPageChanged(int index)
    {
        super.onPageChanged(index);

        if (getHostActivity() != null)
        {
            getHostActivity().invalidateOptionsMenu();
        }
    }

    @Override
    protected void onDxRemoved(int index)
    {
        super.onDxRemoved(index);

        if (getHostActivity() != null)
        {
            getHostActivity().invalidateOptionsMenu();
        }
    }

    @Override
    protected void onDxAdded(int index)
    {
        super.onDxAdded(index);

        if (getHostActivity() != null)
        {
            getHostActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void associateDiagnosis(String itemId, EncounterDiagnosis diagnosis)
    {
        if (getHostActivity() != null)
        {
            getHostActivity().invalidateOptionsMenu();
        }
    }

    @Override
    protected void onDxLoaded()
    {
        super.onDxLoaded();

        // With nothing to associate the user is told and showCancelDialog discards the screen.
        if (getAssociableItems().isEmpty())
        {
            Toast.makeText(getHostActivity(), getString(OrderResourceIds.noDxAssociationItemsMessage), Toast.LENGTH_LONG).show();
            showCancelDialog();
        }
        else
        {
            if (getHostActivity() != null)
            {
                getHostActivity().invalidateOptionsMenu();
            }
        }
    }

    /**
     * Throws while a save is running; otherwise hides the loading indicator, warns only when there
     * were items and no error, and discards with a reason chosen by hasError.
     */
    @Override
    protected void showCancelDialog()
    {
        if (isSaving())
        {
            throw new IllegalStateException();
        }

        LoadingIndicator.hide(getHostActivity());

        if (!getAssociableItems().isEmpty() && !hasError())
        {
            // we have information to discard
            Toast.makeText(getHostActivity(), getString(OrderResourceIds.discardChangesMessage), Toast.LENGTH_SHORT).show();
        }

        DxAssociationBaseFragment.DiscardReason reason = hasError()
                ? DxAssociationBaseFragment.DiscardReason.DiscardChangesFromError
                : DxAssociationBaseFragment.DiscardReason.DiscardChangesNoError;
        discard(reason);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setTitle(OrderResourceIds.dxAssociationTitle);
    }

    @Override
    public String getOrderSession()
    {
        return getString(OrderResourceIds.dxAssociationDescription);
    }

    @Override
    protected void bindPageIndicator(ArrowPaginatorView indicator, int position)
    {
        super.bindPageIndicator(indicator, position);

        // Required association hides the arrows, so moving between pages goes through the Done
        // action.
        if (isDxAssociationRequired())
        {
            indicator.setArrowsVisible(false);
        }
    }

    @Override
    public void dissociateDiagnosis(String itemId, EncounterDiagnosis diagnosis)
    {
        if (getHostActivity() != null)
        {
            getHostActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater)
    {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(MenuIds.dxAssociationMenu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Done jumps to the first unassociated page found from the current page onward, wrapping
        // to the start.
        if (item.getItemId() == OrderViewIds.actionDone)
        {
            int index = findUnassociatedIndex(false);

            setCurrentPage(index);

            return true;
        }
        else if (item.getItemId() == OrderViewIds.actionReload)
        {
            reload();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        MenuItem actionDoneItem = menu.findItem(OrderViewIds.actionDone);
        MenuItem actionReloadItem = menu.findItem(OrderViewIds.actionReload);
        MenuItem diagnosesItem = menu.findItem(OrderViewIds.actionDiagnoses);

        // Before load or with no items, Done, Reload and the optional diagnoses item are hidden,
        // and the base class is not asked to prepare the menu.
        if (getLoadState() != DxAssociationBaseFragment.LoadState.Loaded || getAssociableItems().isEmpty())
        {
            actionDoneItem.setVisible(false);
            actionReloadItem.setVisible(false);

            if (diagnosesItem != null)
            {
                diagnosesItem.setVisible(false);
            }
        }
        else
        {
            if (diagnosesItem != null)
            {
                diagnosesItem.setVisible(true);
            }

            int totalNotAssociated = countUnassociated();
            int unassociatedIndex = findUnassociatedIndex(true);

            // Reload replaces Done when no unassociated page lies past the current one, when all
            // are associated, or when association is optional; it is enabled only when nothing is
            // left or association is optional. Example: three required items on page 0 with only
            // item 0 unassociated: the isNext search finds nothing, so Reload shows but is
            // disabled.
            boolean showReload = unassociatedIndex == -1 || totalNotAssociated == 0 || !isDxAssociationRequired();
            actionReloadItem.setVisible(showReload);
            actionReloadItem.setEnabled(totalNotAssociated == 0 || !isDxAssociationRequired());

            actionDoneItem.setVisible(!showReload);
            // Done is enabled only when its target page differs from the page being shown.
            actionDoneItem.setEnabled(findUnassociatedIndex(false) != getCurrentPage());
            super.onPrepareOptionsMenu(menu);
        }
    }

    @Override
    protected boolean isAnimationSupported()
    {
        return false;
    }

    @Override
    public boolean hasVisibleDiagnoses()
    {
        return false;
    }

    @Override
    public boolean isPrimarySet()
    {
        return true;
    }

    @Override
    public boolean requestsDbcWorkflow()
    {
        return true;
    }

    @Override
    public boolean canGoBack()
    {
        // Back triggers a reload and returns true.
        reload();
        return true;
    }
}
