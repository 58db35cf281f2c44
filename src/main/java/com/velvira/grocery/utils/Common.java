/*
 * Static helpers used across the app: toasts, one shared progress dialog, network and window
 * utilities, image loading, date formatting, and two server calls made through Retrofit. Each
 * server call builds a new Retrofit client from ServerConnection's base URL; sendCrashReport is
 * asynchronous, while getWalletBalance blocks the calling thread. The date helpers use Locale.US,
 * so digits and the AM/PM marker stay the same on any device. Text that fails to parse is returned
 * unchanged. The progress dialog lives in one static field, so only one is open at a time, and
 * showing a new one first closes the old one.
 */
package com.velvira.grocery.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.velvira.grocery.database.DBHelper;
import com.velvira.grocery.http.ServerConnection;
import com.velvira.grocery.interfaces.APIService;
import com.velvira.grocery.model.CartProduct;
import com.velvira.grocery.model.RegistrationResponse;
import com.velvira.grocery.model.SendError;
import com.velvira.grocery.session.SessionManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Common {
    private static final String TAG = "Common";
    private static final String YMD = "yyyy-MM-dd";
    private static final String DMY = "dd-MM-yyyy";

    /**
     * The dialog keeps the Context it was built with until closeProgressDialog releases it.
     */
    private static ProgressDialog progressDialog;

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * A new client is built on every call, so a change to the base URL applies to the next
     * request.
     */
    private static APIService apiService() {
        return new Retrofit.Builder().baseUrl(ServerConnection.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create()).build().create(APIService.class);
    }

    /**
     * Posts the message with the logged-in customer's id to the Errors endpoint.
     */
    public static void sendCrashReport(Context context, String message) {
        // The customer id comes from session key "id"; when that key was never stored,
        // SessionManager supplies its default instead.
        SendError error = new SendError(new SessionManager(context).getString("id"), message);
        // enqueue runs the request in the background. Both outcomes are only logged, so a failed
        // report is not retried.
        apiService().sendError(error).enqueue(new Callback<RegistrationResponse>() {
            @Override
            public void onResponse(@NonNull Call<RegistrationResponse> call, @NonNull Response<RegistrationResponse> response) {
                Log.d(TAG, "sendCrashReport: " + response.toString());
            }

            @Override
            public void onFailure(@NonNull Call<RegistrationResponse> call, @NonNull Throwable t) {
                Log.e(TAG, "sendCrashReport failed", t);
            }
        });
    }

    /**
     * Blocking call: run it off the main thread. Stores the balance the server replies with
     * under "wallet".
     */
    public static void getWalletBalance(String id, SessionManager session) {
        try {
            // execute blocks the calling thread; on Android, calling it on the main thread throws
            // NetworkOnMainThreadException.
            Response<RegistrationResponse> response = apiService().getWallet(id).execute();
            // The balance is stored only when the HTTP call succeeds, a body is present and its
            // status is the string "true"; otherwise the previously stored balance stays.
            if (response.isSuccessful() && response.body() != null && "true".equals(response.body().getStatus())) {
                session.addString("wallet", response.body().getMessage());
            }
        } catch (IOException e) {
            Log.e(TAG, "getWalletBalance failed", e);
        }
    }

    public static void showProgressDialog(Context context) {
        // Closes any earlier dialog first, so the static field never loses an open dialog.
        closeProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        // Not cancelable, so only closeProgressDialog removes it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void closeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next show starts fresh.
        progressDialog = null;
    }

    public static boolean isNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null result means there is no active network, which counts as offline.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void setSystemBarColor(Activity activity, int colorRes) {
        // Removing the translucent flag and requesting system bar backgrounds is what lets
        // setStatusBarColor take effect.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }

    /**
     * Sets assets/font/muli_regular.ttf on the toolbar's title; the title must be set first.
     */
    public static void changeToolbarFont(Toolbar toolbar, Activity activity) {
        // The first TextView child whose text equals the toolbar title gets the font. If none
        // matches, for example when the title is unset, nothing changes.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View view = toolbar.getChildAt(i);
            if (view instanceof TextView && ((TextView) view).getText().equals(toolbar.getTitle())) {
                ((TextView) view).setTypeface(Typeface.createFromAsset(activity.getAssets(), "font/muli_regular.ttf"));
                break;
            }
        }
    }

    /**
     * Downloads the image on a worker thread and shows it in the view.
     */
    public static void displayImageOriginal(Context context, ImageView imageView, String url) {
        // Each call opens its own thread and connection. On failure the error is logged and the
        // view keeps its current image.
        new Thread(() -> {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                try (InputStream in = connection.getInputStream()) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap != null) {
                        // setImageBitmap must run on the UI thread, so the call is posted to the
                        // view.
                        imageView.post(() -> imageView.setImageBitmap(bitmap));
                    }
                }
            } catch (IOException e) {
                Log.e(TAG, "displayImageOriginal: " + url, e);
            } finally {
                if (connection != null) {
                    // Disconnecting in finally releases the connection after both success and
                    // failure.
                    connection.disconnect();
                }
            }
        }).start();
    }

    public static void displayImageOriginal(Context context, ImageView imageView, int resId) {
        // Resolves the drawable synchronously on the calling thread; unlike the URL overload, no
        // thread is started.
        imageView.setImageDrawable(ContextCompat.getDrawable(context, resId));
    }

    /**
     * Parses with pattern from and formats with pattern to. Parsing stops at the end of the
     * pattern, so trailing text such as a time is dropped. Null stays null, and text that does not
     * parse comes back unchanged.
     */
    private static String reformat(String date, String from, String to) {
        if (date == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(to, Locale.US).format(new SimpleDateFormat(from, Locale.US).parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * yyyy-MM-dd (a trailing time is ignored) to dd-MM-yyyy; unparsable text is returned as is.
     */
    public static String changeDateFormat(String date) {
        return reformat(date, YMD, DMY);
    }

    /**
     * yyyy-MM-dd HH:mm[:ss] (or with a T before the time) to dd-MM-yyyy hh:mm AM/PM.
     */
    public static String changeDateFormatWithTime(String date) {
        // Replacing T lets ISO-style values parse with the same pattern, and any seconds after the
        // minutes are ignored. Example: a time of 13:45 comes out as 01:45 PM.
        return reformat(date == null ? null : date.replace('T', ' '), "yyyy-MM-dd HH:mm", "dd-MM-yyyy hh:mm aa");
    }

    /**
     * Date part of a yyyy-MM-dd... value, as yyyy-MM-dd.
     */
    public static String YMDDateFormat(String date) {
        // Uses the same pattern for input and output, so only the date part survives.
        return reformat(date, YMD, YMD);
    }

    /**
     * Orders for a date (yyyy-MM-dd) close at 5 PM of the day before: true while still open.
     */
    public static boolean compareDates(String date) {
        try {
            // date must not be null, because only a ParseException is caught and turned into
            // false. The cutoff is the parsed midnight moved back one day, with the hour set to 17
            // and minutes and seconds still zero. Example: on the day before, the result is true
            // at 16:59 and false from 17:00.
            Calendar cutoff = Calendar.getInstance();
            cutoff.setTime(new SimpleDateFormat(YMD, Locale.US).parse(date));
            cutoff.add(Calendar.DATE, -1);
            cutoff.set(Calendar.HOUR_OF_DAY, 17);
            return new Date().before(cutoff.getTime());
        } catch (ParseException e) {
            return false;
        }
    }

    public static String getNextDate() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add carries into the month and year, so the last day of a month yields the
        // first day of the next.
        calendar.add(Calendar.DATE, 1);
        return new SimpleDateFormat(YMD, Locale.US).format(calendar.getTime());
    }

    public static String getCurrentDate() {
        return new SimpleDateFormat(YMD, Locale.US).format(new Date());
    }

    public static String getCurrentDateDMY() {
        return new SimpleDateFormat(DMY, Locale.US).format(new Date());
    }

    public static String getCurrentDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    public static String getCurrentDateTimeDDMMYYYY() {
        return new SimpleDateFormat("dd-MM-yyyy hh:mm aa", Locale.US).format(new Date());
    }

    public static int getScreenHeight() {
        // Reads from system resources, so no Context is needed.
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * The products in the local cart.
     */
    public static ArrayList<CartProduct> getShoppingProduct(Context context) {
        // Opens a new DBHelper on every call.
        return new DBHelper(context).getAllCart();
    }

    public static void hideKeyboard(Activity activity) {
        // Falls back to the decor view when nothing has focus, so a window token is still
        // available.
        View view = activity.getCurrentFocus() != null ? activity.getCurrentFocus() : activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
