/*
 * Reads the OAID from a device content provider and passes it to an IOaidGetter. supported()
 * checks that the provider authority resolves. doHandle queries the provider and reads the "value"
 * column of the first row. Anything thrown during the query reaches the getter's failure callback,
 * while an empty value is only logged.
 */
package com.teltatra.sdk.allin.uniqueid.oaid.providers.meizu;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.uniqueid.oaid.inlet.IOaidGetter;
import com.teltatra.sdk.allin.uniqueid.oaid.inlet.IOaidHandle;

import java.util.Objects;

public class MeizuImpl implements IOaidHandle {
    private final Context context;

    public MeizuImpl(Context context) {
        this.context = context;
    }

    @Override
    public boolean supported() {
        if (context == null) {
            return false;
        }
        try {
            // A null result means no provider with this authority is installed; an exception from
            // the package manager also counts as unsupported.
            return context.getPackageManager().resolveContentProvider(
                    "com.meizu.flyme.openidsdk", 0) != null;
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public void doHandle(final IOaidGetter getter) {
        if (context == null || getter == null) {
            return;
        }

        final Uri uri = Uri.parse("content://com.meizu.flyme.openidsdk/");
        try {
            try (Cursor cursor = context.getContentResolver().query(uri, null, null,
                    new String[]{"oaid"}, null)) {
                // A null cursor throws here, and the outer catch turns that into onOaidGetFailed.
                Objects.requireNonNull(cursor).moveToFirst();
                String OAIDValue =
                        cursor.getString(cursor.getColumnIndex("value"));
                // On a null or empty value neither getter callback fires; only a log line is
                // written.
                if (TextUtils.isEmpty(OAIDValue)) {
                    Flog.i("OAID", "Meizu OAID query failed");
                    return;
                }
                getter.onOaidGetSuccess(OAIDValue);
            }
        } catch (Throwable error) {
            getter.onOaidGetFailed(error.getMessage());
        }
    }
}
