package qr

import com.google.zxing.BarcodeFormat
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.QRCodeWriter

/** Encodes a payload (e.g. a QRIS string) as a QR code, one matrix cell per module. */
object QrEncoder {
    fun encode(payload: String): BitMatrix =
        QRCodeWriter().encode(payload, BarcodeFormat.QR_CODE, 0, 0)
}
