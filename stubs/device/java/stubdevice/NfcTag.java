// Stand-in for an NFC tag (this machine has no NFC reader and no tag): a plain NDEF tag (NFC-A,
// type 2) under Robolectric's NFC classes. It keeps the NDEF message last written to it and gives
// it back on a read, so the app's own encoding (com.sybevel.nfcsdk NFCHelper over android.nfc.tech.Ndef)
// runs both ways. The tag service behind android.nfc.Tag is this object (INfcTag through a
// java.lang.reflect.Proxy): ndefRead, ndefWrite, isNdef, isPresent, ndefIsWritable,
// ndefMakeReadOnly, isTagUpToDate answer from the tag's state.
//
// A tag is held to the phone with tapOn(context), the way Android hands a discovered tag to the
// app: to the reader-mode callback when an activity has reader mode on, else, to the activity with
// foreground dispatch enabled (and resumed), an Intent (the activity's PendingIntent filled with
// the action, EXTRA_TAG, EXTRA_ID and EXTRA_NDEF_MESSAGES) delivered to its onNewIntent. Each tap
// is a new discovery with a new android.nfc.Tag; older Tag objects are then out of date (as on
// Android 14+, their use throws SecurityException). leave() takes the tag out of the field: its
// Tag objects then fail as a lost tag does.
//
//   NfcTag.install();                                 // the phone's NFC on (feature, adapter)
//   NfcTag tag = NfcTag.holding(new NfcRecord().put(NfcRecord.BMID, "00000a"));
//   tag.tapOn(activity);                              // or tag.intent(NfcAdapter.ACTION_TAG_DISCOVERED)
//   ... idle the main looper ...
//   tag.record(), tag.written(), tag.writtenRecords() ...
//
// Limits of Robolectric: its BasicTagTechnology.connect() only flips a flag, so each Tag is made
// connected for NDEF when it is discovered (the app connects before it reads or writes anyway).
package stubdevice;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.nfc.ErrorCodes;
import android.nfc.FormatException;
import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.os.Parcelable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPendingIntent;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

public final class NfcTag {

    /** NDEF capacity of a type 2 tag of 504 bytes of user memory (the NDEF TLV takes the rest). */
    public static final int DEFAULT_CAPACITY = 496;

    private static int lastUid;
    private static int lastHandle;
    private static long lastCookie;

    private final byte[] uid;
    private final boolean ndef;
    private final int capacity;
    private final INfcTag service;

    private NdefMessage message;
    private boolean writable = true;
    private boolean present;
    private int handle = -1;
    private long cookie = -1;
    private final List<NdefMessage> written = new ArrayList<>();
    private Consumer<NfcTag> onWrite;

    /**
     * A tag with this UID (7 bytes for NFC-A), NDEF formatted or not, of this NDEF capacity in
     * bytes, empty.
     */
    public NfcTag(byte[] uid, boolean ndef, int capacity) {
        this.uid = uid.clone();
        this.ndef = ndef;
        this.capacity = capacity;
        this.service = (INfcTag) Proxy.newProxyInstance(INfcTag.class.getClassLoader(),
                new Class<?>[]{INfcTag.class}, (proxy, m, args) -> call(m.getName(), args, m.getReturnType()));
    }

    /** An empty NDEF tag (no message yet) with the next UID. */
    public static NfcTag blank() {
        return new NfcTag(nextUid(), true, DEFAULT_CAPACITY);
    }

    /** A tag that is not NDEF formatted: the app's Ndef.get gives null for it. */
    public static NfcTag notNdef() {
        return new NfcTag(nextUid(), false, 0);
    }

    /** An NDEF tag holding the record. */
    public static NfcTag holding(NfcRecord record) {
        NfcTag t = blank();
        t.setRecord(record);
        return t;
    }

    private static synchronized byte[] nextUid() {
        int n = ++lastUid;
        return new byte[]{0x04, 0x53, 0x7A, (byte) (n >> 16), (byte) (n >> 8), (byte) n, (byte) 0x80};
    }

    // ------------------------------------------------------------------ the phone

    /** For the running test's application: see install(Application). */
    public static NfcAdapter install() {
        return install(RuntimeEnvironment.getApplication());
    }

    /**
     * Gives the phone NFC: the system feature (which reader mode and NfcAdapter need), the NFC
     * permission, and the default adapter, turned on. Returns that adapter.
     */
    public static NfcAdapter install(Application app) {
        ShadowPackageManager pm = Shadow.extract(app.getPackageManager());
        pm.setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        ShadowApplication sa = Shadow.extract(app);
        sa.grantPermissions(Manifest.permission.NFC);
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(app);
        ((ShadowNfcAdapter) Shadow.extract(adapter)).setEnabled(true);
        return adapter;
    }

