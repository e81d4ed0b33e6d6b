/*
 * Lets the user pick a provider for one provider field and hands the result back to the caller.
 * onCreate reads the order session, the section type and the field info from the intent extras; on
 * recreation the field info comes from the saved state. When saveRecord receives a chosen record,
 * updateProviders stores it as the field's default provider and sends an UpdateProviders command.
 * The response handler then finishes with result code 1 and the full selection info when the
 * server returns it, or with code 2 and only this section type and field.
 */
package com.brivitra.clinical.orders.providerselection;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.brivitra.clinical.orders.OrderResourceIds;
import com.brivitra.clinical.orders.command.UpdateProviders;
import com.brivitra.clinical.orders.model.ProviderFieldInfo;
import com.brivitra.clinical.orders.model.ProviderSectionFieldType;
import com.brivitra.clinical.orders.model.ProviderSelectionInfo;
import com.brivitra.clinical.orders.model.ProviderSelectionSectionType;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandName;
import com.brivitra.communication.CommandOption;
import com.brivitra.haiku.android.infrastructure.fragments.LoadingIndicator;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.model.ProviderRecord;
import com.brivitra.model.orderentry.ErrorMessage;

/**
 * Searches for a provider for a single provider field and returns the updated selection.
 */
public class ProviderSelectionSearchActivity extends BaseProviderSelectionFragment
{
    //region Fields

    private ProviderSelectionSectionType sectionType;
    /**
     * The field being edited. updateProviders writes the chosen provider into it,
     * onSaveInstanceState keeps it across recreation, and a code 2 result returns it to the
     * caller.
     */
    private ProviderFieldInfo fieldInfo;
    private String orderSession;

    //endregion

    //region Bundle Setters/Getters

    public static Bundle buildArguments(@NonNull final String orderSession, @NonNull final ProviderSelectionSectionType providerSelectionSectionType, @NonNull final ProviderFieldInfo field)
    {
        // These keys must match the ones onCreate reads. The caller can use createIntent to launch
        // with the same bundle.
        final Bundle args = new Bundle();
        args.putString("OrderSession", orderSession);
        args.putSerializable("SectionType", providerSelectionSectionType);
        args.putSerializable("ProviderFieldInfo", field);
        return args;
    }

    public static Intent createIntent(@NonNull final Context c, @NonNull final String orderSession, @NonNull final ProviderSelectionSectionType providerSelectionSectionType, @NonNull final ProviderFieldInfo field)
    {
        final Intent intent = new Intent(c, ProviderSelectionSearchActivity.class);
        intent.putExtras(buildArguments(orderSession, providerSelectionSectionType, field));
        return intent;
    }

    /**
     * Reads the "ProviderSelectionInfo" extra, which only a result with code 1 carries.
     * getErrorMessage works for both result codes and returns null when no message was put.
     */
    public static ProviderSelectionInfo getProviderSelectionInfo(@NonNull final Intent intent)
    {
        return (ProviderSelectionInfo) intent.getSerializableExtra("ProviderSelectionInfo");
    }

    public static String getErrorMessage(@NonNull final Intent intent)
    {
        return intent.getStringExtra("ErrorMessage");
    }

    /**
     * The section type and field info use the same keys in the launch arguments and in a code 2
     * result, so these getters work on either intent.
     */
    public static ProviderSelectionSectionType getSectionType(@NonNull final Intent intent)
    {
        return (ProviderSelectionSectionType) intent.getSerializableExtra("SectionType");
    }

    public static ProviderFieldInfo getProviderFieldInfo(@NonNull final Intent intent)
    {
        return (ProviderFieldInfo) intent.getSerializableExtra("ProviderFieldInfo");
    }

    //endregion

    //region Finishing Helper Methods

    private void finishWithSelection(@NonNull final ProviderSelectionInfo field, final String errorMessage)
    {
        // Send the data back to the parent activity
        final Intent intent = new Intent();
        intent.putExtra("ProviderSelectionInfo", field);
        intent.putExtra("ErrorMessage", errorMessage);
        // Result code 1: the whole provider selection was returned
        setResult(1, intent);
        finish();
    }

