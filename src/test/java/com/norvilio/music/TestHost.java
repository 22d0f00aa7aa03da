package com.norvilio.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.norvilio.music.ui.music.MusicService;
import com.norvilio.music.view.TestTabLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import server.MusicServer;
import unnamed.OptionPicker;
import unnamed.SpUtils;

/**
 * Does the device's and the server's part for the tests and the start, and holds the steps
 * through the screens that the test classes share.
 */
public class TestHost {
    private static MusicServer server;
    private static Application serving;
    private static int phones;

    /**
     * The stand-in server, started once on a free port; the app's ApiConfig is pointed at it.
     * Each test (each new Application) starts with an empty server.
     */
    public static MusicServer server() {
        if (server == null) {
            try {
                server = MusicServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("music.api", server.url());
        }
        if (serving != RuntimeEnvironment.getApplication()) {
            serving = RuntimeEnvironment.getApplication();
            server.reset();
        }
        server.offline = false;
        return server;
    }

    /**
     * A new user on the server, signed in on the device the way login stores it.
     */
    public static Map<String, Object> signIn(String roleId) {
        Map<String, Object> user = user(roleId);
        SpUtils.put("userinfo", user);
        return user;
    }

    /**
     * Runs the main looper, its clock going on 50 ms a step, until the condition holds; at most
     * 10 s of real time.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out; latest toast: " + ShadowToast.getTextOfLatestToast());
    }

    /**
     * Waits until the latest toast says the text.
     */
    public static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Robolectric creates no bound service: build MusicService and hand its binder to each
     * connection the app bound, as the system would.
     */
    public static MusicService bindMusicService() {
        Application app = RuntimeEnvironment.getApplication();
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        Intent intent = new Intent(app, MusicService.class);
        IBinder binder = service.onBind(intent);
        for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
            connection.onServiceConnected(intent.getComponent(), binder);
        }
        return service;
    }

    /**
     * A new user on the server, not signed in.
     */
    public static Map<String, Object> user(String roleId) {
        return server().addUser(String.format("139%08d", ++phones), "pw", roleId);
    }

