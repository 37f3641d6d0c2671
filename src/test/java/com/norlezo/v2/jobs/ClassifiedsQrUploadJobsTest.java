/*
 * Drives classifieds, the QR reader and viewer upload end to end under Robolectric against a
 * StubServer started in setUp and stopped in tearDown. setUp also turns on the telephony and
 * camera features of the shadow package manager and registers the nested Media provider under
 * authority "media", so images picked in a test resolve through Media's query and its registered
 * input streams to temp JPEG files made by jpeg(). Navigation goes through click, which finds a
 * grid entry by its adapter item id. The QR test builds an NV21 camera frame holding a
 * ZXing-encoded code and hands it to the reader's preview callback. Assertions check screen text,
 * started intents, toasts, dialogs and the fields the server recorded.
 */
package com.norlezo.v2.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norlezo.v2.AppRun;
import com.norlezo.v2.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/**
 * Classifieds, QR reader and viewer upload, each run from the app's start against the stub server.
 * The QR fragment's package is instrumented so that its System.loadLibrary("iconv") is the host's
 * no-op, as for the SDK's own classes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.norlezo.v2.view.qrreader.fragments")
public class ClassifiedsQrUploadJobsTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // Code asking hasSystemFeature for telephony or camera sees true on the host.
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Robolectric.setupContentProvider(Media.class, "media");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The host's media store: the DATA and ORIENTATION of a picked item; its bytes as the file's. */
    public static class Media extends ContentProvider {
        /**
         * Static, so entries from earlier tests stay; keys are only the URIs built by add.
         */
        static final Map<Uri, File> files = new HashMap<>();

        /**
         * Each open of the returned URI through the content resolver gets a new FileInputStream on
         * the file; the supplier cannot throw a checked exception, so IOException is wrapped
         * unchecked. The URI must be registered here before it is handed to the activity as a
         * result.
         */
        static Uri add(Activity a, String id, File f) {
            Uri uri = Uri.parse("content://media/external/images/media/" + id);
            files.put(uri, f);
            shadowOf(a.getContentResolver()).registerInputStreamSupplier(uri, () -> {
                try { return new FileInputStream(f); } catch (IOException e) { throw new UncheckedIOException(e); }
            });
            return uri;
        }

        @Override public boolean onCreate() { return true; }
        /**
         * Always returns one row whatever the selection: the "_data" column holds the file's path
         * and every other column the string "0". For a URI not passed through add, files.get
         * returns null and asking for "_data" throws NullPointerException.
         */
        @Override public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(columns);
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) row[i] = columns[i].equals("_data") ? files.get(uri).getPath() : "0";
            c.addRow(row);
            return c;
        }
        /**
         * Every item is reported as a JPEG, whatever the URI.
         */
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** A JPEG of w x h pixels of noise (so it does not shrink to one upload chunk). */
    private static File jpeg(int w, int h) throws IOException {
        int[] pixels = new int[w * h];
        // Seed 7 makes the same size give the same bytes on every run; each pixel is opaque,
        // 0xff000000 joined with a random value below 0xffffff.
        Random r = new Random(7);
        for (int i = 0; i < pixels.length; i++) pixels[i] = 0xff000000 | r.nextInt(0xffffff);
        // A temp file, removed when the JVM exits; random noise compresses poorly at quality 90,
        // so a 300 x 300 image stays above the 65536 bytes the upload test asserts.
        File f = File.createTempFile("photo", ".jpg");
        f.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }


    /** Clicks the entry of the display in a tile grid (home or menu) and starts what it opens. */
    private static Activity click(Activity from, int gridId, long displayId) throws Exception {
        AdapterView<?> grid = from.findViewById(gridId);
        // The wait's result is not asserted; a grid that never gets an adapter fails on the cast
        // or count below.
        AppRun.waitFor(() -> grid.getAdapter() != null, 20000);
        ListAdapter a = (ListAdapter) grid.getAdapter();
        // Views are built with getView rather than taken from visible children, so the entry need
        // not be laid out; every entry with a matching id is clicked, not just the first.
        for (int i = 0; i < a.getCount(); i++) if (a.getItemId(i) == displayId) a.getView(i, null, grid).performClick();
        return AppRun.next(from, 20000);
    }

    private static void search(Activity list, String words, String expect) throws Exception {
        EditText search = list.findViewById(R.id.adPaySearch);
        search.setText(words);
        // Fires the search action on the field as the keyboard's search key would, then waits for
        // the expected text among the screen's texts.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(list).contains(expect), 20000));
    }

    private static Intent started(Activity a) {
        // Expects an activity to have been started; a chooser is unwrapped to the intent it
        // carries, so callers check the real action and data.
        Intent i = shadowOf(a).getNextStartedActivity();
        return Intent.ACTION_CHOOSER.equals(i.getAction()) ? (Intent) i.getParcelableExtra(Intent.EXTRA_INTENT) : i;
    }

    @Test
    public void classifiedsListSearchDetailAndPost() throws Exception {
        // Home grid item 11 opens a menu grid whose item 111 opens the classifieds list, which
        // starts with two ads.
        Activity list = click(click(AppRun.home(), R.id.homeList, 11), R.id.adPayGrid, 111);
        ViewGroup ads = list.findViewById(R.id.verticalAdPayList);
        assertTrue(AppRun.waitFor(() -> ads.getChildCount() == 2, 20000));
        assertTrue(AppRun.texts(list).containsAll(Arrays.asList("Oak dining table with six chairs", "55-inch television")));

        search(list, "sedan", "2014 sedan, 82,000 miles");
        // The search narrows the list to the one matching ad, which is then opened.
        assertEquals(1, ads.getChildCount());
        ads.getChildAt(0).performClick();
        Activity ad = AppRun.next(list, 20000);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(ad).containsAll(Arrays.asList("1 of 1", "2014 sedan, 82,000 miles")), 20000));
        assertTrue(ad.findViewById(R.id.adPayLinkCall).isShown());
        ad.findViewById(R.id.adPayLinkCall).performClick();
        // Call, email and share are each read from the next started intent, chooser unwrapped by
        // started().
        assertEquals("tel:913-555-0101", started(ad).getDataString());
        ad.findViewById(R.id.adPayLinkEmail).performClick();
        assertArrayEquals(new String[] {"carsale@mail.example"}, started(ad).getStringArrayExtra(Intent.EXTRA_EMAIL));
        ad.findViewById(R.id.shareArticle).performClick();
        assertEquals("http://localhost:8642/services/classifieds/ad?id=5003", started(ad).getStringExtra(Intent.EXTRA_TEXT));
        ad.findViewById(R.id.adPayLinkMap).performClick();
        // The map screen's first marker carries the ad's title and a latitude matched to within
        // 1e-4.
        Marker pin = ((MapView) AppRun.next(ad, 20000).findViewById(R.id.mapview)).getMap().getMarkers().get(0);
        assertEquals("2014 sedan, 82,000 miles", pin.getTitle());
        assertEquals(38.9822, pin.getPosition().latitude, 1e-4);

        ArrayList<View> post = new ArrayList<>();
        // The post button is found by its content description, which the
        // FIND_VIEWS_WITH_CONTENT_DESCRIPTION flag matches; the list is kept for the second post
        // at the end.
        list.getWindow().getDecorView().findViewsWithText(post, "Post Ad", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        post.get(0).performClick();
        Activity form = AppRun.next(list, 20000);
        ViewGroup cats = category(form);
        // a category taken back to "Select Ad Category" is no longer chosen
        ((Spinner) cats.getChildAt(1)).setSelection(0);
        AppRun.idle();
        form.findViewById(R.id.submit_btn).performClick();
        // Submitting with the placeholder selected shows this dialog instead of sending.
        assertEquals("Please select a category.", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        ((Spinner) cats.getChildAt(1)).setSelection(1); // Furniture
        EditText description = form.findViewById(R.id.description_text);
        // A real key down and up pair must reach the field and type "f"; fill then replaces it.
        description.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F));
        description.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_F));
        assertEquals("f", description.getText().toString());
        fill(form);
        form.findViewById(R.id.tou_text).performClick();
        Activity terms = AppRun.next(form, 20000);
        // The terms screen's WebView must have been given HTML data containing "Terms".
        assertTrue(shadowOf(terms.<android.webkit.WebView>findViewById(R.id.termsContent)).getLastLoadData().data.contains("Terms"));
        ((CheckBox) form.findViewById(R.id.tou_checkbox)).setChecked(true);
        form.findViewById(R.id.add_image_image1).performClick();
        // Item 0 of the add-image dialog starts a pick for result; the result carries a Media URI
        // for a 64 x 48 JPEG.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0); // Image Library
        IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Media.add(form, "7", jpeg(64, 48))));
        form.findViewById(R.id.submit_btn).performClick();
        // The form closes at once on submit; the request is checked after, with one image counted.
        assertTrue(form.isFinishing());
        assertTrue(AppRun.waitFor(() -> server.received("classified").size() == 1, 20000));
        assertEquals("1", server.received("classified").get(0).get("imageCount"));

        // The posted ad now turns up in a search, and its tile photo must become shown.
        search(list, "walnut", "Walnut bookcase");
        View photo = ads.getChildAt(0).findViewById(R.id.tileImage);
        assertTrue(AppRun.waitFor(photo::isShown, 20000));

        // a post that does not reach the server is told, after the form has closed
        post.get(0).performClick();
        Activity offline = AppRun.next(list, 20000);
        category(offline);
        fill(offline);
        ((CheckBox) offline.findViewById(R.id.tou_checkbox)).setChecked(true);
        // Stopping the server before submit makes the upload fail after the form has closed, so
        // the failure is reported by toast.
        server.stop();
        offline.findViewById(R.id.submit_btn).performClick();
        assertTrue(AppRun.waitFor(() -> "Unable to upload your ad at this time. Please try again later.".equals(ShadowToast.getTextOfLatestToast()), 20000));
    }

    /** Picks For Sale, then Furniture in the spinner of its sub-categories that follows; returns the spinners. */
    private static ViewGroup category(Activity form) throws Exception {
        ViewGroup cats = form.findViewById(R.id.cat_container);
        // The form starts with one spinner; picking index 1 adds a second spinner at child 1, so
        // each selection is followed by idle to let that run. Index 0 is the unchosen placeholder.
        assertTrue(AppRun.waitFor(() -> cats.getChildCount() == 1, 20000));
        ((Spinner) cats.getChildAt(0)).setSelection(1);
        AppRun.idle();
        ((Spinner) cats.getChildAt(1)).setSelection(1);
        AppRun.idle();
        return cats;
    }

    private static void fill(Activity form) {
        // Parallel arrays of the same length: each id gets the value at its index.
        int[] ids = {R.id.title_text, R.id.description_text, R.id.price_text, R.id.zip_text, R.id.email_text};
        String[] values = {"Walnut bookcase", "Five shelves", "75", "64108", "me@mail.example"};
        for (int i = 0; i < ids.length; i++) ((EditText) form.findViewById(ids[i])).setText(values[i]);
    }

    /** Starts the reader from its home tile and holds the code up to the camera; returns the results screen. */
    private static Activity scan(Activity home, String text) throws Exception {
        // Home grid item 14 opens the reader; its camera preview is the first child of the reader
        // list.
        Activity reader = click(home, R.id.homeList, 14);
        SurfaceView preview = (SurfaceView) reader.<ViewGroup>findViewById(R.id.verticalQRReaderList).getChildAt(0);
        // Calls surfaceCreated on every callback registered on the fake surface, as the device
        // would once the preview surface exists.
        for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) cb.surfaceCreated(preview.getHolder());
        // Reads the fragment's private mCamera by reflection, so renaming that field breaks this
        // test.
        Camera camera = ReflectionHelpers.getField(((FragmentActivity) reader).getSupportFragmentManager()
                .findFragmentById(R.id.qrReaderSimpleViewFragment), "mCamera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code is drawn square with the preview's height as its side, so every row of the code
        // fits in the frame.
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.height, size.height);
        // NV21 holds a full luma plane then half as many bytes of interleaved chroma: for a 640 x
        // 480 preview, 307200 + 153600 = 460800 bytes.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        // 128 is neutral chroma, so the frame is plain grey-scale; the loop then overwrites only
        // the luma plane.
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            // Dark modules get luma 0, light ones and every column past the code's width get 255.
            for (int x = 0; x < size.width; x++) nv21[y * size.width + x] = (byte) (x < qr.getWidth() && qr.get(x, y) ? 0 : 255);
        }
        shadowOf(camera).invokePreviewCallback(nv21);
        return AppRun.next(reader, 20000);
    }

    /** Scans the code, checks the kind shown and presses the action; returns what the action starts. */
    private static Intent act(Activity home, String code, String kind) throws Exception {
        // Each scan starts the reader again from home and returns the results screen; the title
        // must name the code's kind.
        Activity results = scan(home, code);
        assertEquals(kind, results.<TextView>findViewById(R.id.titleText).getText().toString());
        results.findViewById(R.id.actionButton).performClick();
        return started(results);
    }

    @Test
    public void qrReaderDecodesCameraFramesAndActsOnEachKind() throws Exception {
        Activity home = AppRun.home();
        String card = "BEGIN:VCARD\r\nVERSION:3.0\r\nN:Reyes;Ana\r\nFN:Ana Reyes\r\nTEL;TYPE=WORK:8165550199\r\n"
                + "EMAIL;TYPE=INTERNET:ana@mail.example\r\nEND:VCARD\r\n";
        // The vCard's formatted name, phone and email must land in the contact insert extras.
        Intent contact = act(home, card, "Virtual Card");
        assertEquals(ContactsContract.Intents.Insert.ACTION, contact.getAction());
        assertEquals("Ana Reyes", contact.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("8165550199", contact.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        assertEquals("ana@mail.example", contact.getStringExtra(ContactsContract.Intents.Insert.EMAIL));

        assertEquals("http://localhost:8642/services/classifieds/ad?id=5001",
                act(home, "http://localhost:8642/services/classifieds/ad?id=5001", "Web Link").getDataString());
        assertArrayEquals(new String[] {"ana@mail.example"},
                act(home, "mailto:ana@mail.example", "Email Address").getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("tel:+18165550199", act(home, "tel:+18165550199", "Phone Number").getDataString());
        // Plain text with no sms: prefix shows as a result, but its action gives a toast instead
        // of starting anything.
        Activity prose = scan(home, "our sms line");
        prose.findViewById(R.id.actionButton).performClick();
        assertEquals("Unable to send a message", ShadowToast.getTextOfLatestToast());
        // The number before the second colon becomes the sms: data, and the text after it the
        // sms_body extra.
        Intent sms = act(home, "sms:8165550199:See you at six", "Text Message");
        assertEquals("sms:8165550199", sms.getDataString());
        assertEquals("See you at six", sms.getStringExtra("sms_body"));
    }

    @Test
    public void viewerUploadValidatesPicksAndUploadsInChunks() throws Exception {
        Activity ugc = click(AppRun.home(), R.id.homeList, 15);
        ugc.findViewById(R.id.submitButton).performClick();
        String all = "";
        // The toast must equal the seven messages in this exact order, each followed by a newline.
        for (int id : new int[] {R.string.ugc_image_validation_error, R.string.ugc_terms_validation_error, R.string.ugc_email_validation_error,
                R.string.ugc_name_validation_error, R.string.ugc_description_validation_error, R.string.ugc_phone_validation_error,
                R.string.ugc_title_validation_error}) all += ugc.getString(id) + "\n";
        assertEquals(all, ShadowToast.getTextOfLatestToast());

        int[] ids = {R.id.nameText, R.id.emailText, R.id.phoneText, R.id.titleText, R.id.descriptionText};
        String[] values = {"Ana Reyes", "ana@mail.example", "8165550199", "Storm clouds", "Over the river at six"};
        for (int i = 0; i < ids.length; i++) ((EditText) ugc.findViewById(ids[i])).setText(values[i]);
        ugc.findViewById(R.id.termsButton).performClick();
        Activity terms = AppRun.next(ugc, 20000);
        assertEquals("file:///android_asset/terms_of_use.html", shadowOf(terms.<android.webkit.WebView>findViewById(R.id.content)).getLastLoadedUrl());
        terms.findViewById(R.id.cancelButton).performClick();
        assertTrue(terms.isFinishing());
        ((CheckBox) ugc.findViewById(R.id.termsCheck)).setChecked(true);

        ugc.findViewById(R.id.selectImageText).performClick();
        IntentForResult pick = shadowOf(ugc).getNextStartedActivityForResult();
        // The image picker is started through a chooser whose wrapped intent is ACTION_PICK.
        assertEquals(Intent.ACTION_PICK, ((Intent) pick.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        File photo = jpeg(300, 300);
        shadowOf(ugc).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Media.add(ugc, "8", photo)));
        assertTrue(ugc.findViewById(R.id.selectedImageView).isShown());
        ugc.findViewById(R.id.submitButton).performClick();
        assertEquals(ugc.getString(R.string.ugc_upload_started_msg), ShadowToast.getTextOfLatestToast());

        assertTrue(AppRun.waitFor(() -> !server.received("upload").isEmpty(), 20000));
        Map<String, String> upload = server.received("upload").get(0);
        // The photo exceeds 2 x 32768 = 65536 bytes, so the byte-for-byte match below covers a
        // file larger than two 32768-byte pieces.
        assertTrue(photo.length() > 2 * 32768);
        // The server records the received bytes as a file path under "file"; the two files must be
        // identical.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(new File(upload.get("file")).toPath()));
        // 15 is the display id of the home entry clicked at the start, sent along with the title,
        // name and the provider's image/jpeg type.
        assertEquals("Storm clouds|Ana Reyes|15|image/jpeg", upload.get("Title") + "|" + upload.get("Name") + "|" + upload.get("ugcDisplayID") + "|" + upload.get("mimeType"));
        assertTrue(AppRun.waitFor(() -> ugc.getString(R.string.ugc_upload_success_msg).equals(ShadowToast.getTextOfLatestToast()), 20000));
    }
}
