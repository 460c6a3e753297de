/*
 * Runs the photo and scan screen and the older ScanQRCodeActivity with native graphics, pointing
 * the camera at a PNG the test writes and names through the cstd.camera.image system property.
 * Pictures are made with AWT: zxing encodes QR and EAN-13 codes into black and white pixels, and
 * Graphics2D draws a line of text for recognition. Each test then follows the intents the screen
 * starts, builds the next screen from them, and waits for the expected patent count or toast.
 */
package com.telmelor.cstd.app.cstd.retrieval.retrieval_patent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.telmelor.cstd.R;
import com.telmelor.cstd.TestServer;
import com.telmelor.cstd.app.cstd.patent.patentlist.PatentListActivity;
import com.telmelor.cstd.app.cstd.webview.QRCodeActivity;
import com.telmelor.cstd.lib.base.util.DeviceUtil;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** The photo and scan screen, as the search tab starts it; the camera sees the picture the setting names. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotographScanQRCodeActivityTest {
    private PhotographScanQRCodeActivity activity;

    @Before
    public void setUp() {
        TestServer.get();
        DeviceUtil.getPreferences(RuntimeEnvironment.getApplication()).edit().putString("token", "tk-zhang-7f3a").commit();
    }

    private static File picture(String name, BufferedImage image) throws Exception {
        // Writes the image as PNG into the app's cache directory, replacing any earlier file with
        // the same name.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        ImageIO.write(image, "png", file);
        return file;
    }

    private static File code(String text, BarcodeFormat format, int width, int height) throws Exception {
        // Each module of the zxing matrix becomes one pixel, black when set and white when not, so
        // the size passed to encode is also the image size.
        BitMatrix matrix = new MultiFormatWriter().encode(text, format, width, height);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        // The file is named after the format, so a later code of the same format overwrites it.
        return picture(format + ".png", image);
    }

    private static File text(String line) throws Exception {
        // Draws a 1600 by 600 white image with the line in 48-point sans serif, starting at x 360
        // on baseline 320.
        BufferedImage image = new BufferedImage(1600, 600, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 1600, 600);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 48));
        g.drawString(line, 360, 320);
        g.dispose();
        return picture("text.png", image);
    }

    /** the screen in scan mode, the camera pointed at the picture */
    private Intent scan(File seen) throws Exception {
        // The camera picture must be set before the screen is built. The scan tab is then chosen,
        // and the method returns whatever screen the decoded result starts.
        System.setProperty("cstd.camera.image", seen.getPath());
        activity = Robolectric.buildActivity(PhotographScanQRCodeActivity.class).setup().get();
        activity.findViewById(R.id.tv_scan).performClick();
        TestServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void photoWhoseTextNamesPatentsListsThem() throws Exception {
        System.setProperty("cstd.camera.image", text("CN112345678A US10987654B2").getPath());
        activity = Robolectric.buildActivity(PhotographScanQRCodeActivity.class).setup().get();
        activity.findViewById(R.id.ib_phone_picture).performClick();
        // In photo mode the button starts a crop screen for a result.
        TestServer.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Pops the plain started intent so that the wait below succeeds only on the result
        // screen's intent.
        shadowOf(activity).getNextStartedActivity();
        final CustomImgCropActivity cropper = Robolectric.buildActivity(CustomImgCropActivity.class, crop).setup().get();
        cropper.findViewById(R.id.tv_crop).performClick();
        TestServer.await(() -> cropper.isFinishing());
        // The cropper's own result code and intent are fed back to the scan screen.
        shadowOf(activity).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        TestServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotographResultActivity.class.getName(), result.getComponent().getClassName());
        // The recognized sentence is passed whole to PhotographResultActivity, which then finds 2
        // patents.
        assertEquals("CN112345678A US10987654B2", result.getStringExtra("sentence"));
        final PhotographResultActivity list = Robolectric.buildActivity(PhotographResultActivity.class, result).setup().get();
        TestServer.await(() -> list.findViewById(R.id.patent_list_count) != null
                && "2".equals(((TextView) list.findViewById(R.id.patent_list_count)).getText().toString()));
    }

    @Test
    public void qrCodeWithTwoPatentNumbersOpensTheirList() throws Exception {
        // The surrounding words are dropped, and the two numbers are joined with OR.
        Intent next = scan(code("专利 CN112345678A 与 US10987654B2", BarcodeFormat.QR_CODE, 400, 400));
        assertEquals(PatentListActivity.class.getName(), next.getComponent().getClassName());
        // the screen's number rule keeps one character after the digits
        assertEquals("CN112345678A OR US10987654B", next.getStringExtra("keyWord"));
        final PatentListActivity list = Robolectric.buildActivity(PatentListActivity.class, next).setup().get();
        TestServer.await(() -> "2".equals(((TextView) list.findViewById(R.id.patent_list_count)).getText().toString()));
    }

    @Test
    public void qrCodeWithAUrlOpensIt() throws Exception {
        // A scanned URL opens QRCodeActivity with the address in web_view_url.
        Intent next = scan(code("http://127.0.0.1/news/1", BarcodeFormat.QR_CODE, 400, 400));
        assertEquals(QRCodeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1/news/1", next.getStringExtra("web_view_url"));
        assertNotNull(Robolectric.buildActivity(QRCodeActivity.class, next).setup().get());
    }

    @Test
    public void barCodeListsItsPatents() throws Exception {
        // An EAN-13 bar code opens QRPatentListActivity, which lists 2 patents.
        Intent next = scan(code("6901234567892", BarcodeFormat.EAN_13, 600, 200));
        assertEquals(QRPatentListActivity.class.getName(), next.getComponent().getClassName());
        final QRPatentListActivity list = Robolectric.buildActivity(QRPatentListActivity.class, next).setup().get();
        TestServer.await(() -> "2".equals(((TextView) list.findViewById(R.id.patent_list_count)).getText().toString()));
    }

    @Test
    public void galleryPictureWithoutACodeSaysSo() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // Moves the text picture into public Pictures so the image picker's grid can list it;
        // renameTo returning true confirms the move.
        assertEquals(true, text("no code here").renameTo(new File(pictures, "plain.png")));
        activity = Robolectric.buildActivity(PhotographScanQRCodeActivity.class).setup().get();
        activity.findViewById(R.id.tv_scan).performClick();
        activity.findViewById(R.id.ib_picture).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ImageGridActivity.class.getName(), pick.getComponent().getClassName());
        ImageGridActivity grid = Robolectric.buildActivity(ImageGridActivity.class, pick).setup().get();
        android.widget.GridView view = (android.widget.GridView) ((android.view.ViewGroup) grid.findViewById(android.R.id.content)).getChildAt(0);
        // Clicks the first cell of the grid, which is the first child of the content view.
        view.performItemClick(null, 0, 0);
        shadowOf(activity).receiveResult(pick, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        // The picture holds no code, so the screen shows its scan-failed toast.
        TestServer.await(() -> "扫描失败,建议直接扫描！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theOlderScreenSearchesEachWordItRead() throws Exception {
        System.setProperty("cstd.camera.image", text("CN112345678A US10987654B2").getPath());
        ScanQRCodeActivity older = Robolectric.buildActivity(ScanQRCodeActivity.class).setup().get();
        older.findViewById(R.id.ib_phone_picture).performClick();
        TestServer.await(() -> shadowOf(older).peekNextStartedActivity() != null);
        // The older screen wraps the read words in All=( … OR … ) and keeps the full US10987654B2.
        assertEquals("All=(CN112345678A OR US10987654B2)", shadowOf(older).getNextStartedActivity().getStringExtra("keyWord"));
    }

    @Test
    public void scanningGoesOnWhenEitherScreenComesBack() throws Exception {
        File blank = text("");
        File qr = code("CN112345678A", BarcodeFormat.QR_CODE, 400, 400);
        System.setProperty("cstd.camera.image", blank.getPath());
        // Scanning starts on a blank picture that decodes to nothing; switching to the QR picture
        // while paused and then resuming must let the scan go on and start a screen.
        ActivityController<PhotographScanQRCodeActivity> screen = Robolectric.buildActivity(PhotographScanQRCodeActivity.class).setup();
        screen.get().findViewById(R.id.tv_scan).performClick();
        screen.pause();
        System.setProperty("cstd.camera.image", qr.getPath());
        screen.resume();
        TestServer.await(() -> shadowOf(screen.get()).peekNextStartedActivity() != null);

        System.setProperty("cstd.camera.image", blank.getPath());
        ActivityController<ScanQRCodeActivity> older = Robolectric.buildActivity(ScanQRCodeActivity.class).setup();
        older.get().findViewById(R.id.tv_scan).performClick();
        // Repeats the check for the older screen through a full stop and start. After resume,
        // rl_phone must stay hidden, showing the screen is still in scan mode.
        older.pause().stop().start();
        System.setProperty("cstd.camera.image", qr.getPath());
        older.resume();
        assertEquals(View.GONE, older.get().findViewById(R.id.rl_phone).getVisibility());
        TestServer.await(() -> shadowOf(older.get()).peekNextStartedActivity() != null);
    }
}
