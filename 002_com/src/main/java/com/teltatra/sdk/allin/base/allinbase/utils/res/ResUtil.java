/*
 * Resolves resource names to ids at run time. Most getters pass a fixed resource type to
 * SkinHelper, and getId can fall back to the host package's Resources.getIdentifier. The styleable
 * getters instead read public static fields of the app's generated R class by reflection.
 */
package com.teltatra.sdk.allin.base.allinbase.utils.res;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.teltatra.sdk.allin.base.allinbase.skin.SkinHelper;

import java.lang.reflect.Field;

public final class ResUtil {

    public static int getId(Context context, View paramView, String paramString) {
        int id = SkinHelper.getIdentifier(context, paramString, "id");
        // When a view is given and has no child with the SkinHelper id, the name is looked up
        // again in the host package. That second id is returned without being checked against the
        // view, and Resources.getIdentifier gives 0 when the name is absent.
        if (paramView != null) {
            View view = paramView.findViewById(id);
            if (view == null) {
                id = getIdentifier(context, paramString, "id");
            }
        }
        return id;
    }

    public static final int getId(Context context, String name) {
        return SkinHelper.getIdentifier(context, name, "id");
    }

    public static int getString(Context context, String name) {
        return SkinHelper.getIdentifier(context, name, "string");
    }

    public static int getColor(Context context, String name) {
        return SkinHelper.getIdentifier(context, name, "color");
    }

    public static int getDrawable(Context context, String name) {
        return SkinHelper.getIdentifier(context, name, "drawable");
    }

    public static int getLayout(Context context, String name) {
        return SkinHelper.getIdentifier(context, name, "layout");
    }

    public static int getDimen(Context context, String name) {
        return SkinHelper.getIdentifier(context, name, "dimen");
    }

    public static int getStyle(Context context, String name) {
        return SkinHelper.getIdentifier(context, name, "style");
    }

    public static int getRaw(Context context, String name) {
        return SkinHelper.getIdentifier(context, name, "raw");
    }

    public static int getAnim(Context context, String name) {
        return SkinHelper.getIdentifier(context, name, "anim");
    }

    public static int[] getStyleableArray(Context context, String name) {
        // Returns null when the R class, the styleable class or the field is missing. A field
        // holding a single index rather than an array throws ClassCastException here.
        Object o = getResourceId(context, name, "styleable");
        return (int[]) o;
    }

    public static int getStyleable(Context context, String name) {
        // Unboxing a null result for a missing name throws NullPointerException, and naming an
        // int[] field throws ClassCastException.
        Integer i = (Integer) getResourceId(context, name, "styleable");
        return i;
    }

    private static Object getResourceId(Context context, String name, String defType) {
        // For package a.b the class a.b.R is loaded, and its nested class whose simple name equals
        // defType is searched. The first field with exactly the given name is read as a static
        // value. Any reflection failure is printed, and null is returned.
        Object result = null;
        String packageName = context.getPackageName();
        String rClassName = packageName + ".R";
        try {
            Class<?> rClass = Class.forName(rClassName);
            Class<?>[] classes = rClass.getClasses();
            for (Class<?> aClass : classes) {
                if (aClass.getSimpleName().equals(defType)) {
                    Field[] fields = aClass.getFields();
                    for (Field field : fields) {
                        String fieldName = field.getName();
                        if (fieldName.equals(name)) {
                            System.out.println(fieldName);
                            result = field.get(null);
                            return result;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static int getIdentifier(Context context, String name, String defType) {
        // Looks the name up only in the context's own package.
        Resources resources = context.getResources();
        String packageName = context.getPackageName();
        return resources.getIdentifier(name, defType, packageName);
    }
}
