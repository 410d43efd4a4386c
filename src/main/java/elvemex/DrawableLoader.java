/*
 * Loads a drawable by resource ID. It tries AppCompat's loader first and falls back to
 * ResourcesCompat. Both public entry points go through one private method that picks the loader.
 * If the AppCompat classes turn out to be missing, the fallback is used for every later call in
 * the process.
 */
package elvemex;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

public final class DrawableLoader {
    /**
     * Starts true and is only ever set to false, when the AppCompat classes prove absent. It is
     * volatile so the switch is seen across threads.
     */
    private static volatile boolean useAppCompatResources = true;

    public static Drawable getDrawable(Context context, Context resourceContext, int drawableResourceId) {
        return getDrawable(context, resourceContext, drawableResourceId, null);
    }

    public static Drawable getDrawableWithTheme(Context context, int drawableResourceId, Resources.Theme theme) {
        return getDrawable(context, context, drawableResourceId, theme);
    }

    /**
     * context is used only to compare package names; the drawable itself always comes from
     * resourceContext.
     */
    private static Drawable getDrawable(
            Context context,
            Context resourceContext,
            int drawableResourceId,
            Resources.Theme theme
    ) {
        try {
            if (useAppCompatResources) {
                return loadWithAppCompat(resourceContext, drawableResourceId, theme);
            }
        } catch (NoClassDefFoundError e) {
            useAppCompatResources = false;
        } catch (IllegalStateException e) {
            // An IllegalStateException from the app's own package is rethrown. For another
            // package's resources, the load is retried through ContextCompat, which ignores the
            // theme.
            if (context.getPackageName().equals(resourceContext.getPackageName())) {
                throw e;
            }

            return ContextCompat.getDrawable(resourceContext, drawableResourceId);
        } catch (Resources.NotFoundException e) {
        }

        // Reached when AppCompat is disabled, when its classes were missing, or when the resource
        // was not found. A null theme is replaced by resourceContext's own theme.
        return loadFromResources(
                resourceContext, drawableResourceId, theme == null ? resourceContext.getTheme() : theme);
    }

    private static Drawable loadWithAppCompat(
            Context context, int id, Resources.Theme theme) {
        if (theme != null) {
            context = new ContextThemeWrapper(context, theme);
        }

        return AppCompatResources.getDrawable(context, id);
    }

    private static Drawable loadFromResources(
            Context context, int id, Resources.Theme theme) {
        return ResourcesCompat.getDrawable(context.getResources(), id, theme);
    }
}
