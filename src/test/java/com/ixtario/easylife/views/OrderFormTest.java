/*
 * Exercises OrderActivity as a user would: each test opens a fresh form through open(), drives its
 * buttons, pickers, touch events and activity results, and reads toasts, view visibility and the
 * activity's package-visible fields. Dialogs are found by fragment tag and answered through press
 * or pickItem, which idle the main looper so pending fragment transactions and clicks run. Device
 * conditions are set before the form opens: a camera activity and a media provider for photos,
 * gallery cursors for picks, and the length any media player reports for a recording.
 */
package com.ixtario.easylife.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.ixtario.easylife.AppTest;
import com.ixtario.easylife.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import javax.imageio.ImageIO;

/** The order form's own jobs: checks, pickers, remembered fields, recording, photos, leaving. */
@RunWith(RobolectricTestRunner.class)
public class OrderFormTest extends AppTest {

    private static ActivityController<OrderActivity> open() {
        // Category index 2 selects the category whose title the first test checks; setup runs the
        // activity up to resumed.
        return Robolectric.buildActivity(OrderActivity.class,
                new Intent().putExtra("EASY_SERVICE_INDEX", 2)).setup();
    }

    private static void clickSend(OrderActivity order) {
        // SystemClock.sleep advances Robolectric's uptime by 1.1 s, so no send click falls within
        // a second of the one before; the other 1.1 s sleeps in these tests do the same for their
        // buttons.
        SystemClock.sleep(1100);
        order.findViewById(R.id.imgbtn_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pickItem(OrderActivity order, String tag, int item) {
        shadowOf(Looper.getMainLooper()).idle();
        // The picker is an AlertDialog held by the DialogFragment under the tag; clickOnItem
        // chooses a row of its list by position.
        AlertDialog dialog = (AlertDialog) ((DialogFragment) order.getFragmentManager().findFragmentByTag(tag)).getDialog();
        shadowOf(dialog).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, int action) {
        // A single-pointer event at (1, 1) with the given action, dispatched straight to the view
        // so down and up reach its touch handling separately.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Holds the record button; the device's recorder writes a note of the given length. */
    private static void record(OrderActivity order, int millis) throws Exception {
        // Any media player created from now on reports the given duration, which is how each test
        // sets the length of the note.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(millis, 0));
        touch(order.findViewById(R.id.imgbtn_record), MotionEvent.ACTION_DOWN);
        // An empty file is created at the path the form chose, so the later existence checks have
        // a real file to find.
        new FileOutputStream(order.voicePath).close();
    }

    @Test
    public void theFormIsTitledByCategoryIdAndChecksNameCityAndDistrict() {
        OrderActivity order = open().get();
        assertEquals("家居清潔", ((android.widget.TextView) order.findViewById(R.id.txt_title)).getText().toString());
        // Each send shows the toast for the first missing field: name, then city, then district;
        // once all three are set the submit confirm dialog is shown instead.
        clickSend(order);
        assertEquals("請輸入姓名", ShadowToast.getTextOfLatestToast());
        order.nameEdit.setText("陳大文");
        clickSend(order);
        assertEquals("請選擇城市", ShadowToast.getTextOfLatestToast());
        // The selection callbacks are called directly here, bypassing the picker dialogs.
        order.onCitySelected(1);
        clickSend(order);
        assertEquals("請選擇地區", ShadowToast.getTextOfLatestToast());
        order.onDistrictSelected(3);
        clickSend(order);
        assertTrue(order.getFragmentManager().findFragmentByTag("fragment_submit_confirm") != null);
    }

    @Test
    public void appendParamEncodesPairsAndSkipsBlankValues() {
        OrderActivity order = open().get();
        StringBuilder body = new StringBuilder();
        // The value is URL-encoded as UTF-8 with the space as a plus sign.
        order.appendParam(body, "name", "陳 大文");
        // A value of only spaces adds nothing, not even a separator.
        order.appendParam(body, "location", "  ");
        // The key is encoded too, and the reserved ampersand and equals sign become %26 and %3D,
        // so pairs joined by a bare ampersand stay unambiguous.
        order.appendParam(body, "a b", "x&y=z");
        assertEquals("name=%E9%99%B3+%E5%A4%A7%E6%96%87&a+b=x%26y%3Dz", body.toString());
    }

    @Test
    public void cityThenDistrictPickersAreRememberedAfterACheckToastAndANewCityClearsTheDistrict() {
        ActivityController<OrderActivity> controller = open();
        OrderActivity order = controller.get();
        // The district picker stays disabled until a city is chosen.
        assertFalse(order.districtSelector.isEnabled());
        order.citySelector.performClick();
        pickItem(order, "fragment_city_selector", 0);
        assertEquals("澳門", order.citySelector.getText().toString());
        assertTrue(order.districtSelector.isEnabled());
        order.districtSelector.performClick();
        pickItem(order, "fragment_district_selector", 1);
        assertEquals("氹仔", order.districtSelector.getText().toString());
        // The failed send is part of the path after which the fields are found again in a new form
        // below.
        clickSend(order);
        assertEquals("請輸入姓名", ShadowToast.getTextOfLatestToast());
        // Surrounding spaces in the name are set here and read back trimmed at 940.
        order.nameEdit.setText(" 陳大文 ");
        // The activity is torn down completely, and the next open() builds a new instance.
        controller.pause().stop().destroy();

        OrderActivity again = open().get();
        assertEquals("陳大文", again.nameEdit.getText().toString());
        assertEquals("澳門", again.citySelector.getText().toString());
        assertEquals("氹仔", again.districtSelector.getText().toString());
        again.citySelector.performClick();
        // Choosing a different city resets the district text to its prompt and districtId to -1.
        pickItem(again, "fragment_city_selector", 1);
        assertEquals("香港", again.citySelector.getText().toString());
        assertEquals("請選擇地區", again.districtSelector.getText().toString());
        assertEquals(-1, again.districtId);
    }

    @Test
    public void thePickersAndTheSendConfirmStillAnswerAfterTheFormIsLeftAndReturnedTo() {
        ActivityController<OrderActivity> controller = open();
        OrderActivity order = controller.get();
        order.nameEdit.setText("陳大文");
        order.citySelector.performClick();
        // Each open dialog outlives a pause, stop and restart of the same activity, and its answer
        // still reaches that activity.
        controller.pause().stop().restart().start().resume();
        pickItem(order, "fragment_city_selector", 0);
        assertEquals("澳門", order.citySelector.getText().toString());
        order.districtSelector.performClick();
        controller.pause().stop().restart().start().resume();
        pickItem(order, "fragment_district_selector", 1);
        assertEquals("氹仔", order.districtSelector.getText().toString());
        clickSend(order);
        controller.pause().stop().restart().start().resume();
        press(order.getFragmentManager(), "fragment_submit_confirm", DialogInterface.BUTTON_POSITIVE);
        // Confirming the send starts a ProgressDialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }

    @Test
    public void recordingCountsDownPlaysStopsRefusesASecondAndDeletesAfterConfirm() throws Exception {
        OrderActivity order = open().get();
        // A four-second note; while recording, the play button stays hidden.
        record(order, 4000);
        assertEquals(View.GONE, order.playRecordButton.getVisibility());
        // Ten seconds in, the countdown text reads 21s; after 22 more seconds the recording has
        // ended by itself, without an ACTION_UP, and play and delete are shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("21s", order.timerText.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(22));
        assertFalse(order.recording);
        assertEquals(View.VISIBLE, order.playRecordButton.getVisibility());
        assertEquals(View.VISIBLE, order.deleteRecordButton.getVisibility());

        // Playing swaps the play button for the stop button, and stopping swaps them back.
        order.playRecordButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, order.stopRecordButton.getVisibility());
        assertEquals(View.GONE, order.playRecordButton.getVisibility());
        order.stopRecordButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, order.playRecordButton.getVisibility());

        String note = order.voicePath;
        // A second press while a note exists shows a toast and leaves voicePath unchanged.
        touch(order.findViewById(R.id.imgbtn_record), MotionEvent.ACTION_DOWN);
        assertEquals("已有錄音，請先刪除", ShadowToast.getTextOfLatestToast());
        assertEquals(note, order.voicePath);

        order.deleteRecordButton.performClick();
        // Cancel in the remove dialog keeps the file; yes after the wait deletes the file, clears
        // voicePath and hides play.
        press(order.getFragmentManager(), "fragment_Remove_record_confirm", DialogInterface.BUTTON_NEGATIVE);
        assertTrue(new File(note).exists());
        SystemClock.sleep(1100);
        order.deleteRecordButton.performClick();
        press(order.getFragmentManager(), "fragment_Remove_record_confirm", DialogInterface.BUTTON_POSITIVE);
        assertNull(order.voicePath);
        assertFalse(new File(note).exists());
        assertEquals(View.GONE, order.playRecordButton.getVisibility());
    }

    @Test
    public void aTakeUnderOneSecondIsDiscarded() throws Exception {
        OrderActivity order = open().get();
        // A 600 ms take; releasing the button shows the too-short toast, deletes the file and
        // clears voicePath.
        record(order, 600);
        String note = order.voicePath;
        touch(order.findViewById(R.id.imgbtn_record), MotionEvent.ACTION_UP);
        assertEquals("錄音太短", ShadowToast.getTextOfLatestToast());
        assertNull(order.voicePath);
        assertFalse(new File(note).exists());
        assertEquals(View.GONE, order.playRecordButton.getVisibility());
    }

    /** The device's media scanner, which the platform asks about a camera's output file. */
    public static class MediaScanner extends android.content.ContentProvider {
        /**
         * Answers any call with a bundle whose EXTRA_STREAM is a file Uri built from the path
         * argument.
         */
        @Override
        public android.os.Bundle call(String method, String path, android.os.Bundle extras) {
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        /**
         * Query, type, insert, delete and update serve nothing: each returns null or 0.
         */
        @Override
        public android.database.Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String where, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, android.content.ContentValues values, String where, String[] args) {
            return 0;
        }
    }

    @Test
    public void photosFromTheCameraAtMostFiveAndTheZoomScreenRemovesOne() throws Exception {
        // The device gets a camera feature, an activity that accepts the image-capture action in
        // the default category so the capture intent resolves, and this provider under the media
        // authority.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(new ComponentName("camera", "camera.Capture"));
        android.content.IntentFilter capturing = new android.content.IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capturing.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(new ComponentName("camera", "camera.Capture"), capturing);
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        OrderActivity order = open().get();
        for (int i = 0; i < 5; i++) {
            SystemClock.sleep(1100);
            order.findViewById(R.id.imgbtn_camera).performClick();
            // In the pick-or-camera dialog the negative button chooses the camera.
            press(order.getFragmentManager(), "fragment_pick_or_cam", DialogInterface.BUTTON_NEGATIVE);
            Intent capture = shadowOf(order).getNextStartedActivity();
            // The capture intent names the output file in EXTRA_OUTPUT; the test writes a 640 by
            // 480 JPEG there in place of the camera before returning RESULT_OK.
            Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            File photo = new File(output.getPath());
            ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", photo);
            shadowOf(order).receiveResult(capture, Activity.RESULT_OK, null);
            // Once the result is handled the capture file no longer exists.
            assertFalse(photo.exists());
        }
        assertEquals(5, order.imageAdapter.getCount());
        SystemClock.sleep(1100);
        order.findViewById(R.id.imgbtn_camera).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With five photos attached, the camera button shows the limit toast instead of the
        // dialog.
        assertEquals("最多只可附加五張相片", ShadowToast.getTextOfLatestToast());

        // The third thumbnail's label is the path the zoom screen receives as IMAGE_PATH.
        String third = ((com.ixtario.easylife.image.SquareThumbnail) order.imageAdapter.getItem(2)).getLabel();
        // A freshly built row for position 2; clicking its image opens the zoom screen with
        // removal allowed.
        order.imageAdapter.getView(2, null, null).findViewById(R.id.image).performClick();
        Intent zoom = shadowOf(order).getNextStartedActivity();
        assertEquals(third, zoom.getStringExtra("IMAGE_PATH"));
        assertTrue(zoom.getBooleanExtra("CAN_REMOVE_IMAGE", false));
        ImageZoomActivity viewer = Robolectric.buildActivity(ImageZoomActivity.class, zoom).setup().get();
        viewer.findViewById(R.id.imgDelete).performClick();
        // Yes in the delete dialog finishes the viewer, and handing its result back to the form
        // removes one photo, leaving 4.
        press(viewer.getFragmentManager(), "fragment_delete_image_confirm", DialogInterface.BUTTON_POSITIVE);
        assertTrue(viewer.isFinishing());
        shadowOf(order).receiveResult(zoom, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
        assertEquals(4, order.imageAdapter.getCount());
    }

    /** The gallery's answer for one picture: its file path in the data column. */
    private static Uri galleryRow(int id, String path) {
        // A fake cursor for the Uri with one row and a single DATA column holding the path, which
        // may be null.
        Uri uri = Uri.parse("content://gallery/images/" + id);
        RoboCursor row = new RoboCursor();
        row.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
        row.setResults(new Object[][]{{path}});
        shadowOf(app().getContentResolver()).setCursor(uri, row);
        return uri;
    }

    @Test
    public void aGalleryPickWithoutAPathOrAReadablePictureAddsNoPhoto() throws Exception {
        // The device's decoder, like a real one, reads only pictures.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // A file with a picture's extension but text content, which the decoder will refuse.
        File notAPicture = new File(app().getCacheDir(), "notes.jpg");
        try (FileOutputStream out = new FileOutputStream(notAPicture)) {
            out.write("not a picture".getBytes());
        }
        OrderActivity order = open().get();
        // This device has no camera feature set, so the camera button starts a gallery pick
        // directly; its intent is reused for each result below.
        order.findViewById(R.id.imgbtn_camera).performClick();
        Intent pick = shadowOf(order).getNextStartedActivity();
        // Three picks: a Uri with no cursor behind it, a row whose path is null, and a row naming
        // the unreadable file; none adds a photo.
        for (Uri picked : new Uri[]{Uri.parse("content://gallery/none"), galleryRow(1, null), galleryRow(2, notAPicture.getPath())}) {
            shadowOf(order).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        }
        assertEquals(0, order.imageAdapter.getCount());
    }

    @Test
    public void leavingAnEmptyFormClosesItAndLeavingWithInputAsksFirst() {
        OrderActivity empty = open().get();
        // A form with no input closes on back without asking.
        empty.onBackPressed();
        assertTrue(empty.isFinishing());

        OrderActivity filled = open().get();
        filled.locationEdit.setText("氹仔");
        // With text entered, back shows the leave dialog instead of finishing, and only yes closes
        // the form.
        filled.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(filled.isFinishing());
        press(filled.getFragmentManager(), "fragment_leave_confirm", DialogInterface.BUTTON_POSITIVE);
        assertTrue(filled.isFinishing());
    }
}
