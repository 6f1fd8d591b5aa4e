/*
 * Renders list contents and a dated summary into shareable images and writes them to storage.
 * captureListView and captureRecyclerView build every non-header item off-screen, measure it at
 * the list's width and stack the items into one bitmap, shrinking it when it would exceed about
 * 30% of the heap. createSharePoster wraps such a bitmap with a header image, date, income and
 * expense totals, a divider and a footer QR code, and saveBitmap writes a result to the external
 * cache and the gallery. loadScaledBitmap and createSharePoster share the static scale field, and
 * createSharePoster reads it only after its own loadScaledBitmap call has set it.
 */
package com.lormevio.accounting.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.jz.BaseActivity;
import com.skin.core.SkinColor;
import com.skin.core.SkinManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ShareImageUtils {
    /**
     * Builds a fresh view for each adapter position from getHeaderViewsCount() up to getCount()
     * and keeps all of them in viewCache, so the whole list is rendered, not only the visible
     * rows. The list must already be laid out: a width or summed height of 0 makes
     * Bitmap.createBitmap throw.
     */
    public static Bitmap captureListView(ListView listView, Context context) {
        int width = listView.getWidth();
        ListAdapter adapter = listView.getAdapter();
        int realItemCount = adapter.getCount();
        List<View> viewCache = new ArrayList<>(realItemCount);
        int heightAll = 0;
        for (int i = listView.getHeaderViewsCount(); i < realItemCount; i++) {
            View itemView = adapter.getView(i, null, listView);
            // Width is fixed to the list's width and height is unconstrained, so each item reports
            // its natural height; these are summed into heightAll.
            itemView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            viewCache.add(itemView);
            heightAll += itemView.getMeasuredHeight();
        }
        // The budget is 30% of the maximum heap, and an ARGB_8888 pixel takes 4 bytes. Over
        // budget, both sides are divided by the square root of the overshoot, so the area shrinks
        // by exactly that ratio: with maxMemory 100,000,000 the budget is 30,000,000; width 1000
        // and heightAll 12000 need 48,000,000, the ratio is 1.6, scale is about 1.265 and the
        // bitmap is 790 by 9486.
        final float targetHeap = (float) (Runtime.getRuntime().maxMemory() * 0.3D);
        if ((width * heightAll * 4) > targetHeap) {
            float scale = (float) Math.sqrt((width * heightAll * 4) / targetHeap);
            Bitmap bitmap = Bitmap.createBitmap((int) (width / scale),
                    (int) (heightAll / scale), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.save();
            Matrix matrix = new Matrix();
            // shrink the drawing to fit the reduced bitmap
            matrix.postScale(1 / scale, 1 / scale);
            // Items are still laid out and translated at full size; only this matrix maps them
            // into the smaller bitmap.
            canvas.setMatrix(matrix);
            int offsetY = 0;
            for (int index = 0; index < viewCache.size(); index++) {
                View itemView = viewCache.get(index);
                final int itemHeight = itemView.getMeasuredHeight();
                itemView.layout(0, 0, width, itemHeight);
                // Each item gets its own save/restore so the translate does not accumulate;
                // offsetY carries the running top edge instead.
                canvas.save();
                canvas.translate(0, offsetY);
                itemView.draw(canvas);
                canvas.restore();
                offsetY += itemHeight;
            }
            canvas.restore();
            return bitmap;
        }
        // Within budget the bitmap matches the list's width and summed item height one to one,
        // with the same per-item stacking.
        Bitmap bitmap = Bitmap.createBitmap(width, heightAll,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int offsetY = 0;
        for (int index = 0; index < viewCache.size(); index++) {
            View itemView = viewCache.get(index);
            final int itemHeight = itemView.getMeasuredHeight();
            itemView.layout(0, 0, width, itemHeight);
            canvas.save();
            canvas.translate(0, offsetY);
            itemView.draw(canvas);
            canvas.restore();
            offsetY += itemHeight;
        }
        return bitmap;
    }

    /**
     * Same approach as captureListView, but the caller supplies the header count and each position
     * gets a new ViewHolder created for its view type and bound before measuring, so the measured
     * height reflects its data. All holders stay in viewHolders until drawing ends.
     */
    public static Bitmap captureRecyclerView(RecyclerView recyclerView, int headerViewCount) {
        int width = recyclerView.getWidth();
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        int realItemCount = adapter.getItemCount();
        List<RecyclerView.ViewHolder> viewHolders = new ArrayList<>();
        int heightAll = 0;
        for (int i = headerViewCount; i < realItemCount; i++) {
            RecyclerView.ViewHolder viewHolder = adapter.createViewHolder(recyclerView, adapter.getItemViewType(i));
            viewHolders.add(viewHolder);
            adapter.bindViewHolder(viewHolder, i);
            viewHolder.itemView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            heightAll += viewHolder.itemView.getMeasuredHeight();
        }
        final float targetHeap = (float) (Runtime.getRuntime().maxMemory() * 0.3D);
        if ((width * heightAll * 4) > targetHeap) {
            // Same 30% heap budget and square-root shrink as in captureListView.
            float scale = (float) Math.sqrt((width * heightAll * 4) / targetHeap);
            Bitmap bitmap = Bitmap.createBitmap((int) (width / scale),
                    (int) (heightAll / scale), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.save();
            Matrix matrix = new Matrix();
            // shrink the drawing to fit the reduced bitmap
            matrix.postScale(1 / scale, 1 / scale);
            canvas.setMatrix(matrix);
            int offsetY = 0;
            for (int i = headerViewCount; i < realItemCount; i++) {
                // viewHolders holds only non-header items, so its index is offset by
                // headerViewCount.
                RecyclerView.ViewHolder viewHolder = viewHolders.get(i - headerViewCount);
                // Each holder is bound again to its own position before layout and draw; the
                // height measured in the first pass is reused, so this binding must not change the
                // item's size.
                adapter.bindViewHolder(viewHolder, i);
                final int itemHeight = viewHolder.itemView.getMeasuredHeight();
                viewHolder.itemView.layout(0, 0, width, itemHeight);
                canvas.save();
                canvas.translate(0, offsetY);
                viewHolder.itemView.draw(canvas);
                canvas.restore();
                offsetY += itemHeight;
            }
            canvas.restore();
            return bitmap;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, heightAll,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int offsetY = 0;
        for (int i = headerViewCount; i < realItemCount; i++) {
            RecyclerView.ViewHolder viewHolder = viewHolders.get(i - headerViewCount);
            adapter.bindViewHolder(viewHolder, i);
            final int itemHeight = viewHolder.itemView.getMeasuredHeight();
            viewHolder.itemView.layout(0, 0, width, itemHeight);
            canvas.save();
            canvas.translate(0, offsetY);
            viewHolder.itemView.draw(canvas);
            canvas.restore();
            offsetY += itemHeight;
        }
        return bitmap;
    }

    /**
     * Factor applied by the last loadScaledBitmap call; createSharePoster divides its dp-based
     * band heights by it and scales the window background by it.
     */
    private static float scale;

    /**
     * Stacks, top to bottom, the header image scaled to content's width, a band of topSpace/scale
     * holding the totals, the content bitmap, and a band of bottomSpace/scale holding the QR code
     * and footer text; posterHeight is the sum of those four. With a 720-wide header and content
     * 1080 wide, scale is 1.5, so a 60dp band that AppUtils.dip2px turns into 180px becomes 120px.
     */
    public static Bitmap createSharePoster(BaseActivity context, Bitmap content, Calendar today, String income, String expense) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int topSpace = AppUtils.dip2px(context, 60f);
        int bottomSpace = AppUtils.dip2px(context, 180f);
        //背景图片
        int bgWidth = content.getWidth();
        Bitmap bgBm = loadScaledBitmap(context, bgWidth, R.drawable.riqi_pic);
        //海报宽高
        int posterWidth = bgWidth;
        int posterHeight = (int) (bgBm.getHeight() + (topSpace / scale) + content.getHeight() + (bottomSpace / scale));
        Bitmap sharePoster = Bitmap.createBitmap(posterWidth, posterHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(sharePoster);
        // A background with an intrinsic width is cast to BitmapDrawable, so it has to be one; a
        // drawable reporting -1, such as a ColorDrawable, gets plain white instead.
        Drawable drawable = context.getBackgroundDrawable();
        if (drawable.getIntrinsicWidth() != -1) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

            if (scale != 1) {
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                // The background is enlarged by the same factor as the header image, keeping the
                // two in proportion.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
            }
            canvas.drawBitmap(bitmap, 0, 0, null);
            int btHeight = bitmap.getHeight();
            // Below the background the poster is filled with the colour of its bottom-right pixel,
            // so a background shorter than the poster runs on seamlessly.
            paint.setColor(bitmap.getPixel(bitmap.getWidth() - 1, btHeight - 1));
            canvas.drawRect(0, btHeight, bitmap.getWidth(), posterHeight, paint);

            canvas.save();
        } else {
            canvas.drawColor(Color.WHITE);
        }

        //画标题背景
        canvas.drawBitmap(bgBm, 0, 0, null);
        canvas.save();

        //画日期
        List<String> list = buildDateLabels(today);
        paint.setColor(Color.BLACK);
        paint.setTextSize(AppUtils.dip2px(context, 20f));
        // These metrics are taken at 20dp and reused for every later vertical centring, including
        // text drawn at other sizes.
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Centres the date's baseline on the header image: for a 300px header with ascent -40 and
        // descent 10, lineY is 150 + (40 - 10) / 2 = 165.
        float lineY = bgBm.getHeight() / 2 + (Math.abs(fontMetrics.ascent) - fontMetrics.descent) / 2;
        bgBm.recycle();
        float dateWidth = paint.measureText(list.get(1));
        float margin = 25f;
        // The date is centred on the poster; the year below starts 25px to the right of the date's
        // left edge.
        float dateStartX = (float) (bgWidth / 2) - dateWidth / 2;
        canvas.drawText(list.get(1), dateStartX, lineY, paint);
        //画年份
        paint.setTextSize(AppUtils.dip2px(context, 16f));
        // The year's baseline sits half a text height plus 50px below the date's.
        lineY += (Math.abs(fontMetrics.ascent) - fontMetrics.descent) / 2 + 50;
        canvas.drawText(list.get(0), dateStartX + margin, lineY, paint);
        canvas.save();
        //画收入支出数据
        SkinColor skinColor = SkinManager.getInstance().getSkinColor();
        int textSecond = skinColor.getColor("skin_color_text_second");
        // A skin value of -1 counts as missing and is replaced by the app's colour resource, so a
        // skin colour of exactly opaque white (-1 as ARGB) is replaced too.
        if (textSecond == -1) {
            textSecond = ContextCompat.getColor(context, R.color.skin_color_text_second);
        }
        paint.setColor(textSecond);
        paint.setTextSize(AppUtils.dip2px(context, 17f));
        // Centres the totals line vertically in the topSpace band just below the header image.
        float dataY = topSpace / scale / 2 + bgBm.getHeight() + (Math.abs(fontMetrics.ascent) - fontMetrics.descent) / 2;
        int horizontalMargin = AppUtils.dip2px(context, 10f);
        canvas.drawText("总收入: ", horizontalMargin, (int) dataY, paint);
        // Both labels are measured at 17dp, their drawn size, before the size changes.
        float expenseTitleWidth = paint.measureText("总支出: ");
        float incomeTitleWidth = paint.measureText("总收入: ");
        int in = skinColor.getColor("skin_color_form_curve_view_in_color");
        paint.setColor(in == -1 ? ContextCompat.getColor(context, R.color.skin_color_form_curve_view_in_color) : in);
        paint.setTextSize(AppUtils.dip2px(context, 19f));
        canvas.drawText(income, horizontalMargin + incomeTitleWidth, (int) dataY, paint);

        // The expense value is measured at 19dp, the size it is drawn at.
        float outDataWidth = paint.measureText(expense);


        paint.setColor(textSecond);
        paint.setTextSize(AppUtils.dip2px(context, 17f));
        // Right-aligns the expense block so title, value and horizontalMargin end at the poster's
        // right edge: for a 1080 poster, a 150px title, a 120px value and a 30px margin, the title
        // starts at 780.
        float leftMargin = posterWidth - expenseTitleWidth - outDataWidth - horizontalMargin;
        canvas.drawText("总支出: ", (int) leftMargin, (int) dataY, paint);
        int out = skinColor.getColor("skin_color_form_curve_view_out_color");
        paint.setColor(out == -1 ? ContextCompat.getColor(context, R.color.skin_color_form_curve_view_out_color) : out);
        paint.setTextSize(AppUtils.dip2px(context, 19f));
        canvas.drawText(expense, (int) leftMargin + expenseTitleWidth, (int) dataY, paint);
        canvas.save();
        int divider = skinColor.getColor("skin_color_divider");
        if (divider == -1) {
            divider = ContextCompat.getColor(context, R.color.skin_color_divider);
        }
        paint.setColor(divider);
        // The divider marks the bottom of the totals band, where the content bitmap begins.
        float dividerY = topSpace / scale + bgBm.getHeight() - 2;
        canvas.drawLine(0, dividerY, posterWidth, topSpace / scale + bgBm.getHeight(), paint);
        canvas.save();
        //画内容视图
        canvas.drawBitmap(content, 0, topSpace / scale + bgBm.getHeight(), null);
        canvas.save();
        // The bottom band is as high as posterHeight made it. A width of 0 means no scaling and
        // resets scale to 1.
        float footerHeight = bottomSpace / scale;
        Bitmap qrCodeBm = loadScaledBitmap(context, 0, R.drawable.qr_code_only);
        // The QR code is centred horizontally, with its centre 20px above the middle of the bottom
        // band.
        canvas.drawBitmap(qrCodeBm, (posterWidth - qrCodeBm.getWidth()) / 2, posterHeight - footerHeight / 2 - qrCodeBm.getHeight() / 2 - 20, null);

        canvas.save();
        paint.setColor(divider);
        paint.setTextSize(AppUtils.dip2px(context, 16f));
        float footTextWidth = paint.measureText("长按识别图中二维码,下载有鱼记账");
        dateStartX = (float) (bgWidth / 2) - footTextWidth / 2;
        // The footer baseline lies 60px below the QR code's bottom edge plus the half-text-height
        // offset, since the code was shifted up 20px and the text down 40px.
        lineY = posterHeight - footerHeight / 2 + qrCodeBm.getHeight() / 2 + 40 + (Math.abs(fontMetrics.ascent) - fontMetrics.descent) / 2;
        canvas.drawText("长按识别图中二维码,下载有鱼记账", dateStartX, lineY, paint);
        canvas.save();

        canvas.restore();
        return sharePoster;
    }

    /**
     * Loads a drawable resource and scales it uniformly to bgWidth; a width of 0 or equal to the
     * native width returns it unscaled. The resource must be a bitmap image, decoded into a bitmap
     * of the caller's own (which it may recycle). Always
     * stores the factor in scale; a 720-wide image at bgWidth 1080 gives 1.5.
     */
    private static Bitmap loadScaledBitmap(Context context, int bgWidth, int drawable) {
        Bitmap bgBm = BitmapFactory.decodeResource(context.getApplicationContext().getResources(), drawable);
        int oldWidth = bgBm.getWidth();
        scale = 1f;
        if (bgWidth != 0 && bgWidth != oldWidth)
            scale = (float) bgWidth / oldWidth;
        if (scale != 1) {
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            Bitmap scaledBm = Bitmap.createBitmap(bgBm, 0, 0, bgBm.getWidth(), bgBm.getHeight(), matrix, false);
            bgBm.recycle();
            bgBm = scaledBm;
        }
        return bgBm;
    }

    /**
     * Lays the view out at the given size and returns the bitmap held in its drawing cache.
     */
    private static Bitmap captureView(View view, int width, int height) {
        view.layout(0, 0, width, height);
        view.buildDrawingCache();
        return view.getDrawingCache();
    }


    /**
     * Returns two labels: the year as digits, and the date as MM/dd in the default locale followed
     * by three spaces and the weekday name, e.g. 03/05   星期一 for a Monday, 5 March.
     */
    private static List<String> buildDateLabels(Calendar cal) {
        List<String> list = new ArrayList<>();
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd");
        String date = formatter.format(cal.getTime());

        list.add(String.valueOf(cal.get(Calendar.YEAR)));
        int day = cal.get(Calendar.DAY_OF_WEEK);
        String dayString = null;
        switch (day) {
            case Calendar.SUNDAY:
                dayString = "星期天";
                break;
            case Calendar.MONDAY:
                dayString = "星期一";
                break;
            case Calendar.TUESDAY:
                dayString = "星期二";
                break;
            case Calendar.WEDNESDAY:
                dayString = "星期三";
                break;
            case Calendar.THURSDAY:
                dayString = "星期四";
                break;
            case Calendar.FRIDAY:
                dayString = "星期五";
                break;
            case Calendar.SATURDAY:
                dayString = "星期六";
                break;
        }
        list.add(date + "   " + dayString);
        return list;
    }

    /**
     * Writes a JPEG at quality 90 to one fixed cache path, replacing earlier output, then adds it
     * to the gallery and asks the media scanner to index it. A write error is logged and gives null.
     */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        File file = new File(context.getExternalCacheDir(), "camera/dayaccount.jpg");
        // The result of mkdirs is not checked; if the directory cannot be made, opening the stream
        // throws and the method returns null.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream fos = null;
        try {
            try {
                fos = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.flush();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } finally {
            // The stream is closed in every case, including the early null return.
            AppUtils.closeQuietly(fos);
        }
        String path = file.getAbsolutePath();
        try {
            // insertImage adds the file to the media store under that title; a
            // FileNotFoundException here is only logged and the cache path is still returned.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), path, "camera/dayaccount.jpg", null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
        return path;
    }
}
