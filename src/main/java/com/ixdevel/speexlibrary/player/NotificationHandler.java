/*
 * Process-wide singleton that delivers Message objects to registered INotification listeners.
 * Delivery is synchronous on the sender's thread, in registration order. register and sendNotify
 * share the instance lock, so a registration from another thread waits until delivery finishes.
 */
package com.ixdevel.speexlibrary.player;

import java.util.ArrayList;

public class NotificationHandler
{

    private NotificationHandler() { }

    /**
     * Returns the eagerly created instance, the same object on every call.
     */
    public static NotificationHandler getInstance()
    {
        return s_instance;
    }

    public interface INotification
    {

        void onNotify(Message message);
    }

    /**
     * Subclasses override these; without overrides the type is -9999 and the param is null.
     */
    public static abstract class Message
    {

        public int getType()
        {
            return -9999;
        }

        public Object getParam()
        {
            return null;
        }
    }


    public synchronized void sendNotify(Message msg)
    {
        // Each listener runs while the lock is held, so a slow onNotify delays other senders and
        // registrations.
        for(int i = 0; i < mNotiList.size(); i++)
        {
            INotification noti = mNotiList.get(i);
            noti.onNotify(msg);
        }

    }

    public synchronized void register(INotification noti)
    {
        // skip listeners that are already registered
        // Duplicates are compared by identity, so the same listener object is added at most once.
        for (INotification iNotification : mNotiList)
        {
            if(iNotification == noti)
                return;
        }
        mNotiList.add(noti);
    }

    private static NotificationHandler s_instance = new NotificationHandler();
    private ArrayList<INotification> mNotiList = new ArrayList<>();

}
