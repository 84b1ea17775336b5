// Stand-in for the phone's push service (a device's system service): a content provider that reads the
// push-state request from its JSON parcel and answers the state it computes from it: 0 when the app
// switched push on, 1 when off. A silent service answers nothing.
package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.vivo.push.restructure.request.a.a.a;

import org.json.JSONException;

public class PushService extends ContentProvider {
    public static volatile boolean silent;

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (silent) {
            try {
                Thread.sleep(10000);
            } catch (InterruptedException ignored) {
            }
            return null;
        }
        try {
            a parcel = new a(extras.getString("request"));
            parcel.a(); // command
            parcel.c(); // package
            parcel.a(); // SDK version
            Bundle answer = new Bundle();
            answer.putInt("state", parcel.a() == 1 ? 0 : 1);
            return answer;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
