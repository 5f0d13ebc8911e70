/*
 * Turns a list of snapshot urls into thumbnail rows, each showing a spinner, the loaded bitmap or
 * a broken-image icon. Binding a row with no result yet calls loadBitmap, which downloads and
 * downsamples on a three-thread pool. The outcome is posted back to the main thread, where the url
 * moves from loadingSet into bitmapMap or failedSet and every row is redrawn. These three
 * url-keyed collections are the only shared state and change on the main thread alone, so a url is
 * fetched at most once per adapter and a failure is not retried.
 */
package tw.com.quarotor.gvaccesscontrol.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import tw.com.quarotor.gvaccesscontrol.R;

/**
 * The snapshot thumbnails of a notification detail. Each row downloads its GetImage.srf url once,
 * off the main thread, and keeps the bitmap; a tap on a loaded row hands position, url and bitmap
 * to the listener. The adapter reads the caller's url list, so the caller adds urls and calls
 * notifyDataSetChanged() on the main thread.
 */
public class MyBaseImageAdapter extends RecyclerView.Adapter<MyBaseImageAdapter.ViewHolder> {

    private static final String TAG = MyBaseImageAdapter.class.getSimpleName();
    // The bitmap is also what the tapped-image dialog shows, so it is kept larger than the row.
    private static final int MAX_IMAGE_SIDE = 800;
    /**
     * Bodies larger than this, 10 MiB, are abandoned mid-read rather than decoded.
     */
    private static final int MAX_IMAGE_BYTES = 10 * 1024 * 1024;
    /**
     * Applies separately to connecting and to each read, so a stalled server frees its worker
     * after 20 seconds per step.
     */
    private static final int TIMEOUT_MILLIS = 20 * 1000;

    private final ArrayList<String> urlList;
    private final LayoutInflater mInflater;
    // Touched on the main thread only
    private final Map<String, Bitmap> bitmapMap = new HashMap<>();
    private final Set<String> loadingSet = new HashSet<>();
    private final Set<String> failedSet = new HashSet<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    // Idle threads end after a while, so nothing has to shut the pool down when the screen closes
    private final ThreadPoolExecutor executorService;

    private SetOnClickDialogListener onClickDialogListener;

    public interface SetOnClickDialogListener {
        void onClickDialogListener(int position, String imageUrl, Bitmap bmp);
    }

    public MyBaseImageAdapter(Context context, ArrayList<String> urls) {
        this.urlList = urls;
        this.mInflater = LayoutInflater.from(context);
        // Three fixed threads with an unbounded queue: extra loads wait their turn, and no task is
        // ever rejected.
        executorService = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        executorService.allowCoreThreadTimeOut(true);
    }

    public void OnSetOnClickDialogListener(SetOnClickDialogListener listener) {
        this.onClickDialogListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_snapshot, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        String url = urlList.get(position);
        Bitmap bmp = bitmapMap.get(url);
        if (bmp != null) {
            holder.iv_snapshot.setImageBitmap(bmp);
            holder.pb_snapshot.setVisibility(View.GONE);
        } else if (failedSet.contains(url)) {
            holder.iv_snapshot.setImageResource(android.R.drawable.ic_menu_report_image);
            holder.pb_snapshot.setVisibility(View.GONE);
        } else {
            holder.iv_snapshot.setImageDrawable(null);
            holder.pb_snapshot.setVisibility(View.VISIBLE);
            // Rows still loading come back here on each rebind; loadBitmap ignores urls already in
            // flight.
            loadBitmap(url);
        }

        // A new listener on every bind, which reads the position at tap time because the row may
        // have moved or the list may have shrunk since binding.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION || pos >= urlList.size()) {
                    return;
                }
                String imageUrl = urlList.get(pos);
                Bitmap image = bitmapMap.get(imageUrl);
                // Rows still loading, or whose image failed, have nothing to show
                if (image != null && onClickDialogListener != null) {
                    onClickDialogListener.onClickDialogListener(pos, imageUrl, image);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return urlList.size();
    }

    private void loadBitmap(final String url) {
        // Set.add returns false for a url already being fetched, which stops a second download
        // when the row is rebound.
        if (!loadingSet.add(url)) {
            return;
        }
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bmp = downloadBitmap(url);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadingSet.remove(url);
                        if (bmp != null) {
                            bitmapMap.put(url, bmp);
                        } else {
                            failedSet.add(url);
                        }
                        // Redraws all rows, because no position is tracked per url; every row
                        // bound to this url then shows its bitmap or the failure icon.
                        notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * Returns null when the server answers with anything but an image. The url carries the server
     * credentials, so it is never logged.
     */
    private static Bitmap downloadBitmap(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            // Any status other than 200 is a failure, and failedSet then keeps it until the
            // adapter is dropped.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.d(TAG, "Snapshot response: " + connection.getResponseCode());
                return null;
            }
            byte[] data = readAll(connection.getInputStream());
            if (data == null) {
                return null;
            }
            return decodeBitmap(data);
        } catch (IOException | RuntimeException e) {
            // Runtime exceptions are caught along with I/O errors, so a bad response never ends
            // the worker thread; the row then shows the failure icon.
            Log.d(TAG, "Snapshot load failed: " + e.getClass().getSimpleName());
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Reads the whole stream into memory and always closes it. Returns null as soon as the
     * buffered size passes MAX_IMAGE_BYTES, so an oversized body is never fully read.
     */
    private static byte[] readAll(InputStream is) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = is.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                if (out.size() > MAX_IMAGE_BYTES) {
                    return null;
                }
            }
            return out.toByteArray();
        } finally {
            is.close();
        }
    }

    /**
     * Decodes in two passes: the first reads only the dimensions, and the second uses the largest
     * power-of-two sample size that keeps the longer side at or above MAX_IMAGE_SIDE, unless the
     * image started smaller. For 3000 x 2000, the loop goes 1 to 2 because 3000/2 is 1500; it
     * stops at 2 because 750 and 500 are both under 800. The result is 1500 x 1000. Returns null
     * when the bytes are not a recognized image.
     */
    private static Bitmap decodeBitmap(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= MAX_IMAGE_SIDE
                || options.outHeight / (sampleSize * 2) >= MAX_IMAGE_SIDE) {
            sampleSize *= 2;
        }
        // A fresh Options object clears inJustDecodeBounds, so this pass returns pixels.
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_snapshot;
        ProgressBar pb_snapshot;

        ViewHolder(View itemView) {
            super(itemView);
            iv_snapshot = itemView.findViewById(R.id.iv_snapshot);
            pb_snapshot = itemView.findViewById(R.id.pb_snapshot);
        }
    }
}
