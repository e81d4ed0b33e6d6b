/*
 * Represents a set of notifications collapsed into one item, tracking how many it stands for and a
 * priority that can only rise. create builds a PushNotification tagged with groupedCategory, with
 * actions enabled and the given priority category. It pairs that with a payload holding only sound
 * settings and passes both to the constructor, which always uses slot 0.
 */
package com.brivitra.pushnotifications.banner;

import com.brivitra.core.GenericCategory;
import com.brivitra.pushnotifications.NotificationPayload;
import com.brivitra.pushnotifications.Priority;
import com.brivitra.pushnotifications.services.PushNotification;
import com.brivitra.pushnotifications.sounds.SoundRequest;

public class GroupedNotification extends NotificationItem
{
    public static final GenericCategory groupedCategory = new GenericCategory("Grouped Notification", "", "");

    private int count;

    private Priority priority2;

    public GroupedNotification(PushNotification notification, int count, GenericCategory priority, String tag, NotificationPayload payload) {

        super(notification, 0, tag, payload);

        setCount(count);

        // priority2 is still null here, so updatePriority stores whatever it is given. A null
        // category becomes Normal.
        if (priority != null) {
            updatePriority(Priority.getPriority(priority.getValue()));
        } else {
            updatePriority(Priority.Normal);
        }
    }

    public static GroupedNotification create(int count, GenericCategory priority, String tag, SoundRequest.SoundId sound, boolean playAppSounds, boolean playAppVibrate) {

        PushNotification notification = new PushNotification();
        notification.setTypeCategory(groupedCategory);
        notification.setActionEnabled(true);
        notification.setPriority(priority);

        NotificationPayload payload = NotificationPayload.createWithSound(sound, playAppSounds, playAppVibrate);

        return new GroupedNotification(notification, count, priority, tag, payload);
    }

    public int getCount() {
        return count;
    }

    public Priority getPriority2() {
        return priority2;
    }

    public Priority updatePriority(Priority p){

        // The first call always stores p. Later calls replace it only with a higher ID, and the
        // method returns the value now held.
        if (priority2 == null){
            priority2 = p;
        } else if (p.getID() > priority2.getID()){
            priority2 = p;
        }

        return priority2;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int addCount(int addition){
        // Returns the new total; for example, a count of 3 and an addition of 2 give 5.
        count +=addition;
        return count;
    }
}
