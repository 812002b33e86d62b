/*
 * Drives the app's expense screens end to end under Robolectric against the costs API server
 * started by the base class. Each test first seeds data straight over HTTP: it registers a member
 * with a fresh mobile number, keeps that member's access token, and creates expenses or uploads
 * files. It then logs in through the real login screen, so the app loads the seeded data as a user
 * would see it. Views are driven by clicks, touch events and dialog buttons, and results are
 * checked in three places: the rendered text, the server's search results and the local icosts
 * table. Reflection reads private fields where the UI exposes no state, such as the calendar's
 * marked days, popups, the media player and the chart's animation thread.
 */
package com.welmedex.costs.app;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welmedex.costs.app.Custom.AudioImageView;
import com.welmedex.costs.app.Custom.AudioManager;
import com.welmedex.costs.app.Custom.CacheUtils;
import com.welmedex.costs.app.Custom.CostsChartView;
import com.welmedex.costs.app.Custom.DBOpenHelper;
import com.welmedex.costs.app.Custom.ImageUtils;
import com.welmedex.costs.app.Custom.MediaManager;
import com.welmedex.costs.app.Entity.Pojo.Expense;
import com.welmedex.costs.app.UI.ChartActivity;
import com.welmedex.costs.app.UI.ExpenseActivity;
import com.welmedex.costs.app.UI.ExpenseAddActivity;
import com.welmedex.costs.app.UI.MainActivity;
import com.welmedex.costs.app.UI.View.MonthDateView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/** The expense jobs: browse the calendar, record, details, delete and the monthly report. */
public class ExpenseTest extends AppTestBase {

    /**
     * Static so that it keeps counting across every test in the class. The server outlives each
     * test until the class ends, so every registration needs a mobile number it has not seen.
     */
    private static int members;
    /**
     * Set by register and sent as the AccessToken header on every direct API call made through
     * send.
     */
    private String token;
    /**
     * JUnit builds a new instance for each test, so each test works from one fixed moment when it
     * derives its dates.
     */
    private final Calendar now = Calendar.getInstance();

    // ---- set-up: a member with expenses on the server, logged in through the app ----

    private String register() throws Exception {
        // The counter is padded to four digits, so the first call gives 13900000001 and the
        // twelfth gives 13900000012.
        String mobile = "1390000" + String.format("%04d", ++members);
        registerOnServer(mobile, "pw1234");
        // This API login exists only to obtain a token for seeding. The app's own session comes
        // later from logIn.
        token = json(call("member/login", "{\"loginName\":\"" + mobile + "\",\"password\":\"pw1234\"}"))
                .get("accessToken").getAsString();
        return mobile;
    }

    /** Registers a member, creates the expenses (type, amount, "yyyy-MM-dd HH:mm:ss") and logs in. */
    private List<String> member(Object... rows) throws Exception {
        String mobile = register();
        List<String> ids = new ArrayList<>();
        // Rows are read in threes: type name, amount and date. Calling member() with no rows
        // registers and logs in without creating anything, and a count that is not a multiple of
        // three runs past the array.
        for (int i = 0; i < rows.length; i += 3) {
            ids.add(create(rows[i], rows[i + 1], rows[i + 2], ",\"comments\":\"\""));
        }
        // Logging in after the expenses exist means the app's first load already includes them.
        logIn(mobile, "pw1234");
        return ids;
    }

    private String create(Object type, Object amount, Object date, String more) throws Exception {
        // The amount is concatenated unquoted, so it goes out as a JSON number. The more string is
        // spliced in before the closing brace, so it must begin with a comma.
        return json(call("expense/create", "{\"expenseTypeId\":\"" + typeId((String) type) + "\",\"amount\":" + amount
                + ",\"expenseDate\":\"" + date + "\"" + more + "}")).get("expenseId").getAsString();
    }

    private static UUID typeId(String name) {
        // A name-based UUID is deterministic, so the same type name always yields the same id
        // without asking the server.
        return UUID.nameUUIDFromBytes(("costs-type-" + name).getBytes(UTF_8));
    }

