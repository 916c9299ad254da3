/*
 * Drives the QR scanner's album path under Robolectric with native graphics. One helper renders
 * text into a 240-pixel QR bitmap and saves it as a PNG in the cache. Another starts the scanner,
 * clicks the album entry and feeds the picked file back as the result of the ACTION_GET_CONTENT
 * request. A code must finish the scanner with its text under the codedContent extra; a blank
 * picture must leave it open with the no-code toast.
 */
package com.mitaza.app.connect

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.mitaza.app.TestApp
import com.mitaza.app.commons_zxing.android.CaptureActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CaptureTest {
    @After
    fun tearDown() = TestApp.reset()

    /** A picture in the album: [text] as a QR code, or a blank page. */
    private fun picture(text: String?): Uri {
        // Starts all white, so only the modules set below come out dark.
        val bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
        if (text != null) {
            val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240)
            for (x in 0 until 240) for (y in 0 until 240) if (matrix[x, y]) bitmap.setPixel(x, y, Color.BLACK)
        }
        // Names the file by the text's hash, so a null text (hash 0) and each distinct text get
        // separate files.
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "${text.hashCode()}.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }

    /** Opens the scanner, picks a picture from the album and returns the scanner. */
    private fun pick(uri: Uri): CaptureActivity {
        // setup() takes the scanner through create, start and resume, so its views exist before
        // the click.
        val scanner = Robolectric.buildActivity(CaptureActivity::class.java).setup().get()
        scanner.findViewById<android.view.View>(com.mitaza.app.R.id.albumLayout).performClick()
        // The click must have started an activity for result; the helper fails here if it did not.
        val album = shadowOf(scanner).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, album.intent.action)
        shadowOf(scanner).receiveResult(album.intent, Activity.RESULT_OK, Intent().setData(uri))
        return scanner
    }

    @Test
    fun aCodeInAnAlbumPictureIsHandedBack() {
        val scanner = pick(picture("[MitaZaCreatorPro]fx42"))
        assertTrue(scanner.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).resultCode)
        assertEquals("[MitaZaCreatorPro]fx42", shadowOf(scanner).resultIntent.getStringExtra("codedContent"))
    }

    @Test
    fun aPictureWithoutACodeKeepsScanning() {
        val scanner = pick(picture(null))
        assertFalse(scanner.isFinishing)
        assertEquals(scanner.getString(com.mitaza.app.R.string.connect_no_qr_code), ShadowToast.getTextOfLatestToast())
    }
}
