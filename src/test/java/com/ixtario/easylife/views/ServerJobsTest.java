package com.ixtario.easylife.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtario.easylife.AppTest;
import com.ixtario.easylife.PlayServicesDevice;
import com.ixtario.easylife.ServerProcess;
import com.ixtario.easylife.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixtario.easylife.data.ECTask;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;

import javax.imageio.ImageIO;

import taskserver.TaskServer;

/** The jobs that talk to the task server, run against its stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest extends AppTest {
    /**
     * As a class rule, one server starts before the first test of the class and stops after the
     * last one.
     */
    @ClassRule
    public static final ServerProcess server = new ServerProcess();

    /**
     * The app obtains its machine id asynchronously at startup, so this waits until it has one.
     */
    private static String machineId() throws InterruptedException {
        waitFor(() -> app().hasMachineId());
        return app().getMachineId();
    }

    /** A task of the given type stored on the server for this machine, as an order would. */
    private static int storedTask(String machine, int type) throws Exception {
        // Posts a form-encoded task with fixed city, district, name and budget fields; the JSON
        // answer carries the new task_id.
        String answer = ServerProcess.post("/api/upload/task", "machine_id=" + machine + "&task_type_id=" + type
                + "&city=2&district=3&name=Wong&budget=500");
        return new Gson().fromJson(answer, JsonObject.class).get("task_id").getAsInt();
    }

    /** This machine's tasks as the server holds them. */
    private static ECTask task(String machine, int id) throws Exception {
        // Scans this machine's task list for the id and gives null when it is absent.
        for (ECTask task : new Gson().fromJson(ServerProcess.post("/api/get/tasks", "machine_id=" + machine), ECTask[].class)) {
            if (task.id == id) return task;
        }
        return null;
    }

    /**
     * The list fills from a background fetch, so this waits until the adapter holds exactly the
     * expected count.
     */
    private static RequestActivity requests(int expected) throws InterruptedException {
        RequestActivity requests = Robolectric.buildActivity(RequestActivity.class).setup().get();
        waitFor(() -> requests.taskAdapter.getCount() == expected);
        return requests;
    }

    /** Opens the first row of the Requests list, as a tap does. */
    private static RequestDetailActivity detailOfFirstRow() throws InterruptedException {
        RequestActivity requests = requests(1);
        ListView list = (ListView) requests.findViewById(R.id.listView);
        // Makes a row view for position 0 and clicks it, which is what a tap on the first row
        // does.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent open = shadowOf(requests).getNextStartedActivity();
        RequestDetailActivity detail = Robolectric.buildActivity(RequestDetailActivity.class, open).setup().get();
        // The detail screen loads its vendors in the background, so callers get it only once at
        // least one is shown.
        waitFor(() -> detail.vendorAdapter.getCount() > 0);
        return detail;
    }

    @Test
    @Config(application = PlayServicesDevice.class)
    public void startRegistersTheMachineAndPushIds() throws Exception {
        // The app sets this flag once it has registered the machine and push ids.
        waitFor(() -> app().getSharedPreferences("ApplicationPrefsFile", Context.MODE_PRIVATE)
                .getBoolean("PREFS_MOST_UPDATED_MACHINE_ID_GCM_REG_ID", false));
        // The server logs a request before it answers; the log reaches this process a moment later.
        waitFor(() -> !server.requests("/api/account/set_gcm_reg_id").isEmpty());
        List<String> posts = server.requests("/api/account/set_gcm_reg_id");
        // Exactly one registration post is expected, carrying both ids, and it must have got
        // status 200.
        assertEquals(1, posts.size());
        assertTrue(posts.get(0).contains("machine_id=" + app().getMachineId()));
        assertTrue(posts.get(0).contains("gcm_reg_id=" + app().getRegistrationId()));
        assertTrue(posts.get(0).endsWith("-> 200"));
    }

    @Test
    public void placingAnOrderUploadsItAndKeepsItsFiles() throws Exception {
        String machine = machineId();
        OrderActivity order = Robolectric.buildActivity(OrderActivity.class,
                new Intent(app(), OrderActivity.class).putExtra("EASY_SERVICE_INDEX", 4)).setup().get();
        order.nameEdit.setText("陳大文");
        order.onCitySelected(2);
        order.onDistrictSelected(2);
        order.locationEdit.setText("氹仔 1 號");

        // Hold the record button; the device's recorder writes the note.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        View record = order.findViewById(R.id.imgbtn_record);
        // Pressing the button starts recording into voicePath.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        try (OutputStream note = new FileOutputStream(order.voicePath)) {
            // Writes a 9-byte note into the recording path; that length is checked on the copy
            // kept after upload.
            note.write(new byte[]{'#', '!', 'A', 'M', 'R', '\n', 1, 2, 3});
        }
        // Releasing the button 100 ms later ends recording and shows the play button.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(View.VISIBLE, order.playRecordButton.getVisibility());

        // Two photos from the gallery.
        for (int i = 1; i <= 2; i++) {
            File photo = new File(app().getCacheDir(), "gallery" + i + ".jpg");
            ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", photo);
            Uri uri = Uri.parse("content://gallery/images/" + i);
            // The fake cursor answers the DATA column with index 0 and returns the photo's path
            // for any column, so the activity resolves the picked URI to the file written above.
            shadowOf(app().getContentResolver()).setCursor(uri, new BaseCursor() {
                @Override
                public boolean moveToFirst() {
                    return true;
                }

                @Override
                public int getColumnIndex(String column) {
                    return MediaStore.Images.Media.DATA.equals(column) ? 0 : -1;
                }

                @Override
                public String getString(int column) {
                    return photo.getPath();
                }

                @Override
                public void close() {
                }
            });
            // Keeps the two picks more than a second apart.
            SystemClock.sleep(1100);
            order.findViewById(R.id.imgbtn_camera).performClick();
            Intent pick = shadowOf(order).getNextStartedActivity();
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            // Hands the pick result back as the gallery would.
            shadowOf(order).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        }
        assertEquals(2, order.imageAdapter.getCount());
        String voiceCache = order.voicePath;

        order.findViewById(R.id.imgbtn_send).performClick();
        // Sending asks for confirmation first; the positive button starts the upload, and the form
        // finishes once it is done.
        press(order.getFragmentManager(), "fragment_submit_confirm", DialogInterface.BUTTON_POSITIVE);
        waitFor(order::isFinishing);

        ECTask[] tasks = new Gson().fromJson(ServerProcess.post("/api/get/tasks", "machine_id=" + machine), ECTask[].class);
        // This machine has no other tasks here, so the order must be the only one stored.
        assertEquals(1, tasks.length);
        ECTask task = tasks[0];
        assertEquals("陳大文", task.name);
        assertEquals(4, task.tasktypeId);
        assertEquals(2, task.city);
        assertEquals(2, task.district);
        assertEquals("氹仔 1 號", task.location);
        int id = task.id;
        waitFor(() -> server.requests("/api/upload/task").stream().anyMatch(line -> line.contains(machine)));
        String upload = server.requests("/api/upload/task").stream().filter(line -> line.contains(machine)).findFirst().get();
        // The logged upload lists its file parts: one AMR voice part and two parts named images[]
        // with JPEG names.
        assertTrue(upload.matches(
                ".* \\[voice:AMR_\\w+\\.amr, images\\[\\]:jpg_\\w+\\.jpg, images\\[\\]:jpg_\\w+\\.jpg\\] -> 200"));
        // Kept files live under the app's external files folder, in a folder named after the task
        // id.
        File folder = new File(app().getExternalFilesDir(null), String.valueOf(id));
        assertEquals(9, new File(folder, "voice.amr").length());
        assertTrue(new File(folder, "image1.jpg").exists());
        assertTrue(new File(folder, "image2.jpg").exists());
        // The cached recording is removed once it has been copied.
        assertFalse(new File(voiceCache).exists());
        assertEquals(RequestActivity.class.getName(),
                shadowOf(order).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void requestsListsThisMachinesTasksWithTheirMarkers() throws Exception {
        String machine = machineId();
        // One open task of type 2 and one of type 5 that is then set to status 3, cancelled.
        int pending = storedTask(machine, 2);
        int cancelled = storedTask(machine, 5);
        ServerProcess.post("/api/set/task_status", "machine_id=" + machine + "&task_id=" + cancelled + "&status=3");
        String other = new Gson().fromJson(ServerProcess.post("/api/gen_unique_machine_id", ""), JsonObject.class)
                .get("machine_id").getAsString();
        // A task of another machine, which must not show, so the list waits for exactly two rows.
        storedTask(other, 2);

        RequestActivity requests = requests(2);
        // The fetch reports how many requests it loaded in a toast.
        waitFor(() -> "已更新 2 項請求".equals(ShadowToast.getTextOfLatestToast()));
        ListView list = (ListView) requests.findViewById(R.id.listView);
        View first = requests.taskAdapter.getView(0, null, list);
        View second = requests.taskAdapter.getView(1, null, list);
        ECTask task = task(machine, pending);
        // The date column shows the first 10 characters of the task's datetime text.
        assertEquals(task.datetime.substring(0, 10), text(first, R.id.txt_date));
        assertEquals(task.formatTime(requests.getResources()), text(first, R.id.txt_time));
        assertEquals("家居清潔", text(first, R.id.txt_type));
        assertEquals("參考編號: " + pending, text(first, R.id.txt_reference_number));
        // The open task shows the unread marker and no cancelled label; the cancelled row shows
        // the label.
        assertEquals(View.VISIBLE, first.findViewById(R.id.img_unread).getVisibility());
        assertEquals(View.INVISIBLE, first.findViewById(R.id.txt_status_cancel).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.txt_status_cancel).getVisibility());
        assertTrue(list.getAdapter().isEnabled(0));
        // The cancelled row cannot be tapped.
        assertFalse(list.getAdapter().isEnabled(1));
    }

    @Test
    public void detailShowsTheInterestedVendorsAndCallsThem() throws Exception {
        // The server's data gives tasks of this type two interested vendors.
        storedTask(machineId(), 0);
        RequestDetailActivity detail = detailOfFirstRow();
        assertEquals(2, detail.vendorList.getChildCount());
        assertEquals("有興趣的商戶", detail.interestedVendorsLabel.getText().toString());
        View first = detail.vendorList.getChildAt(0);
        assertEquals("大文水電工程", text(first, R.id.txt_company_name));
        first.findViewById(R.id.imgbtn_call).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        // Calling opens the dialer with the vendor's number rather than placing the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:66123456", dial.getDataString());
    }

    @Test
    public void cancellingATaskStoresStatusThree() throws Exception {
        String machine = machineId();
        int id = storedTask(machine, 0);
        RequestDetailActivity detail = detailOfFirstRow();
        detail.cancelButton.performClick();
        // Cancelling asks for confirmation; after the positive button, status 3 is stored and the
        // done button hides.
        press(detail.getFragmentManager(), "fragment_cancel_task_confirm", DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> detail.cancelStatusView.getVisibility() == View.VISIBLE);
        assertEquals(3, task(machine, id).status);
        assertEquals(View.INVISIBLE, detail.doneButton.getVisibility());
    }

    @Test
    public void doneCommentStoresTheVendorAndCommentAndFinishesTheTask() throws Exception {
        String machine = machineId();
        int id = storedTask(machine, 0);
        RequestDetailActivity detail = detailOfFirstRow();
        detail.doneButton.performClick();
        Intent open = shadowOf(detail).getNextStartedActivity();
        RequestDoneComment comment = Robolectric.buildActivity(RequestDoneComment.class, open).setup().get();
        android.widget.Spinner vendors = (android.widget.Spinner) comment.findViewById(R.id.spinner_vendors);
        // Spinner position 1 is expected to map to vendor id 3 in the stored task.
        vendors.setSelection(1);
        // Lets the selection listener run before saving.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The ampersand checks that the comment is encoded in the form body and comes back intact.
        comment.commentEdit.setText("準時 & 乾淨");
        comment.findViewById(R.id.btn_save).performClick();
        press(comment.getFragmentManager(), "fragment_submit_confirm", DialogInterface.BUTTON_POSITIVE);
        waitFor(comment::isFinishing);

        ECTask task = task(machine, id);
        assertEquals(2, task.status);
        assertEquals(3, task.doneByVendorId);
        assertEquals("準時 & 乾淨", task.comment);

        // Activities built separately are not linked, so the comment screen's result is handed to
        // the detail screen by hand.
        shadowOf(detail).receiveResult(open, shadowOf(comment).getResultCode(), shadowOf(comment).getResultIntent());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, detail.doneStatusView.getVisibility());
        assertEquals(View.VISIBLE, detail.vendorInfoView.getVisibility());
        assertEquals("準時 & 乾淨", detail.completedNote.getText().toString());
        // Completed info is a dash line, then the chosen vendor's contact name and phone, each on
        // its own line.
        assertEquals("--\n黃志強\n853 62888999", text(detail.vendorInfoView, R.id.completed_info));
        ECTask returned = shadowOf(comment).getResultIntent().getParcelableExtra("THIS_EC_TASK");
        // The task returned in the result is marked accepted.
        assertTrue(returned.isAccepted());
    }

    @Test
    public void anErrorStatusReachesTheFailureToast() throws Exception {
        machineId();
        // Replaces the stored machine id with one the server does not know, so its answer carries
        // an error status.
        app().getSharedPreferences("ApplicationPrefsFile", Context.MODE_PRIVATE).edit()
                .putString("PrefMachineID", "unknown").commit();
        Robolectric.buildActivity(RequestActivity.class).setup();
        waitFor(() -> "連線失敗".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Runs the jobs against a server of the test's own in place of the stand-in, with a new key
     * kept in the store, which answers every request with the body.
     */
    private static void against(File keyStore, String body, ThrowingRunnable jobs) throws Throwable {
        machineId();
        // Stops the rule's server so the test's own server can take the address.
        server.after();
        // Made inside the test, so that it takes the same security providers as the app.
        HttpsServer other = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        other.setHttpsConfigurator(new HttpsConfigurator(TaskServer.selfSignedContext(keyStore)));
        // Every path gets status 200 and the same body.
        other.createContext("/", exchange -> {
            byte[] answer = body.getBytes();
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        other.start();
        try {
            jobs.run();
        } finally {
            // Stops at once, then brings the rule's server back for the remaining tests.
            other.stop(0);
            server.before();
        }
    }

    @Test
    public void aBodyThatIsNotJsonReachesTheFailureToasts() throws Throwable {
        // The device trusts the key that this store holds.
        against(new File("target", "taskserver.p12"), "<html>busy</html>", () -> {
            Robolectric.buildActivity(RequestActivity.class).setup();
            waitFor(() -> "連線失敗".equals(ShadowToast.getTextOfLatestToast()));
            OrderActivity order = Robolectric.buildActivity(OrderActivity.class,
                    new Intent(app(), OrderActivity.class).putExtra("EASY_SERVICE_INDEX", 4)).setup().get();
            order.nameEdit.setText("陳大文");
            order.onCitySelected(2);
            order.onDistrictSelected(2);
            order.findViewById(R.id.imgbtn_send).performClick();
            press(order.getFragmentManager(), "fragment_submit_confirm", DialogInterface.BUTTON_POSITIVE);
            waitFor(() -> "發送失敗".equals(ShadowToast.getTextOfLatestToast()));
        });
    }

    @Test
    public void aServerWhoseCertificateTheDeviceDoesNotTrustIsRefused() throws Throwable {
        // A fresh, empty store, so the server gets a new key that the device has not been given.
        File untrusted = File.createTempFile("untrusted", ".p12");
        untrusted.deleteOnExit();
        // The handshake fails, so the list fetch ends in the connection-failure toast.
        against(untrusted, "[]", () -> {
            Robolectric.buildActivity(RequestActivity.class).setup();
            waitFor(() -> "連線失敗".equals(ShadowToast.getTextOfLatestToast()));
        });
    }

    /**
     * Same as the text helper of ScreensTest, but it searches under any view, such as a list row.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
