/*
 * Drives the rows of the "my" tab's menu under Robolectric with native graphics, so the bitmaps
 * written here encode as real JPEGs. Each test opens the menu through openMy and taps a row with
 * clickRow, which idles the main looper so the toast or started activity can be checked. It then
 * builds the next screen from the intent the shadow recorded. The avatar test plays the album,
 * camera and crop apps itself: it writes image files where the screen expects them and feeds
 * results back through receiveResult in the order the requests appear.
 */
package com.welmedex.costs.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welmedex.costs.app.Custom.ImageUtils;
import com.welmedex.costs.app.Custom.SPUtils;
import com.welmedex.costs.app.UI.AboutActivity;
import com.welmedex.costs.app.UI.MainActivity;
import com.welmedex.costs.app.UI.NameActivity;
import com.welmedex.costs.app.UI.PswChangeActivity;
import com.welmedex.costs.app.UI.UserInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * The "my" tab's rows: profile with its avatar, about, and clearing the cache. Native graphics, so
 * the pictures the camera and crop apps write are real images.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest extends AppTestBase {

    @Test
    public void profileRowNeedsLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without a login, row 1 only toasts and starts no activity.
        clickRow(main, 1);
        assertEquals("请先进行登录", lastToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void avatarIsTakenCroppedUploadedAndShown() throws Exception {
        registerOnServer("13800000012", "pw12");
        // The login happens before MainActivity is built, so row 1 opens UserInfoActivity instead
        // of toasting.
        logIn("13800000012", "pw12");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        clickRow(main, 1);
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The login name is what the profile shows as the name.
        assertEquals("13800000012", text(info, R.id.tv_name));

        // album: the picked image goes to the crop app; a crop that writes nothing uploads nothing
        File picked = image(new File(info.getCacheDir(), "picked.jpg"));
        // Row 1 of the popup is the album. The picked file must exist because its Uri becomes the
        // crop request's data.
        choose(info, 1, "从相册选择");
        IntentForResult album = shadowOf(info).getNextStartedActivityForResult();
        // Request codes tie each result to its step: 1 for the album pick, 2 for the crop and 5
        // for the camera.
        assertEquals(1, album.requestCode);
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        shadowOf(info).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(2, crop.requestCode);
        assertEquals(Uri.fromFile(picked), crop.intent.getData());
        // A cancelled crop with no data intent writes no output, so after settle the stored url is
        // still empty.
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        settle();
        assertEquals("", SPUtils.getUrl(info));

        // camera, then crop, then the 180×180 thumbnail goes up and onto the member
        choose(info, 0, "拍照");
        IntentForResult camera = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(5, camera.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera result carries no data intent. The picture can only be found at
        // ImageUtils.mCameraFile, so that file is written before RESULT_OK is delivered.
        image(ImageUtils.mCameraFile);
        shadowOf(info).receiveResult(camera.intent, Activity.RESULT_OK, null);
        crop = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(2, crop.requestCode);
        assertEquals(Uri.fromFile(ImageUtils.mCameraFile), crop.intent.getData());
        // The crop app writes its output to mImageFile, named in EXTRA_OUTPUT, so that is the file
        // written next, as the crop app would.
        assertEquals(Uri.fromFile(ImageUtils.mImageFile), crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        image(ImageUtils.mImageFile);
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, null);
        waitUntil(() -> !SPUtils.getUrl(info).isEmpty());
        String url = SPUtils.getUrl(info);
        // The stored url must equal the header image url the server returns for a fresh login, so
        // the upload reached the member record.
        assertEquals(url, api("member/login", "{\"loginName\":\"13800000012\",\"password\":\"pw12\"}", null)
                .getAsJsonObject("member").getAsJsonObject("headerImage").get("url").getAsString());
        // The source images are 400×300, but the picture read back over HTTP is 180×180, so the
        // screen resizes the crop before uploading it.
        BufferedImage uploaded = ImageIO.read(new URL(url));
        assertEquals("180x180", uploaded.getWidth() + "x" + uploaded.getHeight());
        waitUntil(() -> showsThumb(info));
        // the stored avatar is shown when the screen opens again
        UserInfoActivity again = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        waitUntil(() -> showsThumb(again));

        click(info.findViewById(R.id.layout_name));
        assertEquals(NameActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        // The account row is shown for a member registered with a mobile. SignInTest checks that
        // it is GONE for a QQ member.
        assertTrue(info.findViewById(R.id.layout_account).isShown());
        click(info.findViewById(R.id.layout_account));
        assertEquals(PswChangeActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutShowsItsSections() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        clickRow(main, 2);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("关于我们", text(about, R.id.tv_bar_title));
        // Each entry holds an include id, then the title and content string resources expected
        // inside that include. Only sections 2 and 3 are checked.
        int[][] sections = {{R.id.include_about2, R.string.about_title2, R.string.about_content2},
                {R.id.include_about3, R.string.about_title3, R.string.about_content3}};
        for (int[] s : sections) {
            View section = about.findViewById(s[0]);
            assertEquals(about.getString(s[1]), ((TextView) section.findViewById(R.id.tv_title)).getText().toString());
            assertEquals(about.getString(s[2]), ((TextView) section.findViewById(R.id.tv_content)).getText().toString());
        }
    }

    @Test
    public void cacheRowShowsSizeAndClears() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 2048 bytes give 2048 / 1024 = 2.0KB, shown with one decimal and a unit. After clearing,
        // 0 bytes read 0.0B.
        File cached = new File(main.getCacheDir(), "cached.bin");
        try (OutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        ListView menu = openMy(main);
        assertEquals("2.0KB", rowValue(menu));
        // clickRow taps the "my" icon again before clicking row 3. Clearing must delete the file,
        // not only reset the shown value.
        clickRow(main, 3);
        assertFalse(cached.exists());
        assertEquals("0.0B", rowValue(menu));
    }

    /**
     * Taps the "my" icon each time and returns the menu list held by the fragment tagged TAG_My.
     */
    private static ListView openMy(MainActivity main) {
        click(main.findViewById(R.id.iv_my));
        return main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_My)
                .getView().findViewById(R.id.listView);
    }

    private static void clickRow(MainActivity main, int row) {
        ListView menu = openMy(main);
        // The row's child view, position and id are all passed as the row index. Idling the main
        // looper then runs whatever the click posted before the caller checks.
        menu.performItemClick(menu.getChildAt(row), row, row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String rowValue(ListView menu) {
        // Asks the adapter for a new view of row 3 instead of reading the list's child, so the
        // text reflects the adapter's current data even if the list has not redrawn.
        return ((TextView) menu.getAdapter().getView(3, null, menu).findViewById(R.id.tv_value)).getText().toString();
    }

    /** Opens the avatar popup on layout_icon and taps the row with that label. */
    private static void choose(UserInfoActivity info, int row, String label) {
        click(info.findViewById(R.id.layout_icon));
        // The popup is the latest one the application shadow saw, which is the one layout_icon
        // just opened.
        PopupWindow popup = shadowOf(info.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = popup.getContentView().findViewById(R.id.lv_selection);
        assertEquals(label, list.getAdapter().getItem(row));
        // The click is sent with a null view. Choosing a row must also close the popup.
        list.performItemClick(null, row, row);
        assertFalse(popup.isShowing());
    }

    private static boolean showsThumb(UserInfoActivity info) {
        Drawable icon = ((ImageView) info.findViewById(R.id.iv_icon)).getDrawable();
        // True only when the icon holds a bitmap 180 pixels wide. Any other drawable type or width
        // returns false, so waitUntil keeps waiting.
        return icon instanceof BitmapDrawable && ((BitmapDrawable) icon).getBitmap().getWidth() == 180;
    }

    /**
     * Package-private so that SignInTest can reuse it.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static File image(File file) throws Exception {
        // Writes a 400×300 JPEG at quality 90, replacing any existing content, and returns the
        // same File so it can be used inline.
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
