/*
 * Looks up application resources by name strings such as R.layout.main instead of generated ids.
 * Every accessor passes the string through getIdentifier, which resolves it in the context's own
 * package. The accessor then calls the matching Resources or view method with that id.
 */
package com.cytelix.game.compat;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

public class ResourceCompat {

    public static void setContentView(Activity activity, String resName) {
        activity.setContentView(getIdentifier(activity, resName));
    }

    // resName has the form R.<type>.<name>
    public static int getIdentifier(Context context, String resName) {
        String[] names = resName.split("\\.");
        return context.getResources().getIdentifier(names[2], names[1],
                context.getPackageName());
    }

    /**
     * The cast is unchecked, so a wrong view type fails with ClassCastException where the caller
     * uses the result.
     */
    public static <T extends View> T findViewById(Activity activity, String resName) {
        return (T) activity.findViewById(getIdentifier(activity, resName));
    }

    public static <T extends View> T findViewById(View parent, String resName) {
        return (T) parent.findViewById(getIdentifier(parent.getContext(), resName));
    }

    /**
     * Resolves the id through getId, the same name lookup; this Resources.getDrawable(int) form
     * applies no theme.
     */
    public static <T extends Drawable> T getDrawable(Context context, String resName) {
        return (T) context.getResources().getDrawable(
                getId(context, resName));
    }

    public static int getLayout(Context context, String resName) {
        return getIdentifier(context, resName);
    }

    /**
     * An id of 0 from an unknown name makes this and the other value getters throw
     * Resources.NotFoundException.
     */
    public static String getString(Context context, String resName) {
        return context.getResources().getString(
                getIdentifier(context, resName));
    }

    public static String[] getStringArray(Context context, String resName) {
        return context.getResources().getStringArray(
                getIdentifier(context, resName));
    }

    public static int[] getIntegerArray(Context context, String resName) {
        return context.getResources().getIntArray(
                getIdentifier(context, resName));
    }

    public static CharSequence[] getTextArray(Context context, String resName) {
        return context.getResources().getTextArray(
                getIdentifier(context, resName));
    }

    public static float getDimen(Context context, String resName) {
        return context.getResources().getDimension(
                getIdentifier(context, resName));
    }

    public static boolean getBoolean(Context context, String resName) {
        return context.getResources().getBoolean(
                getIdentifier(context, resName));
    }

    public static int getInteger(Context context, String resName) {
        return context.getResources().getInteger(
                getIdentifier(context, resName));
    }

    public static int getColor(Context context, String resName) {
        return context.getResources().getColor(
                getIdentifier(context, resName));
    }

    /**
     * Same as getIdentifier; the type comes from the string, so R.id.title resolves an id
     * resource.
     */
    public static int getId(Context context, String resName) {
        return getIdentifier(context, resName);
    }

}
