package com.brivitra.haiku.android.infrastructure.activities;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.brivitra.android.TitleValue;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandName;
import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.infrastructure.sync.upload.UploadSyncActivity;
import com.brivitra.haiku.android.infrastructure.webviewbrowser.LinkWebViewFragment;
import com.brivitra.haiku.android.integrations.WhatsNewWebViewActivity;
import com.brivitra.haiku.android.integrations.command.GetWhatsNewURLCommand;

import java.util.List;

/**
 * A screen of the user within the department of the session, with no patient open. It handles the
 * links that lead back to such a screen.
 */
public abstract class DepartmentBaseActivity extends HaikuActivity
{
    /**
     * Patients opened from the user's screens open with an encounter, as on the dashboard; the
     * user's screens show the app bar (with patient search where the user may search) and its menu.
     */
    protected boolean isEncounterRequired()
    {
        return true;
    }

    /**
     * The user's screens offer the drawer menu: the user's profile, the user's screens and logout.
     */
    @Override
    protected boolean usesDrawerLayout()
    {
        return true;
    }

    /**
     * A page of the user that names no title or subtitle leaves the app bar's empty.
     */
    @Override
    public TitleValue getMissingTitle()
    {
        return TitleValue.EMPTY;
    }

    @Override
    public TitleValue getMissingSubtitle()
    {
        return TitleValue.EMPTY;
    }

    /**
     * Opens whatever screen a link of the app names.
     */
    protected abstract void handleDeepLink(Uri deepLink);

    private static String firstSegment(Uri deepLink)
    {
        List<String> segments = deepLink == null ? null : deepLink.getPathSegments();
        return segments == null || segments.isEmpty() ? "" : segments.get(0);
    }

    protected boolean isWhatsNewLink(Uri deepLink)
    {
        return "whatsnew".equalsIgnoreCase(firstSegment(deepLink));
    }

    protected boolean isExitPatientLink(Uri deepLink)
    {
        return "exitpatient".equalsIgnoreCase(firstSegment(deepLink));
    }

    /**
     * Asks the server where the notes of the current release are and shows them.
     */
    protected void fetchWhatsNew()
    {
        new Command<>(getEpicConnection(), "Epic.Mobile.EpicEarth.GetWhatsNewURL", new GetWhatsNewURLCommand.Request(),
                      GetWhatsNewURLCommand.Response.class).beginExecuteWithEvents(this);
    }

    @CommandName(name = "Epic.Mobile.EpicEarth.GetWhatsNewURL")
    protected void onWhatsNewURLLoaded(Command<GetWhatsNewURLCommand.Request, GetWhatsNewURLCommand.Response> command)
    {
        if (command.hasError() || command.getResponse().getWhatsNewURL() == null)
        {
            Toast.makeText(this, getString(StringIds.whatsNewUnavailable), Toast.LENGTH_LONG).show();
            return;
        }

        Intent intent = new Intent(this, WhatsNewWebViewActivity.class);
        intent.putExtras(LinkWebViewFragment.newArgs(command.getResponse().getWhatsNewURL(), true, getString(StringIds.whatsNewTitle)));
        startActivity(intent);
    }

    /**
     * Coming back online, the data kept while offline is uploaded first.
     */
    public void startUploadSync()
    {
        startActivity(UploadSyncActivity.Companion.createIntent(this));
    }
}
