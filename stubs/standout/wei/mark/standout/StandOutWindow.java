/*
 * Stand-in for StandOut (wei.mark.standout.StandOutWindow), a floating-window library that no
 * registry serves. A plain service: show, closeAll and sendData reach the window's service by
 * intent, as in the library; it keeps the ids of the windows it shows and hands sent data to
 * onReceiveData. It draws no window.
 */
package wei.mark.standout;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashSet;
import java.util.Set;

/**
 * Receives the show, close-all and send-data intents that the static helpers start, and ignores a
 * null intent. It keeps the shown ids in a set, and a close-all clears that set and stops the
 * service. Sent data reaches onReceiveData only when the target id is in the set, so a window must
 * be shown before data is sent to it.
 */
public abstract class StandOutWindow extends Service {
    static final String ACTION_SHOW = "SHOW";
    static final String ACTION_CLOSE_ALL = "CLOSE_ALL";
    static final String ACTION_SEND_DATA = "SEND_DATA";
    static final String EXTRA_ID = "id";
    static final String EXTRA_REQUEST_CODE = "requestCode";
    static final String EXTRA_DATA = "wei.mark.standout.data";
    static final String EXTRA_FROM_CLASS = "wei.mark.standout.fromCls";
    static final String EXTRA_FROM_ID = "fromId";

    private final Set<Integer> mShownIds = new HashSet<>();

    public static void show(Context context, Class<? extends StandOutWindow> cls, int id) {
        context.startService(new Intent(context, cls).setAction(ACTION_SHOW).putExtra(EXTRA_ID, id));
    }

    public static void closeAll(Context context, Class<? extends StandOutWindow> cls) {
        context.startService(new Intent(context, cls).setAction(ACTION_CLOSE_ALL));
    }

    public static void sendData(Context context, Class<? extends StandOutWindow> toCls, int toId, int requestCode,
                                Bundle data, Class<? extends StandOutWindow> fromCls, int fromId) {
        context.startService(new Intent(context, toCls).setAction(ACTION_SEND_DATA)
                .putExtra(EXTRA_ID, toId)
                .putExtra(EXTRA_REQUEST_CODE, requestCode)
                .putExtra(EXTRA_DATA, data)
                .putExtra(EXTRA_FROM_CLASS, fromCls)
                .putExtra(EXTRA_FROM_ID, fromId));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            int id = intent.getIntExtra(EXTRA_ID, 0);
            if (ACTION_SHOW.equals(intent.getAction())) {
                mShownIds.add(id);
            } else if (ACTION_CLOSE_ALL.equals(intent.getAction())) {
                mShownIds.clear();
                stopSelf();
            } else if (ACTION_SEND_DATA.equals(intent.getAction()) && mShownIds.contains(id)) {
                onReceiveData(id, intent.getIntExtra(EXTRA_REQUEST_CODE, 0), intent.getBundleExtra(EXTRA_DATA),
                        (Class<? extends StandOutWindow>) intent.getSerializableExtra(EXTRA_FROM_CLASS),
                        intent.getIntExtra(EXTRA_FROM_ID, 0));
            }
        }
        return START_NOT_STICKY;
    }

    /** Data sent to a shown window of this class. */
    public void onReceiveData(int id, int requestCode, Bundle data, Class<? extends StandOutWindow> fromCls,
                              int fromId) {
    }
}
