/*
 * Tests the EULA service that other apps reach over a Messenger, and the agreement provider behind
 * it. bind builds EulaServiceServer and has Robolectric hand its binder to a plain bindService
 * call. request sends one message with a reqId and a replyTo messenger, then waits for the single
 * reply, which the client handler records on the main looper. The tests read the agreement, record
 * it, and read it again. They switch the calling uid to see writes refused while reads stay open,
 * and check the provider's own rules on version and row id. The last test swaps in a provider that
 * answers nothing and runs EulaService directly to see how an unreadable agreement is reported.
 */
package kpw.eula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static kpw.ebook.lookup.StartJobTest.await;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

import java.util.ArrayList;
import java.util.List;

import kpw.eula.service.EulaService;
import kpw.eula.service.EulaServiceServer;
import unnamed.ProgressListener;
import unnamed.RemoteServiceException;
import unnamed.ServiceTask;

/**
 * The EULA for other apps: a client bound to EulaServiceServer reads the agreement (what 1) and
 * records it (any other what); EulaProvider's rows and its ProviderAccess gate.
 */
@RunWith(RobolectricTestRunner.class)
public class EulaServiceTest {
    /**
     * The single agreement URI the tests query and write; its authority is the one SilentProvider
     * later takes over.
     */
    static final Uri AGREEMENT = Uri.parse("content://kpw.ebook.lookup.provider.eula/agreement");

    final Application app = RuntimeEnvironment.getApplication();
    final List<Bundle> replies = new ArrayList<>();
    final List<Integer> whats = new ArrayList<>();
    /**
     * The handler runs on the main looper and fills whats and replies in step, so index i of each
     * belongs to the same reply. JUnit makes a new instance for each test, so both lists start
     * empty in every test.
     */
    final Messenger client = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            whats.add(msg.what);
            replies.add(msg.getData());
        }
    });
    /**
     * Set only by onServiceConnected, once bind has idled the main looper.
     */
    Messenger server;

    /** Binds the service as another app would; the host hands over the binder its onBind gives. */
    void bind() {
        final Intent intent = new Intent().setComponent(new ComponentName(app, EulaServiceServer.class));
        final EulaServiceServer service = Robolectric.buildService(EulaServiceServer.class, intent).create().get();
        // Robolectric does not start bound services by itself; the shadow returns the binder from
        // onBind for this component on bindService.
        shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(), service.onBind(intent));
        assertTrue(app.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                server = new Messenger(binder);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE));
        // The connection callback is posted to the main looper, so server is null until this runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(server);
    }

    /** Sends one request and waits for its reply (the server works on its own thread). */
    Bundle request(int what, int reqId) throws Exception {
        final Message msg = Message.obtain(null, what);
        final Bundle data = new Bundle();
        data.putInt("reqId", reqId);
        msg.setData(data);
        // The server replies to replyTo; without it there is nowhere to answer.
        msg.replyTo = client;
        // Replies are only appended, so the size before sending marks where this request's reply
        // will land.
        final int before = replies.size();
        server.send(msg);
        await("the reply", () -> replies.size() > before);
        // Exactly one reply is expected; a second one would mean a request was answered twice.
        assertEquals("no reply", before + 1, replies.size());
        final Bundle reply = replies.get(before);
        // The server echoes reqId, which ties the reply to this request.
        assertEquals(reqId, reply.getInt("reqId"));
        return reply;
    }

    @Test
    public void clientReadsThenRecordsTheAgreement() throws Exception {
        bind();
        Bundle reply = request(1, 7);
        assertEquals(1, (int) whats.get(0));
        // Nothing is recorded yet: not accepted, and version -1.
        assertFalse(reply.getBoolean("eulaAccepted"));
        assertEquals(-1L, reply.getLong("eulaAcceptedVersion"));

        // Any what other than 1 records the agreement. The reply comes back as what 1 and holds
        // only the echoed reqId, hence size 1.
        reply = request(5, 8);
        assertEquals(1, (int) whats.get(1));
        assertEquals(1, reply.size());

        reply = request(1, 9);
        assertTrue(reply.getBoolean("eulaAccepted"));
        // The recorded version is 1, and the provider holds a single row for it.
        assertEquals(1L, reply.getLong("eulaAcceptedVersion"));
        try (Cursor cursor = app.getContentResolver().query(AGREEMENT, null, null, null, null)) {
            assertEquals(1, cursor.getCount());
        }
    }

    @Test
    public void writesOfOtherAppsAreRefusedAndAFailedRequestRepliesWhat2() throws Exception {
        bind();
        final ContentValues values = new ContentValues();
        values.put("version", 1L);
        // A calling uid other than the app's own makes the provider treat the caller as another
        // app, so insert returns null and update changes 0 rows.
        ShadowBinder.setCallingUid(Process.myUid() + 1);
        assertNull(app.getContentResolver().insert(AGREEMENT, values));
        assertEquals(0, app.getContentResolver().update(AGREEMENT, values, null, null));
        // The same refusal over the service fails the request. The reply then carries what 2 and
        // the RemoteServiceException under "exception".
        final Bundle reply = request(2, 11);
        assertEquals(2, (int) whats.get(0));
        assertTrue(reply.getSerializable("exception") instanceof RemoteServiceException);
        // Reading stays open to them; nothing was recorded
        assertFalse(request(1, 12).getBoolean("eulaAccepted"));

        // Restores the app's own uid so the next inserts reach the version checks.
        ShadowBinder.setCallingUid(Process.myUid());
        // A version must be positive, and the row id is the provider's
        values.put("version", 0L);
        // Version 0 is refused even for the app itself.
        assertNull(app.getContentResolver().insert(AGREEMENT, values));
        values.put("version", 3L);
        values.put("_id", 5L);
        assertNotNull(app.getContentResolver().insert(AGREEMENT, values));
        try (Cursor cursor = app.getContentResolver().query(AGREEMENT, new String[]{"_id", "version"}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            // The given _id 5 is ignored and the first stored row gets id 1, which also shows that
            // none of the refused writes stored a row.
            assertEquals(1L, cursor.getLong(0));
            assertEquals(3L, cursor.getLong(1));
        }
    }

    /** A provider that answers nothing (as when the agreement cannot be read). */
    public static final class SilentProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void anUnreadableAgreementCountsAsNotAccepted() throws Exception {
        // Registering under the agreement's authority replaces the real provider for this test.
        Robolectric.buildContentProvider(SilentProvider.class).create("kpw.ebook.lookup.provider.eula");
        final EulaService service = new EulaService();
        service.attach(app);
        service.onCreate();
        // A one-element array lets the anonymous listener hand the result back to the test thread.
        final Bundle[] result = new Bundle[1];
        service.execute(new ServiceTask(service, new ProgressListener(1, new Handler(Looper.getMainLooper())) {
            @Override
            public void onReceiveResult(Bundle bundle) {
                result[0] = bundle;
            }
        }, (byte) 0));
        await("the result", () -> result[0] != null);
        // The lookup screen's check (BookInfoCallback) lets the user through on eulaAccepted
        assertFalse(result[0].getBoolean("eulaAccepted"));
        assertEquals(-1L, result[0].getLong("eulaAcceptedVersion"));
    }
}
