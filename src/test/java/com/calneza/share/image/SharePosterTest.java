/*
 * Builds invite posters through InviteShareTask from one-colour PNGs written to the cache dir. It
 * then waits for the share cards on the callback and reads the saved poster file back to probe its
 * pixels. Native graphics mode makes the bitmaps really render, which is what lets ZXing decode
 * the QR code from the result. The three tests cover a full poster, a length code that contains a
 * letter, and an avatar path with no file behind it, which answers null instead of a list.
 */
package com.calneza.share.image;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.calneza.bridge.util.QrCodeGenerator;
import com.calneza.bss.share.build.InviteShareTask;
import com.calneza.business.AppGlobals;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import testsupport.GameScreen;

/**
 * The invite poster as InviteShareTask has ShareImageUtil draw it (rendered for real): the QR code
 * of the invite link over the background, the avatar, and the length row made of the named images.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SharePosterTest {

    /** A one-colour picture saved as PNG, the way the game's picture server hands them out. */
    private static String picture(String name, int width, int height, int color) throws Exception {
        // ARGB_8888 keeps the full 32-bit colour, so the exact colour can be compared later.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(AppGlobals.getContext().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality value, so every pixel of the file keeps the
            // erased colour.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Test
    public void thePosterCarriesTheQrCodeOfTheLinkAndTheLengthRow() throws Exception {
        String link = "http://invite-tcs.gameapp.example/invite/iiiii/index_without_code?code=AB12&uid=7";
        // A one-element array gives the lambda somewhere to store the list, since a lambda may
        // only capture effectively final locals.
        Object[] cards = new Object[1];
        InviteShareTask.create("1001", "yq_hyxt", "128", picture("head.png", 120, 120, Color.BLUE), "小青蛇",
                picture("tier.png", 30, 30, Color.RED), "钻石", picture("bg.png", 750, 1334, Color.MAGENTA), 3, "128")
                .showShareDialog(QrCodeGenerator.createQrBitmap(link, 228, 228), list -> cards[0] = list);
        // The cards come back through the callback later, so the test waits until the slot is
        // filled.
        GameScreen.until(() -> cards[0] != null);

        @SuppressWarnings("unchecked")
        ShareContent card = ((List<ShareContent>) cards[0]).get(0);
        assertEquals(2, card.getType());
        byte[] png = Files.readAllBytes(card.getFile().toPath());
        Bitmap poster = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(750, poster.getWidth());
        assertEquals(1334, poster.getHeight());
        // The probed region is the poster's lower-right quarter band: it starts at x 375 and y
        // 800, and is 375 wide and 534 high. This reaches exactly to the 750 by 1334 corner.
        int[] pixels = new int[375 * 534];
        poster.getPixels(pixels, 0, 375, 375, 800, 375, 534);
        // ZXing must read the invite link back from that region, which shows the QR code was drawn
        // there and not cut off.
        assertEquals(link, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(375, 534, pixels)))).getText());
        // A point inside the avatar area shows the blue avatar picture was drawn.
        assertEquals(Color.BLUE, poster.getPixel(377, 184));
        // game type 3: the img_bpcd label, then one img_bjcd_ digit image per digit of "128"
        assertEquals(0xFFFF7043, poster.getPixel(300, 685));
        // At 300 the label's colour shows and at 460 a digit image's colour shows; at 520 the
        // magenta background shows through, so the row for three digits ends before that point.
        assertEquals(0xFFFFD54F, poster.getPixel(460, 685));
        assertEquals(Color.MAGENTA, poster.getPixel(520, 685));
    }

    @Test
    public void aCodeWithALetterStillDrawsTheLabelAndItsDigits() throws Exception {
        Object[] cards = new Object[1];
        InviteShareTask.create("1001", "yq_hyxt", "12a", picture("head.png", 120, 120, Color.BLUE), "小青蛇",
                picture("tier.png", 30, 30, Color.RED), "钻石", picture("bg.png", 750, 1334, Color.MAGENTA), 3, "12a")
                .showShareDialog(QrCodeGenerator.createQrBitmap("http://invite-tcs.gameapp.example/invite", 228, 228),
                        list -> cards[0] = list);
        GameScreen.until(() -> cards[0] != null);

        @SuppressWarnings("unchecked")
        ShareContent card = ((List<ShareContent>) cards[0]).get(0);
        byte[] png = Files.readAllBytes(card.getFile().toPath());
        Bitmap poster = BitmapFactory.decodeByteArray(png, 0, png.length);
        // the letter has no image, so the row is the label and the two digit images of "12"
        assertEquals(0xFFFF7043, poster.getPixel(300, 685));
        // With only two digit images the row is shorter: a digit still shows at 470, but the
        // background already shows at 500.
        assertEquals(0xFFFFD54F, poster.getPixel(470, 685));
        assertEquals(Color.MAGENTA, poster.getPixel(500, 685));
    }

    @Test
    public void anAvatarThatFailsToLoadAnswersWithNoPoster() throws Exception {
        Object[] answers = new Object[1];
        // The avatar path points at a file that is never written, so loading it fails.
        InviteShareTask.create("1001", "yq_hyxt", "128", new File(AppGlobals.getContext().getCacheDir(), "gone.png").getPath(), "小青蛇",
                picture("tier.png", 30, 30, Color.RED), "钻石", picture("bg.png", 750, 1334, Color.MAGENTA), 3, "128")
                .showShareDialog(QrCodeGenerator.createQrBitmap("http://invite-tcs.gameapp.example/invite", 228, 228),
                        list -> answers[0] = String.valueOf(list));
        GameScreen.until(() -> answers[0] != null);

        // A null answer means no poster card was produced.
        assertEquals("null", answers[0]);
    }
}
