/*
 * Builds share links and launches ShareActivity for a calendar module. The module type, 0 to 4,
 * selects the base URL, the type query value, the statistics label and the dialog title; other
 * types get an empty type value, a null label and an empty title. shareWithImageOption ties these
 * together: it picks an image location, builds the site link and extra text, scales a preview,
 * logs the click and starts the activity for a result.
 */
package com.torvonix.android.zdcalendar.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.torvonix.android.common.utils.AssetUtils;
import com.torvonix.android.common.utils.BitmapUtils;
import com.torvonix.android.common.utils.StorageException;
import com.torvonix.android.zdcalendar.ShareActivity;
import com.torvonix.android.zdcalendar.stats.StatsReporter;
import com.torvonix.android.zdcalendarinter.R;

import java.io.IOException;
import java.util.Date;
import java.util.Locale;

/**
 * 分享功能模块的帮助类
 */
public final class ShareHelper
{
    /**
     * 得到分享链接，若是节日模块分享，需要传入节日名称
     */
    public static Uri getShareUri(final Context context, final int type, final Date date, final String text)
    {
        // Only type 1, the festival module, has its own base URL; every other type shares the
        // general one.
        String base;
        if (1 == type)
        {
            base = context.getString(R.string.share_festival_base_url);
        }
        else
        {
            base = context.getString(R.string.share_base_url);
        }
        return buildShareUri(base, type, date, text);
    }

    private static Uri buildShareUri(final String base, final int type, final Date date, final String text)
    {
        // The lang parameter is the full locale string, e.g. "en_US", while region is only its
        // country part, e.g. "US"; time is the date as yyyy-MM-dd in the default zone.
        final Locale locale = Locale.getDefault();
        final String lang = locale.toString();
        final String region = locale.getCountry();
        final String time = DateUtils.formatDate(date, "yyyy-MM-dd");
        final Uri baseUri = Uri.parse(base);
        final Uri.Builder builder = baseUri.buildUpon()
                .appendQueryParameter("lang", lang) //语言
                .appendQueryParameter("region", region) //区域
                .appendQueryParameter("time", time); //时间

        String typeString = "";
        switch (type)
        {
            case 2: //黄历
                typeString = "almanac";
                break;
            case 0: //封面
            // Types 0 and 4 send the same type value, though the statistics label below still
            // tells them apart.
            case 4:
                typeString = "titlepage";
                break;
            case 3: //星座
                typeString = "constellation";
                break;
            case 1: //节日
                typeString = "festival";
                break;
        }

        builder.appendQueryParameter("type", typeString);
        // The target parameter is added only when a name is given, as for festivals; null leaves
        // it out.
        if (text != null)
        {
            builder.appendQueryParameter("target", text);
        }
        return builder.build();
    }

    private static String saveBitmapToFile(final Activity activity, final Bitmap bitmap)
    {
        // 保存图片到本地缓存文件夹
        final String path;
        // Prefers a share_bitmap folder on shared storage and falls back to the app's cache
        // directory; if the folder cannot be created the method returns an empty path instead of
        // throwing.
        if (AssetUtils.isStorageAvailable())
        {
            path = AssetUtils.ensureTrailingSeparator(AssetUtils.getStoragePath(".zdcalendarinter/share_bitmap"));
            try
            {
                AssetUtils.createDirectory(path);
            }
            catch (final IOException ignored)
            {
                return "";
            }
            catch (final StorageException ignored)
            {
                return "";
            }
        }
        else
        {
            path = AssetUtils.ensureTrailingSeparator(activity.getCacheDir().getPath());
        }

        // Naming the file by the current millisecond gives each share its own file.
        final String filePath = path + System.currentTimeMillis() + ".jpg";
        BitmapUtils.saveBitmap(bitmap, filePath);
        return filePath;
    }