    private void finishWithSectionResult(@NonNull final ProviderSelectionSectionType sectionType, @NonNull final ProviderFieldInfo field, final String errorMessage)
    {
        // Send the data back to the parent activity
        final Intent intent = new Intent();
        intent.putExtra("SectionType", sectionType);
        intent.putExtra("ProviderFieldInfo", field);
        intent.putExtra("ErrorMessage", errorMessage);
        // Result code 2: only the single field was updated
        setResult(2, intent);
        finish();
    }

    //endregion

    @Override
    protected ProviderSectionFieldType getFieldType()
    {
        // Depends on fieldInfo, which onCreate sets, so it must not be called before onCreate.
        return fieldInfo.getKey();
    }

    @Override
    protected String getOrderSession()
    {
        return orderSession;
    }

    @Override
    protected void saveRecord(@NonNull final ProviderRecord record)
    {
        updateProviders(record);
    }

    //region Activity Lifecycle

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The capability check runs before the arguments are read. Without the capability the
        // screen throws instead of opening.
        if (!getEpicConnection().hasCapability(HaikuCapability.FILE_WIZARD))
        {
            throw new IllegalStateException("Require new providers form capability to use " + ProviderSelectionSearchActivity.class.getName());
        }

        // Process Args and store them
        final Bundle args = getIntent().getExtras();
        if (args == null)
        {
            throw new IllegalStateException("Intent bundle args cannot be null.");
        }

        orderSession = args.getString("OrderSession");
        sectionType = (ProviderSelectionSectionType) args.getSerializable("SectionType");
        // On recreation the saved fieldInfo is used instead of the arguments, so a default
        // provider set by updateProviders is not lost. The order session and section type never
        // change, so they always come from the arguments.
        if (savedInstanceState == null)
        {
            fieldInfo = (ProviderFieldInfo) args.getSerializable("ProviderFieldInfo");
        }
        else
        {
            fieldInfo = (ProviderFieldInfo) savedInstanceState.getSerializable("ProviderFieldInfo");
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putSerializable("ProviderFieldInfo", fieldInfo);
    }

    //endregion

    //region Command Handlers

    @CommandName(name = "Epic.Mobile.OrderEntry.UpdateProviders")
    public void onUpdateProvidersResponse(final Command<UpdateProviders.Request, UpdateProviders.Response> command)
    {
        LoadingIndicator.hideLoading(this);

        // On error the screen stays open after the toast, so the user can pick again. The loading
        // indicator was already hidden above.
        if (command.hasError())
        {
            Toast.makeText(this, getString(OrderResourceIds.updateProvidersError), Toast.LENGTH_LONG).show();
            return;
        }

        final ProviderSelectionInfo info = command.getResponse().getFieldInformation();
        // Server error messages are joined with newlines and returned with the result even when
        // the update succeeded.
        final String errorMessage = ErrorMessage.buildNewlineDelimitedStringOfErrors(command.getResponse().getErrorMessages());

        // When the server sends the whole selection it replaces the caller's data. Otherwise only
        // this section's field, with its new default provider, goes back.
        if (info != null)
        {
            finishWithSelection(info, errorMessage);
        }
        else
        {
            finishWithSectionResult(sectionType, fieldInfo, errorMessage);
        }
    }

    //endregion

    //region Server Requests

    private void updateProviders(final ProviderRecord record)
    {
        // saveRecord is declared @NonNull, so this check guards direct calls with no selection.
        if (record == null)
        {
            throw new IllegalStateException("Cannot call UpdateProviders if no record has been selected yet.");
        }

        // Block the UI while the request runs
        LoadingIndicator.showLoading(this);

        // Update the providers that were selected
        fieldInfo.setDefaultProvider(record);

        // Send request
        final UpdateProviders.Request request = new UpdateProviders.Request();
        // fieldInfo was already changed above, so the request carries the new default provider. If
        // the command fails, the local field still holds that provider.
        request.setOrderSession(orderSession);
        request.setField(fieldInfo);
        request.setTreatmentTeamToggleIsOn(false);

        // The command name must stay identical to the @CommandName on onUpdateProvidersResponse,
        // because that string routes the response to the handler.
        final Command<UpdateProviders.Request, UpdateProviders.Response> command = new Command<>(getEpicConnection(), "Epic.Mobile.OrderEntry.UpdateProviders", request, UpdateProviders.Response.class);
        command.addOption(CommandOption.SuppressConnectionErrors);
        command.beginExecuteWithEvents(this);
    }

    //endregion
}
