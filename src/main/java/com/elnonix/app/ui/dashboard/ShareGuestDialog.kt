/*
 * Shows a guest sub-user's credentials in a dialog, with a Wi-Fi style QR code, a share action, a
 * copy action and a close button. onCreate builds all the content once, from the SubUser passed in
 * and the network name, which has a fixed default. Sharing first tries a WhatsApp send link and
 * falls back to the system chooser, while copying puts the username and password on the clipboard.
 * generateQrBitmap turns the payload into an image and returns null on any failure.
 */
package com.elnonix.app.ui.dashboard

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.elnonix.app.R
import com.elnonix.app.data.models.SubUser
import com.google.android.material.button.MaterialButton
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter

class ShareGuestDialog(
    context: Context,
    private val subUser: SubUser,
    private val networkName: String = "FREENET"
) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_share_guest)
        // Clears the default window background so that only the inflated layout draws.
        window?.setBackgroundDrawableResource(android.R.color.transparent)

        val ivQrCode = findViewById<ImageView>(R.id.ivQrCode)
        val tvShareUsername = findViewById<TextView>(R.id.tvShareUsername)
        val tvSharePassword = findViewById<TextView>(R.id.tvSharePassword)
        val btnShareWhatsAppAction = findViewById<MaterialButton>(R.id.btnShareWhatsAppAction)
        val btnCopyCredentialsAction = findViewById<MaterialButton>(R.id.btnCopyCredentialsAction)
        val btnCloseShareAction = findViewById<MaterialButton>(R.id.btnCloseShareAction)

        tvShareUsername.text = subUser.username
        // A null password is masked on screen, but the QR payload, the share text and the
        // clipboard text use an empty string in its place.
        tvSharePassword.text = subUser.password ?: "******"

        // Generate QR Code
        val qrData = "WIFI:T:${if (subUser.password.isNullOrEmpty()) "nopass" else "WPA"};S:${networkName};P:${subUser.password ?: ""};;USER:${subUser.username}"
        // The payload uses the WIFI: scheme. T is nopass when the password is null or empty and
        // WPA otherwise, S is the network name, P is the password, and a USER field follows the
        // closing ;;. The bitmap is 400 by 400 pixels.
        val bitmap = generateQrBitmap(qrData, 400, 400)
        // When encoding fails the bitmap is null and the image view keeps whatever the layout set.
        bitmap?.let { ivQrCode.setImageBitmap(it) }

        btnShareWhatsAppAction.setOnClickListener {
            // Speed and time each add their own leading newline and label, but only when non-null;
            // quota is inserted as-is, or left empty.
            val speedStr = subUser.formattedDownloadSpeed?.let { "\n⚡ السرعة: $it" } ?: ""
            val quotaStr = subUser.formattedQuotaLimit ?: ""
            val timeStr = subUser.remainingTimeHuman?.let { "\n⏳ الصلاحية: $it" } ?: ""

            val message = """
                👋 أهلاً بك!
                إليك بيانات الدخول لشبكة الإنترنت ($networkName):
                
                👤 المستخدم: ${subUser.username}
                🔑 كلمة المرور: ${subUser.password ?: ""} $speedStr $quotaStr $timeStr
                
                نتمنى لك تصفحاً ممتعاً وسريعاً! 🚀
            """.trimIndent()

            val whatsappIntent = Intent(Intent.ACTION_VIEW).apply {
                // Uri.encode escapes the whole message, so newlines and non-ASCII text travel as a
                // single query parameter.
                data = Uri.parse("https://api.whatsapp.com/send?text=" + Uri.encode(message))
            }

            // startActivity throws when no app can handle the link, and the catch then opens the
            // generic plain-text chooser.
            try {
                context.startActivity(whatsappIntent)
            } catch (e: Exception) {
                // Fall back to the system share sheet
                val shareIntent = Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_TEXT, message)
                }
                context.startActivity(Intent.createChooser(shareIntent, "مشاركة بيانات الضيف"))
            }
        }

        btnCopyCredentialsAction.setOnClickListener {
            // Copies a two-line username and password text, with a null password copied as empty.
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val label = "بيانات الضيف"
            val content = "المستخدم: ${subUser.username}\nكلمة المرور: ${subUser.password ?: ""}"
            val clip = ClipData.newPlainText(label, content)
            clipboard.setPrimaryClip(clip)
            Toast.makeText(context, "تم نسخ بيانات الضيف بنجاح", Toast.LENGTH_SHORT).show()
        }

        btnCloseShareAction.setOnClickListener {
            dismiss()
        }
    }

    /**
     * Encodes the content as a QR matrix of the requested size, then paints each pixel black or
     * white from that matrix. RGB_565 is enough because only two colours are used, and any
     * encoding or bitmap error returns null.
     */
    private fun generateQrBitmap(content: String, width: Int, height: Int): Bitmap? {
        try {
            val writer = QRCodeWriter()
            val bitMatrix = writer.encode(content, BarcodeFormat.QR_CODE, width, height)
            val bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
            for (x in 0 until width) {
                for (y in 0 until height) {
                    bmp.setPixel(x, y, if (bitMatrix.get(x, y)) Color.BLACK else Color.WHITE)
                }
            }
            return bmp
        } catch (e: Exception) {
            return null
        }
    }
}