    /**
     * Stores a record of the kind on the server, given as field-value pairs; the stored record.
     */
    public static Map<String, Object> save(String kind, String idField, Object... fields) {
        Map<String, Object> record = new HashMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            record.put((String) fields[i], fields[i + 1]);
        }
        return server.store.save(kind, idField, record);
    }

    /**
     * A paid order of count of the product, as the sales figures count it.
     */
    public static void sold(Object productId, int count) {
        save("order", "orderId", "paid", true, "orderDetail", List.of(Map.of("productId", productId, "count", count)));
    }

    /**
     * The user's one order, once the server holds it.
     */
    public static Map<String, Object> onlyOrder(Map<String, Object> user) {
        waitFor(() -> server.store.query("order", o -> user.get("userId").equals(o.get("userId"))).size() == 1);
        return server.store.find("order", "userId", user.get("userId"));
    }

    /**
     * The first line of the order's detail.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> firstLine(Map<String, Object> order) {
        return ((List<Map<String, Object>>) order.get("orderDetail")).get(0);
    }

    /**
     * Posts the body (a JSON text or a RequestBody) as the user, as the app's screens do; the
     * answer, whose code must be 200.
     */
    public static String post(Map<String, Object> user, String path, Object body) {
        RequestBody content = body instanceof RequestBody ? (RequestBody) body
                : RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (String) body);
        Request request = new Request.Builder().url(server.url() + path).post(content)
                .addHeader("Authenticator-token", (String) user.get("token")).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            String answer = response.body().string();
            assertEquals(200.0, new Gson().fromJson(answer, Map.class).get("code"));
            return answer;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The bytes served at the url.
     */
    public static byte[] fetch(Object url) throws IOException {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(String.valueOf(url)).build()).execute()) {
            return response.body().bytes();
        }
    }

    /**
     * The activity as its caller starts it: built with the intent (null: none) and set up.
     */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The next screen the activity started, once there is one, which must be of the type; what
     * starts no screen (a permission request) is skipped.
     */
    public static Intent started(Activity from, Class<?> type) {
        Intent[] next = new Intent[1];
        BooleanSupplier found = () -> {
            do {
                next[0] = shadowOf(from).getNextStartedActivity();
            } while (next[0] != null && next[0].getComponent() == null);
            return next[0] != null;
        };
        if (!found.getAsBoolean()) {
            waitFor(found);
        }
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /**
     * The next screen the activity started, which must be of the type, opened.
     */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        return open(type, started(from, type));
    }

    /**
     * Row i of the list, scrolled to and bound.
     */
    public static View row(RecyclerView list, int i) {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > i);
        list.scrollToPosition(i);
        waitFor(() -> list.findViewHolderForAdapterPosition(i) != null);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /**
     * The view with the id in row i of the list.
     */
    public static <T extends View> T rowView(RecyclerView list, int i, int id) {
        return row(list, i).findViewById(id);
    }

    /**
     * The text of the TextView with the id under the view.
     */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The text of the TextView with the id on the screen.
     */
    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /**
     * Whether the TextView with the id on the screen is laid out tall enough for its icon and word.
     */
    public static boolean whole(Activity screen, int id) {
        TextView view = screen.findViewById(id);
        return view.getHeight() >= view.getCompoundPaddingTop() + view.getLayout().getHeight() + view.getCompoundPaddingBottom();
    }

    /**
     * Taps the back arrow with the id, which closes the screen.
     */
    public static void back(Activity screen, int id) {
        screen.findViewById(id).performClick();
        assertTrue(screen.isFinishing());
    }

    /**
     * Types the text into the EditText with the id under the view.
     */
    public static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /**
     * Types the text into the EditText with the id on the screen.
     */
    public static void type(Activity screen, int id, String text) {
        type(screen.getWindow().getDecorView(), id, text);
    }

    /**
     * Taps tab i of the strip; its page's fragment, once its view is made.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T tab(TestTabLayout tabs, int i) {
        tabs.getTitleView(i).performClick();
        Fragment page = ((TestTabLayout.InnerPagerAdapter) tabs.viewPager.getAdapter()).fragments.get(i);
        waitFor(() -> page.getView() != null);
        return (T) page;
    }

    /**
     * The content of the popup window shown last.
     */
    public static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * Taps 确定 in the confirm dialog shown last; the message it showed.
     */
    public static String confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString();
        dialog.findViewById(R.id.tv_dialog_confirm).performClick();
        return message;
    }

    /**
     * The row of the open OptionPicker that reads the text, or null.
     */
    public static View option(String text) {
        LinearLayout column = ((OptionPicker<?>) ShadowDialog.getLatestDialog()).column;
        for (int i = 0; i < column.getChildCount(); i++) {
            if (text.equals(((TextView) column.getChildAt(i)).getText().toString())) {
                return column.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Taps the row of the open OptionPicker that reads the item (null: leaves the highlighted
     * row) and 确定.
     */
    public static void pick(String item) {
        OptionPicker<?> picker = (OptionPicker<?>) ShadowDialog.getLatestDialog();
        if (item != null) {
            option(item).performClick();
        }
        picker.submitView.performClick();
    }

    /**
     * The device's location providers (GPS and network) turned on or off.
     */
    public static ShadowLocationManager location(boolean on) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager shadow = shadowOf(manager);
        shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadow.setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
        return shadow;
    }

    /**
     * A new small PNG in a temp file whose name ends with the suffix.
     */
    public static File image(String suffix) throws IOException {
        File file = File.createTempFile("pick", suffix);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * The file as PictureSelector hands a pick back to onActivityResult.
     */
    public static Intent picked(File file) {
        LocalMedia media = new LocalMedia();
        media.setPath(file.getPath());
        media.setRealPath(file.getPath());
        return PictureSelector.putIntentResult(new ArrayList<>(List.of(media)));
    }

    /**
     * A new small PNG as PictureSelector hands a pick back.
     */
    public static Intent picked() throws IOException {
        return picked(image(".png"));
    }
}