    /** The date in the month monthOffset away from now, at 09:30 plus minutes. */
    private String date(int monthOffset, int day, int minutes) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes the seconds and milliseconds, which keeps the formatted time at exact
        // minutes.
        c.clear();
        // Calendar is lenient, so an offset past a year boundary rolls over. For example,
        // monthOffset -1 in January lands in December of the previous year, and minutes above 29
        // carry into the hour.
        c.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + monthOffset, day, 9, 30 + minutes);
        // Produces "yyyy-MM-dd HH:mm:ss". With day 10 and minutes 5, the result ends in "-10
        // 09:35:00".
        return String.format("%tF %<tT", c);
    }

    private String call(String path, String json) throws Exception {
        return send(path, json.getBytes(UTF_8), "application/json");
    }

    private String send(String path, byte[] body, String contentType) throws Exception {
        // A new connection is opened per call, and the body goes out as a POST.
        HttpURLConnection c = (HttpURLConnection) new URL(apiUrl + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", contentType);
        c.setRequestProperty("AccessToken", token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body);
        }
        // The whole reply is read as UTF-8. HttpURLConnection's getInputStream throws on an HTTP
        // error status, so a failed call fails the test here.
        return new String(c.getInputStream().readAllBytes(), UTF_8);
    }

    /** Uploads a file to the server as the app does; answers the resource. */
    private JsonObject upload(String name, byte[] data) throws Exception {
        // The multipart envelope is built by hand with the boundary b0, which the content type
        // passed below repeats. It has one part named file, with no content type for that part.
        byte[] head = ("--b0\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name + "\"\r\n\r\n").getBytes(UTF_8);
        byte[] tail = "\r\n--b0--\r\n".getBytes(UTF_8);
        byte[] body = new byte[head.length + data.length + tail.length];
        System.arraycopy(head, 0, body, 0, head.length);
        System.arraycopy(data, 0, body, head.length, data.length);
        System.arraycopy(tail, 0, body, head.length + data.length, tail.length);
        // The body is laid out as head, then data, then tail, each copied in at the running
        // offset.
        return json(send("resource/upload", body, "multipart/form-data; boundary=b0"));
    }

    private JsonArray serverExpenses() throws Exception {
        // An empty filter, with the rows read from the reply's data array.
        return json(call("expense/search", "{}")).getAsJsonArray("data");
    }

    private static JsonObject json(String s) {
        return JsonParser.parseString(s).getAsJsonObject();
    }

    private static byte[] png() throws Exception {
        // The image is fetched from the server's icons path, found by swapping the "api/" segment
        // of the API address, so tests get a real PNG without bundling one.
        return new URL(apiUrl.replace("api/", "icons/1.png")).openStream().readAllBytes();
    }

    /** Values of a column of the local icosts table. */
    private static List<String> icosts(String column) {
        List<String> values = new ArrayList<>();
        // A separate helper opens the app's database for reading. Try-with-resources closes both
        // the cursor and the database afterwards.
        try (SQLiteDatabase db = new DBOpenHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
             Cursor c = db.rawQuery("select " + column + " from icosts", null)) {
            while (c.moveToNext()) {
                values.add(c.getString(0));
            }
        }
        return values;
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        // When owner is a Class, the field is treated as static and read with a null receiver.
        Class<?> clz = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        // Walks up the superclasses until one declares the name, so private fields inherited from
        // a parent class are found.
        while (!hasField(clz, name)) {
            clz = clz.getSuperclass();
        }
        Field f = clz.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner instanceof Class ? null : owner);
    }

    private static boolean hasField(Class<?> clz, String name) {
        return Arrays.stream(clz.getDeclaredFields()).anyMatch(f -> f.getName().equals(name));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Text of view id in list row pos as the list draws it. */
    private static String rowText(ListView list, int pos, int id) {
        // Passing a null convertView makes the adapter build a fresh row, so this reads what would
        // be drawn even for rows that are not laid out on screen.
        return ((TextView) list.getAdapter().getView(pos, null, list).findViewById(id)).getText().toString();
    }

    private static void touch(View v, float x, float y, float toX) {
        // All three events share one down time. The move and the up come 20 ms and 40 ms later.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The move is sent only when the finger changes x, so equal x values make a plain tap.
        if (toX != x) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, toX, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, y, 0));
        // Lets any work the gesture posted, including network replies, reach the main looper.
        settle();
    }

    /** Taps the cell of a day of the shown month. */
    private static void tapDay(MonthDateView v, int day) {
        // An unmeasured view is laid out at 700 by 490 so that cell sizes are non-zero.
        if (v.getWidth() == 0) {
            v.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(490, View.MeasureSpec.EXACTLY));
            v.layout(0, 0, 700, 490);
        }
        // The grid is seven columns by seven rows, and the first row holds the weekday header,
        // hence the +1 on the row below.
        int w = v.getWidth() / 7;
        int h = v.getHeight() / 7;
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(v.getSelYear(), v.getSelMonth(), 1);
        // Cells count from Sunday in the first week. For a month whose first day is a Wednesday
        // (DAY_OF_WEEK 4), day 10 is cell 3 + 9 = 12, which is column 5 and grid row 2. With w =
        // 100 and h = 70, the tap lands at x 550, y 175.
        int cell = c.get(Calendar.DAY_OF_WEEK) - 1 + day - 1;
        float x = cell % 7 * w + w / 2f;
        touch(v, x, (cell / 7 + 1) * h + h / 2f, x);
    }

    private static List<Integer> marked(MainActivity main) throws Exception {
        // Copied so that sorting does not reorder the view's own list. Duplicates remain, because
        // the view keeps one entry per expense on a day.
        List<Integer> days = new ArrayList<>(field(main.findViewById(R.id.monthDateView), "daysHasThingList"));
        days.sort(null);
        return days;
    }

    private static DatePickerDialog pickDate(View opener, int year, int month, int day) {
        click(opener);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Only moves the picker. The app sees the date when ok presses the positive button. The
        // month argument is zero-based, as in Calendar.
        dialog.updateDate(year, month, day);
        return dialog;
    }

    private static void ok(DatePickerDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private static MainActivity main() {
        // setup() runs the activity through create, start and resume. settle then lets the initial
        // expense load finish.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return main;
    }

    private static String ymd(Calendar c) {
        // Formats as "yyyy-MM-dd".
        return String.format("%tF", c);
    }

    // ---- browse ----

    @Test
    public void browseDaysByTapMonthArrowsAndDateDialog() throws Exception {
        // Three expenses fall this month, two of them on day 10, and one falls on day 5 of the
        // previous month.
        member("餐饮", 12.5, date(0, 10, 0), "交通", 7.3, date(0, 10, 5), "购物", 30, date(0, 21, 0),
                "娱乐", 8, date(-1, 5, 0));
        MainActivity main = main();
        MonthDateView calendar = main.findViewById(R.id.monthDateView);
        ListView list = main.findViewById(R.id.listView);
        // Day 10 appears twice because it holds two expenses.
        assertEquals(Arrays.asList(10, 10, 21), marked(main));

        tapDay(calendar, 10);
        assertEquals(date(0, 10, 0).substring(0, 10), text(main, R.id.tv_cost_date));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("餐饮", rowText(list, 0, R.id.tv_title));
        // Rows follow time order: the 09:30 expense comes first and the 09:35 one second, with
        // amounts shown negated.
        assertEquals("-7.3", rowText(list, 1, R.id.tv_money));
        // 12.5 + 7.3 gives the day total of 19.8.
        assertEquals("¥19.8", text(main, R.id.tv_cost_money));
        assertEquals(View.GONE, main.findViewById(R.id.list_empty).getVisibility());

        // iv_after moves one month back and keeps the selected day number, 10.
        click(main.findViewById(R.id.iv_after));
        assertEquals(date(-1, 10, 0).substring(0, 10), text(main, R.id.tv_cost_date));
        // The header is built from the year and month digits of the previous month's first day.
        assertEquals(date(-1, 1, 0).substring(0, 4) + "年" + date(-1, 1, 0).substring(5, 7) + "月", text(main, R.id.tv_date));
        assertEquals(Arrays.asList(5), marked(main));
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("¥0.0", text(main, R.id.tv_cost_money));
        assertEquals(View.VISIBLE, main.findViewById(R.id.list_empty).getVisibility());

        // iv_before moves forward again, back to the current month.
        click(main.findViewById(R.id.iv_before));
        assertEquals(date(0, 10, 0).substring(0, 10), text(main, R.id.tv_cost_date));
        assertEquals(2, list.getAdapter().getCount());

        // Day 21 of the current month is chosen through the date dialog opened from the month
        // label.
        ok(pickDate(main.findViewById(R.id.tv_date), now.get(Calendar.YEAR), now.get(Calendar.MONTH), 21));
        assertEquals(date(0, 21, 0).substring(0, 10), text(main, R.id.tv_cost_date));
        assertEquals("购物", rowText(list, 0, R.id.tv_title));
        assertEquals("¥30.0", text(main, R.id.tv_cost_money));
        assertEquals(Arrays.asList(10, 10, 21), marked(main));
    }

    // ---- record ----

    @Test
    public void recordAndReportAreRefusedLoggedOutAndRecordForADayAfterToday() throws Exception {
        // No member is logged in yet at this point.
        MainActivity main = main();
        click(main.findViewById(R.id.iv_record));
        assertEquals("请先进行登录", lastToast());
        // Clearing the toasts makes sure the next assertion sees a toast raised by the report
        // entry and not the leftover from the record button.
        ShadowToast.reset();
        click(main.findViewById(R.id.iv_my));
        ((ListView) main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_My).getView()
                .findViewById(R.id.listView)).performItemClick(null, 0, 0);
        assertEquals("请先进行登录", lastToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Registers and logs in without creating any expenses.
        member();
        main = main();
        // One step forward from the current month puts the selected day after today, which
        // recording refuses.
        click(main.findViewById(R.id.iv_before));
        click(main.findViewById(R.id.iv_record));
        assertEquals("不能选择今天以后的日期进行记录", lastToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void saveWithoutAmountIsRefusedAndTypesComeFromServer() throws Exception {
        member();
        // The add screen reads its day from the Date extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExpenseAddActivity.class).putExtra("Date", ymd(now));
        ExpenseAddActivity add = Robolectric.buildActivity(ExpenseAddActivity.class, intent).setup().get();
        // The type label fills only after the types arrive from the server.
        waitUntil(() -> text(add, R.id.tv_type).equals("餐饮"));
        // The app keeps the fetched type count under size in the ExpenseType preferences, and six
        // types are expected.
        assertEquals(6, RuntimeEnvironment.getApplication().getSharedPreferences("ExpenseType", Context.MODE_PRIVATE).getInt("size", 0));
        click(add.findViewById(R.id.tv_save));
        settle();
        assertEquals("请输入金额", lastToast());
        assertFalse(add.isFinishing());
        assertEquals(0, serverExpenses().size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void recordExpenseWithTypePhotoAndVoice() throws Exception {
        member();
        MainActivity main = main();
        // Waits for the type list to be cached before recording, so the add screen shows a type
        // right away.
        waitUntil(() -> RuntimeEnvironment.getApplication().getSharedPreferences("ExpenseType", Context.MODE_PRIVATE).getInt("size", 0) == 6);
        click(main.findViewById(R.id.iv_record));
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // The Date extra has no zero padding, and the month is converted to one-based.
        assertEquals(((MonthDateView) main.findViewById(R.id.monthDateView)).getSelYear() + "-" + (now.get(Calendar.MONTH) + 1)
                + "-" + now.get(Calendar.DAY_OF_MONTH), started.intent.getStringExtra("Date"));
        ExpenseAddActivity add = Robolectric.buildActivity(ExpenseAddActivity.class, started.intent).setup().get();
        assertEquals("餐饮", text(add, R.id.tv_type));

        click(add.findViewById(R.id.layout_type));
        PopupWindow types = field(add, "expenseTypePopup");
        assertTrue(types.isShowing());
        GridView grid = types.getContentView().findViewById(R.id.gridView);
        // Grid position 1 picks the second type.
        grid.performItemClick(null, 1, 1);
        assertEquals("交通", text(add, R.id.tv_type));

        EditText money = add.findViewById(R.id.et_money);
        // Typed one character at a time so that the field's input handling applies to each
        // keystroke. The third decimal is dropped, so "12.345" becomes "12.34".
        for (char ch : "12.345".toCharArray()) {
            money.append(String.valueOf(ch));
        }
        assertEquals("12.34", money.getText().toString());
        ((EditText) add.findViewById(R.id.et_text)).setText("午饭");

        click(add.findViewById(R.id.tv_date));
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker cannot go past today.
        assertEquals(ymd(now), String.format("%tF", dialog.getDatePicker().getMaxDate()));
        ok(dialog);
        assertEquals(now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DAY_OF_MONTH),
                text(add, R.id.tv_date));

        // Written before the album is chosen, so the result Uri points at a real PNG.
        File image = new File(add.getCacheDir(), "album.png");
        Files.write(image.toPath(), png());
        click(add.findViewById(R.id.iv_camera));
        ListView choices = ((PopupWindow) field(add, "typePopup")).getContentView().findViewById(R.id.lv_selection);
        File notImage = new File(add.getCacheDir(), "note.txt");
        Files.write(notImage.toPath(), "note".getBytes(UTF_8));
        // Choice 1 is the album. Here it returns a text file, which the app rejects with a toast
        // while the camera icon stays visible.
        choices.performItemClick(null, 1, 1);
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(notImage)));
        assertEquals("无法读取图片", lastToast());
        assertEquals(View.VISIBLE, add.findViewById(R.id.iv_camera).getVisibility());
        choices.performItemClick(null, 1, 1);
        IntentForResult album = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        shadowOf(add).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        assertEquals(View.VISIBLE, add.findViewById(R.id.iv_image).getVisibility());
        assertEquals(View.GONE, add.findViewById(R.id.iv_camera).getVisibility());
        Expense expense = field(add, "expense");
        // The photo uploads in the background, and its resource id is set on the expense when the
        // upload completes.
        waitUntil(() -> expense.getPicFileId() != null);
        UUID albumId = expense.getPicFileId();

        choices.performItemClick(null, 0, 0);
        IntentForResult camera = shadowOf(add).getNextStartedActivityForResult();
        // Choice 0 is the camera, started with request code 5.
        assertEquals(5, camera.requestCode);
        // Stands in for the camera writing its picture to the file the app named.
        Files.write(ImageUtils.mCameraFile.toPath(), png());
        shadowOf(add).receiveResult(camera.intent, Activity.RESULT_OK, null);
        waitUntil(() -> !albumId.equals(expense.getPicFileId()));
        UUID cameraId = expense.getPicFileId();
        choices.performItemClick(null, 0, 0);
        camera = shadowOf(add).getNextStartedActivityForResult();
        Files.write(ImageUtils.mCameraFile.toPath(), png());
        // A cancelled capture must leave the earlier upload's id in place, even though a new file
        // was written.
        shadowOf(add).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        settle();
        assertEquals(cameraId, expense.getPicFileId());

        File voice = new File(AudioManager.VOICE_DIR + AudioManager.FILE_NAME);
        voice.getParentFile().mkdirs();
        // a hold too short, then a plain tap a while later: neither ends a recording
        AudioManager.getInstance().setAudioStateListener(() -> {
            try {
                voice.createNewFile(); // as a device's recorder does on start
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        View hold = add.findViewById(R.id.iv_audio);
        // The long press starts a recording, and the immediate release ends it too soon.
        hold.performLongClick();
        touch(hold, 1, 1, 1);
        assertEquals("录音时间太短", lastToast());
        // The pause is long enough that the next tap is judged apart from the first.
        Thread.sleep(1100);
        touch(hold, 1, 1, 1);
        assertEquals(View.GONE, add.findViewById(R.id.iv_media).getVisibility());
        AudioManager.getInstance().setAudioStateListener(null);
        Files.write(voice.toPath(), "ID3 voice".getBytes(UTF_8));
        AudioImageView recorder = add.findViewById(R.id.iv_audio);
        ((AudioImageView.OnStatusListener) field(recorder, "onStatusListener")).onStop();
        assertEquals(View.VISIBLE, add.findViewById(R.id.iv_media).getVisibility());
        // a second tap on play before the first playback ends releases the first player
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        click(add.findViewById(R.id.iv_media));
        MediaPlayer first = field(MediaManager.class, "mediaPlayer");
        click(add.findViewById(R.id.iv_media));
        // END is the shadow's state after release, so the first player was released when play was
        // tapped again.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        waitUntil(() -> expense.getAudioFileId() != null);

        click(add.findViewById(R.id.tv_save));
        waitUntil(add::isFinishing);
        // The result code 1 is what tells MainActivity to refresh.
        assertEquals(1, shadowOf(add).getResultCode());
        JsonArray saved = serverExpenses();
        assertEquals(1, saved.size());
        JsonObject created = saved.get(0).getAsJsonObject();
        assertEquals(12.34, created.get("amount").getAsDouble(), 0);
        assertEquals("交通", created.get("expenseTypeName").getAsString());
        assertEquals("午饭", created.get("comments").getAsString());
        assertEquals(expense.getPicFileId().toString(), created.get("picFileId").getAsString());
        assertEquals(expense.getAudioFileId().toString(), created.get("audioFileId").getAsString());
        // The saved expense is also stored in the local icosts table under its server id.
        assertTrue(icosts("id").contains(created.get("expenseId").getAsString()));

        // Hands the result back to the main screen, which reloads the day list.
        shadowOf(main).receiveResult(started.intent, 1, null);
        ListView list = main.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("¥12.34", text(main, R.id.tv_cost_money));
        settle();
        // After the reload, today carries the calendar's only mark.
        assertEquals(List.of(now.get(Calendar.DAY_OF_MONTH)), marked(main));
    }

    // ---- details ----

    /** Taps row pos of the day list and opens the details screen it starts. */
    private static ExpenseActivity openRow(MainActivity main, int pos) {
        ListView list = main.findViewById(R.id.listView);
        // The list must already be laid out, since the row is taken from its child views, and the
        // tap lands at the row's centre.
        View row = list.getChildAt(pos);
        touch(list, row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f, row.getWidth() / 2f);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ExpenseActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ExpenseActivity.class, intent).setup().get();
    }

    @Test
    public void detailsShowTheExpensePlayTheVoiceAndCacheThePhoto() throws Exception {
        String mobile = register();
        // The 08:00 expense sorts before the 10:15 one, so the plain expense is row 0.
        create("餐饮", 9, ymd(now) + " 08:00:00", ",\"comments\":\"\"");
        JsonObject pic = upload("image.jpg", png());
        JsonObject voice = upload("voice.mp3", "ID3 voice".getBytes(UTF_8));
        // The second expense references both uploaded resources by their ids.
        create("交通", 12.5, ymd(now) + " 10:15:00", ",\"comments\":\"打车\",\"picFileId\":\""
                + pic.get("resourceId").getAsString() + "\",\"audioFileId\":\"" + voice.get("resourceId").getAsString() + "\"");
        logIn(mobile, "pw1234");
        MainActivity main = main();

        ExpenseActivity plain = openRow(main, 0);
        ListView rows = plain.findViewById(R.id.listView);
        assertEquals("-9.0", rowText(rows, 0, R.id.tv_value));
        // An empty comment shows as a hint rather than as text.
        assertEquals("暂无备注", ((TextView) rows.getAdapter().getView(3, null, rows).findViewById(R.id.tv_value)).getHint());

        ExpenseActivity details = openRow(main, 1);
        rows = details.findViewById(R.id.listView);
        assertEquals("-12.5", rowText(rows, 0, R.id.tv_value));
        assertEquals("交通", rowText(rows, 1, R.id.tv_value));
        // The date row drops the seconds.
        assertEquals(ymd(now) + " 10:15", rowText(rows, 2, R.id.tv_value));
        assertEquals("打车", rowText(rows, 3, R.id.tv_value));

        String url = voice.get("url").getAsString();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ImageView play = rows.getAdapter().getView(4, null, rows).findViewById(R.id.iv_value);
        click(play);
        // The play icon's animation runs while playback is on.
        assertTrue(((AnimationDrawable) play.getDrawable()).isRunning());
        MediaPlayer player = field(MediaManager.class, "mediaPlayer");
        assertEquals(DataSource.toDataSource(url), shadowOf(player).getDataSource());
        // The voice is copied into video-cache under the resource's name, in the background.
        File cached = new File(details.getCacheDir(), "video-cache/" + voice.get("name").getAsString());
        waitUntil(cached::isFile);
        assertEquals("ID3 voice", new String(Files.readAllBytes(cached.toPath()), UTF_8));

        File photo = new File(CacheUtils.getCachePath(details), pic.get("resourceId").getAsString() + ".png");
        System.gc(); // Picasso holds its targets weakly: the photo must still be cached
        waitUntil(photo::isFile);
        ImageView image = rows.getAdapter().getView(5, null, rows).findViewById(R.id.iv_value);
        // The image row's drawable appears only after the photo has loaded.
        waitUntil(() -> image.getDrawable() != null);
        click(image);
        assertTrue(((PopupWindow) field(details, "popup")).isShowing());
    }

    // ---- delete ----

    @Test
    public void deleteBySwipe() throws Exception {
        int today = now.get(Calendar.DAY_OF_MONTH);
        // Any day other than today works. It is day 1 unless today is the 1st, in which case it is
        // day 2.
        int other = today == 1 ? 2 : 1;
        // The returned id belongs to the first row, the 09:30 expense today.
        String id = member("餐饮", 5, date(0, today, 0), "交通", 3, date(0, today, 5), "购物", 2, date(0, other, 0)).get(0);
        MainActivity main = main();
        ListView list = main.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());

        View row = list.getChildAt(0);
        float y = row.getTop() + row.getHeight() / 2f;
        // Drags from 80% to 20% of the row's width, a leftward swipe that reveals the row's delete
        // button.
        touch(list, row.getWidth() * 0.8f, y, row.getWidth() * 0.2f);
        TextView delete = null;
        // The button is found among the row's direct children by its text and visibility.
        for (int i = 0; i < ((android.view.ViewGroup) row).getChildCount(); i++) {
            View v = ((android.view.ViewGroup) row).getChildAt(i);
            if (v instanceof TextView && "删除".contentEquals(((TextView) v).getText()) && v.getVisibility() == View.VISIBLE) {
                delete = (TextView) v;
            }
        }
        assertNotNull(delete);
        click(delete);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("交通", rowText(list, 0, R.id.tv_title));
        assertEquals("¥3.0", text(main, R.id.tv_cost_money));
        assertEquals(2, serverExpenses().size());
        assertFalse(serverExpenses().toString().contains(id));
        assertFalse(icosts("id").contains(id));
        // Of the three expenses, two remain locally.
        assertEquals(2, icosts("id").size());
        // Each remaining expense keeps one mark: one today and one on the other day.
        assertEquals(Arrays.asList(Math.min(today, other), Math.max(today, other)), marked(main));
    }

    // ---- monthly report ----

    private static void waitChart(ChartActivity chart) throws Exception {
        // Waits out any running chart animation, so the next click does not overlap it.
        Thread anim = field(chart.findViewById(R.id.chartView), "animThread");
        if (anim != null) {
            anim.join();
        }
    }

    private static void step(ChartActivity chart, int id, int times) throws Exception {
        for (int i = 0; i < times; i++) {
            waitChart(chart);
            click(chart.findViewById(id));
        }
    }

    private static ListView yearPopup(ChartActivity chart) throws Exception {
        // The centre label opens the year list.
        click(chart.findViewById(R.id.tv_center));
        PopupWindow popup = field(chart, "popup");
        assertTrue(popup.isShowing());
        return popup.getContentView().findViewById(R.id.lv_selection);
    }

    @Test
    public void monthlyReport() throws Exception {
        // This month totals 60 + 30 + 10 = 100. The 20 falls in the same month a year earlier.
        member("交通", 60, date(0, 3, 0), "餐饮", 30, date(0, 4, 0), "餐饮", 10, date(0, 5, 0), "购物", 20, date(-12, 3, 0));
        MainActivity main = main();
        click(main.findViewById(R.id.iv_my));
        ListView menu = main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_My).getView().findViewById(R.id.listView);
        menu.performItemClick(null, 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ChartActivity.class.getName(), intent.getComponent().getClassName());
        ChartActivity chart = Robolectric.buildActivity(ChartActivity.class, intent).setup().get();

        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH);
        // tv_after shows the month's first day and tv_before its last, which is padded from the
        // month's length.
        assertEquals(date(0, 1, 0).substring(0, 10), text(chart, R.id.tv_after));
        assertEquals(String.format("%s-%02d", date(0, 1, 0).substring(0, 7), now.getActualMaximum(Calendar.DAY_OF_MONTH)),
                text(chart, R.id.tv_before));
        ListView list = chart.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("交通", rowText(list, 0, R.id.tv_title));
        // Same-type expenses are summed, so the types split 60/100 = 60% and 40/100 = 40%.
        assertEquals("60.0%", rowText(list, 0, R.id.tv_percent));
        assertEquals("60.0", rowText(list, 0, R.id.tv_money));
        assertEquals("餐饮", rowText(list, 1, R.id.tv_title));
        assertEquals("40.0%", rowText(list, 1, R.id.tv_percent));
        assertEquals("40.0", rowText(list, 1, R.id.tv_money));
        int[] colours = new int[2];
        for (int i = 0; i < 2; i++) {
            View circle = list.getAdapter().getView(i, null, list).findViewById(R.id.v_circle);
            colours[i] = ((GradientDrawable) circle.getBackground()).getColor().getDefaultColor();
        }
        assertNotEquals(colours[0], colours[1]);
        CostsChartView chartView = chart.findViewById(R.id.chartView);
        List<com.welmedex.costs.app.Entity.Pojo.Summary> slices = field(chartView, "summaryList");
        assertEquals(0.6, slices.get(0).getPercent(), 0);
        assertEquals(colours[0], slices.get(0).getColor());
        assertEquals(colours[1], slices.get(1).getColor());
        // The chart's sum is the month's total, and its slices use the same colours as the list
        // rows.
        assertEquals(100.0, (Double) field(chartView, "sum"), 0);
        // new data, an empty month, while the chart still animates
        Thread first = field(chartView, "animThread");
        List<Throwable> crashes = new ArrayList<>();
        // Captures any exception thrown on the animation thread, which would otherwise go unseen
        // by the test.
        first.setUncaughtExceptionHandler((t, e) -> crashes.add(e));
        // Replacing the data while the first animation still runs must not crash that animation
        // thread.
        chartView.setData(new ArrayList<>(), 0.0);
        first.join();
        assertEquals(List.of(), crashes);

        waitChart(chart);
        ListView years = yearPopup(chart);
        settle();
        // The year list starts at 2000, so the current year sits at index year - 2000 and is the
        // last one visible.
        assertEquals(year - 2000, years.getLastVisiblePosition());
        // Index year - 2001 is last year. The chart shows the same month in that year, holding the
        // one 20 expense at 100%.
        years.performItemClick(null, year - 2001, 0);
        assertEquals(date(-12, 1, 0).substring(0, 10), text(chart, R.id.tv_after));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("100.0%", rowText(list, 0, R.id.tv_percent));

        step(chart, R.id.iv_chart_after, 1);
        // One step back within last year shows the previous month. For a current month index of 5,
        // that is month 05. In January the view stays on month 01.
        assertEquals(String.format("%d-%02d-01", year - 1, Math.max(month, 1)), text(chart, R.id.tv_after));
        step(chart, R.id.iv_chart_after, 12);
        // Further steps stop at January of the year.
        assertEquals((year - 1) + "-01-01", text(chart, R.id.tv_after));
        step(chart, R.id.iv_chart_before, 12);
        // Stepping forward stops at December, ending on its 31st.
        assertEquals((year - 1) + "-12-31", text(chart, R.id.tv_before));

        waitChart(chart);
        // Item 0 is the year 2000, and the December just reached is kept. No expenses exist there,
        // so the empty view shows.
        yearPopup(chart).performItemClick(null, 0, 0);
        assertEquals("2000-12-01", text(chart, R.id.tv_after));
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, chart.findViewById(R.id.list_empty).getVisibility());
    }
}