    /**
     * Holds the tag to the phone: a new discovery, handed to the app as Android does (see the top
     * of this file). Returns false when nobody took it (NFC off, no activity reading tags).
     */
    public boolean tapOn(Context context) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context);
        // The tag is discovered before NFC is checked, so even a tap that returns false marks the
        // tag as present and makes every earlier Tag of it out of date; on Android no tag is
        // discovered at all while NFC is off.
        Tag tag = discover();
        if (adapter == null || !adapter.isEnabled()) {
            return false;
        }
        ShadowNfcAdapter shadow = Shadow.extract(adapter);
        if (shadow.isInReaderMode()) {
            shadow.dispatchTagDiscovered(tag);
            return true;
        }
        Activity activity = shadow.getEnabledActivity();
        PendingIntent pending = shadow.getIntent();
        if (activity == null || pending == null || activity.isFinishing() || !resumed(activity)) {
            return false;
        }
        String action = dispatchAction(tag, shadow.getFilters(), shadow.getTechLists());
        if (action == null) {
            return false;
        }
        Intent intent = new Intent(((ShadowPendingIntent) Shadow.extract(pending)).getSavedIntent());
        intent.fillIn(intentFor(tag, action), 0);
        if (intent.getComponent() != null && intent.getComponent().getClassName().equals(activity.getClass().getName())) {
            ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation()
                    .callActivityOnNewIntent(activity, intent);
        } else {
            activity.startActivity(intent);
        }
        return true;
    }

    /**
     * A new discovery, as an Intent of this action the way Android sends it (EXTRA_TAG, EXTRA_ID,
     * EXTRA_NDEF_MESSAGES when the tag holds a message), for a test that delivers it itself.
     */
    public Intent intent(String action) {
        return intentFor(discover(), action);
    }

    private Intent intentFor(Tag tag, String action) {
        Intent i = new Intent(action);
        i.putExtra(NfcAdapter.EXTRA_TAG, tag);
        i.putExtra(NfcAdapter.EXTRA_ID, tag.getId());
        NdefMessage m = message();
        if (ndef && m != null) {
            i.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new Parcelable[]{m});
        }
        return i;
    }

    /** Foreground dispatch: no filters take every tag as TAG_DISCOVERED; else NDEF, TECH, TAG in turn. */
    private String dispatchAction(Tag tag, IntentFilter[] filters, String[][] techLists) {
        if (filters == null && techLists == null) {
            return NfcAdapter.ACTION_TAG_DISCOVERED;
        }
        NdefMessage m = message();
        if (filters != null && m != null && m.getRecords().length > 0) {
            String type = m.getRecords()[0].toMimeType();
            for (IntentFilter f : filters) {
                if (f.match(NfcAdapter.ACTION_NDEF_DISCOVERED, type, null, null, null, "NfcTag") >= 0) {
                    return NfcAdapter.ACTION_NDEF_DISCOVERED;
                }
            }
        }
        if (techLists != null) {
            List<String> techs = Arrays.asList(tag.getTechList());
            for (String[] list : techLists) {
                if (techs.containsAll(Arrays.asList(list))) {
                    return NfcAdapter.ACTION_TECH_DISCOVERED;
                }
            }
        }
        if (filters != null) {
            for (IntentFilter f : filters) {
                if (f.hasAction(NfcAdapter.ACTION_TAG_DISCOVERED)) {
                    return NfcAdapter.ACTION_TAG_DISCOVERED;
                }
            }
        }
        return null;
    }

    /** Foreground dispatch holds only while the activity is resumed. */
    private static boolean resumed(Activity activity) {
        return activity.isResumed();
    }

    // ------------------------------------------------------------------ the field

    /**
     * The tag enters (or is found again in) the field: a new android.nfc.Tag for it. Tag objects
     * of earlier discoveries are out of date from now on.
     */
    public synchronized Tag discover() {
        present = true;
        synchronized (NfcTag.class) {
            handle = ++lastHandle;
            cookie = ++lastCookie;
        }
        Tag tag;
        if (ndef) {
            Bundle a = nfcAExtras();
            Bundle n = new Bundle();
            n.putParcelable("ndefmsg", message);
            n.putInt("ndefmaxlength", capacity);
            n.putInt("ndefcardstate", writable ? Ndef.NDEF_MODE_READ_WRITE : Ndef.NDEF_MODE_READ_ONLY);
            n.putInt("ndeftype", Ndef.TYPE_2);
            Bundle u = new Bundle();
            u.putBoolean("isulc", false);
            tag = new Tag(uid, new int[]{TagTechnology.NFC_A, TagTechnology.MIFARE_ULTRALIGHT, TagTechnology.NDEF},
                    new Bundle[]{a, u, n}, handle, cookie, service);
            tag.setConnectedTechnology(TagTechnology.NDEF);
        } else {
            tag = new Tag(uid, new int[]{TagTechnology.NFC_A}, new Bundle[]{nfcAExtras()}, handle, cookie, service);
            tag.setConnectedTechnology(TagTechnology.NFC_A);
        }
        return tag;
    }

    private static Bundle nfcAExtras() {
        Bundle a = new Bundle();
        a.putShort("sak", (short) 0x00);
        a.putByteArray("atqa", new byte[]{0x44, 0x00});
        return a;
    }

    /** The tag leaves the field: reads and writes through its Tag objects fail as a lost tag does. */
    public synchronized void leave() {
        present = false;
    }

    public synchronized boolean isPresent() {
        return present;
    }

    public byte[] uid() {
        return uid.clone();
    }

    // ------------------------------------------------------------------ contents

    /** The NDEF message on the tag, or null when it is empty. */
    public synchronized NdefMessage message() {
        return message;
    }

    public synchronized void setMessage(NdefMessage message) {
        this.message = message;
    }

    /** The app's record on the tag (see NfcRecord), or null when there is none or it is damaged. */
    public synchronized NfcRecord record() {
        return NfcRecord.of(message);
    }

    /** Puts the record on the tag as its only NDEF record. */
    public synchronized void setRecord(NfcRecord record) {
        message = record == null ? null : record.message();
    }

    /** Every NDEF message the app wrote to the tag, in order. */
    public synchronized List<NdefMessage> written() {
        return new ArrayList<>(written);
    }

    /** The app's record in every message written, in order (null for a message without one). */
    public synchronized List<NfcRecord> writtenRecords() {
        List<NfcRecord> out = new ArrayList<>();
        for (NdefMessage m : written) {
            out.add(NfcRecord.of(m));
        }
        return out;
    }

    /** A read-only tag refuses writes (the app gets an IOException). */
    public synchronized void setWritable(boolean writable) {
        this.writable = writable;
    }

    public synchronized boolean isWritable() {
        return writable;
    }

    /**
     * Called after each message the app writes is stored (on the writing thread, holding the tag):
     * what the device behind the tag does with it (NfcLight).
     */
    public synchronized void setOnWrite(Consumer<NfcTag> onWrite) {
        this.onWrite = onWrite;
    }

    // ------------------------------------------------------------------ the tag service

    private synchronized Object call(String name, Object[] args, Class<?> returns) {
        switch (name) {
            case "isTagUpToDate":
                return (Long) args[0] == cookie;
            case "isPresent":
                return live(args);
            case "isNdef":
                return ndef && live(args);
            case "connect":
            case "reconnect":
                return live(args) ? ErrorCodes.SUCCESS : ErrorCodes.ERROR_DISCONNECT;
            case "getTechList":
                return ndef ? new int[]{TagTechnology.NFC_A, TagTechnology.MIFARE_ULTRALIGHT, TagTechnology.NDEF}
                        : new int[]{TagTechnology.NFC_A};
            case "ndefRead":
                return ndef && live(args) && message != null ? copy(message) : null;
            case "ndefWrite":
                return write((NdefMessage) args[1], live(args));
            case "ndefIsWritable":
                return ndef && writable;
            case "canMakeReadOnly":
                return ndef;
            case "ndefMakeReadOnly":
                if (!ndef || !live(args)) {
                    return ErrorCodes.ERROR_IO;
                }
                writable = false;
                return ErrorCodes.SUCCESS;
            case "getMaxTransceiveLength":
                return 253;
            // Always 618, whatever the app set. setTimeout falls to the default case and is not
            // kept, unlike Android, where getTimeout reports the timeout last set for the
            // technology.
            case "getTimeout":
                return 618;
            case "toString":
                return "NfcTag(" + Hex.of(uid) + ")";
            case "hashCode":
                return System.identityHashCode(this);
            case "equals":
                return args[0] == service;
            default:
                // transceive, formatNdef, rediscover, timeouts: not what the app uses
                if (returns == int.class) {
                    return ErrorCodes.ERROR_NOT_SUPPORTED;
                }
                if (returns == boolean.class) {
                    return false;
                }
                return null;
        }
    }

    private boolean live(Object[] args) {
        return present && args != null && args.length > 0 && args[0] instanceof Integer && (Integer) args[0] == handle;
    }

    private int write(NdefMessage m, boolean live) {
        if (!ndef || !live) {
            return ErrorCodes.ERROR_IO;
        }
        if (!writable || m == null) {
            return ErrorCodes.ERROR_IO;
        }
        byte[] bytes = m.toByteArray();
        if (bytes.length > capacity) {
            return ErrorCodes.ERROR_IO;
        }
        NdefMessage stored = copy(m);
        message = stored;
        written.add(stored);
        if (onWrite != null) {
            onWrite.accept(this);
        }
        return ErrorCodes.SUCCESS;
    }

    /** A copy, as the message crossing the binder is. */
    private static NdefMessage copy(NdefMessage m) {
        try {
            return new NdefMessage(m.toByteArray());
        } catch (FormatException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public String toString() {
        return "NfcTag(" + Hex.of(uid) + (ndef ? "" : ", not NDEF") + (present ? ", in the field" : "") + ", " + record() + ")";
    }
}
