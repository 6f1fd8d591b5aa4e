/*
 * Renders real views and bitmaps with native graphics and checks ShareImageUtils. captureListView
 * and captureRecyclerView must stack the data rows (10, 20 and 30 px high, red, green and blue)
 * into one 100 × 60 bitmap and leave out the 50 px header, so both list kinds are held to the same
 * picture through row, layOut and assertRows. createSharePoster must stack the header image, a top
 * band, the content and a footer band holding a QR code. saveBitmap must write the poster as a
 * JPEG under the external cache dir and send a broadcast that names the file.
 */
package com.lormevio.accounting.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lormevio.accounting.jz.BaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Native graphics mode makes drawing produce real pixels, which the getPixel checks depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareImageUtilsTest {

    /**
     * The heights add up to 60, the expected bitmap height; entries of HEIGHTS and COLORS with the
     * same index describe one row.
     */
    private static final int[] HEIGHTS = {10, 20, 30};
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};

    private BaseActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    /**
     * A row of the given height filled with the given colour.
     */
    private View row(int index) {
        View view = new View(activity);
        view.setBackgroundColor(COLORS[index]);
        // A plain View has no content, so its measured height in a list comes from this minimum.
        view.setMinimumHeight(HEIGHTS[index]);
        return view;
    }

    /**
     * The fixed 100 px width becomes the bitmap width; 500 px is tall enough for the 50 px header
     * plus 60 px of rows, so every row is laid out.
     */
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 500);
    }

    /**
     * The rows stand one under the other, in order, and fill the bitmap.
     */
    private static void assertRows(Bitmap bitmap) {
        assertEquals(100, bitmap.getWidth());
        assertEquals(60, bitmap.getHeight());
        // y = 5, 20 and 45 fall inside the red (0–10), green (10–30) and blue (30–60) bands.
        assertEquals(Color.RED, bitmap.getPixel(50, 5));
        assertEquals(Color.GREEN, bitmap.getPixel(50, 20));
        assertEquals(Color.BLUE, bitmap.getPixel(50, 45));
    }

    @Test
    public void listViewRowsBecomeOneBitmapWithoutTheHeaders() {
        ListView listView = new ListView(activity);
        View header = new View(activity);
        header.setMinimumHeight(50);
        // If this 50 px header were captured, the height would be 110 and every row would be
        // shifted down.
        listView.addHeaderView(header);
        List<Integer> rows = Arrays.asList(0, 1, 2);
        // Layout resource 0 is never inflated, because getView is overridden.
        listView.setAdapter(new ArrayAdapter<Integer>(activity, 0, rows) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return row(getItem(position));
            }
        });
        layOut(listView);
        assertRows(ShareImageUtils.captureListView(listView, activity));
    }

    @Test
    public void recyclerViewRowsAfterTheGivenHeadersBecomeOneBitmap() {
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new View(activity)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // Position 0 plays a 50 px header; positions 1 to 3 map to indices 0 to 2, and
                // Math.max keeps the header's index in range.
                int index = Math.max(0, position - 1);
                holder.itemView.setBackgroundColor(COLORS[index]);
                holder.itemView.setMinimumHeight(position == 0 ? 50 : HEIGHTS[index]);
            }

            @Override
            public int getItemCount() {
                return 4;
            }
        });
        layOut(recyclerView);
        // The 1 tells the capture how many leading items are headers to skip.
        assertRows(ShareImageUtils.captureRecyclerView(recyclerView, 1));
    }

    /**
     * Two posters in a row: the first must not recycle an image that the second needs.
     */
    @Test
    public void posterStacksHeaderTotalsContentAndFooterAndIsSaved() {
        // The poster is expected to take the content's 360 px width.
        Bitmap content = Bitmap.createBitmap(360, 200, Bitmap.Config.ARGB_8888);
        content.eraseColor(Color.MAGENTA);
        Bitmap narrow = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        narrow = ShareImageUtils.createSharePoster(activity, narrow, Calendar.getInstance(), "1.00", "2.00");
        Bitmap poster = ShareImageUtils.createSharePoster(activity, content, Calendar.getInstance(), "100.00", "50.00");

        // The top and footer bands are 60 dp and 180 dp, converted to pixels at the test density.
        int top = AppUtils.dip2px(activity, 60f);
        int bottom = AppUtils.dip2px(activity, 180f);
        Bitmap header = BitmapFactory.decodeResource(activity.getResources(), com.lormevio.accounting.R.drawable.riqi_pic);
        // The header image is scaled to the 360 px poster width with its aspect ratio kept;
        // integer division rounds its height down.
        int headerHeight = header.getHeight() * 360 / header.getWidth();
        assertEquals(360, poster.getWidth());
        assertEquals(headerHeight + top + 200 + bottom, poster.getHeight());
        // The top-left corner must carry this exact colour.
        assertEquals(0xFFFFD54F, poster.getPixel(2, 2));
        // The middle of the content lies 100 px below the content's top edge, which sits at
        // headerHeight + top.
        assertEquals(Color.MAGENTA, poster.getPixel(180, headerHeight + top + 100));
        // the QR code sits in the middle of the footer band
        assertEquals(0xFF212121, poster.getPixel(180, poster.getHeight() - bottom / 2 - 20));
        // ... also where the header is scaled (here by 300 / 360), which scales the band with it:
        // the code's top edge lies just below the band's middle less 20 px and half its height
        int band = (int) (bottom / (300f / 360));
        // x = 150 is the middle of the 300 px poster.
        assertEquals(0xFF212121, narrow.getPixel(150, narrow.getHeight() - band / 2 - 20 - 55));

        String path = ShareImageUtils.saveBitmap(activity, poster);
        // The file name is fixed, so the path is known before saving.
        assertEquals(new File(activity.getExternalCacheDir(), "camera/dayaccount.jpg").getAbsolutePath(), path);
        // Decoding the file again shows it holds a readable image of the full poster width.
        assertEquals(360, BitmapFactory.decodeFile(path).getWidth());
        List<Intent> broadcasts = shadowOf(activity.getApplication()).getBroadcastIntents();
        // The last broadcast's data URI must name the saved file.
        assertTrue(broadcasts.get(broadcasts.size() - 1).getData().toString().endsWith("dayaccount.jpg"));
    }
}
