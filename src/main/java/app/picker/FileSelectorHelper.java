/*
 * Lets the user pick a file from the system document picker and passes its path to the game layer
 * only if the path ends with one of the allowed suffixes. selectFile first asks for read-storage
 * permission. Only when that is granted does it launch an ACTION_GET_CONTENT intent through
 * ActivityResultHelper. It then turns the returned Uri into a path and checks the suffix. A null
 * result, a null Uri, an empty path or a suffix mismatch produces no callback.
 */
package app.picker;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.common.common.UserAppHelper;
import com.common.common.permission.PermissionHelper;
import com.common.common.permission.PermissionListener;
import com.common.common.utils.FileUtil;
import com.common.common.utils.LogUtil;
import com.common.game.UserGameHelper;
import com.common.game.actresult.ActivityResultHelper;

/**
 * 文件选择器相关
 */
public class FileSelectorHelper {

    /**
     * 选择文件
     * 打开系统文件管理器
     * @param fileTypes 文件后缀，多个时用英文逗号分隔
     * */
    public static void selectFile(String fileTypes) {
        Context activity = UserAppHelper.getInstance().getMainAct();
        // Returns silently when given no suffixes or no main activity, so the user sees no
        // permission prompt and no callback fires.
        if (TextUtils.isEmpty(fileTypes) || activity == null) {
            return;
        }
        //因为传过来是以逗号分开的字符串，这里需要对字符串进行转换
        String[] fileTypeArr = fileTypes.split(",");

        // Read access is the only permission requested; getOptionalPermissions adds none.
        String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
        //文件选择器需要申请存储读取权限
        PermissionHelper.requestPermissions(new PermissionListener() {
            @Override
            public String[] getPermissions() {
                return storagePermissions;
            }

            @Override
            public void onGranted(String[] permissions) {
                // The picker shows every MIME type, so filtering happens only after the user
                // selects a file.
                Intent intent=new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                //指定类型为任意类型
                intent.setType("*/*");
                new ActivityResultHelper(activity).startForResult(intent, result -> {
                    if(result != null){
                        Uri uri = result.getData();
                        if(uri != null){
                            String path = FileUtil.getPathFromUri(activity, uri);
                            LogUtil.e("FileSelector", path);
                            if(! TextUtils.isEmpty(path)){
                                boolean isCheckSuccess = false;
                                for (String fileType : fileTypeArr) {
                                    // Matching is literal and case-sensitive, and split keeps
                                    // spaces; for example, "png,jpg" accepts "/sdcard/a.jpg"
                                    // through its second entry, but "png, jpg" would require "
                                    // jpg".
                                    if (path.endsWith(fileType)) {
                                        isCheckSuccess = true;
                                        // Fires the callback only once, for the first matching
                                        // suffix, and then stops the loop.
                                        UserGameHelper.serverFileSelectorCallBack(path);
                                        break;
                                    }
                                }
                                if (!isCheckSuccess) {
                                    LogUtil.e("FileSelector", "文件格式不正确");
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public String[] getOptionalPermissions() {
                // Returning null means there are no optional permissions to request.
                return null;
            }
        });
    }
}
