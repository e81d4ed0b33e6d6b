/*
 * Holds the editable settings of one patient reply. Its constructor seeds them from ReplyOptions
 * and a delivery datetime, and package-private setters change them afterwards. getReplyToMeState
 * folds two of the flags into one code. buildViewerSummary is a separate static helper that turns
 * a viewer list into display text.
 */
package com.brivitra.inbasket.ibcommand.replytopatient;

import android.content.Context;

import com.brivitra.inbasket.InBasketResourceIds;
import com.brivitra.inbasket.StringIds;
import com.brivitra.inbasket.model.MyChartViewer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ReplyState implements Serializable
{
    private String name;
    private Date deliveryDate;
    private Date dueDate;
    private boolean replyToMe;
    private boolean doneAfterReply;
    private boolean notifyOnSend;
    private boolean doNotAllowReply;
    private boolean showDueDate;

    public ReplyState(String title, ReplyOptions replyOptions, Date txDatetime)
    {
        name = title;
        // The due date is shown only when the option is on and dueDays is positive; showDueDate
        // has no setter, so it stays as computed here.
        showDueDate=  replyOptions.getShowDueDate() && replyOptions.getDueDays() > 0;
        replyToMe = replyOptions.getReplyToMeOption() == LoadReplyPatientMessageInfo.Response.ReplyToMeOption.ShowOption_DefaultSelected;
        doneAfterReply = replyOptions.getDoneAfterReply() == LoadReplyPatientMessageInfo.Response.DoneAfterReplyOption.AlwaysMarkMessageDone
                || replyOptions.getDoneAfterReply() == LoadReplyPatientMessageInfo.Response.DoneAfterReplyOption.ShowOptionDefaultSelectedDoneMessage;
        notifyOnSend = false;
        doNotAllowReply = replyOptions.getDoNotAllowReply();
        deliveryDate = txDatetime;
        Calendar cal = Calendar.getInstance();
        // The due date is now plus dueDays days at the current time of day, so dueDays 3 gives
        // three days from now; it is null when not shown.
        cal.add(Calendar.DAY_OF_YEAR, replyOptions.getDueDays());
        dueDate = showDueDate? cal.getTime() : null;
    }

    /**
     * Returns empty text when viewers are hidden. Otherwise it scans the viewers with the SMTP
     * tickler on, noting whether the patient is among them and joining the other names with
     * commas. For example, patient on, A on, B off and C on give patientIncluded true and "A, C",
     * which selects the patient-and-proxies string.
     */
    static String buildViewerSummary(Context context, boolean showViewers, boolean viewEnabled, ArrayList<MyChartViewer> viewers)
    {
        StringBuilder sb = new StringBuilder();
        if (!showViewers)
        {
            return sb.toString();
        }

        boolean patientIncluded = false;
        int viewerCount = 0;
        for (MyChartViewer viewer : viewers)
        {
            if (viewer.isSmtpTicklerOn())
            {
                if (viewer.getIsPatient())
                {
                    patientIncluded = true;
                }
                else if (viewerCount == 0)
                {
                    viewerCount++;
                    sb.append(viewer.getName());
                }
                else
                {
                    viewerCount++;
                    sb.append(", ").append(viewer.getName());
                }
            }
        }

        if (!patientIncluded && viewerCount <= 0)
        {
            // When nobody is notified, the plural form is chosen by the size of the whole list,
            // not by a notified count.
            return context.getResources().getQuantityString(InBasketResourceIds.ViewerSummaryNotNotified, viewers.size());
        }

        if (!viewEnabled)
        {
            return context.getString(StringIds.ViewerSummaryNotEnabled);
        }
        else if (viewerCount == 0)
        {
            return context.getString(StringIds.ViewerSummaryPatientOnly);
        }
        else if (!patientIncluded)
        {
            return context.getString(StringIds.ViewerSummaryProxiesOnly, sb);
        }
        else
        {
            return context.getString(StringIds.ViewerSummaryPatientAndProxies, sb);
        }
    }

    boolean isNotifyOnSend()
    {
        return notifyOnSend;
    }

    Date getDeliveryDate()
    {
        return deliveryDate;
    }

    Date getDueDate()
    {
        return dueDate;
    }

    /**
     * Reply-to-me takes precedence: with both flags true the result is 1; notify-on-send alone
     * gives 2, and neither gives 0.
     */
    int getReplyToMeState()
    {
        if (isReplyToMe())
        {
            return 1;
        }
        else if (isNotifyOnSend())
        {
            return 2;
        }
        else
        {
            return 0;
        }
    }

    String getName()
    {
        return name;
    }

    boolean getDoNotAllowReply(){
        return doNotAllowReply;
    }

    boolean isReplyToMe()
    {
        return replyToMe;
    }

    void setDeliveryDate(Date newDate)
    {
        deliveryDate = newDate;
    }

    void setDoneAfterReply(boolean b)
    {
        doneAfterReply = b;
    }

    void setNotifyOnSend(boolean b)
    {
        notifyOnSend = b;
    }

    void setDueDate(Date newDate)
    {
        dueDate = newDate;
    }

    void setReplyToMe(boolean b)
    {
        replyToMe = b;
    }

    void setName(String newName)
    {
        name = newName;
    }

    boolean isDoneAfterReply()
    {
        return doneAfterReply;
    }

    boolean isShowDueDate()
    {
        return showDueDate;
    }
}
