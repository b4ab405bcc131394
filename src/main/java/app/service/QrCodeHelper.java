package app.service;

import android.graphics.Bitmap;

import com.common.route.qrcode.QRCodeProvider;

import locator.ServiceLocator;

/**
 * 二维码服务Helper
 */
public class QrCodeHelper {
    
    /**
     * 获取二维码路径
     * @param content 二维码内容
     * @param imgWidth 图片宽度
     * @param imgHeight 图片高度
     * @return 文件路径，无实现时返回空字符串
     */
    public static String getQrCodePath(String content, int imgWidth, int imgHeight) {
        // The empty-string fallback differs from createQrCode's null, so callers should check for
        // an empty path.
        QRCodeProvider provider = ServiceLocator.getInstance().getProvider(QRCodeProvider.class);
        if (provider != null) {
            return provider.getPathQRCode(content, imgWidth, imgHeight);
        }
        return "";
    }
    
    /**
     * 生成二维码Bitmap
     * @param content 二维码内容
     * @param sideLength 边长
     * @return Bitmap，无实现时返回null
     */
    public static Bitmap createQrCode(String content, int sideLength) {
        // A null Bitmap means no QR provider is registered; callers must handle it before drawing.
        QRCodeProvider provider = ServiceLocator.getInstance().getProvider(QRCodeProvider.class);
        if (provider != null) {
            return provider.Create2DCode(content, sideLength);
        }
        return null;
    }
}
