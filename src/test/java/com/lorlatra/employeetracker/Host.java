package com.lorlatra.employeetracker;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lorlatra.employeetracker.activity.Dashboard;
import com.lorlatra.employeetracker.activity.Login;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part in the tests: waits for the web service replacement that Maven starts on
 * 127.0.0.1, grants permissions, lets the main looper run while background work goes on, draws
 * frames, starts the activity an intent names, and logs in through the Login screen.
 */
public final class Host {
    /** An employee of the replacement's seed data (stubs/service/seed.json). */
    public static final String COMPANY = "TST01", MOBILE = "9876500001", EMP_ID = "E1001";

    private Host() {
    }

    public static void awaitService() {
        URI uri = URI.create(System.getProperty("et.service.url", "http://127.0.0.1:8089"));
        for (int i = 0; i < 300; i++) {
            try (Socket s = new Socket()) {
                s.connect(new InetSocketAddress(uri.getHost(), uri.getPort()), 200);
                return;
            } catch (Exception e) {
                sleep(100);
            }
        }
        fail("web service replacement not reachable at " + uri);
    }

    public static void grantAll() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_MEDIA_LOCATION);
    }

    /** Lets the app run for about ms of real time, the main looper idling as it goes. */
    public static void run(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** Runs the app until the condition holds, failing after 20 s. */
    public static void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            run(50);
        }
    }

    /** Draws the activity's window into a bitmap every 50 ms, so animations advance. */
    public static void drawFrames(Activity activity, BooleanSupplier untilTrue) {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        long end = System.currentTimeMillis() + 20000;
        while (!untilTrue.getAsBoolean() && System.currentTimeMillis() < end) {
            decor.draw(new Canvas(bitmap));
            run(50);
        }
    }

    /** Starts the activity that the given activity started last, as the system would. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started by " + from.getClass().getSimpleName(), intent);
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName() + ", expected " + expected.getName());
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Logs in through the Login screen with the seed employee and returns the Dashboard it opens. */
    public static Dashboard login() {
        return login(COMPANY, MOBILE);
    }

    /** Logs in through the Login screen as another seed employee and returns the Dashboard it opens. */
    public static Dashboard login(String company, String mobile) {
        awaitService();
        grantAll();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.companyCode)).setText(company);
        ((EditText) login.findViewById(R.id.mobileNumber)).setText(mobile);
        login.findViewById(R.id.loginBtn).performClick();
        until("login", login::isFinishing);
        return next(login, Dashboard.class);
    }

    /**
     * Clicks the button that opens a date dialog, sets the dialog's DatePicker (a DatePickerDialog's
     * or a datePicker1 in the dialog's layout) to the day and presses the dialog's OK button if it
     * has one, then runs the main looper.
     */
    public static void pickDate(View button, java.util.Calendar day) {
        button.performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.DatePicker picker = dialog instanceof android.app.DatePickerDialog
                ? ((android.app.DatePickerDialog) dialog).getDatePicker() : dialog.findViewById(R.id.datePicker1);
        picker.updateDate(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH),
                day.get(java.util.Calendar.DAY_OF_MONTH));
        if (dialog instanceof android.app.AlertDialog && dialog.isShowing()) {
            ((android.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        }
        run(100);
    }

    /**
     * Drops AppCompat's night-mode registrations of activities other than keep (earlier tests'
     * activities, which Robolectric never destroys), so a night-mode change recreates only keep.
     */
    public static void forgetOtherActivities(androidx.appcompat.app.AppCompatActivity keep) throws Exception {
        java.lang.reflect.Field field = androidx.appcompat.app.AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        java.util.Collection<java.lang.ref.WeakReference<?>> delegates = (java.util.Collection<java.lang.ref.WeakReference<?>>) field.get(null);
        delegates.removeIf(ref -> ref.get() != keep.getDelegate());
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts a user sees on the activity's screen: text views' texts and empty fields' hints. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence s = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            if (s != null && s.length() > 0) {
                texts.add(s.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * Registers a camera app for ACTION_IMAGE_CAPTURE, so that the app's resolveActivity finds one.
     * Also empties FileProvider's static cache of roots, which would keep an earlier test's files folder.
     */
    public static void installCamera() {
        try {
            java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "com.example.camera";
        info.activityInfo.name = "com.example.camera.Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), info);
    }

    /** A w x h JPEG picture, as a camera or gallery app gives it. */
    public static byte[] jpeg(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(b).drawColor(0xFF3366CC);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * Acts as the camera app the activity started for a result: writes a w x h JPEG to the
     * file behind the intent's content EXTRA_OUTPUT, or else hands it back as the result's data Uri; RESULT_OK.
     */
    public static void takePicture(Activity activity, int w, int h) {
        org.robolectric.shadows.ShadowActivity.IntentForResult req = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("no activity started for a result", req);
        android.net.Uri out = req.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        Intent data = new Intent();
        try {
            if (out != null && "content".equals(out.getScheme())) {
                // the app's FileProvider has one root, its external files folder (res/xml/file_paths)
                String path = out.getPath().substring(out.getPath().indexOf('/', 1) + 1);
                java.nio.file.Files.write(new java.io.File(activity.getExternalFilesDir(null), path).toPath(), jpeg(w, h));
            } else {
                java.io.File f = new java.io.File(activity.getCacheDir(), "camera-" + System.nanoTime() + ".jpg");
                java.nio.file.Files.write(f.toPath(), jpeg(w, h));
                data.setData(android.net.Uri.fromFile(f));
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        shadowOf(activity).receiveResult(req.intent, Activity.RESULT_OK, data);
    }

    /**
     * Calls a method of the web service replacement as the app does (SOAP 1.1, string properties
     * given as name, value, ...) and returns the text of its reply's return element.
     */
    public static String soap(String path, String method, String... props) throws Exception {
        StringBuilder b = new StringBuilder("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><n:")
                .append(method).append(" xmlns:n=\"http://webservicepackage/\">");
        for (int i = 0; i < props.length; i += 2) {
            b.append('<').append(props[i]).append('>').append(props[i + 1].replace("&", "&amp;").replace("<", "&lt;"))
                    .append("</").append(props[i]).append('>');
        }
        b.append("</n:").append(method).append("></s:Body></s:Envelope>");
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                System.getProperty("et.service.url", "http://127.0.0.1:8089") + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        c.getOutputStream().write(b.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        String reply = new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        String text = reply.substring(reply.indexOf("<return>") + 8, reply.indexOf("</return>"));
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
    }

    /**
     * Legacy graphics lack ImageDecoder's file-descriptor decoder of API 34+ (ImageDecoder.createSource
     * of a content or file Uri); this shadow reads the descriptor's bytes and takes the byte-array path.
     * Use it with {@code @Config(shadows = Host.FdImageDecoder.class)}.
     */
    @org.robolectric.annotation.Implements(value = android.graphics.ImageDecoder.class, isInAndroidSdk = false)
    public static class FdImageDecoder extends org.robolectric.shadows.ShadowImageDecoder {
        @org.robolectric.annotation.Implementation(minSdk = 34)
        protected static android.graphics.ImageDecoder nCreate(java.io.FileDescriptor fd, long length, boolean animated,
                android.graphics.ImageDecoder.Source src) throws java.io.IOException {
            byte[] bytes = new java.io.FileInputStream(fd).readAllBytes();
            return org.robolectric.shadows.ShadowImageDecoder.nCreate(bytes, 0, bytes.length, animated, src);
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * The system's document picker and storage, as a host gives them: a documents provider over a
     * folder of its own. install() registers it; tree(dir) is a folder-picker (document-tree)
     * result Uri, document(name, bytes) a file-picker result Uri of a file holding the bytes. It
     * answers DocumentsContract's createDocument call, display-name and size queries, and opens files.
     */
    public static class Documents extends android.content.ContentProvider {
        public static final String AUTHORITY = "host.documents";
        public static java.io.File root;

        public static java.io.File install() throws java.io.IOException {
            root = java.nio.file.Files.createTempDirectory("host-documents").toFile();
            Robolectric.setupContentProvider(Documents.class, AUTHORITY);
            return root;
        }

        public static android.net.Uri tree(String dir) {
            new java.io.File(root, dir).mkdirs();
            return android.provider.DocumentsContract.buildTreeDocumentUri(AUTHORITY, dir);
        }

        public static android.net.Uri document(String name, byte[] content) throws java.io.IOException {
            java.nio.file.Files.write(new java.io.File(root, name).toPath(), content);
            return android.provider.DocumentsContract.buildDocumentUri(AUTHORITY, name);
        }

        private static java.io.File file(android.net.Uri uri) {
            return new java.io.File(root, android.provider.DocumentsContract.getDocumentId(uri));
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            if (!"android:createDocument".equals(method)) {
                return null;
            }
            android.net.Uri parent = extras.getParcelable("uri");
            String id = android.provider.DocumentsContract.getDocumentId(parent) + "/"
                    + extras.getString(android.provider.DocumentsContract.Document.COLUMN_DISPLAY_NAME);
            try {
                new java.io.File(root, id).createNewFile();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable("uri", android.provider.DocumentsContract.buildDocumentUriUsingTree(parent, id));
            return out;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String sort) {
            java.io.File f = file(uri);
            android.database.MatrixCursor c = new android.database.MatrixCursor(projection);
            c.newRow().add(android.provider.OpenableColumns.DISPLAY_NAME, f.getName())
                    .add(android.provider.OpenableColumns.SIZE, f.length())
                    .add(android.provider.DocumentsContract.Document.COLUMN_MIME_TYPE, getType(uri));
            return c;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return file(uri).isDirectory() ? android.provider.DocumentsContract.Document.MIME_TYPE_DIR : "application/octet-stream";
        }

        @Override
        public android.os.ParcelFileDescriptor openFile(android.net.Uri uri, String mode) throws java.io.FileNotFoundException {
            return android.os.ParcelFileDescriptor.open(file(uri), android.os.ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