    public static void share(final Activity activity,
            final int type,
            final String text,
            final Bitmap bitmap,
            final boolean shareSource,
            final Date date,
            final String shareTarget)
    {
        shareWithImageOption(activity, type, text, bitmap, shareSource, date, shareTarget, false);
    }

    /**
     * 分享， 将图片url或图片文件路径和文字描述传给分享页面
     *
     * @param type 分享的模块类型
     * @param text 分享文本内容
     * @param bitmap 分享的位图
     * @param shareSource 分享内容或链接是否包含来源
     * @param date 需要分享的日期
     * @param shareTarget 若类型为节日，需要分享的节日名称传入，否则传入null
     * @param uploadImage 是否需要上传图片
     */
    public static void shareWithImageOption(final Activity activity,
            final int type,
            final String text,
            final Bitmap bitmap,
            final boolean shareSource,
            final Date date,
            final String shareTarget,
            final boolean uploadImage)
    {
        final String imageUrl;
        // With uploadImage the image location is a local file path, possibly empty; otherwise it
        // is a URL on the image base with the same query parameters as the share link, and
        // isUploadImage below records which kind was sent.
        if (uploadImage)
        {
            imageUrl = saveBitmapToFile(activity, bitmap);
        }
        else
        {
            final String imageBase = activity.getString(R.string.share_base_image_url);
            imageUrl = buildShareUri(imageBase, type, date, shareTarget).toString();
        }

        // 构建text和url
        final String siteUrl = getShareUri(activity, type, date, shareTarget).toString();
        // The second format argument adds the source string only when shareSource is set, else an
        // empty string.
        final String extraText = activity.getString(R.string.share_extra_text, siteUrl,
                shareSource ? activity.getString(R.string.share_from_zdcalendar) : "");

        // 对图片进行缩放
        final int previewImageWidth = activity.getResources().getDimensionPixelSize(R.dimen.share_dialog_photo_width);
        final int originalWidth = bitmap.getWidth();
        final int originalHeight = bitmap.getHeight();
        // Height follows the aspect ratio at the fixed preview width, e.g. a 600x400 bitmap with a
        // 300-pixel width gives 300x200; integer division drops any fraction.
        final int previewImageHeight = previewImageWidth * originalHeight / originalWidth;
        final Bitmap preview = Bitmap.createScaledBitmap(bitmap, previewImageWidth, previewImageHeight, true);

        // 对应统计日志的字符串
        String typeForLog = null;
        switch (type)
        {
            case 2:
                typeForLog = "黄历";
                break;
            case 3:
                typeForLog = "星座运势";
                break;
            case 1:
                typeForLog = "节日节气";
                break;
            case 4:
                typeForLog = "天气";
                break;
            case 0:
                typeForLog = "每日封面";
                break;
        }
        // An unknown type logs a null module label.
        StatsReporter.logEvent("分享点击", "功能模块", typeForLog);

        // 启动分享页面
        final Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtra("text", text); //分享文本消息
        intent.putExtra("extraText", extraText); //文本+url
        intent.putExtra("imageUrl", imageUrl); //图片url
        intent.putExtra("preview", preview); //预览位图

        // 得到对应模板的标题
        int secondTitleRes = 0;
        switch (type)
        {
            case 2: //黄历
                secondTitleRes = R.string.almanac;
                break;
            case 0: //封面
            case 4:
                secondTitleRes = R.string.cover_story;
                break;
            case 3: //星座
                secondTitleRes = R.string.app_astrology;
                break;
            case 1: //节日
                secondTitleRes = R.string.app_festival_query;
                break;
        }
        intent.putExtra("secondTitle", secondTitleRes == 0 ? "" : activity.getString(secondTitleRes));
        intent.putExtra("siteUrl", siteUrl);
        intent.putExtra("typeForLog", typeForLog);
        intent.putExtra("isUploadImage", uploadImage);

        // The result comes back to the calling activity's onActivityResult with request code 1001.
        activity.startActivityForResult(intent, 1001);
    }
}
