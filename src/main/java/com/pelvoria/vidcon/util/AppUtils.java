/*
 * Gathers separate static helpers: a network check, input validation that marks the field,
 * drawable-to-bitmap conversion, Indonesian-locale money formatting, flags read from Hawk storage,
 * and Glide options for profile images. Only the money helpers call each other. formatRupiahOrZero
 * passes its default to formatRupiahOrDefault, which parses the string and hands the number to
 * formatRupiah(Double, String). Each step of that chain catches its exceptions and returns the
 * default instead.
 */
package com.pelvoria.vidcon.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.util.ArrayMap;
import android.support.v7.content.res.AppCompatResources;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.Toast;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.orhanobut.hawk.Hawk;
import com.pelvoria.vidcon.R;

import jp.wasabeef.glide.transformations.BitmapTransformation;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.Map;

public class AppUtils {
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so that case reads as
        // disconnected; a network that is still connecting counts as connected.
        return activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
    }

    // Accepts either a numeric value or an e-mail address
    public static boolean validateEmail(EditText view) {
        // Both tests must match the whole text, so an all-digit value or a well-formed address
        // passes, while an empty field or "12a" fails and gets the error.
        if (!view.getText().toString().matches("[0-9]+") &&
                !Patterns.EMAIL_ADDRESS.matcher(view.getText().toString()).matches()) {
            Drawable erroricon = AppCompatResources.getDrawable(view.getContext(), R.drawable.ic_warning);
            int color = Color.parseColor("#FFFFFF");
            if (erroricon != null) {
                // SRC_IN keeps the icon's shape from its alpha and paints it in the white parsed
                // above.
                erroricon.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
                // setError draws the icon at its existing bounds, so they are set to the intrinsic
                // size first.
                erroricon.setBounds(0, 0, erroricon.getIntrinsicWidth(), erroricon.getIntrinsicHeight());
            }
            view.setError("Invalid email address", erroricon);
            view.requestFocus();
            Toast.makeText(view.getContext(), "Invalid email", Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    public static boolean isNumeric(String value) {
        // The pattern needs at least one digit and nothing else: "", "-5" and "1.5" all give
        // false, and a null value throws NullPointerException.
        return value.matches("[0-9]+");
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;

        // A BitmapDrawable that holds a bitmap returns that bitmap at once. Other drawables, or
        // one with a null bitmap, are drawn into a new ARGB_8888 bitmap below.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        // A drawable with no intrinsic size reports -1, and it still gets a 1x1 bitmap, so
        // createBitmap never gets a zero or negative size.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static String formatRupiahOrZero(String value) {
        return formatRupiahOrDefault(value, "Rp. 0");
    }

    public static String formatRupiahOrDefault(String value, String defaultValue) {
        String currency = defaultValue;
        try {
            // Double.valueOf throws on null or on text such as "abc", and the catch then keeps the
            // default; "2500" becomes "Rp 2.500".
            Double doubleValue = Double.valueOf(value);
            currency = formatRupiah(doubleValue, defaultValue);
        } catch (Exception e) {
            //skip exception
        }

        return currency;
    }

    public static String formatRupiah(Double doubleValue, String defaultValue) {
        String currency = defaultValue;
        try {
            // The id-ID locale groups digits with '.' and uses ',' for decimals. At most two
            // fraction digits are shown and none are forced: 1234567.5 becomes "Rp 1.234.567,5"
            // and 1500.0 becomes "Rp 1.500".
            NumberFormat format = NumberFormat.getInstance(new Locale("id", "ID"));
            format.setMinimumFractionDigits(0);
            format.setMaximumFractionDigits(2);
            currency = "Rp " + format.format(doubleValue);

        } catch (Exception e) {
            //skip exception
        }

        return currency;
    }

    public static String formatRupiah(long longValue, String defaultValue) {
        String currency = defaultValue;
        try {
            NumberFormat format = NumberFormat.getInstance(new Locale("id", "ID"));
            format.setMinimumFractionDigits(0);
            format.setMaximumFractionDigits(2);
            // Unlike the Double overload, this adds no "Rp " prefix: 1500000 becomes "1.500.000".
            currency = format.format(longValue);

        } catch (Exception e) {
            //skip exception
        }

        return currency;
    }

    private static Map<String, Bitmap> bitmapCache = new ArrayMap<>();

    public static boolean isLoggedIn() {
        return Hawk.get("key_flag_login", false);
    }

    /**
     * A gold or platinum member, as BaseFragment.confirmMembership stores it.
     */
    public static boolean isMember() {
        return Hawk.get("flag_gold", false) || Hawk.get("flag_platinum", false);
    }

    public static boolean isOperator() {
        String role = Hawk.get("key_role_user", "");
        // The comparison is case-sensitive, and with the empty default a missing role reads as not
        // an operator.
        return role.equals("OPERATOR");
    }

    public static RequestOptions defaultProfileOptions(
            Context context,
            BitmapTransformation transformation
    ) {
        RequestOptions options = new RequestOptions();

        if (transformation != null) {
            options = options.transform(transformation);
        }

        // The placeholder shows while the image loads. DiskCacheStrategy.ALL keeps both the source
        // data and the transformed result on disk.
        return options.placeholder(AppCompatResources.getDrawable(context, R.drawable.ic_profile_default)).diskCacheStrategy(DiskCacheStrategy.ALL);

    }
}
