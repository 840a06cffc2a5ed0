/*
 * Buffers analytics events on a dedicated handler thread and sends them to the server in batches.
 * log posts each event to that thread, where it is filtered by the opt-out or opt-in lists,
 * appended to mLocalEvents and counted. Then either a send or a backup to storage follows.
 * sendEvents merges the memory list and stored events under mDBSyncLock, sorts them by timestamp
 * and caps them at the batch size. It formats them with the DAO's JSON and hands them to a
 * single-thread executor. The result callback posts back to the event thread, writes failed events
 * back to storage and recounts.
 */
package com.ironsource.analyticssdk.eventsbatch;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.ironsource.analyticssdk.IInitResponseParamsListener;
import com.ironsource.analyticssdk.ISAnalyticsEventBaseDao;
import com.ironsource.analyticssdk.ISAnalyticsUtils;
import com.ironsource.analyticssdk.model.ISAnalyticsInitResponseData;
import com.ironsource.analyticssdkeventsmodule.EventData;
import com.ironsource.analyticssdkeventsmodule.EventsSenderRunnable;
import com.ironsource.analyticssdkeventsmodule.IEventsDataBaseStorage;
import com.ironsource.analyticssdkeventsmodule.IEventsManager;
import com.ironsource.analyticssdkeventsmodule.IEventsSenderResultListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public abstract class ISAnalyticsBaseEventsManager implements IEventsManager, IInitResponseParamsListener {

    /**
     * With the backup threshold at 1, every logged event that does not cause a send is written to
     * storage right away.
     */
    final int DEFAULT_BACKUP_THRESHOLD = 1;
    final int DEFAULT_MAX_NUMBER_OF_EVENTS = 10;
    final int DEFAULT_MAX_EVENTS_PER_BATCH = 5000;
    /**
     * Offset added by convertEventToNotConnected; for example, event 202 becomes 90202.
     */
    final int NO_CONNECTIVITY_EVENT_ID_ADDITION = 90000;
    final int EVENT_DYNAMIC_STRING_MAX_LENGTH = 1024;
    /**
     * Set once a trigger event is logged, which forces the next shouldSendEvents to return true;
     * sendEvents clears it first.
     */
    private boolean mHadTriggerEvent = false;
    private boolean mIsEventsEnabled = true;
    private int mMaxNumberOfEvents = DEFAULT_MAX_NUMBER_OF_EVENTS;
    private int mMaxEventsPerBatch = DEFAULT_MAX_EVENTS_PER_BATCH;
    private int mBackupThreshold = DEFAULT_BACKUP_THRESHOLD;
    /**
     * Guards the pairing of mLocalEvents with storage, so a send never reads a half-finished
     * backup.
     */
    private final Object mDBSyncLock = new Object();

    /**
     * A null or empty array turns its rule off: opt-out is checked before opt-in, and an empty
     * trigger array falls back to isTriggerEvent.
     */
    private int[] mOptOutEvents;
    private int[] mOptInEvents;
    private int[] mTriggerEvents;


    private ArrayList<EventData> mLocalEvents = new ArrayList<>();
    private ExecutorService mEventExecutorService;
    private EventThread mEventThread;

    private IEventsDataBaseStorage mEventsDataBaseStorage;
    /**
     * Counts the events logged since the last send; each send result resets it to stored plus
     * in-memory events.
     */
    private int mTotalEvents = 0;
    private ISAnalyticsEventsFormatter mFormatter = new ISAnalyticsEventsFormatter();
    private int[] mNonConnectivityEvents;
    /**
     * Starts empty here; isNoConnectivityEvent reads it only when mNonConnectivityEvents is null
     * or empty.
     */
    Set<Integer> mConnectivitySensitiveEventsSet;
    private ISAnalyticsEventBaseDao mISADao;

    public ISAnalyticsBaseEventsManager(Context context, IEventsDataBaseStorage eventsDataBaseStorage, ISAnalyticsEventBaseDao analyticsDao, ISAnalyticsInitResponseData isAnalyticsInitResponseData) {
        mFormatter.setEventsServerUrl(isAnalyticsInitResponseData.outcome);
        mEventThread = new EventThread("ISAEventThread");
        // The thread must be started before prepareHandler, because the Handler is built on this
        // thread's looper, and any postTask needs that Handler.
        mEventThread.start();
        mEventThread.prepareHandler();
        mConnectivitySensitiveEventsSet = new HashSet<>();
        mEventExecutorService = Executors.newSingleThreadExecutor();
        mEventsDataBaseStorage = eventsDataBaseStorage;
        // Storage is assigned just before this call, which writes the still-empty mLocalEvents and
        // so needs a non-null storage.
        backupEventsToDb();
        mOptOutEvents = ISAnalyticsUtils.getDefaultOptOutEvents(context, "");
        mOptInEvents = ISAnalyticsUtils.getDefaultOptInEvents(context, "");
        mTriggerEvents = ISAnalyticsUtils.getDefaultTriggerEvents(context, "");
        mNonConnectivityEvents = ISAnalyticsUtils.getDefaultNonConnectivityEvents(context, "");
        mISADao = analyticsDao;
    }

    protected abstract boolean isTriggerEvent(EventData eventData);

    protected void initConnectivitySensitiveEventsSet() {
    }

    /**
     * True only when the connection is "none" (in any case) and the event id is in the configured
     * array, or in mConnectivitySensitiveEventsSet when that array is empty; for example, "NONE"
     * with {200} gives true for event 200.
     */
    private synchronized boolean isNoConnectivityEvent(String connection, EventData eventData) {
        boolean isNoConnectivity = false;
        if (connection.equalsIgnoreCase("none")) {
            if (isEventsArrayNotEmpty(mNonConnectivityEvents)) {
                isNoConnectivity = isEventInArray(eventData.getEventId(), mNonConnectivityEvents);
            } else {
                isNoConnectivity = mConnectivitySensitiveEventsSet.contains(eventData.getEventId());
            }
        }
        return isNoConnectivity;
    }

    private synchronized int convertEventToNotConnected(EventData eventData) {
        return eventData.getEventId() + NO_CONNECTIVITY_EVENT_ID_ADDITION;
    }

    @Override
    public synchronized void log(final EventData event) {

        // All work runs on the event thread, so log returns at once; null events and a disabled
        // state are dropped there, not here.
        mEventThread.postTask(new Runnable() {
            public void run() {
                if (event == null || !mIsEventsEnabled) {
                    return;
                }

                if (shouldEventBeLogged(event)) {
                    try {
                        String additionalData = event.additionalData.toString();

                        String allData = "{" +
                                "\"eventId\":" + event.getEventId() + "," +
                                "\"timestamp\":" + event.getTimeStamp() + "," +
                                additionalData;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    mLocalEvents.add(event);
                    mTotalEvents++;
                }

                // The configured trigger array wins over the subclass rule, and the check runs
                // even for events that the opt lists filtered out.
                boolean isTriggerEvent = isEventsArrayNotEmpty(mTriggerEvents) ? isEventInArray(event.getEventId(), mTriggerEvents) : isTriggerEvent(event);

                if (!mHadTriggerEvent && isTriggerEvent) {
                    mHadTriggerEvent = true;
                }

                // With no storage, nothing is sent or backed up, and events keep collecting in
                // mLocalEvents.
                if (mEventsDataBaseStorage != null) {
                    // Sending takes priority over backup; with the defaults, the 10th counted
                    // event sends, and each earlier one is backed up.
                    if (shouldSendEvents()) {
                        sendEvents();
                    } else if (shouldBackupEventsToDb(mLocalEvents) || isTriggerEvent) {
                        backupEventsToDb();
                    }
                }
            }
        });
    }

    /**
     * Called only on the event thread, from log and triggerEventsSend, so mLocalEvents and
     * mTotalEvents are changed from one thread.
     */
    private void sendEvents() {
        mHadTriggerEvent = false;

        ArrayList<EventData> localAndDbEvents;
        // Reading, merging and deleting under one lock means events from memory and storage are
        // taken together. initCombinedEventList deletes the stored events before it writes back
        // the overflow, so the overflow survives.
        synchronized (mDBSyncLock) {
            ArrayList<EventData> dbEvents = mEventsDataBaseStorage.getAllEvents();
            localAndDbEvents = initCombinedEventList(mLocalEvents, dbEvents, mMaxEventsPerBatch);

            int size = localAndDbEvents.size();
            // The merged list is empty when both sources are empty or the merge threw, and then
            // the local events are kept.
            if (size > 0) {
                mLocalEvents.clear();
            }
        }
        if (localAndDbEvents.size() > 0) {
            // Reset before the result arrives, and the result handler recounts.
            mTotalEvents = 0;

            String dataToSend = mFormatter.format(localAndDbEvents, mISADao.getJson());

            // The single-thread executor runs one batch at a time, in the order submitted.
            mEventExecutorService.execute(new EventsSenderRunnable(new IEventsSenderResultListener() {
                @Override
                public synchronized void onEventsSenderResult(final ArrayList<EventData> failedEvents,final boolean success) {
                    // Posted back so that mLocalEvents is read on the event thread; a failure with
                    // null failedEvents leaves mTotalEvents at 0.
                    mEventThread.postTask(new Runnable() {
                        public void run() {
                            if (success) {
                                ArrayList<EventData> allEvents = mEventsDataBaseStorage.getAllEvents();
                                mTotalEvents = allEvents.size() + mLocalEvents.size();
                            } else if (null != failedEvents) {
                                mEventsDataBaseStorage.logEvents(failedEvents);
                                ArrayList<EventData> allEvents = mEventsDataBaseStorage.getAllEvents();
                                mTotalEvents = allEvents.size() + mLocalEvents.size();
                            }
                        }
                    });
                }
            }, dataToSend, mFormatter.getEventsServerUrl(), localAndDbEvents));
        }
    }

    /**
     * Sorting by ascending timestamp sends the oldest events first; for example, 3 local and 8
     * stored events with a threshold of 5 return the 5 oldest and write the 6 newest back to
     * storage.
     */
    private ArrayList<EventData> initCombinedEventList(ArrayList<EventData> localEvents, ArrayList<EventData> dbEvents, int threshold) {
        ArrayList<EventData> mergedEvents = new ArrayList<>();
        try {
            ArrayList<EventData> combinedList = new ArrayList<>();
            combinedList.addAll(localEvents);
            combinedList.addAll(dbEvents);
            Collections.sort(combinedList, new Comparator<EventData>() {
                @Override
                public int compare(EventData c1, EventData c2) {
                    return Long.compare(c1.getTimeStamp(), c2.getTimeStamp());
                }
            });
            // Only once the sort has succeeded; if it threw, nothing is deleted.
            mEventsDataBaseStorage.deleteAllEvents();
            if (combinedList.size() <= threshold) {
                mergedEvents.addAll(combinedList);
            } else {
                // events beyond the batch limit are kept in the database for a later send
                mergedEvents.addAll(combinedList.subList(0, threshold));
                List<EventData> lostCandidates = combinedList.subList(threshold, combinedList.size());
                mEventsDataBaseStorage.logEvents(lostCandidates);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return mergedEvents;
    }

    @Override
    public void setBackupThreshold(int backupThreshold) {
        // A non-positive value is ignored and the previous value stays; the same holds for the two
        // setters below.
        if (backupThreshold > 0) {
            this.mBackupThreshold = backupThreshold;
        }
    }

    @Override
    public void setMaxNumberOfEvents(int maxNumberOfEvents) {
        if (maxNumberOfEvents > 0) {
            mMaxNumberOfEvents = maxNumberOfEvents;
        }
    }

    @Override
    public void setMaxEventsPerBatch(int maxNumberOfEvents) {
        if (maxNumberOfEvents > 0) {
            mMaxEventsPerBatch = maxNumberOfEvents;
        }
    }

    @Override
    public void setOptOutEvents(int[] eventsArray, Context context) {
        // A non-empty opt-out array makes shouldEventBeLogged ignore the opt-in array entirely.
        mOptOutEvents = eventsArray;
    }

    @Override
    public void setOptInEvents(int[] eventsArray, Context context) {
        mOptInEvents = eventsArray;
    }

    @Override
    public void setTriggerEvents(int[] eventsArray, Context context) {
        mTriggerEvents = eventsArray;
    }

    @Override
    public void setNonConnectivityEvents(int[] eventsArray, Context context) {
        mNonConnectivityEvents = eventsArray;
    }

    @Override
    public void setEventsUrl(String eventsUrl, Context context) {
        // A null or empty URL keeps the current one.
        if (!TextUtils.isEmpty(eventsUrl) && mFormatter != null) {
            mFormatter.setEventsServerUrl(eventsUrl);
        }
    }

    @Override
    public void setIsEventsEnabled(boolean isEventsEnabled) {
        mIsEventsEnabled = isEventsEnabled;
    }

    private void backupEventsToDb() {
        synchronized (mDBSyncLock) {
            // Runs under the same lock as the merge in sendEvents, so the write and the clear
            // appear together.
            mEventsDataBaseStorage.logEvents(mLocalEvents);
            mLocalEvents.clear();
        }
    }

    private boolean shouldSendEvents() {
        // For example, with a maximum of 10, a count of 9 sends only if a trigger event was seen.
        return (mTotalEvents >= mMaxNumberOfEvents || mHadTriggerEvent);
    }

    private boolean shouldBackupEventsToDb(ArrayList<EventData> events) {
        return (events != null && events.size() >= mBackupThreshold);
    }

    private boolean isEventsArrayNotEmpty(int[] array) {
        return (array != null && array.length > 0);
    }

    private boolean isEventInArray(int eventId, int[] array) {
        if (isEventsArrayNotEmpty(array)) {
            for (int i = 0; i < array.length; i++)
                if (eventId == array[i]) {
                    return true;
                }
            return false;
        }
        return false;
    }

    private boolean shouldEventBeLogged(EventData event) {
        boolean shouldLog = true;
        // A null event is never logged; with both lists empty, every event is logged. For example,
        // with opt-out {300} and opt-in {200}, event 200 is logged and event 300 is not.
        if (event != null) {
            if (isEventsArrayNotEmpty(mOptOutEvents)) {
                shouldLog = !isEventInArray(event.getEventId(), mOptOutEvents);
            } else if (isEventsArrayNotEmpty(mOptInEvents)) {
                shouldLog = isEventInArray(event.getEventId(), mOptInEvents);
            }
        } else {
            shouldLog = false;
        }

        return shouldLog;
    }

    public void triggerEventsSend() {
        // Posted to the event thread, like log, so only that thread changes mLocalEvents.
        mEventThread.postTask(new Runnable() {
            public void run() {
                sendEvents();
            }
        });
    }

    /**
     * Replaces a string member with its first maxLength characters; for example, a 1500-character
     * value keeps 1024. A missing member or missing JSON leaves the event unchanged.
     */
    private void limitEventStringMember(EventData event, String memberName, int maxLength) {
        JSONObject eventAdditionalData = event.getJson();
        if (eventAdditionalData == null || !eventAdditionalData.has(memberName)) {
            return;
        }
        try {
            String stringValue = eventAdditionalData.optString(memberName, null);
            if (stringValue != null) {
                event.extend(memberName, stringValue.substring(0, Math.min(stringValue.length(), maxLength)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void limitEventStringMember(EventData event, String memberName) {
        limitEventStringMember(event, memberName, EVENT_DYNAMIC_STRING_MAX_LENGTH);
    }

    @Override
    public void fetchInitParamsSucceeded(ISAnalyticsInitResponseData isAnalyticsInitResponseData) {
        // Unlike setEventsUrl, this applies the response's outcome value without an empty check.
        mFormatter.setEventsServerUrl(isAnalyticsInitResponseData.outcome);
    }

    /**
     * A HandlerThread with a Handler bound to its looper; tasks run one at a time, in the order
     * posted.
     */
    private class EventThread extends HandlerThread {
        private Handler mHandler;

        EventThread(String name) {
            super(name);
        }

        void postTask(Runnable task) {
            mHandler.post(task);
        }

        void prepareHandler() {
            mHandler = new Handler(getLooper());
        }
    }
}
